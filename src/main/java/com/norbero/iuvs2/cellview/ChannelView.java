/*
 * A custom view that lays out a grid of ChannelCell objects, with one row per channel type and one
 * column per channel. Cell size comes from the screen: six square cells span the width in portrait
 * or the height in landscape, minus a 30dp margin. A touch is resolved by getCellAtPoint, then
 * onTouchCellRefresh toggles that cell and redraws. Selection is loaded from, and written back to,
 * a byte array of '0' and '1' characters.
 */
package com.norbero.iuvs2.cellview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.norbero.iuvs2.R;

public class ChannelView extends View {

	private static final String TAG = ChannelView.class.getSimpleName();

	public static final int CURRENT_MOUNT = 0;
	public static final int NEXT_MOUNT = 1;
	public static final int PREVIOUS_MOUNT = -1;

	public static final int DEFAULT_BOARD_SIZE = 100;

	private int mCellWidth = 120;
	private int mCellHeight = 120;

	private ChannelCell[][] mCells;
	private ChannelCell mTouchedCell = null;

	private Paint mBackgroundColor;
	private Paint mBackgroundColorSelect;
	private Paint mLinePaint;
	private Context mContext;

	/**
	 * Static, so it is shared by every ChannelView; each constructor overwrites it before
	 * initCells hands it to the cells.
	 */
	private static float CELL_TEXT_SIZE;

	private Paint mWeekTitlePant;

	private int mWidth = 0;
	private int mHeight = 0;
	
	private int mChannelsSize;
	private int mTypeSize;
	private byte[] mChannelBytes;

	/**
	 * The context is cast to Activity to read the display size, so it must be one; initView has to
	 * run before the title paint's text size is set, because it creates that paint.
	 */
	public ChannelView(Context context, int channelsType, int channelsNumber) {
		super(context, null);
		mCells = new ChannelCell[channelsType][channelsNumber];
		this.mContext = context;
		this.mTypeSize = channelsType;
		this.mChannelsSize = channelsNumber;
		
		mContext = context;
		initView();
    	DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;
        int mScreenHeight = metric.heightPixels;
        final float scale = context.getResources().getDisplayMetrics().density;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//portrait
        	// For example, a 1080px-wide portrait screen at density 3 gives emptyWidth 90, so each
        	// square cell is (1080 - 90) / 6 = 165px.
        	final int emptyWidth = (int) (30 * scale + 0.5f);
    		mCellWidth =  (mScreenWidth - emptyWidth) / 6;
        	mCellHeight = mCellWidth; 
        }else{
        	final int emptyWidth = (int) (30 * scale + 0.5f);
    		mCellHeight =  (mScreenHeight- emptyWidth) / 6;
        	mCellWidth = mCellHeight; 
        }
		
        CELL_TEXT_SIZE = mCellHeight * (0.5f);
    	mWeekTitlePant.setTextSize(mCellHeight * (0.3f));
		
		mWidth = mCellWidth * mChannelsSize;
		mHeight = mCellHeight * mTypeSize;
		
