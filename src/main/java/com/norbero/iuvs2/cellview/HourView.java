/*
 * Draws a grid with a title band over three rows of 24 square cells, one row each for the normal,
 * motion and alarm types, and fills each selected cell by its type. It converts selection to and
 * from '0'/'1' byte arrays. The constructor sizes cells from the screen and fills the fixed 3 by
 * 24 grid, and onDraw paints titles, fills and lines from it. A touch is handled by getCellAtPoint
 * followed by onTouchCellRefresh, and the getters write the current selection into the arrays last
 * passed to setHourCellDataAndRefreshUI, indexing them from the end.
 */
package com.norbero.iuvs2.cellview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.norbero.iuvs2.R;

import java.util.List;

public class HourView extends View {
    private static final String TAG = HourView.class.getSimpleName();
    /**
     * 单元格宽
     */
    private int mCellWidth = 120;
    /**
     * 单元格高
     */
    private int mCellHeight = 120;
    /**
     * 周标题分类
     */
    private List<String> weekTitle = null;
    /**
     * 日期单元格数据
     */
    private HourCell[][] mCells = new HourCell[3][24];
    /**
     * 时间轴线颜色
     */
    private Paint mLinePaint;
    /**
     * 星期框体背景颜色
     */
    private Paint mBackgroundColor;
    /**
     * 星期被选中框体背景颜色
     */
    private Paint mBackgroundColorSelect;
    /**
     * 画周标题的画笔
     */
    private Paint mWeekTitlePant;
    /**
     * 日期格子的行数
     */
    public static final int TYPE_SIZE = 4;
    /**
     * Columns per row; the byte arrays are read and written only in their last 24 positions.
     */
    public static final int HOURS_SIZE = 24;
    /**
     * 前一个月
     */
    public static final int PREVIOUS_MOUNT = -1;
    /**
     * 当前月
     */
    public static final int CURRENT_MOUNT = 0;
    /**
     * 下一个月
     */
    public static final int NEXT_MOUNT = 1;
    /**
     * 默认的填充尺寸，100像素
     */
    public static final int DEFAULT_BOARD_SIZE = 100;
    /**
     * 正常录像类型、通道时间数组
     */
    private byte[] mNormalHourBytes;
    /**
     * 移动侦测录像类型、通道时间数组
     */
    private byte[] mMotionHourBytes;
    /**
     * 报警录像类型、通道时间数组
     */
    private byte[] mAlarmHourBytes;
    /**
     * Needed by createHourCellData, so the two-argument constructor sets it before that call.
     */
    private Context mContext;
    /**
     * 被触摸的单元格
     */
    private HourCell mTouchedCell = null;
    /**
     * 完整日期view的宽
     */
    private int mWidth = 0;
    /**
     * 完整日期view的长
     */
    private int mHeight = 0;


