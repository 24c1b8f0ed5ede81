/*
 * A single numbered grid cell that keeps its bounding rectangle and a selection flag, answers hit
 * tests against that rectangle, and draws a one-based label centred in it with a bold text paint.
 */
package com.norbero.iuvs2.cellview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norbero.iuvs2.R;

public class ChannelCell {
	protected Rect mBound = null;

	protected int mRow = 0;
	protected int mIndex = 1;
	protected Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG
			| Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

	private boolean isSelect = false;
		
	int dx;
	int dy;

	public ChannelCell(int row, int index, Rect bound, float cellTextSize,
			Context context) {
		mRow = row;
		mIndex = index;
		mBound = bound;

		mPaint.setTextSize(cellTextSize);
		mPaint.setColor(context.getResources().getColor(R.color.calendar_paint_def));
		mPaint.setFakeBoldText(true);

		// Half the text width and half the ascent-plus-descent height are computed once here, so
		// draw only has to offset the rectangle centre to place the label.
		dx = (int) mPaint.measureText(String.valueOf(index)) / 2;
		dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;
	}

	protected void draw(Canvas canvas) {
		// Labels are one-based, so the cell at index 0 shows "1"; the baseline sits dy below the
		// centre so the glyphs straddle the middle.
		canvas.drawText((mIndex+1) + "", mBound.centerX() - dx,
						mBound.centerY() + dy, mPaint);
	}

	public int getmIndex() {
		return mIndex;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}
	
	public Rect getBound() {
		return mBound;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String toString() {
		return String.valueOf(mIndex) + "(" + mBound.toString() + ")";
	}
}
