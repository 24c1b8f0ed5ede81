/*
 * Draws a fixed-size grid with a title band on top and two or three rows of 48 square cells below
 * it, one row each for the normal, motion and alarm types. It lets a caller toggle cells and
 * convert selection to and from byte arrays. The constructor sizes the cells from the screen,
 * picks the row count from the alarm-input count and builds the HourCell grid, and onDraw paints
 * titles, cell fills and grid lines from that grid. Callers load state with
 * setHourCellDataAndRefreshUI, handle a touch with getCellAtPoint followed by onTouchCellRefresh,
 * and read state back with the three getters, which write into the arrays passed earlier.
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

public class HalfHourView extends View {
    private static final String TAG = HalfHourView.class.getSimpleName();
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
    private HourCell[][] mCells;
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
    public static int TYPE_SIZE = 4;
    /**
     * Columns per row; each non-null array given to setHourCellDataAndRefreshUI needs at least
     * this many bytes, since byte j is read for column j.
     */
    public static final int HOURS_SIZE = 48;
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
     * Passed to every HourCell built in createHourCellData, so it must be set before that call, as
     * the three-argument constructor does.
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
     * 存在报警录像的通道数
     */
    private int mAlarmInNum;

    /**
     * Delegates with zero alarm inputs, so views built this way get only the normal and motion
     * rows.
     */
    public HalfHourView(Context context) {
        this(context, null, 0);
        this.mContext = context;
    }

    /**
     * The third argument is the alarm-input count, not a default style; only context and attrs
     * reach View.
     */
    public HalfHourView(Context context, AttributeSet attrs, int AlarmInNum) {
        super(context, attrs);
        this.mContext = context;
        this.mAlarmInNum = AlarmInNum;
        // TYPE_SIZE is static and shared by all instances; it counts the title band plus the data
        // rows, giving 3 without alarm inputs and 4 otherwise.
        if (mAlarmInNum == 0) {
            TYPE_SIZE = 3;
        } else {
            TYPE_SIZE = 4;
        }
        // Paints must exist before onMeasure sets the title text size on mWeekTitlePant.
        initView();
        DisplayMetrics dm = new DisplayMetrics();
        // Throws ClassCastException when the context is not an Activity, for example an
        // application context.
        Activity baseActivity = (Activity) context;
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // In portrait the width is used, otherwise the height; a 30 dp margin, rounded to pixels,
        // is taken off and the rest is split into six square cells. Example: 1080 px wide at
        // density 3 gives h = 90 and cells of (1080 - 90) / 6 = 165 px.
        float footsize = context.getResources().getDisplayMetrics().density;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int h = (int) (30 * footsize + 0.5f);
            mCellWidth = mCellHeight = (width - h) / 6;
        } else {
            int h = (int) (30 * footsize + 0.5f);
            mCellWidth = mCellHeight = (height - h) / 6;
        }
        // Size without padding: 165 px cells give 165 * 48 = 7920 px wide, and 495 px high when
        // TYPE_SIZE is 3.
        mWidth = mCellWidth * HOURS_SIZE;
        mHeight = mCellHeight * TYPE_SIZE;
        // Must follow the cell-size calculation, because each cell's bounds are fixed here from
        // mCellWidth and mCellHeight and are not recomputed later.
        createHourCellData();
    }

    /**
     * 设置要转换的周对象
     */
    public void setWeekTitle(List<String> weekTitle) {
        // Strings are drawn one per column of the title band, left to right from column 0; a null
        // list leaves the band empty.
        this.weekTitle = weekTitle;
        invalidate();
    }

    /**
     * 初始化
     */
    private void initView() {
        mBackgroundColor = new Paint();
        mBackgroundColor.setColor(getResources().getColor(R.color.calendar_cell_bg));
        // onDraw recolors this paint for every cell, so the color set here is overwritten on the
        // first draw.
        mBackgroundColorSelect = new Paint();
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
        // One row fewer than TYPE_SIZE, because TYPE_SIZE also counts the title band: 2 rows with
        // no alarm inputs, 3 otherwise.
        mCells = new HourCell[TYPE_SIZE - 1][HalfHourView.HOURS_SIZE];
        // Starts one cell below the top padding so the first data row sits under the title band;
        // padding is read only here, so later padding changes do not move cell bounds.
        Rect bound = new Rect(getPaddingLeft(), mCellHeight + getPaddingTop(), mCellWidth + getPaddingLeft(), mCellHeight * 2 + getPaddingTop());
        int TmpType = 3;
        for (int i = 0; i < mCells.length; i++) {
            for (int j = 0; j < mCells[i].length; j++) {
                // The row index picks the type (0 normal, 1 motion, 2 alarm); these equal the
                // HourCell constants, which setHourCellDataAndRefreshUI relies on when it compares
                // i with them.
                if (i == 0) {
                    TmpType = HourCell.TYPE_OF_NORMAL;
                } else if (i == 1) {
                    TmpType = HourCell.TYPE_OF_MOTION;
                } else if (i == 2) {
                    TmpType = HourCell.TYPE_OF_ALARM;
                }
                // Each cell gets its own copy because bound keeps moving; cell (i, j) spans x from
                // j * w to (j + 1) * w past the left padding.
                mCells[i][j] = new HourCell(i, j, TmpType, new Rect(bound), mContext);
                bound.offset(mCellWidth, 0);

            }
            // After a row, move down one cell and return to column 0.
            bound.offset(0, mCellHeight);
            bound.left = getPaddingLeft();
            bound.right = getPaddingLeft() + mCellWidth;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored and the constructor-computed size is always requested;
        // title text is 30% of the cell height, 49.5 px for 165 px cells.
        setMeasuredDimension(mWidth, mHeight);
        mWeekTitlePant.setTextSize(mCellHeight * 0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint;
        // The background spans the title band plus every data row, (mCells.length + 1) cells high,
        // which matches mHeight.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), mCellWidth * HOURS_SIZE + getPaddingLeft(), (mCells.length + 1) * mCellHeight + getPaddingTop(), mBackgroundColor);
        if (weekTitle != null) {
            int dx;
            int dy;
            Rect bound = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight);
            for (String s : weekTitle) {
                // Half the text width and half of ascent plus descent center each title in its
                // cell; ascent() is negative, hence the minus.
                dx = (int) (mWeekTitlePant.measureText(s) / 2);
                dy = (int) ((-mWeekTitlePant.ascent() + mWeekTitlePant.descent()) / 2);
                canvas.drawText(s, bound.centerX() - dx, bound.centerY() + dy, mWeekTitlePant);
                bound.offset(mCellWidth, 0);
            }
        }
        // Shares mBackgroundColorSelect and changes its color per cell, so that paint ends each
        // draw holding the last cell's color.
        paint = mBackgroundColorSelect;
        for (HourCell[] hourRows : mCells) {
            for (HourCell hourRowsCell : hourRows) {
                if (hourRowsCell == null)
                    continue;
                // Selected cells take their row type's color; unselected ones use the paint's
                // initial color.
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
            // HOURS_SIZE + 1 = 49 vertical lines, each shifted half a pixel left.
            float x = col * mCellWidth + getPaddingLeft();
            float y1 = getPaddingTop();
            float y2 = (mCells.length + 1) * mCellHeight + getPaddingTop();
            canvas.drawLine(x - 0.5f, y1, x - 0.5f, y2, mLinePaint);
        }
        // 画横线
        for (int row = 0; row <= mCells.length + 1; row++) {
            // mCells.length + 2 horizontal lines: the top edge, the line below the title band, and
            // one under each data row, giving 5 lines with three data rows.
            float y = row * mCellHeight + getPaddingTop();
            float x1 = getPaddingLeft();
            float x2 = mCellWidth * HOURS_SIZE + getPaddingLeft();
            canvas.drawLine(x1, y - 0.5f, x2, y - 0.5f, mLinePaint);
        }
    }

    /**
     * Stores the hit cell in mTouchedCell instead of returning it; call onTouchCellRefresh
     * afterwards to toggle it. Row 0 is the title band, so only rows 1 to mCells.length count, and
     * they map to mCells[row - 1].
     */
    public void getCellAtPoint(int left, int top) {
        int xleft = left - getPaddingLeft();
        int tTop = top - getPaddingTop();
        // Example with no padding and 165 px cells: point (400, 200) gives row 1 and col 2, that
        // is mCells[0][2]; a y below 165 falls in the title band and clears the touched cell.
        int row = tTop / mCellHeight;
        int col = xleft / mCellWidth;
        if (col >= 0 && col < HOURS_SIZE && row >= 1 && row < mCells.length + 1)
            mTouchedCell = mCells[row - 1][col];
        else
            mTouchedCell = null;
    }

    public HourCell getmTouchedCell() {
        return mTouchedCell;
    }

    /**
     * Lets the caller set or clear the target of the next onTouchCellRefresh directly.
     */
    public void setmTouchedCell(HourCell mTouchedCell) {
        this.mTouchedCell = mTouchedCell;
    }

    /**
     * 处理触摸单元格后的刷新操作
     */
    public void onTouchCellRefresh() {
        // Flips the last cell found by getCellAtPoint and redraws; the cell stays in mTouchedCell,
        // so a second call undoes the change.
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
     * Keeps the arrays themselves, which the getters later overwrite in place. Column j reads byte
     * j directly, so each non-null array needs at least 48 bytes; a null array clears its row.
     */
    public void setHourCellDataAndRefreshUI(byte[] NormalHourBytes, byte[] MotionHourBytes, byte[] AlarmHourBytes) {
        this.mNormalHourBytes = NormalHourBytes;
        this.mMotionHourBytes = MotionHourBytes;
        this.mAlarmHourBytes = AlarmHourBytes;
        boolean IsSelect = false;
        // With no alarm inputs mCells has two rows, so the alarm array is stored but never applied
        // here.
        for (int i = 0, size = mCells.length; i < size; ++i) {
            for (int j = 0, tSize = mCells[i].length; j < tSize; ++j) {
                IsSelect = false;
                // A byte selects its cell only when it is 0x31, the ASCII '1' the getters write;
                // any other value clears the cell.
                if (i == HourCell.TYPE_OF_NORMAL && NormalHourBytes != null) {
                    if (NormalHourBytes[j] == 0x31)
                        IsSelect = true;
                    else
                        IsSelect = false;
                } else if (i == HourCell.TYPE_OF_MOTION && MotionHourBytes != null) {
                    if (MotionHourBytes[j] == 0x31)
                        IsSelect = true;
                    else
                        IsSelect = false;
                } else if (i == HourCell.TYPE_OF_ALARM && AlarmHourBytes != null) {
                    if (AlarmHourBytes[j] == 0x31)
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
     * Finds row 0, writes '1' or '0' for each of its 48 cells into the array from
     * setHourCellDataAndRefreshUI and returns that same array. It returns null when no normal
     * array was set, and bytes past index 47 keep their values.
     */
    public byte[] getNormalHourBytes() {
        for (int i = 0, size = mCells.length; i < size; ++i) {
            int tSize = mCells[i].length;
            if (i == HourCell.TYPE_OF_NORMAL && mNormalHourBytes != null) {
                for (int j = 0; j < tSize; j++) {
                    if (mCells[i][j].isSelect())
                        mNormalHourBytes[j] = '1';
                    else
                        mNormalHourBytes[j] = '0';
                }
                // Only one row matches, so the search stops after writing it.
                break;
            }
        }


        return mNormalHourBytes;
    }

    /**
     * Same write-back as getNormalHourBytes, for row 1, the motion row.
     */
    public byte[] getMotionHourBytes() {
        for (int i = 0, size = mCells.length; i < size; ++i) {
            int tSize = mCells[i].length;
            if (i == HourCell.TYPE_OF_MOTION && mMotionHourBytes != null) {
                for (int j = 0; j < tSize; j++) {
                    if (mCells[i][j].isSelect())
                        mMotionHourBytes[j] = '1';
                    else
                        mMotionHourBytes[j] = '0';
                }
                break;
            }
        }


        return mMotionHourBytes;
    }

    /**
     * Writes back row 2; when mCells has only two rows the loop finds no match and the stored
     * alarm array is returned unchanged.
     */
    public byte[] getAlarmHourBytes() {
        for (int i = 0, size = mCells.length; i < size; ++i) {
            int tSize = mCells[i].length;
            if (i == HourCell.TYPE_OF_ALARM && mAlarmHourBytes != null) {
                for (int j = 0; j < tSize; j++) {
                    if (mCells[i][j] == null)
                        continue;
                    if (mCells[i][j].isSelect())
                        mAlarmHourBytes[j] = '1';
                    else
                        mAlarmHourBytes[j] = '0';
                }
                break;
            }
        }

        return mAlarmHourBytes;
    }

    public int getmAlarmInNum() {
        return mAlarmInNum;
    }

    /**
     * Only stores the count; TYPE_SIZE and the grid built in the constructor stay as they were.
     */
    public void setmAlarmInNum(int mAlarmInNum) {
        this.mAlarmInNum = mAlarmInNum;
    }
}
