/*
 * Holds one grid cell for the hour views: its screen rectangle, row and column index, record type
 * and a selection flag. The owning view toggles the flag from touches or byte arrays and fills the
 * rectangle in a color picked by type and flag.
 */
package com.norbero.iuvs2.cellview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

public class HourCell {
    /**
     * These values equal the row indices the views assign, which the views rely on when matching
     * arrays to rows.
     */
    public static final int TYPE_OF_NORMAL = 0;
    public static final int TYPE_OF_MOTION = 1;
    public static final int TYPE_OF_ALARM = 2;
    public static final int TYPE_OF_NORECORD = 3;
    protected Rect mBound = null;	//对应矩形区域
    protected int mRow = 0;			//日历行索引
    protected int mIndex = 1;		//日历单元索引去第多少单位格
    protected Paint mPaint = null;	//画笔
    private boolean isSelect = false;
    private int mType = TYPE_OF_NORMAL;

    /**
     * The rectangle is stored rather than copied, so each cell needs its own Rect.
     */
    public HourCell(int row, int index, int Type, Rect bound, Context context)
    {
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.mRow = row;
        this.mIndex = index;
        this.mBound = bound;
        this.mType = Type;
        dx = (int)mPaint.measureText(String.valueOf(index))/2;
        dy = (int)(-mPaint.ascent()+mPaint.descent())/2;
    }
    public int getmIndex() {
        return mIndex;
    }

    public boolean hitTest(int x, int y)
    {
        return this.mBound.contains(x, y);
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
    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String toString(){
        return String.valueOf(mIndex)+"("+mBound.toString()+")";
    }
    int dx;
    int dy;
}
