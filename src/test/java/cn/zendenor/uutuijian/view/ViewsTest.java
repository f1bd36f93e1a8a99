/*
 * Renders the custom views under Robolectric and checks what they drew rather than their pixels.
 * draw() measures, lays out and draws a view into a bitmap-backed canvas, and the canvas shadow
 * records each circle and arc with its paint. The tests then compare those recorded shapes between
 * two builds of a view, or read a recorded paint's colour and stroke. The hook test also counts
 * how often its finish listener fires across many redraws.
 */
package cn.zendenor.uutuijian.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.view.channel.ChannelProgress;
import cn.zendenor.uutuijian.view.channel.ChannelRippleBackground;
import cn.zendenor.uutuijian.view.progress.UUDrawHookView;

/** The app's drawn views (the import progress, the loading ripple, the done hook), built in code or from attributes. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * The Robolectric application context; every view here is built against it with no activity
     * around it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Lays the view out as a size x size square and draws it once; the canvas records what was drawn. */
    private static Canvas draw(View v, int size) {
        // EXACTLY forces the view to take exactly size in both directions, so sizes derived from
        // its bounds are the same for both views being compared; for example, 400 gives a 400x400
        // view on a 400x400 ARGB_8888 bitmap.
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, size, size);
        Canvas canvas = new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return canvas;
    }

    @Test
    public void channelProgressRingsStayPutWhenTheLayoutSetsATextSize() {
        // Both views are drawn at 400 px, so the text-size attribute is the only difference
        // between the two draws; the 0f delta means the border ring's radius must not change at
        // all when the text size is set.
        Canvas plain = draw(new ChannelProgress(context), 400);
        Canvas sized = draw(new ChannelProgress(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.cp6TextSize, "40px").build()), 400);
        // circle 0 is the dashed ring, circle 1 the border ring inside it
        assertEquals(shadowOf(plain).getDrawnCircle(1).radius, shadowOf(sized).getDrawnCircle(1).radius, 0f);
    }

    @Test
    public void rippleBuiltInCodeStartsAndStops() {
        ChannelRippleBackground ripple = new ChannelRippleBackground(context);
        ripple.startRipple();
        assertTrue(ripple.isRunning());
        ripple.stopRipple();
        assertFalse(ripple.isRunning());
    }

    @Test
    public void hookBuiltInCodeDrawsInItsDefaultsAndFinishesOnce() {
        UUDrawHookView hook = new UUDrawHookView(context);
        // A one-element array so the listener lambda can increment a counter, since a captured
        // local must be effectively final.
        int[] finishes = {0};
        hook.setOverListener(() -> finishes[0]++);
        Canvas canvas = draw(hook, 120);
        // The first arc of the first draw; with no attributes given, its paint carries the view's
        // default colour and stroke width.
        Paint ring = shadowOf(canvas).getDrawnArc(0).paint;
        assertEquals(Color.GREEN, ring.getColor());
        assertEquals(20f, ring.getStrokeWidth(), 0f);
        // 1000 further draws run well past the animation's end, so the count below catches a
        // listener that fires again on each later redraw.
        for (int i = 0; i < 1000; i++) {
            hook.draw(canvas); // frames of the animation, and the system's redraws after its end
        }
        assertEquals(1, finishes[0]);
    }
}
