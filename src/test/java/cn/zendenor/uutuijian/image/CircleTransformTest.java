/*
 * Checks that CircleTransform turns a non-square bitmap into a square one.
 */
package cn.zendenor.uutuijian.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTransformTest {
    @Test
    public void cropsToCentredSquare() {
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Bitmap out = new CircleTransform(0, android.R.color.darker_gray).transform(source);
        // The side is the shorter edge: a 300 by 200 source gives min(300, 200) = 200 for both
        // width and height.
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
    }
}
