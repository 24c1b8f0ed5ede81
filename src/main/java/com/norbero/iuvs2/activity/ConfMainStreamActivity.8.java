package com.norbero.iuvs2.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.ResolutionMode;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfMainStreamData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PairData;
import com.norbero.iuvs2.viewdata.SEData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfMainStreamActivity extends AppBaseActivity {

    private Spinner mMainStreamResolutionModeSpinner;
    private Spinner mMainStreamChannelSpinner;
    private Spinner mMainStreamResolutionSpinner;
    private Spinner mMainStreamFpsSpinner;
    private TableRow mMainStreamTBitrateTableRow;
    private Spinner mMainStreamTBitrateSpinner;
    private TableRow mMainStreamDBitrateTableRow;
    private Spinner mMainStreamDBitrateSpinner;
    private Spinner mMainStreamAudioSpinner;
    private Spinner mMainStreamVBRSpinner;

    private ArrayAdapter<PairData> mResolutionSpinnerAdapter;
    private ArrayAdapter<PairData> mFPSSpinnerAdapter;
    private ArrayAdapter<PairData> mTBitrateSpinnerAdapter;
    private ArrayAdapter<PairData> mDBitrateSpinnerAdapter;
    private EyeHomeDevice mCurrEyeHomeDevice;

    private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<>();
    private ConfDVRStreamData mConfDVRStreamData;

    private ArrayList<PairData> mResolutionDataList = new ArrayList<>();
    private ArrayList<PairData> mFpsDataList = new ArrayList<>();
    private ArrayList<PairData> mTBitrateDataList = new ArrayList<>();
    private ArrayList<PairData> mDBitrateDataList = new ArrayList<>();


    private List<SEData> D1_PAL_BITRATE;
    private List<SEData> D1_NTSC_BITRATE;
    private List<SEData> HD1_PAL_BITRATE;
    private List<SEData> HD1_NTSC_BITRATE;
    private List<SEData> CIF_PAL_BITRATE;
    private List<SEData> CIF_NTSC_BITRATE;
    private List<SEData> P720_BITRATE;

    private int mMainType = 0;
    private int mSubType = 0;
    private int mDevResolutionMode = 0;
    private int mCurrPosition = 0;

    private LoginRsp mCurrLoginRsp = new LoginRsp();

    private ArrayList<ConfMainStreamData> mFpsBitRateList = new ArrayList<>();
    int fpsLargeEnd = 0;

    private void selResolutionModeRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        int solTemp = 0;

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);

        PairData rMS = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem());
        int resMode = rMS.getValue();

        int Index = 0;
        mResolutionDataList.clear();

        // This branch applies only when the device mode is 1 and the user picked resolution mode
        // 1. Its resolution codes (10, 9, 7) are read from getMainResolution960 rather than
        // getMainResolution.
        if (mDevResolutionMode == 1	&&	resMode == 1) {


            // Both operands compare an empty literal against a non-empty one, so this condition is
            // always true and the else branch with the pixel-size labels never runs.
            if (!"".equals("LOREX") && !"".equals("FLIR")) {
                mResolutionDataList.add(new PairData(10, "WD1"));
                mResolutionDataList.add(new PairData(9, "WHD1"));
                mResolutionDataList.add(new PairData(7, "WCIF"));
            } else {
                if (mCurrLoginRsp.getVideoFormat() == 1) {
                    mResolutionDataList.add(new PairData(10, "960x480"));
                    mResolutionDataList.add(new PairData(9, "960x240"));
                    mResolutionDataList.add(new PairData(7, "480x240"));
                } else {
                    mResolutionDataList.add(new PairData(10, "960x576"));
                    mResolutionDataList.add(new PairData(9, "960x288"));
                    mResolutionDataList.add(new PairData(7, "480x288"));
                }
            }

            // solTemp is assigned here but is not read afterwards in this method.
            solTemp = confStreamData.getMainResolution960();
            totalCif = mCurrLoginRsp.getTotalFPS();

        }
        else if ((mDevResolutionMode == 1 || mDevResolutionMode == 7) && resMode == 2) {

            // 720p
            int total = 25;
            if (mCurrLoginRsp.getVideoFormat() == 1) {
                total = 30;
            }

            // The 720P frame-rate list holds 25 entries for video format 0 and 30 for format 1.
            // Each entry's value is its zero-based index and its label is one higher, so value 24
            // is shown as "25".
            mFpsDataList.clear();
            for (int i = 0; i < total; i++) {
                mFpsDataList.add(new PairData(i, String.valueOf(i+1)));
            }

            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(3, "720P"));

            // Every channel is reset, not just the current one. This assumes mConfMainStreamDatas
            // holds at least getChannelNum() entries; a shorter list throws
            // IndexOutOfBoundsException.
            int chl = mCurrEyeHomeDevice.getChannelNum();
            for (int i = 0; i < chl; i++) {
                ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);
                confMainStreamDataTemp.setMainResolution(3);
                confMainStreamDataTemp.setMainFps(total);
                confMainStreamDataTemp.setMainBitrate(25);
            }

            mFPSSpinnerAdapter.notifyDataSetChanged();
            // Stored fps is one-based and spinner values are zero-based, so the value is reduced
            // by one before lookup. For example, fps 30 maps to value 29.
            Index = getListIndex(mFpsDataList, confStreamData.getMainFps() - 1);
            mMainStreamFpsSpinner.setSelection(Index);


        } else if ((mDevResolutionMode == 1 || mDevResolutionMode == 7) && resMode == 3){
            //1080
            mFpsDataList.clear();
            // In 1080P the rate is capped at 15 frames per second. Values 0..14 are labelled
            // "1".."15".
            for (int i = 0; i < 15; i++) {
                mFpsDataList.add(new PairData(i, String.valueOf(i+1)));
            }

            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));

            int chl = mCurrEyeHomeDevice.getChannelNum();
            for (int i = 0; i < chl; i++) {
                ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);
                confMainStreamDataTemp.setMainResolution(22);
                confMainStreamDataTemp.setMainFps(15);
                confMainStreamDataTemp.setMainBitrate(25);

            }

            mFPSSpinnerAdapter.notifyDataSetChanged();


            // If the stored rate is above the 1080P cap, it is clamped to 15 in both the spinner
            // (value 14) and the data, so the two stay in agreement.
            if (confStreamData.getMainFps() > 15) {
                Index = getListIndex(mFpsDataList, 14);
                mMainStreamFpsSpinner.setSelection(Index);

                confStreamData.setMainFps(15);
            } else {

                Index = getListIndex(mFpsDataList, confStreamData.getMainFps() - 1);
                mMainStreamFpsSpinner.setSelection(Index);
            }

        }

        else if ((mDevResolutionMode == 5 || mDevResolutionMode == 4) && mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328192)) {

            if (resMode == 1) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10, "WD1"));
                mResolutionDataList.add(new PairData(9, "WHD1"));
                mResolutionDataList.add(new PairData(7, "WCIF"));
                totalCif = mCurrLoginRsp.getTotalFPS();

                mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                mMainStreamTBitrateTableRow.setVisibility(View.GONE);

                checkBitRat();

                // The bitrate resets to code 25 only when the chosen mode differs from the mode
                // the device reported. A mode that matches keeps the stored bitrate.
                if (resMode != mConfDVRStreamData.getResolutionMode()) {
                    confStreamData.setMainBitrate(25);
                }

                mResolutionSpinnerAdapter.notifyDataSetChanged();
                // This return skips the channel refresh at the end of the method, so the
                // resolution spinner is updated here directly.
                mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confStreamData.getMainResolution960()));
                return;

            } else if (resMode == 2) {  //720P
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));

                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);

                // For 720P the bitrate list holds codes 21, 25 and 26. The branch falls through to
                // the common tail below.
                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
            }

        } else if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0) {

            if (resMode == 2) {  //720P
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));

                mResolutionSpinnerAdapter.notifyDataSetChanged();

                int solutionIndex = getListIndex(mResolutionDataList, 3);
                mMainStreamResolutionSpinner.setSelection(solutionIndex);

                for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                    mConfMainStreamDatas.get(i).setMainResolution(3);
                }
                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));

                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                mFPSSpinnerAdapter.notifyDataSetChanged();


                // When the chosen mode equals the device's current mode, the stored bitrate and
                // fps are restored. Otherwise defaults are written into mFpsBitRateList, not into
                // mConfMainStreamDatas.
                if (resMode == mConfDVRStreamData.getResolutionMode()) {
                    int selBitrateIndex = getListIndex(mTBitrateDataList, confStreamData.getMainBitrate());
                    mMainStreamTBitrateSpinner.setSelection(selBitrateIndex);

                    int fpsIndex = getListIndex(mFpsDataList, confStreamData.getMainFps() - 1);
                    mMainStreamFpsSpinner.setSelection(fpsIndex);
                } else {
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 25));
                    // fpsLargeEnd is used one-based like the stored fps. If it is still 0, the
                    // lookup uses value -1.
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));
                    for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                        // mFpsBitRateList must hold at least getChannelNum() entries, or this call
                        // throws.
                        ConfMainStreamData confMainStreamDataTemp = mFpsBitRateList.get(i);

                        confMainStreamDataTemp.setMainFps(fpsLargeEnd);
                        confMainStreamDataTemp.setMainBitrate(25);
                    }
                }

                return;
            } else if (resMode == 3) { //1080p
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22, "1080P"));

                mResolutionSpinnerAdapter.notifyDataSetChanged();


                int solutionIndex = getListIndex(mResolutionDataList, 22);
                mMainStreamResolutionSpinner.setSelection(solutionIndex);

                for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                    mConfMainStreamDatas.get(i).setMainResolution(22);
                }
                mTBitrateDataList.clear();
                // For 1080P the bitrate list is shifted upward to codes 25, 26 and 27, and 27 is
                // the default.
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));

                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                mFPSSpinnerAdapter.notifyDataSetChanged();


                if (resMode == mConfDVRStreamData.getResolutionMode()) {
                    int selBitrateIndex = getListIndex(mTBitrateDataList, confStreamData.getMainBitrate());
                    mMainStreamTBitrateSpinner.setSelection(selBitrateIndex);

                    int fpsIndex = getListIndex(mFpsDataList, confStreamData.getMainFps() - 1);
                    mMainStreamFpsSpinner.setSelection(fpsIndex);
                } else {
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 27));
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));
                    for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                        ConfMainStreamData confMainStreamDataTemp = mFpsBitRateList.get(i);

                        confMainStreamDataTemp.setMainFps(fpsLargeEnd);
                        confMainStreamDataTemp.setMainBitrate(27);
                    }
                }

                return;
            }
            // For this device type, modes other than 2 and 3 change nothing and skip the channel
            // refresh.
            return;
        }

        else {

            // This is the default resolution list. Codes 0, 1 and 2 are read through
            // getMainResolution.
            mResolutionDataList.add(new PairData(0, "D1"));
            mResolutionDataList.add(new PairData(1, "HD1"));
            mResolutionDataList.add(new PairData(2, "CIF"));

            solTemp = confStreamData.getMainResolution();
            totalCif = mCurrLoginRsp.getTotalFPS();

        }

        // Mode 7 skips the bitrate clamp, so 720P/1080P values set above are not checked against
        // the fps tables.
        if (mDevResolutionMode != 7) {
            checkBitRat();
        }
        mResolutionSpinnerAdapter.notifyDataSetChanged();

        PairData pCS = (PairData) mMainStreamChannelSpinner.getSelectedItem();

        // If the channel spinner already shows the current channel, setSelection would not fire a
        // new selection event, so the refresh is called directly. Otherwise selecting the channel
        // triggers it through the listener.
        if (pCS != null) {
            int position = pCS.getValue();
            if (position == mCurrPosition) {
                selChannelRefresh(position);
            } else {
                mMainStreamChannelSpinner.setSelection(mCurrPosition);
            }
        } else {
            mMainStreamChannelSpinner.setSelection(mCurrPosition);
        }
    }

    /**
     * This clamps each channel's bitrate into the range allowed for its resolution, video format
     * and frame rate.
     */
    private void checkBitRat() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= 0) {
            return;
        }
        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
            ConfMainStreamData confStreamData =  mConfMainStreamDatas.get(i);
            List<SEData> BitRateArry = null;
            // The bitrate tables are indexed by zero-based fps, so the stored fps must lie between
            // 1 and the table size.
            int fpsTmp = confStreamData.getMainFps() - 1;

            int solTmp = 0;
            PairData rMS = ((PairData) mMainStreamResolutionModeSpinner
                    .getSelectedItem());
            int resMode = rMS.getValue();
            // Resolution mode 0 uses the plain resolution field. Any other mode uses the 960
            // field.
            if (resMode == 0){
                solTmp = confStreamData.getMainResolution();
            }else
            {
                solTmp = confStreamData.getMainResolution960();
            }

            // Video format 0 uses the PAL tables and format 1 uses the NTSC tables. Codes 0/10,
            // 1/9 and 2/7 share a table. Any other format or code leaves BitRateArry null, and the
            // get call below then throws NullPointerException.
            if (mCurrLoginRsp.getVideoFormat() == 0){
                switch(solTmp){
                    case 0:
                    case 10:
                        BitRateArry = D1_PAL_BITRATE;
                        break;
                    case 1:
                    case 9:
                        BitRateArry = HD1_PAL_BITRATE;
                        break;
                    case 2:
                    case 7:
                        BitRateArry = CIF_PAL_BITRATE;
                        break;
                    case 3:
                        BitRateArry = P720_BITRATE;
                        break;
                    default:
                        break;
                }
            }
            else if (mCurrLoginRsp.getVideoFormat() == 1){
                switch(solTmp){
                    case 0:
                    case 10:
                        BitRateArry = D1_NTSC_BITRATE;
                        break;
                    case 1:
                    case 9:
                        BitRateArry = HD1_NTSC_BITRATE;
                        break;
                    case 2:
                    case 7:
                        BitRateArry = CIF_NTSC_BITRATE;
                        break;
                    case 3:
                        BitRateArry = P720_BITRATE;
                        break;
                    default:
                        break;
                }
            }
            SEData seData = BitRateArry.get(fpsTmp);

            // A value below the start is always raised to the start. Because the empty-string
            // tests are always true, a value above the end is also reset to the start, not lowered
            // to the end.
            if (confStreamData.getMainBitrate() < seData.getStart() || (confStreamData.getMainBitrate() > seData.getEnd() && !"".equals("LOREX") && !"".equals("FLIR")))
            {
                confStreamData.setMainBitrate(seData.getStart());
            }
        }
    }

    private void selTBitrateRefresh() {
        // The size() < 0 check can never be true. Only the upper bound guards the get call.
        if (mConfMainStreamDatas.size() < 0 || mConfMainStreamDatas.size() <= mCurrPosition)
            return;

        PairData rMS = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem());
        int resMode = rMS.getValue();

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);


        // For this device, when the mode differs from the device's mode, the choice is also
        // recorded in mFpsBitRateList. Both paths write the same value to the current channel.
        if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0 && resMode != mConfDVRStreamData.getResolutionMode()) {

            mFpsBitRateList.get(mCurrPosition).setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());
            confStreamData.setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());

        } else {
            confStreamData.setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());
        }
    }

    private void selFpsRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
        PairData rMS = ((PairData) mMainStreamResolutionModeSpinner
                .getSelectedItem());
        int resMode = rMS.getValue();

        if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0 && resMode != mConfDVRStreamData.getResolutionMode()) {

            // The spinner value is zero-based, so one is added to store the one-based fps.
            mFpsBitRateList.get(mCurrPosition).setMainFps(((PairData) mMainStreamFpsSpinner.getSelectedItem()).getValue() + 1);

        } else {

            if (mMainType == 1381171200) {
                // For main type 1381171200, a false result from syCifFun stops the refresh before
                // any bitrate tables are rebuilt.
                if (!syCifFun())
                    return;
            } else {
                GetfpsAndResolution();
            }

            int solTmp = 0;
            if ((mDevResolutionMode == 1) && (resMode == 1)) {
                solTmp = confStreamData.getMainResolution960();
            } else if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4))
                    && mMainType == 1381171202
                    && (mSubType == 459008 || mSubType == 328192)
                    && (resMode == 1)) {
                solTmp = confStreamData.getMainResolution960();
            } else {
                solTmp = confStreamData.getMainResolution();
            }

            // tSysRate receives the zero-based fps, which matches the table indexing used in
            // checkBitRat.
            tSysRate(solTmp, confStreamData.getMainFps() - 1);
            mTBitrateSpinnerAdapter.notifyDataSetChanged();
            mDBitrateSpinnerAdapter.notifyDataSetChanged();

            int resolutionIndex = getListIndex(mDBitrateDataList, confStreamData.getMainBitrate());
            // The check uses > and not >=, so an index equal to size() passes through unchanged.
            if (resolutionIndex > mDBitrateDataList.size()) {
                resolutionIndex = mDBitrateDataList.size() - 1;
            }
            mMainStreamDBitrateSpinner.setSelection(resolutionIndex);
        }
    }

    private void selDBitrateRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
        PairData rMS = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem());
        int resMode = 0;
        resMode = rMS.getValue();


        // Which device/mode combinations accept a D-bitrate choice is decided branch by branch. In
        // the mode 8/9/10 and mode 5 branches, the value is stored only for resolution codes 10, 9
        // and 7.
        if (mMainType == 1381171203
                && mSubType == 329216
                && mDevResolutionMode == 1) {
            confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner
                    .getSelectedItem()).getValue());
        } else if (
                (mDevResolutionMode == 9)
                        || (mDevResolutionMode == 10)
                        || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) ||
                        ((mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192))
                                && (mDevResolutionMode == 8))
                ) {
            if ((resMode == 10) || (resMode == 9) || (resMode == 7))
                confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
        } else if ((mMainType == 1381171202 && mSubType == 328192)
                && (mDevResolutionMode == 5)) {
            if ((resMode == 10) || (resMode == 9) || (resMode == 7))
                confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
        } else if (mMainType != 1381171202 && mMainType != 1381171205
                && ((!"".equals("LOREX") && !"".equals("FLIR"))
                || (mMainType != 1381171203
                && !(mMainType == 1381171200 && mSubType == 393984)
                && mSubType != 590080
                && !(mMainType == 1381171201 && mSubType == 524800)
                && !(mMainType == 1381171200 && mSubType == 460032)))) {

                confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());

        } else {
            if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4))
                    && mMainType == 1381171202
                    && mSubType == 459008
                    && (resMode == 1)) {
                confStreamData.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
            }
        }


    }

    private void selAudioRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
        // Audio and VBR store the spinner position, not an item value, so the item order must
        // match the device's codes.
        confStreamData.setMainAudio(mMainStreamAudioSpinner.getSelectedItemPosition());
    }

    private void selVBRRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
        confStreamData.setVbr(mMainStreamVBRSpinner.getSelectedItemPosition());
    }


    int totalCif = 0;

    /**
     * The handler holds the activity only weakly, so a pending message does not keep a finished
     * activity alive. Messages that arrive after collection are dropped.
     */
    static class ProcessHandler extends Handler{

        WeakReference<ConfMainStreamActivity> mWeakReference;

        public ProcessHandler(ConfMainStreamActivity ConfMainStreamActivity) {
            mWeakReference = new WeakReference<ConfMainStreamActivity>(ConfMainStreamActivity);
        }

        @Override
        public void handleMessage(Message msg){
            ConfMainStreamActivity mConfMainStreamActivity = mWeakReference.get();

            if (mConfMainStreamActivity != null){

                switch (msg.what) {

                    // result of saving the main stream settings
                    case 1111:
                        mConfMainStreamActivity.waitDialog.dismiss();
                        // Any positive arg1 means the save succeeded. Zero or a negative value
                        // shows the failure toast.
                        if (msg.arg1 > 0) {
                            Toast.makeText(mConfMainStreamActivity, R.string.save_mainstream_data_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mConfMainStreamActivity, R.string.save_mainstream_data_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // main stream settings received from the device
                    case 1103:
                        mConfMainStreamActivity.waitDialog.dismiss();

                        // The view is reset even when the fetch failed. Only arg1 == 0 is treated
                        // as failure.
                        mConfMainStreamActivity.resetMainStreamInfo();
                        if (msg.arg1 == 0) {
                            Toast.makeText(mConfMainStreamActivity, R.string.get_mainstream_data_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    }
}
