/*
 * Animates a success mark: the circle is drawn first, then the two legs of a check mark grow by
 * one pixel per frame. When the mark is complete, the optional OverListener is called once and
 * redrawing stops. All progress is kept in fields that onDraw advances before it draws. The frame
 * loop goes on because each onDraw posts the next invalidate while finished is false, and reset
 * clears the progress so the animation can run again.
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

public class UUDrawHookView extends View {
	private Paint paint;
	private int color = Color.GREEN ;
	private int startAngle ;
	private int sweepAngle ;
	private int strokeWidth = 20 ;
	//绘制钩子的两个点的坐标
	private int firstLegX = 0, firstLegY = 0, secondLegX = 0, secondLegY = 0 ;

	private boolean finished = false ;
	OverListener overListener ;
	
	public UUDrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.startAngle = -90;
		this.sweepAngle = 0;
		
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DrawHookView, defStyleAttr, 0) ;
		int num = ta.getIndexCount() ;
		for (int i = 0; i< num; i++){
			int index = ta.getIndex(i) ;
			switch (index){
			case R.styleable.DrawHookView_dhv1Color:
				this.color = ta.getColor(index, Color.GREEN) ;
				break ;
			case R.styleable.DrawHookView_dhv2StrokeWidth:
				int defaultValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 
						20, getResources().getDisplayMetrics()) ;
				//获取自定义属性strokeWidth的值，默认为defaultValue
				this.strokeWidth = ta.getDimensionPixelSize(index, defaultValue) ;
				break ;
			
			}
		}
		
		ta.recycle() ;
		initPaint() ;
	}

	public UUDrawHookView(Context context){
		this(context, null) ;
	}
	
	public UUDrawHookView(Context context, AttributeSet attrs){
		this(context, attrs, 0) ;
	}
	
	private void initPaint() {
		this.paint = new Paint() ;
		paint.setStrokeWidth(strokeWidth);
		//开启抗锯齿
		paint.setAntiAlias(true);
		//设置画笔的样式为描边
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//获取圆形的x,y坐标
		int x = getWidth()/2 ;
		int y = x ;
		//设置半径
		int radius = x-strokeWidth/2 ;
		
		//画勾起始点的x坐标
		int firstLegStartX = x-getWidth()/5 ;
		// The sweep rises by 4 per frame to exactly 360, which takes 90 frames, and only then does
		// the check mark start.
		if (sweepAngle < 360){	//画圆阶段
			sweepAngle += 4 ;
		}else{
			//画第一段直线
			if (firstLegX < radius/3){
				firstLegX ++ ;		
				firstLegY ++ ;
			}
			
			canvas.drawLine(firstLegStartX, y, firstLegStartX+firstLegX, y+firstLegY, paint) ;

			//画第二段直线
			//firstLegX == radius/3时为钩子转折点,改变第二段的直线起点
			if (firstLegX == radius/3){
				secondLegX = firstLegX ;
				secondLegY = firstLegY ;
				firstLegX++;
				firstLegY++ ;
			}
			if (firstLegX >= radius/3){
				// With radius 90 the first leg stops at (30,30). The second leg then grows until
				// secondLegX reaches 91, which leaves its end at Y -31 relative to the centre
				// line.
				if (secondLegX <= radius){
					secondLegX ++ ;
					secondLegY -- ;
				}else if (!finished){ //画钩结束
					finished = true ;
					if (overListener != null){
						overListener.onFinish() ;
					}
				}
			}
			canvas.drawLine(firstLegStartX+firstLegX-1, y+firstLegY, 
					firstLegStartX+secondLegX, y+secondLegY, paint) ;
			
		}
		
		RectF oval = new RectF(x-radius, y-radius, x+radius, y+radius) ;
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint) ;

		
		if (!finished){
			postInvalidateDelayed(2) ;
		}
	}

	
	/**
	 * Setting finished back to false restarts the self-posting loop in onDraw. startAngle is never
	 * changed after construction, so it needs no reset.
	 */
	public void reset() {
		finished = false ;
		sweepAngle = 0 ;
		firstLegX = 0 ; firstLegY = 0 ; secondLegX = 0 ; secondLegY = 0 ;
		postInvalidate() ;
		
	}

	public void setOverListener(OverListener overListener) {
		this.overListener = overListener;
	}


	public interface OverListener{
		void onFinish() ;
	}
}
