package cn.zendenor.uutuijian.view.channel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zendenor.uutuijian.R;

import java.util.ArrayList;

/**
 * Custom RelativeLayout that provides a growing ripple effect.
 */
public class ChannelRippleBackground extends RelativeLayout {
    private float radius;                   // ripple radius in pixels
    private int duration;                   // total animation duration time
    private int rippleCount;                // number of ripple drawables required
    private int rippleDelay;                // calculated delay to stagger ripple drawable animations
    private float scale;                    // max scale of ripple animation
    private int initialDelay;

    private AnimatorSet animatorSet = new AnimatorSet(); // set for list of ripple animators (scale & alpha); empty without attributes
    private ArrayList<Animator> animators;          // list of ripple animation property animators
    private LayoutParams layoutParams;      // layout params used for adding elements to the RelativeLayout
    private ArrayList<ImageView> rippleViews = new ArrayList<>();

    private boolean running = false;    // currently running the animation?

    public ChannelRippleBackground(Context context) {
        super(context);
    }

    /**
     * Constructor whose parameters are passed to super constructor.
     */
    public ChannelRippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Constructor whose parameters are passed to super constructor.
     */
    public ChannelRippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Initialize view.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor no ripple views or animators are built.
        if (isInEditMode()) return;
        // Ripple settings come only from XML attributes. The one-argument constructor never
        // reaches here, so a view built that way has no ripples.
        if (attrs == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        // set attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        radius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
        duration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, 3000);
        rippleCount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
        scale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, 6.0f);
        initialDelay = typedArray.getInt(R.styleable.RippleBackground_rb_type, 0);
        typedArray.recycle();
        // Spreads the ripple starts evenly over one cycle. The defaults give 3000 / 6 = 500 ms. A
        // rippleCount of 0 makes this integer division throw.
        rippleDelay = duration / rippleCount;

        // set animation layout params for ripple views within this layout
        layoutParams = new LayoutParams((int) (radius * 2), (int) (radius * 2));
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);

        // init animator list and animator set
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animators = new ArrayList<>();

        for (int i = 0; i < rippleCount; i++) {
            // create new ripple drawable view
            final ImageView rippleView = new ImageView(getContext());
            rippleView.setImageResource(R.drawable.leida_bo);
            rippleView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(rippleView, layoutParams);
            rippleViews.add(rippleView);

            // create animations for ripple drawable views
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, scale*2);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // The start delay applies only before the first run. RESTART repeats then follow with
            // no gap, so ripple i stays i * rippleDelay behind ripple 0.
            scaleXAnimator.setStartDelay(i * rippleDelay);
            scaleXAnimator.setDuration(duration);
            animators.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, scale*2);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            scaleYAnimator.setDuration(duration);
            animators.add(scaleYAnimator);

            // Fades out over the same duration, so each ripple is fully transparent when fully
            // grown.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * rippleDelay);
            alphaAnimator.setDuration(duration);
            animators.add(alphaAnimator);
        }

        // animate scale and alpha properties together
        animatorSet.playTogether(animators);
    }

    /**
     * Start ripple animation.
     */
    public void startRipple() {
        // The running flag keeps a second call from restarting the set.
        if (!isRunning()) {
            for (ImageView rippleView : rippleViews) {
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    /**
     * Stop ripple animation.
     */
    public void stopRipple() {
        if (isRunning()) {
            animatorSet.end();
            // Clearing the flag lets startRipple run the set again.
            running = false;
        }
    }

    /**
     * @return true if the animation is running, false otherwise
     */
    public boolean isRunning() {
        return running;
    }
}
