/*
 * Draws a circular progress gauge: a dashed outer ring, a thinner inner border ring, a rounded arc
 * growing clockwise from the top, and the progress as a whole-number percentage in the middle.
 * Construction reads sizes and colors from XML attributes and then builds the paints from them, so
 * initAttributes must finish before initPaints runs. Callers change the display only through
 * setProgress, which stores the value, derives the arc's sweep angle and requests a redraw. onDraw
 * recomputes all geometry from the current view size on each pass.
 */
package cn.zendenor.uutuijian.view.channel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.zendenor.uutuijian.R;

public class ChannelProgress extends View {


    private Paint dashPaint;
    private Paint progressPaint;
    private float textSize;
    private Paint textPaint;
    private Paint borderPaint;

    private int primaryColor;
    private int arcColor;
    private int borderColor;
    private int textColor;
    /**
     * Arc length in whole degrees, derived in setProgress from progress and maxProgress; 0 draws
     * no arc.
     */
    private int sweepAngle=0;

    private float strokeWidth;
    private float radius;
    private float borderWidth;
    private float textWidth;
    private float textHeight;
    private float borderGap;


    /**
     * Value shown as a percentage; setProgress keeps it at or below maxProgress.
     */
    private float progress=0;
    private int maxProgress=100;
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    private Path wavePath = new Path();
    private int waveStep = 30;
    private int waveOffset  = 0;

    /**
     * Chains to the attribute constructor with null attributes, so the attribute reads use their
     * fallback values.
     */
    public ChannelProgress(Context context) {
        this(context,null);
    }

    public ChannelProgress(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public ChannelProgress(Context context,AttributeSet attrs,int def){
        super(context,attrs,def);
        initAttributes(context,attrs);
    }

    public void initAttributes(Context context,AttributeSet attrs){
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.ChannelProgress,0,0);
        // Fallback dimensions are raw pixels, not dp.
        strokeWidth = typedArray.getDimension(R.styleable.ChannelProgress_cp3StrokeWidth,30);
        borderWidth = typedArray.getDimension(R.styleable.ChannelProgress_cp8BorderWidth,4);
        textSize=typedArray.getDimension(R.styleable.ChannelProgress_cp6TextSize,80);
        // No attribute sets the gap; cp6TextSize is the text size.
        borderGap=12;

        primaryColor = typedArray.getColor(R.styleable.ChannelProgress_cp1DashColor, ContextCompat.getColor(context,R.color.colorPrimary));
        arcColor = typedArray.getColor(R.styleable.ChannelProgress_cp2ArcColor,ContextCompat.getColor(context,R.color.pure_white));
        textColor =typedArray.getColor(R.styleable.ChannelProgress_cp5TextColor,ContextCompat.getColor(context,R.color.pure_white));
        borderColor =typedArray.getColor(R.styleable.ChannelProgress_cp7BorderColor,ContextCompat.getColor(context,R.color.tag_select_color));

        initPaints();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);

    }

    public void initPaints(){
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(primaryColor);
        dashPaint.setStyle(Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        // Ten pixels drawn and two skipped give the outer ring its dashed look.
        PathEffect effects = new DashPathEffect(new float[]{10,2},0);
        dashPaint.setPathEffect(effects);
        dashPaint.setShadowLayer(10, 3, 3, Color.BLACK);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(arcColor);
        //设置圆角样式，弧形的两端为圆角
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(80);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // Ascent is negative, so descent minus ascent is the full line height. drawProgress adds a
        // quarter of it to the centre so the baseline drops and the digits sit near the vertical
        // centre.
        FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);

    }

    public void drawProgress(Canvas canvas){
        viewWidth = getWidth();
        viewHeight = getHeight();

        // The ring is inset by one stroke width from the left and right edges. With a 400 px wide
        // view and the default 30 px stroke, the radius is 200 - 30 = 170.
        radius = viewWidth/2-strokeWidth;

        canvas.drawCircle(getWidth()/2,getHeight()/2,radius, dashPaint);
        // The inner border sits half a stroke plus borderGap inside the dashed ring: 170 - 15 - 12
        // = 143 in the example above.
        canvas.drawCircle(getWidth()/2,getHeight()/2,radius-strokeWidth/2-borderGap, borderPaint);

        centerX = getWidth()/2;
        centerY = getHeight()/2;

        RectF oval = new RectF();
        oval.left = centerX- radius;
        oval.top = centerY- radius;
        oval.right = centerX+ radius;
        oval.bottom = centerY+ radius;
        // 270 degrees is the top of the circle, so the arc starts at twelve o'clock and grows
        // clockwise by sweepAngle.
        canvas.drawArc(oval,270,sweepAngle,false, progressPaint);

        // The cast truncates, so 45.9 displays as "45%".
        String target=(int)progress+"%";
        textWidth = textPaint.measureText(target,0,  target.length());

        // Shifting left by half the measured width centres the string horizontally.
        canvas.drawText(target,centerX- textWidth/2,centerY+ textHeight/4, textPaint);

        wavePath.reset();
        int waveCount = (int) (radius + 1) * 2 / waveStep;
        float waveHeight = (1 - progress / maxProgress) * radius * 2 + viewHeight / 2 - radius;
        waveOffset += 20;

        if (waveOffset > viewWidth) waveOffset = viewWidth;

        // 开始绘制贝塞尔曲线
        wavePath.moveTo(-viewWidth + waveHeight, waveHeight);
        float waveAmplitude=(1 - progress / maxProgress) * waveStep;


        for (int i = 0; i < waveCount; i++) {
            wavePath.rQuadTo(waveStep, -waveAmplitude, waveStep * 2, 0);
            wavePath.rQuadTo(waveStep, waveAmplitude, waveStep * 2, 0);
        }
        wavePath.lineTo(viewWidth, waveHeight);
        wavePath.lineTo(viewWidth, viewHeight);
        wavePath.lineTo(0, viewHeight);
        wavePath.close();
    }

    public void setProgress(float progress){
        // Values above maxProgress are ignored and the old value stays; a value equal to
        // maxProgress gives a full 360 degree arc.
        if (progress > maxProgress) return;
        this.progress = progress;
        // For progress 45 of 100: 360 * 45 / 100 = 162 degrees.
        this.sweepAngle = (int)(360 * this.progress / maxProgress);
        this.invalidate();
    }

    public float getProgress(){
        return progress;
    }
}
