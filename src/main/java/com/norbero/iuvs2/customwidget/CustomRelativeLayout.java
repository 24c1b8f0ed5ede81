/*
 * Draws a selection border and an optional play-state fill on top of a RelativeLayout's normal
 * drawing. Callers flip the two flags through setSelect and setBGColor, and each call triggers a
 * redraw that reads them.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norbero.iuvs2.R;

public class CustomRelativeLayout extends RelativeLayout {
	
	private static String TAG = CustomRelativeLayout.class.getSimpleName();
	
	private int mLayoutWidth;
	private int mLayoutHeight;
	private boolean isSelect = false;
	private boolean isPlay = false;
	private Paint paint = new Paint();
	private Paint paint2 = new Paint();
	private RectF rectF = new RectF();
	private RectF rectF2 = new RectF();

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Stroke and fill setup for both paints happens only in this constructor.
	 */
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Size is read again on every draw, so the border follows layout changes; a zero size
		// skips all drawing.
		mLayoutWidth = getMeasuredWidth();
		mLayoutHeight = getMeasuredHeight();
		if(mLayoutWidth > 0 && mLayoutHeight > 0) {
			if (isSelect) {
				paint.setColor(getResources().getColor(R.color.playwindow_select_color));
			} else {
				paint.setColor(Color.DKGRAY);
			}
			// A 2-pixel inset keeps the 2-pixel stroke inside the view's bounds.
			rectF.set(2, 2, mLayoutWidth - 2, mLayoutHeight - 2);
			canvas.drawRect(rectF, paint);
			
			if(isPlay){
				paint2.setColor(Color.BLACK);
			}else{
				paint2.setColor(Color.TRANSPARENT);
			}
			// The fill sits one pixel inside the border. For a width of 100, the border spans
			// 2..98 and the fill spans 3..97.
			rectF2.set(3, 3, mLayoutWidth - 3, mLayoutHeight - 3);
			canvas.drawRect(rectF2, paint2);
		}
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
		invalidate();
	}
	
	public void setBGColor(boolean isPlay){
		this.isPlay = isPlay;
		invalidate();
	}
}
