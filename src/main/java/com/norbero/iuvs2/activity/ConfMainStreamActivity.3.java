package com.norbero.iuvs2.activity;

import android.view.View;
import android.widget.Spinner;
import android.widget.TableRow;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PairData;
import com.norbero.iuvs2.viewdata.SEData;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备主码流参数配置界面
 */
public class ConfMainStreamActivity extends AppBaseActivity {

    private TableRow mMainStreamVBRTableRow;
    private TableRow mMainStreamResolutionModeTableRow;
    private Spinner mMainStreamDBitrateSpinner;

    private ArrayList<PairData> mResolutionModeDataList = new ArrayList<PairData>();

    private ArrayList<PairData> mResolutionDataList = new ArrayList<PairData>();
    private ArrayList<PairData> mTBitrateDataList = new ArrayList<PairData>();
    private ArrayList<PairData> mDBitrateDataList = new ArrayList<PairData>();


    private List<SEData> CIF_PAL_BITRATE;
    private List<SEData> CIF_NTSC_BITRATE;
    private List<SEData> HD1_PAL_BITRATE;
    private List<SEData> HD1_NTSC_BITRATE;
    private List<SEData> D1_PAL_BITRATE;
    private List<SEData> D1_NTSC_BITRATE;
    private List<SEData> P720_BITRATE;

    private List<SEData> D1_PAL_FPS_DEFAULTBITRATE ;
    private List<SEData> D1_NTSC_FPS_DEFAULTBITRATE;
    private List<SEData> HD1_PAL_FPS_DEFAULTBITRATE;
    private List<SEData> HD1_NTSC_FPS_DEFAULTBITRATE;
    private List<SEData> CIF_PAL_FPS_DEFAULTBITRATE ;
    private List<SEData> CIF_NTSC_FPS_DEFAULTBITRATE;


    private int mMainType = 0;
    private int mSubType = 0;
    private int mDevResolutionMode = 0;
    private LoginRsp mCurrLoginRsp = new LoginRsp();

