package com.norbero.iuvs2.activity;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.network.ResolutionMode;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfMainStreamData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PairData;
import com.norbero.iuvs2.viewdata.SEData;
import java.util.ArrayList;
import java.util.List;

/**
 * Main stream configuration screen: resolution, frame rate and bitrate selection
 * for the main stream, including the spinner updates that follow those choices.
 */
public class ConfMainStreamActivity extends AppBaseActivity{
	private ArrayList<PairData> mDBitrateDataList = new ArrayList<PairData>();
	private ArrayList<PairData> mFpsDataList = new ArrayList<PairData>();
	private ArrayList<PairData> mResolutionDataList = new ArrayList<PairData>();
	private ArrayAdapter<PairData> mDBitrateSpinnerAdapter;
	private Spinner mMainStreamDBitrateSpinner;
	private Spinner mMainStreamFpsSpinner;
	private ArrayAdapter<PairData> mFPSSpinnerAdapter;
	private Spinner mMainStreamChannelSpinner;
	private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<ConfMainStreamData>();
	private ConfDVRStreamData mConfDVRStreamData;
	private Spinner mMainStreamResolutionSpinner;
	private ArrayAdapter<PairData> mResolutionSpinnerAdapter;
	private Spinner mMainStreamResolutionModeSpinner;
	private int mMainType = 0;
	private int mSubType = 0;
	private int mDevResolutionMode = 0;
	private int mCurrPosition = 0;
	private LoginRsp mCurrLoginRsp = new LoginRsp();
	private List<SEData> D1_PAL_BITRATE;
	private List<SEData> HD1_PAL_BITRATE;
	private List<SEData> CIF_PAL_BITRATE;
	private List<SEData> P720_BITRATE;
	private List<SEData> D1_NTSC_BITRATE;
	private List<SEData> HD1_NTSC_BITRATE;
	private List<SEData> CIF_NTSC_BITRATE;
	private List<SEData> CIF_PAL_FPS_DEFAULTBITRATE;
	private List<SEData> D1_PAL_FPS_DEFAULTBITRATE;
	private List<SEData> HD1_PAL_FPS_DEFAULTBITRATE;
	private List<SEData> CIF_NTSC_FPS_DEFAULTBITRATE;
	private List<SEData> D1_NTSC_FPS_DEFAULTBITRATE;
	private List<SEData> HD1_NTSC_FPS_DEFAULTBITRATE;
	int syCif = 0;
	int HD1_Bitrate_maxVal;   //高清
	int HD1_Bitrate_minVal;
	int D1_Bitrate_maxVal;    //D1
	int D1_Bitrate_minVal;
	int CIF_Bitrate_maxVal;   //cif
	int CIF_Bitrate_minVal;
	int WHD1_Bitrate_maxVal;   //宽高清
	int WHD1_Bitrate_minVal;
	int WD1_Bitrate_maxVal;    //宽D1
	int WD1_Bitrate_minVal;
	int WCIF_Bitrate_maxVal;   //宽cif
	int WCIF_Bitrate_minVal;
	/**
	 * Budget check for a resolution/fps pick. Returns true and writes the pick into the selected
	 * channel's entry only when the remaining CIF budget stays at or above zero. On a negative
	 * result it puts both spinners back to the channel's stored values and returns false. It also
	 * returns false when no stream data is loaded.
	 */
	private boolean syCifFun() {
		
		boolean ret = true; //剩余CIF不小于0返回true，否则返回false
		int videoResolution = ((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue();
		int videoFps = ((PairData)mMainStreamFpsSpinner.getSelectedItem()).getValue();
		int recordSceneMode = ((PairData)mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();
		//得到点击当前的CIF
		int tempSyCif = 0;

		switch (videoResolution) {
		case 0 :
		case 10 :
			// The fps spinner value is zero-based, so frames per second are value+1. For codes 0
			// and 10 one frame costs 4 CIF units: value 24 gives 4*25 = 100.
			tempSyCif = 4*(videoFps+1);
			break;
		case 1 :
		case 9 :
			tempSyCif = 2*(videoFps+1);
			break;
		case 2 :
		case 7 :
			tempSyCif = (videoFps+1);
			break;
		// Code 3 costs nothing against the CIF budget, so tempSyCif stays 0.
		case 3 :
			break;
		default :
			break;
		}
		//得到当前选择通道的CIF
		int chid = mMainStreamChannelSpinner.getSelectedItemPosition();
		if (mConfDVRStreamData != null && mConfDVRStreamData.getConfMainStreamDatas() != null
				&& mConfMainStreamDatas.size() > chid) {
			ConfMainStreamData confStreamData = mConfMainStreamDatas.get(chid);
			int newSyCif;
			//累计CIF帧率
			if (mDevResolutionMode == 1 && recordSceneMode == 1) {
				//以下为宽屏的处理逻辑
				newSyCif = syCif + confStreamData.getMainFps()*(confStreamData.getMainResolution960()==10?4:confStreamData.getMainResolution960()==9?2:1);
				newSyCif = newSyCif - tempSyCif;
			} else {
				//以下为非宽屏的处理逻辑
				newSyCif = syCif + confStreamData.getMainFps()*(confStreamData.getMainResolution()==0?4:confStreamData.getMainResolution()==1?2:1);
				newSyCif = newSyCif - tempSyCif;
			}
			if (newSyCif < 0) {
				// The rollback moves the selection back to the stored resolution and fps-1, the
				// inverse of the +1 on the fps value.
				mResolutionSpinnerAdapter.notifyDataSetChanged();
				//以下为宽屏信号的写法
				if (mDevResolutionMode == 1 && recordSceneMode == 1) {
					mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confStreamData.getMainResolution960()));
				} else {
					mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confStreamData.getMainResolution()));
				}
				mFPSSpinnerAdapter.notifyDataSetChanged();
				mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, confStreamData.getMainFps()-1));
				ret = false;
			} else {
				if (mDevResolutionMode == 1 && recordSceneMode == 1) {
					confStreamData.setMainResolution960(((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue());
				} else {
					confStreamData.setMainResolution(((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue());
				}
				// The channel stores real fps, one more than the spinner value.
				confStreamData.setMainFps(((PairData)mMainStreamFpsSpinner.getSelectedItem()).getValue()+1);
				// syCif is only replaced when the pick is accepted, so a rejected pick leaves the
				// budget untouched.
				syCif = newSyCif;
			}
		} else {
			ret = false;
		}
		
	    return ret;
	}
	
	/**
	 * Rebuilds the bitrate spinner for resolution code sol at fps index pos, using the PAL (format
	 * 0) or NTSC (format 1) tables. Format -1 or a code with no table leaves the list as it is.
	 * pos has to be a valid index into the chosen table.
	 */
	private void tSysRate(int sol, int pos) {
		SEData seBitRate = null;
		ConfMainStreamData confStreamDataTemp;
		if (mCurrLoginRsp.getVideoFormat() == -1) {
			return;
		} else if (mCurrLoginRsp.getVideoFormat() == 0){
			switch (sol) {
			case 0 :
			case 10 :
				seBitRate = D1_PAL_BITRATE.get(pos);
				break;
			case 1 :
			case 9 :
				seBitRate = HD1_PAL_BITRATE.get(pos);
				break;
			case 2 :
			case 7 :
				seBitRate = CIF_PAL_BITRATE.get(pos);
				break;
			case 3 :
				seBitRate = P720_BITRATE.get(pos);
				break;
			default :	
				break;
			}
		} else if (mCurrLoginRsp.getVideoFormat() == 1){
			switch (sol) {
			case 0 :
			case 10 :
				seBitRate = D1_NTSC_BITRATE.get(pos);
				break;
			case 1 :
			case 9 :
				seBitRate = HD1_NTSC_BITRATE.get(pos);
				break;
			case 2 :
			case 7 :
				seBitRate = CIF_NTSC_BITRATE.get(pos);
				break;
			case 3 :
				// 720P uses the same table under PAL and NTSC.
				seBitRate = P720_BITRATE.get(pos);
				break;
			default :	
				break;
			}
		}
		if (seBitRate != null) {
			mDBitrateDataList.clear();
			String[] mainValue = getResources().getStringArray(R.array.dvr_mainstream_bitrate_arr_sel);
			// start and end are inclusive indices into the bitrate string array. The pair's value
			// is the array index, and spinner lookups match on that index.
			for(int i=seBitRate.getStart();i<=seBitRate.getEnd();++i) {
				mDBitrateDataList.add(new PairData(i, mainValue[i]));
			}
			
			if (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
				if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
					// In this mode, missing stream data or a current position past the list stops
					// the method before the ranges are recorded.
					return;
				}
				ConfMainStreamData confStreamData = mConfMainStreamDatas.get(mCurrPosition);
				confStreamDataTemp = (ConfMainStreamData) mConfDVRStreamData.getConfMainStreamDatas().get(mCurrPosition);
				mDBitrateSpinnerAdapter.notifyDataSetChanged();
				// The stored bitrate is kept only when it is in range and the resolution matches
				// the value in mConfDVRStreamData at the same position. A changed resolution drops
				// to the lowest entry. An out-of-range bitrate picks the top entry.
				if (confStreamData.getMainBitrate() >= seBitRate.getStart() && confStreamData.getMainBitrate() <= seBitRate.getEnd()) {
					if (confStreamData.getMainResolution() != confStreamDataTemp.getMainResolution()) {
						mMainStreamDBitrateSpinner.setSelection(0);
					}else{
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confStreamData.getMainBitrate()));
					}
				} else {
					//超出范围时选中最大值
					mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, seBitRate.getEnd()));
				}
			}
			
			//记录当前分辨率的码率范围
			if(mDevResolutionMode == 9 || mDevResolutionMode == 10 || mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue() || (mMainType == 0x52530002 && (mSubType == 0x00070100 || mSubType == 0x00050300 || mSubType == 0x00050200) && mDevResolutionMode == 8) 
					|| (mMainType == 0x52530002 && mSubType == 0x00050200 && mDevResolutionMode == 5) || (mMainType == 0x52530003 && mDevResolutionMode == 1)) {
				// This records the allowed min and max for the resolution now selected in the
				// spinner, not for sol.
				int videoResolution = ((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue();
				if (videoResolution == 10) {
					WD1_Bitrate_minVal = seBitRate.getStart();
					WD1_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 9) {
					WHD1_Bitrate_minVal = seBitRate.getStart();
					WHD1_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 7) {
					WCIF_Bitrate_minVal = seBitRate.getStart();
					WCIF_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 0) {
					D1_Bitrate_minVal = seBitRate.getStart();
					D1_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 1) {
					HD1_Bitrate_minVal = seBitRate.getStart();
					HD1_Bitrate_maxVal = seBitRate.getEnd();
				}else if (videoResolution == 2) {
					CIF_Bitrate_minVal = seBitRate.getStart();
					CIF_Bitrate_maxVal = seBitRate.getEnd();
				}
			}
			
			//给推荐值赋值
			if ("".equals("NORBERO") || "".equals("ELKRON")) {
				mDBitrateSpinnerAdapter.notifyDataSetChanged();
				if (mCurrLoginRsp.getVideoFormat() == 0){
					switch (sol) {
						case 0:
						case 10:
							mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, D1_PAL_FPS_DEFAULTBITRATE.get(pos).getEnd()));
							break;
						case 1:
						case 9:
							mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, HD1_PAL_FPS_DEFAULTBITRATE.get(pos).getEnd()));
							break;
						case 2:
						case 7:
							mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, CIF_PAL_FPS_DEFAULTBITRATE.get(pos).getEnd()));
							break;
						case 3:
							// 720P has no default table, so the top of its bitrate range is used.
							mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, P720_BITRATE.get(pos).getEnd()));
							break;
							
					}
				} else if (mCurrLoginRsp.getVideoFormat() == 1){
					switch (sol) {
					case 0:
					case 10:
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, D1_NTSC_FPS_DEFAULTBITRATE.get(pos).getEnd()));
						break;
					case 1:
					case 9:
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, HD1_NTSC_FPS_DEFAULTBITRATE.get(pos).getEnd()));
						break;
					case 2:
					case 7:
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, CIF_NTSC_FPS_DEFAULTBITRATE.get(pos).getEnd()));
						break;
					case 3:
						mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, P720_BITRATE.get(pos).getEnd()));
						break;
						
					}
					
				}
			}
			
		}
	}

	/**
	 * Writes the spinner choices into the entry at mCurrPosition without checking the CIF budget.
	 * The size >= 0 test is always true, and only the bound against mCurrPosition matters.
	 */
	private void GetfpsAndResolution() {
		if (mConfMainStreamDatas.size() >= 0 && mConfMainStreamDatas.size() > mCurrPosition) {
			ConfMainStreamData confData = mConfMainStreamDatas.get(mCurrPosition);
			int videoFps = ((PairData)mMainStreamFpsSpinner.getSelectedItem()).getValue()+1;
			int videoResolution = ((PairData)mMainStreamResolutionSpinner.getSelectedItem()).getValue();
			int videoResolutionMode = ((PairData)mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();
			//以下为宽屏的处理逻辑
			if (mDevResolutionMode == 1 && videoResolutionMode == 1) {
				confData.setMainResolution960(videoResolution);
			} else if (mDevResolutionMode == 5 || mDevResolutionMode == 4) {
				if (mMainType == 0x52530002 && (mSubType == 0x00070100 || mSubType == 0x00050200) && videoResolutionMode == 1){
					confData.setMainResolution960(videoResolution);
				} else {
					confData.setMainResolution(videoResolution);
				}
			} else { 
				confData.setMainResolution(videoResolution);
			}
			// Stored as real fps, one more than the spinner value.
			confData.setMainFps(videoFps);
		}
	}
	
	/**
	 * Returns the position of the first entry whose value equals value. It returns 0 when there is
	 * no match or the list is empty or null, so an unknown value selects the first item.
	 */
	private int getListIndex(ArrayList<PairData> list, int value) {
		int ret = 0;
		if(list != null && list.size() > 0) {
			int size = list.size();
			for(int i=0;i<size;++i) {
				PairData data = list.get(i);
				if(data.getValue() == value) {
					ret = i;
					break;
				}
			}
		}
		return ret;
	}
}
