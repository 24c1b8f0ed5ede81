package com.norbero.iuvs2.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.ResolutionMode;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfMainStreamData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PairData;
import com.norbero.iuvs2.viewdata.SEData;
import java.util.ArrayList;
import java.util.List;

public class ConfMainStreamActivity extends AppBaseActivity {
    
    /** 当前设备数据 */
    private EyeHomeDevice mCurrEyeHomeDevice;

    /** 双码流界面配置 */
    private ConfDVRStreamData mConfDVRStreamData;

    private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<ConfMainStreamData>();

    private List<PairData> mChannelsList = new ArrayList<PairData>();

    private ArrayAdapter<PairData> mChannelSpinnerAdapter;
    private ArrayAdapter<PairData> mResolutionModeSpinnerAdapter;

    private Spinner mMainStreamResolutionModeSpinner;

    private TableRow mMainStreamResolutionModeTableRow;

    private ArrayList<PairData> mResolutionModeDataList = new ArrayList<>();

    private ArrayList<PairData> mResolutionDataList = new ArrayList<>();

    private ArrayList<PairData> mFpsDataList = new ArrayList<>();

    private ArrayList<PairData> mTBitrateDataList = new ArrayList<>();//最大码流

    private int mMainType = 0;
    private int mSubType = 0;
    private int mDevResolutionMode = 0;
    private int mCurrPosition = 0;
    private LoginRsp mCurrLoginRsp = new LoginRsp();
    private ArrayList<ConfMainStreamData> mFpsBitRateList = new ArrayList<ConfMainStreamData>();
    int fpsLargeEnd = 0;
    int syCif = 0;
    int totalCif = 0;

    /**
     * 数组转List
     */
    private List<SEData> arrayToList(int[][] arr) {
        List<SEData> list = new ArrayList<SEData>();
        for (int[] sub : arr) {
            list.add(new SEData(sub[0], sub[1]));
        }
        return list;
    }


    /**
     * @brief 重置主码流信息
     */
    private void resetMainStreamInfo() {
        if (mConfDVRStreamData != null) {
            mChannelsList.clear();
            mConfMainStreamDatas.clear();

            mFpsBitRateList.clear();

            // Builds one channel entry and two blank stream records per channel, so all three
            // lists keep the same length and index.
            if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
                String temp = getString(R.string.conf_dev_channel_name_text);
                for (int i = 1; i <= mCurrEyeHomeDevice.getChannelNum(); ++i) {
                    mChannelsList.add(new PairData(i - 1, temp + i));
                    mConfMainStreamDatas.add(new ConfMainStreamData());
                    mFpsBitRateList.add(new ConfMainStreamData());
                }
            }
            mChannelSpinnerAdapter.notifyDataSetChanged();
            // Copies the stored config into the blank records by index; this needs the stored list
            // to be no longer than the channel count, or get(i) throws.
            if (mConfDVRStreamData.getConfMainStreamDatas() != null) {
                int size = mConfDVRStreamData.getConfMainStreamDatas().size();
                for (int i = 0; i < size; ++i) {
                    ConfMainStreamData confMainStreamData = (ConfMainStreamData) mConfDVRStreamData.getConfMainStreamDatas().get(i);
                    mConfMainStreamDatas.get(i).copy(confMainStreamData);
                }
            }

            // Hides the resolution-mode row and leaves a single blank entry only for this device
            // type when both the device and the stored config report mode 0; other devices keep
            // their existing mode list.
            if ((mDevResolutionMode == 0) && (mMainType == 1381171205) && (mSubType == 327939)) {
                if(mConfDVRStreamData.getResolutionMode() == 0){
                    mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
                    mResolutionModeDataList.clear();
                    mResolutionModeDataList.add(new PairData(0, ""));
                }

            }

            // 显示当前通道分辨率
            if (mConfDVRStreamData != null
                    && mConfDVRStreamData.getConfMainStreamDatas() != null) {
                // Guards against a current position beyond the channel count, for example when the
                // device reports zero channels.
                if (mConfMainStreamDatas.size() > mCurrPosition) {
                    ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
                    int resolutionMode = confStreamData.getMainResolution();
                    // Resolution 2 limits the choice to 720P for any device; the blocks below may
                    // then replace the list again.
                    if (resolutionMode == 2) {
                        mResolutionDataList.clear();
                        mResolutionDataList.add(new PairData(3, "720P"));
                    }
                    // Device modes 4 and 5 on this device type rebuild both the resolution and
                    // bitrate lists according to the stored resolution.
                    if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4))
                            && (mMainType == 1381171202) && (mSubType == 459008)) {
                        if (resolutionMode == 1) {
                            mResolutionDataList.clear();
                            mResolutionDataList.add(new PairData(10, "WD1"));
                            mResolutionDataList.add(new PairData(9, "WHD1"));
                            mResolutionDataList.add(new PairData(7, "WCIF"));
                        } else if (resolutionMode == 2) {
                            mResolutionDataList.clear();
                            mResolutionDataList.add(new PairData(3, "720P"));
                            mTBitrateDataList.clear();
                            mTBitrateDataList.add(new PairData(21, "2048"));
                            mTBitrateDataList.add(new PairData(25, "4096"));
                            mTBitrateDataList.add(new PairData(26, "6144"));

                        }

                    }

