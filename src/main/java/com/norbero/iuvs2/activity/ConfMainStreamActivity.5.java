package com.norbero.iuvs2.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import com.norbero.iuvs2.network.ResolutionMode;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfMainStreamData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PairData;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one channel's main-stream settings. Each spinner shows PairData entries, and a stored
 * device value is turned into a spinner position through getListIndex on the list behind that
 * spinner.
 */
public class ConfMainStreamActivity extends AppBaseActivity {

    private Spinner mMainStreamResolutionModeSpinner;
    private Spinner mMainStreamResolutionSpinner;
    private Spinner mMainStreamFpsSpinner;
    private Spinner mMainStreamVBRSpinner;
    private Spinner mMainStreamTBitrateSpinner;
    private Spinner mMainStreamDBitrateSpinner;
    private Spinner mMainStreamAudioSpinner;

    private TableRow mMainStreamTBitrateTableRow;
    private TableRow mMainStreamDBitrateTableRow;
    private TableRow mMainStreamAudioTableRow;

    private ArrayAdapter<PairData> mResolutionSpinnerAdapter;
    private ArrayAdapter<PairData> mFPSSpinnerAdapter;
    private ArrayAdapter<PairData> mTBitrateSpinnerAdapter;
    private ArrayAdapter<PairData> mDBitrateSpinnerAdapter;

    private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<>();
    private ArrayList<PairData> mResolutionDataList = new ArrayList<>();
    private ArrayList<PairData> mFpsDataList = new ArrayList<>();
    private ArrayList<PairData> mTBitrateDataList = new ArrayList<>();
    private ArrayList<PairData> mDBitrateDataList = new ArrayList<>();
    private ConfDVRStreamData mConfDVRStreamData;
    /**
     * The main type, sub type and device resolution mode together pick which resolution, fps and
     * bitrate choices are offered. All of them start at 0.
     */
    private int mMainType = 0;
    private int mSubType = 0;
    private int mDevResolutionMode = 0;
    private int mCurrPosition = 0;
    private LoginRsp mCurrLoginRsp = new LoginRsp();

    //fps的最大值
    int fpsLargeEnd = 0;