    /**
     * 初始化数据
     */
    private void initData() {
        mResolutionModeDataList.clear();
        mResolutionModeDataList.add(new PairData(0, "D1"));
        mResolutionModeDataList.add(new PairData(1, "960H"));

        mResolutionDataList.clear();
        mResolutionDataList.add(new PairData(10, "WD1"));
        mResolutionDataList.add(new PairData(9, "WHD1"));
        mResolutionDataList.add(new PairData(7, "WCIF"));

        mTBitrateDataList.clear();
        mTBitrateDataList.add(new PairData(19, "Good"));
        mTBitrateDataList.add(new PairData(20, "Better"));
        mTBitrateDataList.add(new PairData(21, "Best"));

        // && binds tighter than ||, so the device-type tests in the second and third lines apply
        // only when one of the two string comparisons is true. When both are false, only the first
        // two main types decide.
        if (mMainType == 1381171202 || mMainType == 1381171205 || ("".equals("BRAND_A") || "".equals("BRAND_B"))
                && (mMainType == 1381171203 || mMainType == 1381171200 && mSubType == 393984 || mSubType == 590080
                || mMainType == 1381171201 && mSubType == 524800 || mMainType == 1381171200 && mSubType == 460032)) {
            mTBitrateDataList.clear();
            // Main type 1381171205 gets numeric bitrate labels instead of Good/Better/Best. The
            // two sub types below then swap in a lower set that starts at id 21.
            if (mMainType == 1381171205 && !"".equals("BRAND_A") && !"".equals("BRAND_B")) {
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));
                // The same list that lines 120-122 build for sub type 328450, so these three sub
                // types share one bitrate range.
                if (mSubType == 459010 || mSubType == 328194) {
                    mTBitrateDataList.clear();
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                }
            } else {
                // Ids 22-24 reuse the Good/Better/Best labels but are distinct values from the
                // 19-21 set cleared above, so the id sent to the device changes while the label
                // stays the same.
                mTBitrateDataList.add(new PairData(22, "Good"));
                mTBitrateDataList.add(new PairData(23, "Better"));
                mTBitrateDataList.add(new PairData(24, "Best"));
            }
        }



        // The row visibility set here is only a default. The device-specific blocks below run
        // afterwards and may show or hide the same row again, so the last matching block decides.
        if (mDevResolutionMode == 1) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
        } else {
            mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
        }

        if (mCurrLoginRsp.getVbrFlag() == 1) {
            mMainStreamVBRTableRow.setVisibility(View.VISIBLE);
        } else {
            mMainStreamVBRTableRow.setVisibility(View.GONE);
        }

        // Checked after the generic mode test, so this forces the mode row visible even when
        // mDevResolutionMode is not 1. Mode 8 is excluded because the mode-8 block further down
        // fills the list for these devices.
        if(mMainType == 1381171205 && (mSubType == 459010 || mSubType == 328194)
            && mDevResolutionMode != 8) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        // This block also replaces the bitrate list, and it runs after the first bitrate block. It
        // therefore overrides whatever lines 70-88 chose for this sub type.
        if(mMainType == 1381171205 && mSubType == 328450
            && mDevResolutionMode != 8) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
            mTBitrateDataList.clear();
            mTBitrateDataList.add(new PairData(21, "2048"));
            mTBitrateDataList.add(new PairData(25, "4096"));
            mTBitrateDataList.add(new PairData(26, "6144"));
        }


        // Only mode 5 offers 960H here. Mode 4 on one of these sub types is narrowed to 720P alone
        // by the next block.
        if (mDevResolutionMode == 5 && mMainType == 1381171202
                && (mSubType == 459008 || mSubType == 328192)) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
        }

        // The row visibility is left as set earlier, so the single 720P entry can still be hidden
        // when mDevResolutionMode is 4.
        if (mDevResolutionMode == 4 && mMainType == 1381171202 && mSubType == 459008) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
        }

        // Mode 6 fills the list but hides the row on every device. This hides it even if an
        // earlier block made it visible, so the list is still loaded for later lookups while the
        // user cannot change it.
        if (mDevResolutionMode == 6) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
            mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
        }

        // Modes 9 and 10 apply to any device. Mode 8 gets the three-entry list only for main type
        // 1381171202 and these sub types, and main type 1381171205 in mode 8 is handled at line
        // 165.
        if(mDevResolutionMode == 9 || mDevResolutionMode == 10 ||
            (mDevResolutionMode == 8 && mMainType == 1381171202 && 
            ( mSubType == 328192 || mSubType == 328448 || mSubType == 459008 ) ))
        {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        // Mode 0 normally hides the mode row (line 96). This sub type is the exception that shows
        // it with 720P/1080P.
        if (mDevResolutionMode == 0 && mMainType == 1381171205 && mSubType == 327939) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }


        if (mDevResolutionMode == 8 && mMainType == 1381171205
                && (mSubType == 327939 || mSubType == 328450 || mSubType == 328195)) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        // For these main types, every mode not listed here gets a single 1080P resolution (id 22).
        // Modes 0, 4, 5 and 8 keep the W-resolution list from the start of this method.
        if ((mMainType == 1381171202 || mMainType == 1381171205)
                && mDevResolutionMode != 5 && mDevResolutionMode != 4 && mDevResolutionMode != 8 && mDevResolutionMode != 0) {
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));
        }


        // Each row maps a frame rate (first column, starting at 1) to a default value in the
        // second column. PAL tables stop at 25 rows and NTSC tables at 30, so any lookup must stay
        // within the standard's own row count.
        int[][] D1_PAL_FPS_DEFAULTBITRATE_ARR =
                {           {1, 2},
                            {2, 5},
                            {3, 5},
                            {4, 8},
                            {5, 8},
                            {6, 10},
                            {7, 10},
                            {8, 12},
                            {9, 12},
                            {10, 13},
                            {11, 13},
                            {12, 14},
                            {13, 14},
                            {14, 14},
                            {15, 15},
                            {16, 16},
                            {17, 16},
                            {18, 17},
                            {19, 17},
                            {20, 18},
                            {21, 18},
                            {22, 19},
                            {23, 19},
                            {24, 19},
                            {25, 21}
                };
        // arrayToList rebuilds the field on every call to initData, so a repeated call resets any
        // override applied further down.
        D1_PAL_FPS_DEFAULTBITRATE = arrayToList(D1_PAL_FPS_DEFAULTBITRATE_ARR);
        int[][] D1_NTSC_FPS_DEFAULTBITRATE_ARR =
                        {
                            {1, 2},
                            {2, 5},
                            {3, 5},
                            {4, 8},
                            {5, 8},
                            {6, 10},
                            {7, 10},
                            {8, 12},
                            {9, 12},
                            {10, 13},
                            {11, 13},
                            {12, 14},
                            {13, 14},
                            {14, 14},
                            {15, 15},
                            {16, 16},
                            {17, 16},
                            {18, 17},
                            {19, 17},
                            {20, 18},
                            {21, 18},
                            {22, 19},
                            {23, 19},
                            {24, 19},
                            {25, 21},
                            {26, 21},
                            {27, 21},
                            {28, 21},
                            {29, 21},
                            {30, 21}
                };
        D1_NTSC_FPS_DEFAULTBITRATE = arrayToList(D1_NTSC_FPS_DEFAULTBITRATE_ARR);

        // Same layout as the D1 tables: one row per frame rate, 25 rows for PAL and 30 for NTSC.
        int[][] HD1_PAL_FPS_DEFAULTBITRATE_ARR =
                new int[][] {
                        { 1, 1 },
                        { 2, 3 },
                        { 3, 3 },
                        { 4, 6 },
                        { 5, 6 },
                        { 6, 9 },
                        { 7, 9 },
                        { 8, 10 },
                        { 9, 10 },
                        { 10, 12 },
                        { 11, 12 },
                        { 12, 13 },
                        { 13, 13 },
                        { 14, 13 },
                        { 15, 14 },
                        { 16, 14 },
                        { 17, 14 },
                        { 18, 15 },
                        { 19, 15 },
                        { 20, 16 },
                        {21,16},
                        {22,16},
                        {23,16},
                        {24,16},
                        {25,17},
                };
        HD1_PAL_FPS_DEFAULTBITRATE = arrayToList(HD1_PAL_FPS_DEFAULTBITRATE_ARR);

        int[][] HD1_NTSC_FPS_DEFAULTBITRATE_ARR =
                new int[][] {
                        { 1, 1 },
                        { 2, 3 },
                        { 3, 3 },
                        { 4, 6 },
                        { 5, 6 },
                        { 6, 9 },
                        { 7, 9 },
                        { 8, 10 },
                        { 9, 10 },
                        { 10, 12 },
                        { 11, 12 },
                        { 12, 13 },
                        { 13, 13 },
                        { 14, 13 },
                        { 15, 14 },
                        { 16, 14 },
                        { 17, 14 },
                        { 18, 15 },
                        { 19, 15 },
                        { 20, 16 },
                        {21,16},
                        {22,16},
                        {23,16},
                        {24,16},
                        {25,17},
                        {26,17},
                        {27,17},
                        {28,17},
                        {29,17},
                        {30,17},
                };
        HD1_NTSC_FPS_DEFAULTBITRATE = arrayToList(HD1_NTSC_FPS_DEFAULTBITRATE_ARR);

        // The CIF tables start at 0 in the second column, unlike D1 (2) and HD1 (1).
        int[][] CIF_PAL_FPS_DEFAULTBITRATE_ARR =
                {

                        { 1,0} ,
                        { 2,1} ,
                        { 3,1} ,
                        { 4,3} ,
                        { 5,3} ,
                        { 6,5} ,
                        { 7,5} ,
                        { 8,6} ,
                        { 9,6} ,
                        { 10,8} ,
                        { 11,8} ,
                        { 12,9} ,
                        { 13,9} ,
                        { 14,9} ,
                        { 15,10} ,
                        { 16,10} ,
                        { 17,10} ,
                        { 18,11} ,
                        { 19,11} ,
                        { 20,12} ,
                        { 21,12} ,
                        { 22,12} ,
                        { 23,12} ,
                        { 24,12} ,
                        { 25,13} ,


                };
        CIF_PAL_FPS_DEFAULTBITRATE = arrayToList(CIF_PAL_FPS_DEFAULTBITRATE_ARR);

        int[][] CIF_NTSC_FPS_DEFAULTBITRATE_ARR =
                {
                        { 1,0} ,
                        { 2,1} ,
                        { 3,1} ,
                        { 4,3} ,
                        { 5,3} ,
                        { 6,5} ,
                        { 7,5} ,
                        { 8,6} ,
                        { 9,6} ,
                        { 10,8} ,
                        { 11,8} ,
                        { 12,9} ,
                        { 13,9} ,
                        { 14,9} ,
                        { 15,10} ,
                        { 16,10} ,
                        { 17,10} ,
                        { 18,11} ,
                        { 19,11} ,
                        { 20,12} ,
                        { 21,12} ,
                        { 22,12} ,
                        { 23,12} ,
                        { 24,12} ,
                        {25,13},
                        {26,13},
                        {27,13},
                        {28,13},
                        {29,13},
                        {30,13}
                };
        CIF_NTSC_FPS_DEFAULTBITRATE = arrayToList(CIF_NTSC_FPS_DEFAULTBITRATE_ARR);


        //CIF_PAL_BITRATE
        int[][] CIF_PAL_BITRATE_ARR=
                        {
                                {0,0},
                                {0,1},
                                {0,2},
                                {1,3},
                                {1,4},
                                {1,5},
                                {2,6},
                                {2,7},
                                {2,7},
                                {3,7},
                                {3,8},
                                {3,9},
                                {3,9},
                                {4,9},
                                {4,10},
                                {4,10},
                                {5,11},
                                {5,12},
                                {5,12},
                                {6,12},
                                {6,13},
                                {6,13},
                                {7,14},
                                {7,15},
                                {8,15},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                        };
        CIF_PAL_BITRATE = arrayToList(CIF_PAL_BITRATE_ARR);

        // NTSC uses all 30 rows, so no padding rows appear here.
        int[][] CIF_NTSC_BITRATE_ARR=
                        {
                                {0,0},
                                {0,1},
                                {0,2},
                                {1,3},
                                {1,3},
                                {1,4},
                                {1,5},
                                {2,5},
                                {2,6},
                                {2,7},
                                {2,7},
                                {3,7},
                                {3,8},
                                {3,8},
                                {3,9},
                                {3,9},
                                {4,9},
                                {4,9},
                                {4,10},
                                {4,10},
                                {5,10},
                                {5,11},
                                {5,12},
                                {6,12},
                                {6,13},
                                {6,13},
                                {7,13},
                                {7,14},
                                {7,15},
                                {8,15},

                        };
        CIF_NTSC_BITRATE = arrayToList(CIF_NTSC_BITRATE_ARR);


        //HD1_PAL_BITRATE
        int[][] HD1_PAL_BITRATE_ARR =
                        new int[][] {
                                {0,0},
                                {0,3},
                                {0,5},
                                {0,6},
                                {1,8},
                                {1,9},
                                {1,10},
                                {2,10},
                                {2,11},
                                {3,12},
                                {3,12},
                                {3,13},
                                {4,13},
                                {4,14},
                                {5,14},
                                {5,14},
                                {5,15},
                                {5,15},
                                {5,15},
                                {6,16},
                                {6,16},
                                {6,16},
                                {6,16},
                                {6,17},
                                {7,17},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                                };
        HD1_PAL_BITRATE = arrayToList(HD1_PAL_BITRATE_ARR);



        //HD1_NTSC_BITRATE
        int[][] HD1_NTSC_BITRATE_ARR=
                        new int[][] {
                                {0,0},
                                {0,3},
                                {0,5},
                                {0,6},
                                {1,8},
                                {1,8},
                                {1,9},
                                {1,9},
                                {1,10},
                                {2,10},
                                {2,11},
                                {2,11},
                                {2,11},
                                {3,12},
                                {3,12},
                                {3,12},
                                {3,13},
                                {4,13},
                                {4,14},
                                {5,14},
                                {5,14},
                                {5,15},
                                {5,15},
                                {5,15},
                                {6,16},
                                {6,16},
                                {6,16},
                                {6,16},
                                {6,17},
                                {7,17},
                                };
        HD1_NTSC_BITRATE = arrayToList(HD1_NTSC_BITRATE_ARR);

        // D1 rows have a first column that is never 0 after row 1, and a second column that tops
        // out at 21.
        int[][] D1_PAL_BITRATE_ARR=
                        {
                                {0,6},
                                {2,10},
                                {3,13},
                                {5,14},
                                {6,16},
                                {6,17},
                                {7,18},
                                {8,18},
                                {9,19},
                                {10,20},
                                {10,20},
                                {10,21},
                                {11,21},
                                {11,21},
                                {11,21},
                                {12,21},
                                {13,21},
                                {13,21},
                                {13,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {15,21},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                                {0,0},
                        };

        D1_PAL_BITRATE = arrayToList(D1_PAL_BITRATE_ARR);

        int[][] D1_NTSC_BITRATE_ARR =
                        {
                                {0,6},
                                {2,10},
                                {3,13},
                                {5,14},
                                {6,16},
                                {6,17},
                                {7,18},
                                {7,18},
                                {8,18},
                                {8,18},
                                {9,19},
                                {9,19},
                                {10,20},
                                {10,20},
                                {10,21},
                                {11,21},
                                {11,21},
                                {11,21},
                                {12,21},
                                {12,21},
                                {12,21},
                                {13,21},
                                {13,21},
                                {13,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {14,21},
                                {15,21}
                        };
        D1_NTSC_BITRATE = arrayToList(D1_NTSC_BITRATE_ARR);

        // Every row holds the same pair, so the value does not depend on frame rate at this
        // resolution.
        int[][] P720_BITRATE_ARR =
                        new int[][]{
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}    ,
                                {22,25}  ,
                                {22,25}      ,
                                {22,25}      ,
                                {22,25}    ,
                                {22,25}    ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}      ,
                                {22,25}    ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}   ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}     ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}  ,
                                {22,25}   ,
                                {22,25}      ,
                                {22,25}    ,
                                {22,25}   ,
                                {22,25}     ,
                                {22,25}      ,
                                {22,25}      ,

                        };
        P720_BITRATE = arrayToList(P720_BITRATE_ARR);

        // The outer branch picks between two sets of table overrides. The string comparisons
        // decide which branch runs, and the device type only matters inside each branch.
        if (!"".equals("BRAND_C") && !"".equals("BRAND_D")) {
            // Because of && and || precedence, mMainType == 590080, mSubType == 1381171203 and
            // mMainType == 1381171205 are each enough on their own, once the leading string test
            // passes.
            if ("".equals("BRAND_E") && (mMainType == 1381171200 && mSubType == 66048
                    || mMainType == 1381171200 && mSubType == 66049 || mMainType == 1381171200 && mSubType == 131840
                    || mMainType == 1381171201 && mSubType == 65792 || mMainType == 1381171202 && mSubType == 327936
                    || mMainType == 590080 || mSubType == 1381171203 || mMainType == 1381171201 && mSubType == 524800
                    || mMainType == 1381171200 && mSubType == 460032 || mMainType == 1381171205)) {

                // Inside this branch, every resolution table is replaced by the constant {22,25}
                // rows used for 720P. These devices therefore get the same value whatever
                // resolution or frame rate is selected.
                int[][] CIF_PAL_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                CIF_PAL_BITRATE = arrayToList(CIF_PAL_BITRATE_ARR_1);

                int[][] CIF_NTSC_BITRATE_ARR_1 =
                                new int[][]{
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                CIF_NTSC_BITRATE = arrayToList(CIF_NTSC_BITRATE_ARR_1);

                int[][] HD1_PAL_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                HD1_PAL_BITRATE = arrayToList(HD1_PAL_BITRATE_ARR_1);

                int[][] HD1_NTSC_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                HD1_NTSC_BITRATE = arrayToList(HD1_NTSC_BITRATE_ARR_1);

                int[][] D1_PAL_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                D1_PAL_BITRATE = arrayToList(D1_PAL_BITRATE_ARR_1);

                int[][] D1_NTSC_BITRATE_ARR_1 =
                                new int[][] {
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                        {22,25} ,
                                };
                D1_NTSC_BITRATE = arrayToList(D1_NTSC_BITRATE_ARR_1);
            }
        } else {
            // This branch disables the bitrate spinner for these devices, so the user cannot pick
            // a value. The default tables replaced below then supply the value.
            if (mMainType == 1381171203 || mSubType == 590080 || mMainType == 1381171201 && mSubType == 524800
                    || mMainType == 1381171200 && mSubType == 460032 || mMainType == 1381171202) {
                mMainStreamDBitrateSpinner.setEnabled(false);
                // Only the NTSC default tables are replaced here. The PAL defaults built above
                // remain in effect for these devices.
                int[][] CIF_NTSC_FPS_DEFAULTBITRATE_ARR_1 =
                                new int[][] {
                                        {1,0} ,
                                        {2,1} ,
                                        {3,2} ,
                                        {4,3} ,
                                        {5,3} ,
                                        {6,4} ,
                                        {7,5} ,
                                        {8,5} ,
                                        {9,6} ,
                                        {10,7} ,
                                        {11,7} ,
                                        {12,7} ,
                                        {13,8} ,
                                        {14,8} ,
                                        {15,9} ,
                                        {16,9} ,
                                        {17,9} ,
                                        {18,9} ,
                                        {19,10} ,
                                        {20,10} ,
                                        {21,10} ,
                                        {22,11} ,
                                        {23,12} ,
                                        {24,12} ,
                                        {25,13} ,
                                        {26,13} ,
                                        {27,13} ,
                                        {28,14} ,
                                        {29,15} ,
                                        {30,15} ,
                                };
                CIF_NTSC_FPS_DEFAULTBITRATE = arrayToList(CIF_NTSC_FPS_DEFAULTBITRATE_ARR_1);

                int[][] HD1_NTSC_FPS_DEFAULTBITRATE_ARR_1 =
                                new int[][] {
                                        {1,0} ,
                                        {2,3} ,
                                        {3,5} ,
                                        {4,6} ,
                                        {5,8} ,
                                        {6,8} ,
                                        {7,9} ,
                                        {8,9} ,
                                        {9,10} ,
                                        {10,10} ,
                                        {11,11} ,
                                        {12,11} ,
                                        {13,11} ,
                                        {14,12} ,
                                        {15,12} ,
                                        {16,12} ,
                                        {17,13} ,
                                        {18,13} ,
                                        {19,14} ,
                                        {20,14} ,
                                        {21,14} ,
                                        {22,15} ,
                                        {23,15} ,
                                        {24,15} ,
                                        {25,16} ,
                                        {26,16} ,
                                        {27,16} ,
                                        {28,16} ,
                                        {29,17} ,
                                        {30,17} ,
                                };
                HD1_NTSC_FPS_DEFAULTBITRATE = arrayToList(HD1_NTSC_FPS_DEFAULTBITRATE_ARR_1);

                int[][] D1_NTSC_FPS_DEFAULTBITRATE_ARR_1 =
                                new int[][] {
                                        {1,6} ,
                                        {2,10} ,
                                        {3,13} ,
                                        {4,14} ,
                                        {5,16} ,
                                        {6,17} ,
                                        {7,18} ,
                                        {8,18} ,
                                        {9,18} ,
                                        {10,18} ,
                                        {11,19} ,
                                        {12,19} ,
                                        {13,20} ,
                                        {14,20} ,
                                        {15,21} ,
                                        {16,21} ,
                                        {17,21} ,
                                        {18,21} ,
                                        {19,21} ,
                                        {20,21} ,
                                        {21,21} ,
                                        {22,21} ,
                                        {23,21} ,
                                        {24,21} ,
                                        {25,21} ,
                                        {26,21} ,
                                        {27,21} ,
                                        {28,21} ,
                                        {29,21} ,
                                        {30,21} ,
                                };
                D1_NTSC_FPS_DEFAULTBITRATE = arrayToList(D1_NTSC_FPS_DEFAULTBITRATE_ARR_1);
            }

            // These overrides run for every device in this branch, not only the ones matched at
            // line 848. They replace the CIF and HD1 bitrate tables, while the D1 and 720P tables
            // built earlier are kept.
            int[][] CIF_PAL_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,0},
                                    {0,1},
                                    {0,2},
                                    {1,3},
                                    {1,4},
                                    {1,5},
                                    {2,6},
                                    {2,7},
                                    {2,7},
                                    {3,8},
                                    {3,8},
                                    {3,9},
                                    {3,9},
                                    {4,9},
                                    {4,10},
                                    {4,10},
                                    {5,11},
                                    {5,12},
                                    {5,12},
                                    {6,12},
                                    {6,13},
                                    {6,13},
                                    {7,14},
                                    {7,15},
                                    {8,15},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                            };
            CIF_PAL_BITRATE = arrayToList(CIF_PAL_BITRATE_ARR_1);

            int[][] CIF_NTSC_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,0},
                                    {0,1},
                                    {0,2},
                                    {1,3},
                                    {1,3},
                                    {1,5},
                                    {1,5},
                                    {2,6},
                                    {2,7},
                                    {2,8},
                                    {2,8},
                                    {3,9},
                                    {3,10},
                                    {3,10},
                                    {3,11},
                                    {3,11},
                                    {4,11},
                                    {4,11},
                                    {4,12},
                                    {4,12},
                                    {5,12},
                                    {5,13},
                                    {5,13},
                                    {6,13},
                                    {6,14},
                                    {6,14},
                                    {7,14},
                                    {7,14},
                                    {7,15},
                                    {8,15},
                            };
            CIF_NTSC_BITRATE = arrayToList(CIF_NTSC_BITRATE_ARR_1);

            // Unlike the first HD1 PAL table, row 1 here starts at {0,1} instead of {0,0}.
            int[][] HD1_PAL_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,1},
                                    {0,3},
                                    {0,5},
                                    {0,6},
                                    {1,8},
                                    {1,9},
                                    {1,10},
                                    {2,10},
                                    {2,11},
                                    {3,12},
                                    {3,12},
                                    {3,13},
                                    {4,13},
                                    {4,14},
                                    {5,14},
                                    {5,14},
                                    {5,15},
                                    {5,15},
                                    {5,15},
                                    {6,16},
                                    {6,16},
                                    {6,16},
                                    {6,16},
                                    {6,17},
                                    {7,17},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                            };
            HD1_PAL_BITRATE = arrayToList(HD1_PAL_BITRATE_ARR_1);

            int[][] HD1_NTSC_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,1},
                                    {0,3},
                                    {0,5},
                                    {0,6},
                                    {1,8},
                                    {1,9},
                                    {1,9},
                                    {1,10},
                                    {1,10},
                                    {2,12},
                                    {2,13},
                                    {2,13},
                                    {2,13},
                                    {3,13},
                                    {3,14},
                                    {3,14},
                                    {3,15},
                                    {4,15},
                                    {4,15},
                                    {5,16},
                                    {5,16},
                                    {5,17},
                                    {5,17},
                                    {5,17},
                                    {6,18},
                                    {6,18},
                                    {6,18},
                                    {6,18},
                                    {6,19},
                                    {7,19},
                            };
            HD1_NTSC_BITRATE = arrayToList(HD1_NTSC_BITRATE_ARR_1);
        }

        // Runs after both branches above, so for this device type these CIF tables win over any
        // earlier assignment. Compared with the defaults, the second column is capped at 13
        // instead of 15.
        if (mMainType == 1381171200 && mSubType == 66304) {
            int[][] CIF_PAL_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,0},
                                    {0,1},
                                    {0,2},
                                    {1,3},
                                    {1,4},
                                    {1,5},
                                    {2,6},
                                    {2,7},
                                    {2,7},
                                    {3,7},
                                    {3,8},
                                    {3,9},
                                    {3,9},
                                    {4,9},
                                    {4,10},
                                    {4,10},
                                    {5,10},
                                    {5,11},
                                    {5,11},
                                    {6,11},
                                    {6,12},
                                    {6,12},
                                    {7,12},
                                    {7,13},
                                    {8,13},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                                    {0,0},
                            };
            CIF_PAL_BITRATE = arrayToList(CIF_PAL_BITRATE_ARR_1);

            int[][] CIF_NTSC_BITRATE_ARR_1 =
                            new int[][] {
                                    {0,0},
                                    {0,1},
                                    {0,2},
                                    {1,3},
                                    {1,3},
                                    {1,4},
                                    {1,5},
                                    {2,5},
                                    {2,6},
                                    {2,7},
                                    {2,7},
                                    {3,7},
                                    {3,8},
                                    {3,8},
                                    {3,9},
                                    {3,9},
                                    {4,9},
                                    {4,9},
                                    {4,10},
                                    {4,10},
                                    {5,10},
                                    {5,11},
                                    {5,11},
                                    {6,11},
                                    {6,12},
                                    {6,12},
                                    {7,12},
                                    {7,12},
                                    {7,13},
                                    {8,13},
                            };
            CIF_NTSC_BITRATE = arrayToList(CIF_NTSC_BITRATE_ARR_1);
        }

        // Cleared first so that calling initData again does not append a second copy of the
        // entries.
        mDBitrateDataList.clear();
        String[] dvr_mainstream_bitrate_arr = getResources().getStringArray(R.array.dvr_mainstream_bitrate_arr_sel);
        for (int i = 0; i < dvr_mainstream_bitrate_arr.length; i++) {
            // Each entry's id is its position in the resource array, so reordering the array
            // changes the value stored for every entry after the moved item.
            mDBitrateDataList.add(new PairData(i, dvr_mainstream_bitrate_arr[i]));
        }

    }


}