                    // Mode 6 always ends up with 1080P only and bitrates from 4096 upward,
                    // overriding the lists set above.
                    if (mDevResolutionMode == 6) {
                        mResolutionDataList.clear();
                        mResolutionDataList.add(new PairData(22, "1080P"));
                        mTBitrateDataList.clear();
                        mTBitrateDataList.add(new PairData(25, "4096"));
                        mTBitrateDataList.add(new PairData(26, "6144"));
                        mTBitrateDataList.add(new PairData(27, "8192"));
                    }

                    // Default frame cap is 25; video format 1 raises it to 30. fpsLargeEnd keeps
                    // this value before any device restriction lowers fps.
                    int fps = 25;
                    if (mCurrLoginRsp.getVideoFormat() == 1) {
                        fps = fps + 5;
                    }


                    fpsLargeEnd = fps;
                    // A sub-stream restriction of 2 caps fps at 15, except for resolution 2 or
                    // device modes 4, 5 and 8.
                    if (mCurrLoginRsp.getSubStreamRestrict() == 2
                            && resolutionMode != 2
                            && mDevResolutionMode != 5
                            && mDevResolutionMode != 4
                            && mDevResolutionMode != 8) {

                        fps = 15;
                    }

                    // For this device in mode 8, the frame cap follows the stored main resolution:
                    // value 3 gets 25 (30 when video format is 1), value 22 gets 15, and any other
                    // value keeps the earlier cap.
                    if ((mMainType == 1381171205) && (mSubType == 459010)
                            && mDevResolutionMode == 8) {
                        int selResolutionValue = confStreamData.getMainResolution();
                        if (selResolutionValue == 3){
                            fps =25;
                            if (mCurrLoginRsp.getVideoFormat() == 1) {
                                fps = fps + 5;
                            }
                        } else if (selResolutionValue == 22) {
                            fps =15;
                        }


                    }

                    // This device in mode 0 with resolution 0 always allows 30 fps, whatever the
                    // video format.
                    if ((mMainType == 1381171205) && (mSubType == 327939) &&
                            mDevResolutionMode == 0 && resolutionMode == 0) {
                            fps =30;
                    }

                    // Runs after the earlier caps and overrides them for these resolution modes,
                    // so the sub-stream 15 limit does not apply here.
                    if (mDevResolutionMode == 8 || mDevResolutionMode == 9 || mDevResolutionMode == 10
                            || mDevResolutionMode == 11 || mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
                        // Resolution 22 drops to 15 only when getMaxChFps() is 2, resolution 3
                        // only when it is 1; everything else gets 25, or 30 when video format is
                        // 1.
                        if (confStreamData.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) {
                            fps =15;
                        } else if (confStreamData.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) {
                            fps =15;
                        } else {
                            fps = 25;
                            if (mCurrLoginRsp.getVideoFormat() == 1) {
                                fps = fps + 5;
                            }


                        }
                    }