		initCells();
	}


	private void initView() {
		mBackgroundColor = new Paint();
		mBackgroundColor.setColor(getResources().getColor(R.color.calendar_cell_bg));

		mBackgroundColorSelect = new Paint();
		mBackgroundColorSelect.setColor(getResources().getColor(R.color.show_timebar_time_color));

		mLinePaint = new Paint();
		mLinePaint.setColor(getResources().getColor(R.color.calendar_line1));
		mLinePaint.setStrokeWidth(2.0f); 

		mWeekTitlePant = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mWeekTitlePant.setColor(getResources().getColor(R.color.item_text_color));
		mWeekTitlePant.setFakeBoldText(true);
	}

	private void initCells() {
		Rect Bound = new Rect(this.getPaddingLeft(), this.getPaddingTop(), this
				.getPaddingLeft()
				+ mCellWidth, this.getPaddingTop() + mCellHeight);
		for (int i = 0; i < mCells.length; i++) {
			for (int j = 0; j < mCells[i].length; j++) {
				// Each cell gets its own copy of Bound; passing Bound itself would let the
				// following offsets move every cell.
				mCells[i][j] = new ChannelCell(i, j, new Rect(Bound), CELL_TEXT_SIZE, mContext);
				Bound.offset(mCellWidth, 0);
			}
			// After each row, move down one cell and reset left and right to the first column, so
			// cell (i, j) sits j cells right and i cells down from the padding origin.
			Bound.offset(0, mCellHeight);
			Bound.left = this.getPaddingLeft();
			Bound.right = this.getPaddingLeft() + mCellWidth;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (ChannelCell[] items : mCells) {
			for (ChannelCell item : items) {
				if(item.isSelect()){
					// The select paint is shared by all cells, so its colour is set again for each
					// cell before that cell's background is filled.
					mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_normal));
				}else{
					mBackgroundColorSelect.setColor(getResources().getColor(R.color.show_timebar_time_color));	
				}
				Rect bound = item.getBound();
				canvas.drawRect(bound.left, bound.top, bound.right, bound.bottom, 
						mBackgroundColorSelect);
				
				item.draw(canvas);

			}
		}
		// mChannelsSize + 1 vertical lines and mTypeSize + 1 horizontal lines outline every cell,
		// each shifted half a pixel from the cell edge.
		for (int i = 0; i <= mChannelsSize; i++) {
			float x = i * mCellWidth + this.getPaddingLeft();
			canvas.drawLine(x + 0.5f, this.getPaddingTop(), x + 0.5f, mTypeSize
					* mCellHeight + this.getPaddingTop(), mLinePaint);
		}

		for (int i = 0; i <= mTypeSize; i++) {
			float y = i * mCellHeight + this.getPaddingTop();
			canvas.drawLine(this.getPaddingLeft(), y - 0.5f, mChannelsSize
					* mCellWidth + this.getPaddingLeft(), y - 0.5f, mLinePaint);
		}
	}

	public void getCellAtPoint(int x, int y) {
		x -= (this.getPaddingLeft());
		y -= (this.getPaddingTop());
		int row = -1;
		int column = -1;
		// Integer division gives the indices: with 165px cells, x = 400 after removing padding
		// falls in column 2. Results outside the grid clear mTouchedCell, so onTouchCellRefresh
		// then does nothing.
		row = y / mCellHeight;
		column = x / mCellWidth;
		if (column >= 0 && column < mChannelsSize &&
			row >=0 && row < mTypeSize) {
			mTouchedCell = mCells[row][column];
		} else {
			mTouchedCell = null;
		}
	}
	public ChannelCell getmTouchedCell() {
		return mTouchedCell;
	}

	public void setmTouchedCell(ChannelCell mTouchedCell) {
		this.mTouchedCell = mTouchedCell;
	}
	
	/**
	 * Toggles the cell found by the last getCellAtPoint call and invalidates the view so onDraw
	 * repaints it.
	 */
	public void onTouchCellRefresh() {
		if( mTouchedCell != null )
		{
			if(mTouchedCell.isSelect())
				mTouchedCell.setSelect(false);
			else
				mTouchedCell.setSelect(true);
			invalidate();
		}
	}
	
	/**
	 * Keeps a reference to the given array for getChannelBytes and sets each cell from it; a null
	 * array clears every cell.
	 */
	public void setChannelCellDataAndRefreshUI(byte[] channelBytes) {
		int sizeY = 0;
		int sizeX = 0;
		int noUseNum = 0;
		mChannelBytes = channelBytes;
		for(sizeY=0; sizeY<mCells.length; sizeY++) {
			sizeX = mCells[sizeY].length;
			// Channels take the last sizeX of 32 positions, read right to left: with 8 columns
			// noUseNum is 24, so column 0 reads byte 31 and column 7 reads byte 24. Every row
			// reads the same positions, and the array must hold at least noUseNum + sizeX bytes.
			noUseNum = 32 - sizeX;
			if( noUseNum < 0 )noUseNum = 0;
			for(int i=0; i<sizeX; i++) {
				boolean isSelect = false;
				if(channelBytes != null && channelBytes[sizeX-i-1+noUseNum] == '1')
					isSelect = true;
				ChannelCell cell = mCells[sizeY][i];
				if( cell != null )	cell.setSelect(isSelect);
			}
		}
		invalidate();
	}
	
	/**
	 * Writes the current selection back into the array last passed to
	 * setChannelCellDataAndRefreshUI, using the same mapping, and returns that array; if none was
	 * set, it returns null.
	 */
	public byte[] getChannelBytes() {
		int sizeY = 0;
		int sizeX = 0;
		int noUseNum = 0;
		for(sizeY=0; sizeY<mCells.length; sizeY++) {
			sizeX = mCells[sizeY].length;
			noUseNum = 32 - sizeX;
			if( noUseNum < 0 )noUseNum = 0;
			if( mChannelBytes == null )break;
			for(int i=0; i<sizeX; i++) {
				if(mCells[sizeY][i].isSelect())
					mChannelBytes[sizeX-i-1+noUseNum] = '1';
				else
					mChannelBytes[sizeX-i-1+noUseNum] = '0';
			}
			// Only row 0 is written back, because the loop ends after its first pass.
			break;
		}
		return mChannelBytes;
	}
}