    /**
     * Delegates with null attributes; the context must still be an Activity.
     */
    public HourView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    /**
     * Layout inflation calls this two-argument form.
     */
    public HourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        DisplayMetrics dm = new DisplayMetrics();
        // Fails with ClassCastException for a non-Activity context; the display size is needed
        // before any cell exists.
        Activity baseActivity = (Activity) context;
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Cells are square: one sixth of the portrait width or landscape height after a 30 dp
        // margin. At 720 px wide and density 2, h = 60 and cells are (720 - 60) / 6 = 110 px.
        float footsize = context.getResources().getDisplayMetrics().density;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int h = (int) (30 * footsize + 0.5f);
            mCellWidth = mCellHeight = (width - h) / 6;
        } else {
            int h = (int) (30 * footsize + 0.5f);
            mCellWidth = mCellHeight = (height - h) / 6;
        }
        // For example, 110 px cells give 2640 by 440: 24 columns, and four rows counting the title
        // band.
        mWidth = mCellWidth * HOURS_SIZE;
        mHeight = mCellHeight * TYPE_SIZE;
        // Must run after the cell size is known, since it fixes every cell's bounds.
        createHourCellData();
    }

    /**
     * 设置要转换的周对象
     */
    public void setWeekTitle(List<String> weekTitle) {
        // Titles are drawn one per column of the top band, starting at the left padding.
        this.weekTitle = weekTitle;
        invalidate();
    }

    /**
     * 初始化
     */
    private void initView() {
        mBackgroundColor = new Paint();
        mBackgroundColor.setColor(getResources().getColor(R.color.calendar_cell_bg));
        mBackgroundColorSelect = new Paint();
        // Recolored per cell in onDraw; this starting color is also the one used for unselected
        // cells.
        mBackgroundColorSelect.setColor(getResources().getColor(R.color.show_timebar_time_color));

        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.calendar_line1));
        mLinePaint.setStrokeWidth(2.0f);

        mWeekTitlePant = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mWeekTitlePant.setColor(getResources().getColor(R.color.item_text_color));
        mWeekTitlePant.setFakeBoldText(true);
    }

    /**
     * 构造日历的单元日期
     */
    private void createHourCellData() {
        // Begins one cell below the top padding, leaving row 0 of the view for the titles; padding
        // is read only once, here.
        Rect bound = new Rect(getPaddingLeft(), mCellHeight + getPaddingTop(), mCellWidth + getPaddingLeft(), mCellHeight * 2 + getPaddingTop());
        int TmpType = 3;
        for (int i = 0; i < mCells.length; i++) {
            for (int j = 0; j < mCells[i].length; j++) {
                // The row index becomes the HourCell type, from 0 for normal to 2 for alarm; the
                // array methods depend on this match.
                if (i == 0) {
                    TmpType = HourCell.TYPE_OF_NORMAL;
                } else if (i == 1) {
                    TmpType = HourCell.TYPE_OF_MOTION;
                } else if (i == 2) {
                    TmpType = HourCell.TYPE_OF_ALARM;
                }
                // Each cell gets a copy, because bound is shifted after each column.
                mCells[i][j] = new HourCell(i, j, TmpType, new Rect(bound), mContext);
                bound.offset(mCellWidth, 0);

            }
            // Next row: one cell down, back to the first column.
            bound.offset(0, mCellHeight);
            bound.left = getPaddingLeft();
            bound.right = getPaddingLeft() + mCellWidth;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are not consulted, so the size is always the one fixed in the constructor.
        // Title text is 30% of the cell height, 33 px for 110 px cells.
        setMeasuredDimension(mWidth, mHeight);
        mWeekTitlePant.setTextSize(mCellHeight * 0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint;
        // The background spans TYPE_SIZE cells: the title band and the three data rows.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), mCellWidth * HOURS_SIZE + getPaddingLeft(), TYPE_SIZE * mCellHeight + getPaddingTop(), mBackgroundColor);
        if (weekTitle != null) {
            int dx;
            int dy;
            Rect bound = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight);
            for (String s : weekTitle) {
                // Centers each title in its cell: half its width to the left, and half of descent
                // minus the negative ascent below the center.
                dx = (int) (mWeekTitlePant.measureText(s) / 2);
                dy = (int) ((-mWeekTitlePant.ascent() + mWeekTitlePant.descent()) / 2);
                canvas.drawText(s, bound.centerX() - dx, bound.centerY() + dy, mWeekTitlePant);
                bound.offset(mCellWidth, 0);
            }
        }
        // One paint is recolored for each cell and keeps the last color after drawing.
        paint = mBackgroundColorSelect;
        for (HourCell[] hourRows : mCells) {
            for (HourCell hourRowsCell : hourRows) {
                // No null check here, because the constructor fills all 72 cells.
                if (hourRowsCell.isSelect()) {
                    if (hourRowsCell.getmType() == HourCell.TYPE_OF_NORMAL)
                        paint.setColor(getResources().getColor(R.color.timebar_time_color_normal));
                    else if (hourRowsCell.getmType() == HourCell.TYPE_OF_MOTION)
                        paint.setColor(getResources().getColor(R.color.timebar_time_color_motion));
                    else if (hourRowsCell.getmType() == HourCell.TYPE_OF_ALARM)
                        paint.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
                } else {
                    paint.setColor(getResources().getColor(R.color.show_timebar_time_color));
                }
                Rect bound = hourRowsCell.getBound();
                canvas.drawRect(bound.left, bound.top, bound.right, bound.bottom, paint);

            }
        }
        // 画竖线
        for (int col = 0; col <= HOURS_SIZE; col++) {
            // 25 vertical lines, one per column edge, each offset by half a pixel.
            float x = col * mCellWidth + getPaddingLeft();
            float y1 = getPaddingTop();
            float y2 = TYPE_SIZE * mCellHeight + getPaddingTop();
            canvas.drawLine(x - 0.5f, y1, x - 0.5f, y2, mLinePaint);
        }
        // 画横线
        for (int row = 0; row <= TYPE_SIZE; row++) {
            // TYPE_SIZE + 1 = 5 horizontal lines bound the title band and the three rows.
            float y = row * mCellHeight + getPaddingTop();
            float x1 = getPaddingLeft();
            float x2 = mCellWidth * HOURS_SIZE + getPaddingLeft();
            canvas.drawLine(x1, y - 0.5f, x2, y - 0.5f, mLinePaint);
        }
    }

    /**
     * The result goes to mTouchedCell. Rows 1 to 3 map to mCells[row - 1]; row 0 and points
     * outside the 24 columns clear it. With 110 px cells and no padding, (250, 300) gives col 2
     * and row 2, so mCells[1][2] in the motion row.
     */
    public void getCellAtPoint(int left, int top) {
        int xleft = left - getPaddingLeft();
        int tTop = top - getPaddingTop();
        int row = tTop / mCellHeight;
        int col = xleft / mCellWidth;
        if (col >= 0 && col < HOURS_SIZE && row >= 1 && row < TYPE_SIZE)
            mTouchedCell = mCells[row - 1][col];
        else
            mTouchedCell = null;
    }

    public HourCell getmTouchedCell() {
        return mTouchedCell;
    }

    public void setmTouchedCell(HourCell mTouchedCell) {
        this.mTouchedCell = mTouchedCell;
    }

    /**
     * 处理触摸单元格后的刷新操作
     */
    public void onTouchCellRefresh() {
        // Toggles whatever getCellAtPoint or setmTouchedCell left; a null target means no toggle
        // and no redraw.
        if (mTouchedCell != null) {
            if (mTouchedCell.isSelect()) {
                mTouchedCell.setSelect(false);
            } else {
                mTouchedCell.setSelect(true);
            }
            invalidate();
        }
    }

    /**
     * Each array needs at least 24 entries. The byte at length - 1 - j maps to column j (hour j),
     * as in the 32-byte strings of AppUtil.int2Bytes, where bit j stands at 31 - j. A null array
     * clears its row. The arrays are kept and rewritten by the getters.
     */
    public void setHourCellDataAndRefreshUI(byte[] NormalHourBytes, byte[] MotionHourBytes, byte[] AlarmHourBytes) {
        this.mNormalHourBytes = NormalHourBytes;
        this.mMotionHourBytes = MotionHourBytes;
        this.mAlarmHourBytes = AlarmHourBytes;
        boolean IsSelect = false;
        for (int i = 0, size = mCells.length; i < size; ++i) {
            // 字节数组的顺序与单元格列的顺序相反
            for (int j = 0, tSize = mCells[i].length; j < tSize; ++j) {
                IsSelect = false;
                // Only the character '1' selects; '0' or any other byte deselects. With 32-byte
                // arrays, column 0 reads index 31 and column 23 reads index 8, so indices 0 to 7
                // are ignored.
                if (i == HourCell.TYPE_OF_NORMAL && NormalHourBytes != null) {
                    if (NormalHourBytes[NormalHourBytes.length - j - 1] == '1')
                        IsSelect = true;
                    else
                        IsSelect = false;
                } else if (i == HourCell.TYPE_OF_MOTION && MotionHourBytes != null) {
                    if (MotionHourBytes[MotionHourBytes.length - j - 1] == '1')
                        IsSelect = true;
                    else
                        IsSelect = false;
                } else if (i == HourCell.TYPE_OF_ALARM && AlarmHourBytes != null) {
                    if (AlarmHourBytes[AlarmHourBytes.length - j - 1] == '1')
                        IsSelect = true;
                    else
                        IsSelect = false;
                }
                HourCell tHourCell = mCells[i][j];
                if (tHourCell == null)
                    continue;
                tHourCell.setSelect(IsSelect);
            }

        }
        invalidate();
    }

    /**
     * Writes row 0 back into the stored array at mirrored positions, for example index 31 for
     * column 0 of a 32-byte array, and returns that same array. Other bytes keep their values, and
     * null comes back if no array was set.
     */
    public byte[] getNormalHourBytes() {
        for (int i = 0, size = mCells.length; i < size; ++i) {
            int tSize = mCells[i].length;
            if (i == HourCell.TYPE_OF_NORMAL && mNormalHourBytes != null) {
                for (int j = 0; j < tSize; j++) {
                    if (mCells[i][j].isSelect())
                        mNormalHourBytes[mNormalHourBytes.length - j - 1] = '1';
                    else
                        mNormalHourBytes[mNormalHourBytes.length - j - 1] = '0';
                }
                // Row 0 is the only match, so the search ends here.
                break;
            }
        }


        return mNormalHourBytes;
    }

    /**
     * Mirrored write-back for the motion row, row 1.
     */
    public byte[] getMotionHourBytes() {
        for (int i = 0, size = mCells.length; i < size; ++i) {
            int tSize = mCells[i].length;
            if (i == HourCell.TYPE_OF_MOTION && mMotionHourBytes != null) {
                for (int j = 0; j < tSize; j++) {
                    if (mCells[i][j].isSelect())
                        mMotionHourBytes[mMotionHourBytes.length - j - 1] = '1';
                    else
                        mMotionHourBytes[mMotionHourBytes.length - j - 1] = '0';
                }
                break;
            }
        }


        return mMotionHourBytes;
    }

    /**
     * Mirrored write-back for the alarm row; all three rows always exist in this view, so the
     * stored array is always rewritten when it is non-null.
     */
    public byte[] getAlarmHourBytes() {
        for (int i = 0, size = mCells.length; i < size; ++i) {
            int tSize = mCells[i].length;
            if (i == HourCell.TYPE_OF_ALARM && mAlarmHourBytes != null) {
                for (int j = 0; j < tSize; j++) {
                    if (mCells[i][j].isSelect())
                        mAlarmHourBytes[mAlarmHourBytes.length - j - 1] = '1';
                    else
                        mAlarmHourBytes[mAlarmHourBytes.length - j - 1] = '0';
                }
                break;
            }
        }

        return mAlarmHourBytes;
    }
}