                        totalCif = mCurrLoginRsp.getTotalFPS();




                    // syCif is a field that is never reset in this method, so repeated calls keep
                    // adding to it before it is subtracted from totalCif.
                    if (mMainType == 1381171200) {
                        // Walks every channel, relying on mConfMainStreamDatas having one entry
                        // per channel as built above.
                        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); ++i) {
                            ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(i);

                            int selectsol = 0;
                            // Only when both the device mode and the current resolution are 1 is
                            // the 960 resolution read instead of the normal one.
                            if (mDevResolutionMode == 1 && resolutionMode == 1) {
                                selectsol = confMainStreamDataTemp.getMainResolution960();
                            } else {
                                selectsol = confMainStreamDataTemp.getMainResolution();
                            }

                            // Weights channel fps by resolution size: 0/10 count 4 per frame, 1/9
                            // count 2, 2/7 count 1, and other values add nothing. For example, 25
                            // fps at resolution 10 adds 100.
                            switch (selectsol) {
                                case 0:
                                case 10:
                                    syCif = syCif + (confMainStreamDataTemp.getMainFps()) * 4;
                                    break;
                                case 1:
                                case 9:
                                    syCif = syCif + (confMainStreamDataTemp.getMainFps()) * 2;
                                    break;
                                case 2:
                                case 7:
                                    syCif = syCif + (confMainStreamDataTemp.getMainFps());
                                    break;

                            }

                        }
                        // The result is the remaining budget: total minus weighted use, for
                        // example 400 minus 100 leaves 300.
                        syCif = totalCif - syCif;
                    }

                    mFpsDataList.clear();

                    // Comparing an empty string literal to brand names is always false, so this
                    // whole condition is always false and the else branch always builds the list.
                    if (mCurrLoginRsp.getVideoFormat() == 0
                            && ("".equals("NORBERO") || "".equals("ELKRON")) &&
                            (mMainType == 1381171203 || mSubType == 590080
                                    || (mMainType == 1381171201 && mSubType == 524800)
                                    || (mMainType == 1381171200 && mSubType == 460032)
                                    || (mMainType == 1381171202 && confStreamData.getMainResolution() != 3))) {
                        mFpsDataList.add(new PairData(0, "1"));
                        mFpsDataList.add(new PairData(1, "2"));
                        mFpsDataList.add(new PairData(3, "4"));
                        mFpsDataList.add(new PairData(5, "6"));
                        mFpsDataList.add(new PairData(7, "8"));
                        mFpsDataList.add(new PairData(9, "10"));
                        mFpsDataList.add(new PairData(11, "12"));
                        mFpsDataList.add(new PairData(14, "15"));
                        mFpsDataList.add(new PairData(15, "16"));
                        mFpsDataList.add(new PairData(17, "18"));
                        mFpsDataList.add(new PairData(19, "20"));
                        mFpsDataList.add(new PairData(21, "22"));
                        mFpsDataList.add(new PairData(24, "25"));
                    } else {
                        // Entry i is shown as i + 1, so fps 25 gives 25 entries labelled "1" to
                        // "25" with values 0 to 24.
                        for (int i = 0; i < fps; ++i) {
                            mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
                        }
                    }

                    int position = getListIndex(mResolutionModeDataList, mConfDVRStreamData.getResolutionMode());
                    PairData pairData = (PairData) mMainStreamResolutionModeSpinner.getSelectedItem();
                    // If the selected item already matches, only the dependent spinners are
                    // refreshed; otherwise the adapter is refreshed and the selection is set
                    // again.
                    if (pairData != null && position == pairData.getValue()) {
                        selResolutionModeRefresh();
                    } else {
                        mResolutionModeSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamResolutionModeSpinner.setSelection(getListIndex(mResolutionModeDataList, mConfDVRStreamData.getResolutionMode()));
                    }
                }
            }
        }
    }
}