    private void selChannelRefresh(int position) {
        mCurrPosition = position;
        // Nothing happens unless device data exists and the local list can hold position. The size
        // check covers the local list only, not the device list.
        if (mConfDVRStreamData != null && mConfDVRStreamData.getConfMainStreamDatas() != null && mConfMainStreamDatas.size() > position) {
            int size = mConfDVRStreamData.getConfMainStreamDatas().size();
            for (int i = 0; i < size; i++) {
                // Every channel switch first overwrites all local copies with the device data, so
                // edits not yet written back into mConfDVRStreamData are lost. The loop uses the
                // source list's size, so mConfMainStreamDatas must hold at least as many entries
                // as the device list.
                mConfMainStreamDatas.get(i).copy(mConfDVRStreamData.getConfMainStreamDatas().get(i));
            }

            ConfMainStreamData data = mConfMainStreamDatas.get(position);
            int mainResolutionDs = 0;

            // This assumes the resolution-mode spinner already has a selected item. A null
            // selection would fail on the cast and the getValue call.
            int selResolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();

            mMainStreamAudioSpinner.setSelection(data.getMainAudio());
            mMainStreamVBRSpinner.setSelection(data.getVbr());

            mFPSSpinnerAdapter.notifyDataSetChanged();

            // In this mode pair the frame rate is capped at 15. The stored value is fps minus one,
            // so 15 fps is looked up as 14. The cap is also written back into data, so later steps
            // see 15.
            if (selResolutionMode == 3 && mDevResolutionMode == 7) {
                if (data.getMainFps() > 15) {
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                    data.setMainFps(15);
                }else {
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,data.getMainFps() - 1));
                }

            }else {
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, data.getMainFps() - 1));
            }

            //更新FPS帧率的下拉框
            if ((mDevResolutionMode == 8) ||
                    (mDevResolutionMode == 9) ||
                    (mDevResolutionMode == 10) ||
                    (mDevResolutionMode == 11) ||
                    (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {

                int fps;
                if (data.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) {
                    fps = 15;
                } else if (data.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) {
                    fps = 15;
                } else {
                    fps = (mCurrLoginRsp.getVideoFormat() == 1) ? 30 : 25;
                }

                // The FPS list is rebuilt in place, so the adapter must be notified before any
                // setSelection. Otherwise positions refer to the old entries.
                mFpsDataList.clear();
                if ((mCurrLoginRsp.getVideoFormat() == 0) &&
                        (("".equals("NORBERO")) || ("".equals("ELKRON"))) &&
                        ((mMainType == 1381171203) ||
                                (mSubType == 590080) ||
                                ((mMainType == 1381171201) && (mSubType == 524800)) ||
                                ((mMainType == 1381171200) && (mSubType == 460032)) ||
                                ((mMainType == 1381171202) && (data.getMainResolution() != 3)))) {

                    // In this list the values skip numbers, e.g. 2 to 3, 4 to 5 and 12 to 14. A
                    // stored fps whose value is not listed has no exact entry here.
                    mFpsDataList.add(new PairData(0,"1"));
                    mFpsDataList.add(new PairData(1,"2"));
                    mFpsDataList.add(new PairData(3,"4"));
                    mFpsDataList.add(new PairData(5,"6"));
                    mFpsDataList.add(new PairData(7,"8"));
                    mFpsDataList.add(new PairData(9,"10"));
                    mFpsDataList.add(new PairData(11,"12"));
                    mFpsDataList.add(new PairData(14,"15"));
                    mFpsDataList.add(new PairData(15,"16"));
                    mFpsDataList.add(new PairData(17,"18"));
                    mFpsDataList.add(new PairData(19,"20"));
                    mFpsDataList.add(new PairData(21,"22"));
                    mFpsDataList.add(new PairData(24,"25"));
                }else {
                    // Entry values run from 0 to fps-1 and labels from 1 to fps. For example,
                    // video format 1 gives 30 entries, "1" through "30", with values 0 through 29.
                    int t = 0;
                    for (t = 0; t < fps; t++) {
                        mFpsDataList.add(new PairData(t, String.valueOf(t + 1)));
                    }
                }

                mFPSSpinnerAdapter.notifyDataSetChanged();

                // This repeats the 15 fps cap from above, now against the rebuilt list, so the
                // selection matches its new positions.
                if (data.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) {
                    if (data.getMainFps() > 15) {
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                        data.setMainFps(15);
                    }else {
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,data.getMainFps() - 1));
                    }
                } else if (data.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) {
                    if (data.getMainFps() > 15) {
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                        data.setMainFps(15);
                    }else {
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,data.getMainFps() - 1));
                    }
                }else {
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, data.getMainFps() - 1));
                }
            } else {
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, data.getMainFps() - 1));
            }

            //获取到辨率信息
            if ((mDevResolutionMode == 1) && (selResolutionMode == 1)) {
                mResolutionDataList.clear();
                if (!"".equals("LOREX") && !"".equals("FLIR")) {
                    mResolutionDataList.add(new PairData(10,"WD1"));
                    mResolutionDataList.add(new PairData(9,"WHD1"));
                    mResolutionDataList.add(new PairData(7,"WCIF"));
                } else if (mCurrLoginRsp.getVideoFormat() == 1) {
                    mResolutionDataList.add(new PairData(10,"960x480"));
                    mResolutionDataList.add(new PairData(9,"960x240"));
                    mResolutionDataList.add(new PairData(7,"480x240"));
                } else {
                    mResolutionDataList.add(new PairData(10,"960x576"));
                    mResolutionDataList.add(new PairData(9,"960x288"));
                    mResolutionDataList.add(new PairData(7,"480x288"));
                }
                // Only this branch and the matching selResolutionMode 1 branch read
                // getMainResolution960. All others use getMainResolution.
                mainResolutionDs = data.getMainResolution960();
            }else if (((mDevResolutionMode == 1) || (mDevResolutionMode == 7)) && (selResolutionMode == 2)) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3,"720P"));
                mainResolutionDs = data.getMainResolution();
            }else if (((mDevResolutionMode == 1) || (mDevResolutionMode == 7)) && (selResolutionMode == 3)) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22,"1080P"));
                mainResolutionDs = data.getMainResolution();
            }else if ((mDevResolutionMode != 1) && (mMainType == 1381171205) &&
                    (mDevResolutionMode != 8) &&
                    (mDevResolutionMode != 0) &&
                    (mDevResolutionMode != 9)) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22,"1080P"));

            }else if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4)) && (mMainType == 1381171202) &&
                    ((mSubType == 459008) || (mSubType == 328192))) {
                mResolutionDataList.clear();
                if (selResolutionMode == 1) {
                    mResolutionDataList.add(new PairData(10,"WD1"));
                    mResolutionDataList.add(new PairData(9,"WHD1"));
                    mResolutionDataList.add(new PairData(7,"WCIF"));
                    mainResolutionDs = data.getMainResolution960();
                } else if (selResolutionMode == 2) {
                    mResolutionDataList.add(new PairData(3,"720P"));
                    mainResolutionDs = data.getMainResolution();
                    // For 720P the T bitrate choices are replaced by values 21, 25 and 26, which
                    // are 2048, 4096 and 6144. The selection is set further down.
                    mTBitrateDataList.clear();
                    mTBitrateDataList.add(new PairData(21,"2048"));
                    mTBitrateDataList.add(new PairData(25,"4096"));
                    mTBitrateDataList.add(new PairData(26,"6144"));
                }
            }else if ((mMainType == 1381171205) && (mDevResolutionMode == 8)) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3,"720P"));
                mResolutionDataList.add(new PairData(22,"1080P"));
                mainResolutionDs = data.getMainResolution();
            }else if ((mMainType == 1381171205) && (mSubType == 327939) &&
                    (mDevResolutionMode == 0)) {
                if (selResolutionMode == 2) {
                    mResolutionDataList.clear();
                    mResolutionDataList.add(new PairData(3,"720P"));
                    // The forced resolution is written into the local copy only. It stays until
                    // the next channel refresh copies the device data back over it.
                    data.setMainResolution(3);
                    mainResolutionDs = 3;


                    mTBitrateDataList.clear();

                    mTBitrateDataList.add(new PairData(21,"2048"));
                    mTBitrateDataList.add(new PairData(25,"4096"));
                    mTBitrateDataList.add(new PairData(26,"6144"));
                    // When the chosen mode differs from the one stored on the device, the bitrate
                    // defaults to value 25, which is 4096, and fps defaults to value
                    // fpsLargeEnd-1. The method then returns early and skips the resolution
                    // spinner update, audio row visibility and all enable and visibility rules
                    // below.
                    if (!(selResolutionMode == mConfDVRStreamData.getResolutionMode())) {
                        mTBitrateSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 25));
                        mFPSSpinnerAdapter.notifyDataSetChanged();
                        // fpsLargeEnd starts at 0 and is not assigned in this class, so this looks
                        // up value -1.
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));

                        return ;
                    }
                }else if (selResolutionMode == 3) {
                    mResolutionDataList.clear();
                    mResolutionDataList.add(new PairData(22,"1080P"));
                    data.setMainResolution(22);
                    mainResolutionDs = 22;


                    mTBitrateDataList.clear();

                    mTBitrateDataList.add(new PairData(25,"4096"));
                    mTBitrateDataList.add(new PairData(26,"6144"));
                    mTBitrateDataList.add(new PairData(27,"8192"));
                    // This is the same early default as the 720P case, but value 27 gives the 8192
                    // bitrate.
                    if (!(selResolutionMode == mConfDVRStreamData.getResolutionMode())) {
                        mTBitrateSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList,27));
                        mFPSSpinnerAdapter.notifyDataSetChanged();
                        mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));

                        return ;
                    }
                }else if (selResolutionMode == 0) {
                    mResolutionDataList.clear();
                    mResolutionDataList.add(new PairData(3,"720P"));
                    mResolutionDataList.add(new PairData(22,"1080P"));
                    mainResolutionDs = data.getMainResolution();
                    // The T bitrate choices follow the stored resolution. Value 3 (720P) offers
                    // 2048 to 6144, and value 22 (1080P) offers 4096 to 8192. Any other value
                    // leaves the previous list.
                    if (mainResolutionDs == 3) {
                        mTBitrateDataList.clear();
                        mTBitrateDataList.add(new PairData(21,"2048"));
                        mTBitrateDataList.add(new PairData(25,"4096"));
                        mTBitrateDataList.add(new PairData(26,"6144"));
                    }else if (mainResolutionDs == 22) {
                        mTBitrateDataList.clear();
                        mTBitrateDataList.add(new PairData(25,"4096"));
                        mTBitrateDataList.add(new PairData(26,"6144"));
                        mTBitrateDataList.add(new PairData(27,"8192"));
                    }
                }

            }else if ((mMainType == 1381171205) &&
                    ((mSubType == 327939) || (mSubType == 328195) || (mSubType == 328450)) &&
                    (mDevResolutionMode == 8)) {

                // The resolution list is not rebuilt here, so the spinner keeps the entries from
                // the previous refresh.
                mainResolutionDs = data.getMainResolution();

            }else if ((mMainType == 1381171205) && (mSubType == 328195) &&
                    (mDevResolutionMode == 0)) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22,"1080P"));
                mainResolutionDs = data.getMainResolution();
            }else if ((mDevResolutionMode == 10) ||
                    ((mMainType == 1381171202) && ((mSubType == 459008) || (mSubType == 328448) || (mSubType == 328192)) &&
                            (mDevResolutionMode == 8))) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10,"WD1"));
                mResolutionDataList.add(new PairData(9,"WHD1"));
                mResolutionDataList.add(new PairData(7,"WCIF"));
                mResolutionDataList.add(new PairData(3,"720P"));
                mainResolutionDs = data.getMainResolution();
            }else if (mDevResolutionMode == 9) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10,"WD1"));
                mResolutionDataList.add(new PairData(9,"WHD1"));
                mResolutionDataList.add(new PairData(7,"WCIF"));
                mResolutionDataList.add(new PairData(3,"720P"));
                mResolutionDataList.add(new PairData(22,"1080P"));
                mainResolutionDs = data.getMainResolution();
            }else if (mDevResolutionMode == 11) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10,"960x480"));
                mResolutionDataList.add(new PairData(9,"960x240"));
                mResolutionDataList.add(new PairData(7,"480x240"));
                mResolutionDataList.add(new PairData(3,"720P"));
                mainResolutionDs = data.getMainResolution();
            }else if (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10,"WD1"));
                mResolutionDataList.add(new PairData(9,"WHD1"));
                mResolutionDataList.add(new PairData(7,"WCIF"));
                mResolutionDataList.add(new PairData(3,"720P"));
                mResolutionDataList.add(new PairData(24,"FHD-X"));
                mainResolutionDs = data.getMainResolution();
            }else {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(0,"D1"));
                mResolutionDataList.add(new PairData(1,"HD1"));
                mResolutionDataList.add(new PairData(2,"CIF"));
                mainResolutionDs = data.getMainResolution();
            }
            // The adapter is notified before selecting, so the index is taken from the list just
            // built.
            mResolutionSpinnerAdapter.notifyDataSetChanged();
            mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, mainResolutionDs));

            if ((mDevResolutionMode == 8) ||
                    (mDevResolutionMode == 9) ||
                    (mDevResolutionMode == 10) ||
                    (mDevResolutionMode == 11) ||
                    (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
                selResolutionRefresh();
            }

            // The fps is passed as its zero-based value, matching the FPS list values.
            tSysRate(mainResolutionDs, data.getMainFps() - 1);

            if(!"".equals("NORBERO")) {

                mDBitrateSpinnerAdapter.notifyDataSetChanged();
                mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, data.getMainBitrate()));

                // Only channels below the audio count reported at login show the audio row. For
                // example, with 4 audio inputs, positions 0 to 3 show it and 4 upward hide it.
                if (position >= mCurrLoginRsp.getAudioNum()) {
                    mMainStreamAudioTableRow.setVisibility(View.GONE);
                }else {
                    mMainStreamAudioTableRow.setVisibility(View.VISIBLE);
                }

                // && binds tighter than ||, so mode 2 disables both spinners whatever the main and
                // sub types are.
                if ((mMainType == 1381171200) && (mSubType == 66304) || (mDevResolutionMode == 2)) {
                    mMainStreamResolutionSpinner.setEnabled(false);
                    mMainStreamFpsSpinner.setEnabled(false);

                } else if ((mDevResolutionMode == 8) || (mDevResolutionMode == 9) ||
                        (mDevResolutionMode == 10)) {
                    mMainStreamResolutionSpinner.setEnabled(true);
                    mMainStreamFpsSpinner.setEnabled(true);
                } else if (mDevResolutionMode == 3) {
                    mMainStreamResolutionSpinner.setEnabled(false);
                } else if ((data.getMainResolution() == 3) && (((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue() != 2)
                        && (mDevResolutionMode != 5)  && (mDevResolutionMode != 4)
                        && (mDevResolutionMode != 8)  && (mDevResolutionMode != 9)
                        && (mDevResolutionMode != 10) && (mDevResolutionMode != 11)
                        && (mDevResolutionMode != ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
                    mFPSSpinnerAdapter.notifyDataSetChanged();
                    // Value 24 is 25 fps. For 720P outside these modes, fps is forced to 25 and
                    // locked.
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 24));
                    mMainStreamFpsSpinner.setEnabled(false);

                } else {
                    mMainStreamResolutionSpinner.setEnabled(true);
                    mMainStreamFpsSpinner.setEnabled(true);
                }


                if (!"".equals("FLIR") && !"".equals("LOREX")) {
                    if ("".equals("30DAYS")) {
                        mMainStreamResolutionSpinner.setEnabled(false);
                        mMainStreamFpsSpinner.setEnabled(false);
                        mMainStreamDBitrateSpinner.setEnabled(false);
                    }else {
                        // These two main types use the T bitrate row, except in modes 4 and 5,
                        // which are decided just below by the selected resolution mode.
                        if (((mMainType == 1381171202) || (mMainType == 1381171205))
                                && (mDevResolutionMode != 5) && (mDevResolutionMode != 4)) {
                            mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                            mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                            mTBitrateSpinnerAdapter.notifyDataSetChanged();
                            mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, data.getMainBitrate()));
                        }
                        if (((mDevResolutionMode == 5) || (mDevResolutionMode == 4)) &&
                                (mMainType == 1381171202) && ((mSubType == 459008) || (mSubType == 328192))) {

                            if (selResolutionMode == 2) {
                                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                                mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, data.getMainBitrate()));
                            }else if (selResolutionMode == 1) {
                                mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                                mMainStreamTBitrateTableRow.setVisibility(View.GONE);
                            }

                        }

                        // In these modes the bitrate row follows the stored resolution. The
                        // D-series values 10, 9 and 7 use the D row, and 720P, or FHD-X in the WX
                        // mode, uses the T row. Other values leave both rows as they were.
                        if ((mDevResolutionMode == 9) || (mDevResolutionMode == 10) || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) ||
                                ((mMainType == 1381171202) &&
                                        ((mSubType == 459008) || (mSubType == 328448) || (mSubType == 328192)) &&
                                        (mDevResolutionMode == 8))) {
                            int resolution = data.getMainResolution();

                            if ((resolution == 10) || (resolution == 9) || (resolution == 7)) {
                                mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                                mMainStreamTBitrateTableRow.setVisibility(View.GONE);
                            } else if (resolution == 3) {
                                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                            } else if ((resolution == 24) && (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
                                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                            }


                        }
                    }

                }else {
                    mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                    mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, data.getMainBitrate()));
                }//end if (!"".equals("FLIR") && !"".equals("LOREX"))

                // This reads the value now selected in the resolution spinner, not a resolution
                // mode. If it already matches the stored resolution, the dependent spinners are
                // refreshed directly. Otherwise the spinner is moved to the stored value.
                int resolutionMode = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();

                if (data.getMainResolution() == resolutionMode) {
                    selResolutionRefresh();
                }else {
                    mResolutionSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, data.getMainResolution()));
                }
            }
        }
    }


}
