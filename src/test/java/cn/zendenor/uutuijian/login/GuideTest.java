/*
 * Drives the intro GuideActivity twice. The first instance has its skip text tapped on page one.
 * The second is paged to its last page, where the go button appears. Both paths must start
 * AuthLoginActivity and finish the guide, and destroying the guide must clear the first-launch
 * flag in AppPreferences.
 */
package cn.zendenor.uutuijian.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.login.AuthLoginActivity;
import cn.zendenor.uutuijian.activity.login.GuideActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Job A2: the three-page intro guide; skip and the last page's button lead to the SMS login. */
public class GuideTest extends AppTestBase {

    @Test
    public void guidePagesSkipAndLastPageButtonLeadToLogin() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        TextView skip = guide.findViewById(R.id.textview_button);
        View dots = guide.findViewById(R.id.circle_pageindicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("跳过", skip.getText().toString());
        click(guide, R.id.textview_button);
        nextStarted(AuthLoginActivity.class);
        assertTrue(guide.isFinishing());

        // The second instance is built through an ActivityController rather than start, so the
        // test can later drive it through pause, stop and destroy.
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        guide = c.get();
        pager = guide.findViewById(R.id.guide_viewpager);
        skip = guide.findViewById(R.id.textview_button);
        dots = guide.findViewById(R.id.circle_pageindicator);
        // Index 2 is the last of the three pages; smooth scrolling is off so the page changes at
        // once.
        pager.setCurrentItem(2, false);
        // Idling the main looper runs any work the page change posted, before the texts and the
        // indicator are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", skip.getText().toString());
        assertEquals(View.GONE, dots.getVisibility());
        pager.setCurrentItem(1, false);
        assertEquals("跳过", skip.getText().toString());
        assertEquals(View.VISIBLE, dots.getVisibility());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View go = guide.findViewById(R.id.go_button);
        assertTrue(go.isShown());
        go.performClick();
        nextStarted(AuthLoginActivity.class);
        assertTrue(guide.isFinishing());
        // once closed, the guide counts as seen: the next launch skips it
        c.pause().stop().destroy();
        assertFalse(AppPreferences.getInstance().isFirstLaunch());
    }
}
