/*
 * Draws a looping spinner: an arc grows to a full circle and shrinks back while its start point
 * keeps turning. The constructor reads stroke width and colour from the UUCircleProgress
 * styleable, and only then builds the paint, so both values are fixed once the view is created.
 * Each onDraw advances the angles, draws the arc, and while mAnimating is true schedules the next
 * frame after refreshDelay milliseconds.
 */
package cn.zendenor.uutuijian.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.zendenor.uutuijian.R;

public class UUCircleProgress extends View {

	private Paint mPaint;
	private int color ;
	private int startAngle ;
	private int sweepAngle ;
	private int strokeWidth ;
	private int refreshDelay = 10 ;
	private boolean mClockWise ;
	private boolean mAnimating ;
	
	public UUCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.startAngle = -90;
		this.sweepAngle = 0;
		this.mClockWise = true ;
		this.mAnimating = true ;
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UUCircleProgress, defStyleAttr, 0) ;
		
		// getIndexCount covers only the attributes actually set, so a missing attribute leaves its
		// field at the Java default rather than at the fallback passed to getColor or
		// getDimensionPixelSize.
		int n = a.getIndexCount() ;
		for (int i=0; i< n; i++){
			//遍历attrs
			int attr = a.getIndex(i) ;
			switch (attr){
			case R.styleable.UUCircleProgress_ucp1StrokeWidth:
				//设置圆弧宽度的默认值
				int defaultValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 
						20, getResources().getDisplayMetrics()) ;
				//获取自定义属性strokeWidth的值，默认为defaultValue
				this.strokeWidth = a.getDimensionPixelSize(attr, defaultValue) ;
				break ;
			case R.styleable.UUCircleProgress_ucp2Color:
				this.color = a.getColor(attr, Color.GREEN) ;
				break ;
			}
		}
		
		//释放TypedArray
		a.recycle() ;
		initPaint() ;
	}

	public UUCircleProgress(Context context){
		this(context, null) ;
	}
	
	public UUCircleProgress(Context context, AttributeSet attrs){
		this(context, attrs, 0) ;
	}
	
	
	private void initPaint() {
		mPaint = new Paint() ;
		mPaint.setStrokeWidth(strokeWidth);
		//开启抗锯齿
		mPaint.setAntiAlias(true);
		//设置画笔的样式为描边
		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setColor(color);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		//获取圆形的x,y坐标
		int x = getWidth()/2 ;
		int y = x ;
		//设置半径
		int radius = x-strokeWidth/2 ;
		//设置对应的圆弧的矩形的left,top,right,bottom值
		RectF oval = new RectF(x-radius, y-radius, x+radius, y+radius) ;
		advanceAngle() ;
		if (mClockWise)
			canvas.drawArc(oval, startAngle, sweepAngle, false, mPaint) ;
		else
			canvas.drawArc(oval, startAngle, -sweepAngle, false, mPaint) ;
		if (mAnimating){
			postInvalidateDelayed(refreshDelay) ;
		}
	}
	
	//控制圆弧的生长方式
	private void advanceAngle() {
		if (mAnimating){
			// With steps of 4 the sweep lands exactly on 360 and on 0 (0, 4, ... 360, 356, ... 0),
			// so these equality checks flip the direction; a step that does not divide 360 would
			// never match them.
			if (sweepAngle == 360){
				mClockWise = false ;
			}else if (sweepAngle == 0){
				mClockWise = true ;
			}
			if (mClockWise){
				sweepAngle += 4 ;
			}else{
				sweepAngle -= 4 ;
			}
			startAngle += 3 ;
		}
		
	}

}
