package com.zhy.autolayout;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AutoLayout's AutoLayoutActivity (com.zhy.autolayout): an AppCompatActivity whose
 * layouts get an AutoLinearLayout for each LinearLayout tag. The scale is 1, so nothing is resized.
 */
public class AutoLayoutActivity extends AppCompatActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("LinearLayout".equals(name)) {
            return new AutoLinearLayout(context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }
}
