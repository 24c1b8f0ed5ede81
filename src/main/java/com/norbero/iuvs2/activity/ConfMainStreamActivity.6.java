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
 * Screen for editing a channel's main-stream settings: resolution, resolution mode, frame rate and
 * bitrate. Bitrate is shown in one of two rows, a D row and a T row, and only one of them is
 * visible at a time.
 */
public class ConfMainStreamActivity extends AppBaseActivity {
	private Spinner mMainStreamResolutionSpinner, mMainStreamFpsSpinner,
			mMainStreamDBitrateSpinner, mMainStreamTBitrateSpinner,
			mMainStreamResolutionModeSpinner;
	private TableRow mMainStreamDBitrateTableRow, mMainStreamTBitrateTableRow;

	private ConfDVRStreamData mConfDVRStreamData;

	private ArrayAdapter<PairData> mDBitrateSpinnerAdapter, mTBitrateSpinnerAdapter, mFPSSpinnerAdapter;
	/**
	 * Per-resolution bitrate bounds, used below to clamp the D bitrate spinner when the device's
	 * stored value falls outside the range for the chosen resolution.
	 */
	int CIF_Bitrate_minVal, CIF_Bitrate_maxVal, HD1_Bitrate_minVal, HD1_Bitrate_maxVal,
		D1_Bitrate_minVal, D1_Bitrate_maxVal, WHD1_Bitrate_minVal,
		WHD1_Bitrate_maxVal,WD1_Bitrate_minVal, WD1_Bitrate_maxVal, WCIF_Bitrate_minVal, WCIF_Bitrate_maxVal;
	
	private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<ConfMainStreamData>();
	private ArrayList<PairData> mFpsDataList = new ArrayList<PairData>();
	private ArrayList<PairData> mTBitrateDataList = new ArrayList<PairData>();
	private ArrayList<PairData> mDBitrateDataList = new ArrayList<PairData>();

	private int mMainType = 0;
	private int mSubType = 0;
	private int mDevResolutionMode = 0;
	private int mCurrPosition = 0;

	private LoginRsp mCurrLoginRsp = new LoginRsp();

	/**
	 * Rebuilds the fps and bitrate choices after the resolution or mode changes, and keeps each
	 * spinner's selection inside its new list. When a stored value is not offered, it writes a
	 * default back into the edited entry so the saved settings match what is shown.
	 */
	private void selResolutionRefresh() {
		// Nothing to rebuild until the device stream data has loaded.
		if(null == mConfDVRStreamData || null == mConfDVRStreamData.getConfMainStreamDatas()){
			return;
		}
		// A channel index past the edited list returns without touching any spinner.
		if(mConfMainStreamDatas.size() <= mCurrPosition)
			return;
		// mDatas is the entry being edited. mDatasTemp is the matching entry as loaded from the
		// device, used later to detect a changed resolution and to range-check the stored bitrate.
		ConfMainStreamData mDatas = mConfMainStreamDatas.get(mCurrPosition);
		ConfMainStreamData mDatasTemp = mConfDVRStreamData.getConfMainStreamDatas().get(mCurrPosition);
		int TransSel = ((PairData) mMainStreamResolutionModeSpinner
				.getSelectedItem()).getValue();
		int solTemp;

		if (mDevResolutionMode == 9
				|| mDevResolutionMode == 10
				|| mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()
				||(mMainType == 1381171202 && (mSubType == 459008 
					|| mSubType == 328448 
					|| mSubType == 328192) && mDevResolutionMode == 8)
				|| (mMainType == 1381171202 && mSubType == 328192 
				&& mDevResolutionMode == 5)) {
			int sol = ((PairData) mMainStreamResolutionSpinner
					.getSelectedItem()).getValue();
			if (sol == 10 || sol == 9 || sol == 7) {
				mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
				mMainStreamTBitrateTableRow.setVisibility(View.GONE);
			} else if (sol == 3
					|| (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX
							.getValue() && sol == 24)
					|| (mMainType == 1381171205
							&& mSubType == 328198 && sol == 22)) {
				mMainStreamDBitrateTableRow.setVisibility(View.GONE);
				mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
				mTBitrateDataList.clear();
				// -1 marks an option the list does not offer
				int rate1, rate2, rate3,rate4 = -1,rate5 = -1;

				if (mCurrLoginRsp.getBitrateMode() == 1) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
				} else if (mCurrLoginRsp.getBitrateMode() == 2) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					rate4 = 26;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
					mTBitrateDataList.add(new PairData(rate4, "6144"));
				}else if (mCurrLoginRsp.getBitrateMode() == 3) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					rate4 = 26;
					rate5 = 27;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
					mTBitrateDataList.add(new PairData(rate4, "6144"));
					mTBitrateDataList.add(new PairData(rate5, "8192"));
				} else {
					rate1 = 21;
					rate2 = 25;
					rate3 = 26;

					mTBitrateDataList.add(new PairData(rate1, "2048"));
					mTBitrateDataList.add(new PairData(rate2, "4096"));
					mTBitrateDataList.add(new PairData(rate3, "6144"));
				}

				// Keep the stored bitrate only if it is one of the keys just listed. Otherwise
				// select 21 and store it, so the entry never holds a value the spinner cannot
				// show.
				if (mDatas.getMainBitrate() == rate1
						|| mDatas.getMainBitrate() == rate2
						|| mDatas.getMainBitrate() == rate3
						|| mDatas.getMainBitrate() ==rate4
						|| mDatas.getMainBitrate() == rate5) {
					// The adapter is notified before setSelection so the spinner indexes into the
					// rebuilt list rather than the old one.
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, mDatas.getMainBitrate()));
				} else {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 21));
					mDatas.setMainBitrate(21);
				}
			} else if (sol == 22) {
				mMainStreamDBitrateTableRow.setVisibility(View.GONE);
				mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
				mTBitrateDataList.clear();
				// -1 marks an option the list does not offer
				int rate1, rate2, rate3,rate4 = -1,rate5 = -1;

				if (mCurrLoginRsp.getBitrateMode() == 1) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
				} else if (mCurrLoginRsp.getBitrateMode() == 2) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					rate4 = 26;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
					mTBitrateDataList.add(new PairData(rate4, "6144"));
				}else if (mCurrLoginRsp.getBitrateMode() == 3) {
					rate1 = 17;
					rate2 = 21;
					rate3 = 25;
					rate4 = 26;
					rate5 = 27;
					mTBitrateDataList.add(new PairData(rate1, "1024"));
					mTBitrateDataList.add(new PairData(rate2, "2048"));
					mTBitrateDataList.add(new PairData(rate3, "4096"));
					mTBitrateDataList.add(new PairData(rate4, "6144"));
					mTBitrateDataList.add(new PairData(rate5, "8192"));
				} else {
					rate1 = 25;
					rate2 = 26;
					rate3 = 27;

					mTBitrateDataList.add(new PairData(rate1, "4096"));
					mTBitrateDataList.add(new PairData(rate2, "6144"));
					mTBitrateDataList.add(new PairData(rate3, "8192"));
				}

				// Same rule as above, but this list falls back to 25.
				if (mDatas.getMainBitrate() == rate1
						|| mDatas.getMainBitrate() == rate2
						|| mDatas.getMainBitrate() == rate3
						|| mDatas.getMainBitrate() ==rate4
						|| mDatas.getMainBitrate() == rate5) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, mDatas.getMainBitrate()));
				} else {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 25));
					mDatas.setMainBitrate(25);
				}
			}
		}

		// This mode offers only three quality levels, keys 22 to 24. Any stored value outside that
		// range falls back to 23, the middle one.
		if (mDevResolutionMode == 11) {
			mMainStreamDBitrateTableRow.setVisibility(View.GONE);
			mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
			mTBitrateDataList.clear();
			mTBitrateDataList.add(new PairData(22, "Good"));
			mTBitrateDataList.add(new PairData(23, "Better"));
			mTBitrateDataList.add(new PairData(24, "Best"));
			if (mDatas.getMainBitrate() <= 24
					&& mDatas.getMainBitrate() >= 22) {
				mTBitrateSpinnerAdapter.notifyDataSetChanged();
				mMainStreamTBitrateSpinner.setSelection(getListIndex(
						mTBitrateDataList, mDatas.getMainBitrate()));
			} else {
				mTBitrateSpinnerAdapter.notifyDataSetChanged();
				mMainStreamTBitrateSpinner.setSelection(getListIndex(
						mTBitrateDataList, 23));
				mDatas.setMainBitrate(23);
			}
		}
		if ((mMainType == 1381171205
				&& (mSubType == 327939
						|| mSubType == 328195
						|| mSubType == 328450) && mDevResolutionMode == 8)
				|| (mMainType == 1381171205
						&& mSubType == 327939 && mDevResolutionMode == 0)) {
			int sol = ((PairData) mMainStreamResolutionSpinner
					.getSelectedItem()).getValue();
			if (sol == 3
					|| (mSubType == 328450 && ((PairData) mMainStreamResolutionModeSpinner
							.getSelectedItem()).getValue() == 0 && sol == 22)) {
				mMainStreamDBitrateTableRow.setVisibility(View.GONE);
				mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
				mTBitrateDataList.clear();
				mTBitrateDataList.add(new PairData(21, "2048"));
				mTBitrateDataList.add(new PairData(25, "4096"));
				mTBitrateDataList.add(new PairData(26, "6144"));
				// Values above the list are clamped to its top key 26, and values below it to its
				// bottom key 21.
				if (mDatas.getMainBitrate() > 26) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 26));
					mDatas.setMainBitrate(26);
				} else if (mDatas.getMainBitrate() < 21) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 21));
					mDatas.setMainBitrate(21);
				} else {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, mDatas.getMainBitrate()));
				}
			} else if (sol == 22) {
				mMainStreamDBitrateTableRow.setVisibility(View.GONE);
				mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
				mTBitrateDataList.clear();
				mTBitrateDataList.add(new PairData(25, "4096"));
				mTBitrateDataList.add(new PairData(26, "6144"));
				mTBitrateDataList.add(new PairData(27, "8192"));
				// Clamped to the range 25 to 27, the keys offered for this resolution.
				if (mDatas.getMainBitrate() > 27) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 27));
					mDatas.setMainBitrate(27);
				} else if (mDatas.getMainBitrate() < 25) {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, 25));
					mDatas.setMainBitrate(25);
				} else {
					mTBitrateSpinnerAdapter.notifyDataSetChanged();
					mMainStreamTBitrateSpinner.setSelection(getListIndex(
							mTBitrateDataList, mDatas.getMainBitrate()));
				}
			}
		}
		// No list is rebuilt here. This only reselects the stored bitrate in whatever T list is
		// already loaded.
		if (mMainType == 1381171205
				&& mSubType == 328450
				&& mDevResolutionMode == 1) {
			mTBitrateSpinnerAdapter.notifyDataSetChanged();
			mMainStreamTBitrateSpinner.setSelection(getListIndex(
					mTBitrateDataList, mDatas.getMainBitrate()));
		}
		// A false result from syCifFun ends the refresh early, so the fps and bitrate steps below
		// are skipped for this main type.
		if (mMainType == 1381171200) {
			if(!syCifFun()){
				return;
			}
		}else if (mDevResolutionMode != 7) {
			GetfpsAndResolution();
		}

		// When the transmission mode spinner has value 1 in these modes, the resolution is read
		// from the 960 field instead of the plain one.
		if (mDevResolutionMode == 1 && TransSel == 1) {
			solTemp = mDatas.getMainResolution960();
		} else if ((mDevResolutionMode == 5 || mDevResolutionMode == 4)
				&& (mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328192)) && TransSel == 1) {
			solTemp = mDatas.getMainResolution960();
		} else if (mDevResolutionMode == 8 && (mMainType == 1381171202 && mSubType == 328448)) {
			solTemp = mDatas.getMainResolution();
		} else {
			solTemp = mDatas.getMainResolution();
		}
		if (mDevResolutionMode == 8
				|| mDevResolutionMode == 9
				|| mDevResolutionMode == 10
				|| mDevResolutionMode == 11
				|| mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
			// The fps list is rebuilt from scratch. Keys are zero-based and labels show the real
			// frame rate, so the key equals the rate minus one.
			mFpsDataList.clear();
			int n = 0;
			if (mCurrLoginRsp.getVideoFormat() == 0 && ("".equals("NORBERO") || "".equals("ELKRON"))
					&& (mMainType == 1381171203
							|| mSubType == 590080
							|| (mMainType == 1381171201 && mSubType == 524800)
							|| (mMainType == 1381171200 && mSubType == 460032)
							|| (mMainType == 1381171202 && mDatas.getMainResolution() != 3 && mDatas.getMainResolution() != 22))) {
				// This fixed list skips some rates. For example, key 14 is labelled 15 and key 13
				// is not offered.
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
				// A limit of 15 fps applies to resolution 22 when the max channel fps flag is 2,
				// and to resolution 3 when it is 1. Otherwise the limit is 25, or 30 when the
				// video format is 1.
				if ((((PairData) mMainStreamResolutionSpinner.getSelectedItem())
						.getValue() == 22) && (mCurrLoginRsp.getMaxChFps() == 2)) {
					n = 15;
				} else if ((((PairData) mMainStreamResolutionSpinner
						.getSelectedItem()).getValue() == 3)
						&& (mCurrLoginRsp.getMaxChFps() == 1)) {
					n = 15;
				} else {
					n = 25;
					if (mCurrLoginRsp.getVideoFormat() == 1) {
						n = 30;
					}
				}
				// For example, n = 25 produces keys 0 to 24 labelled 1 to 25.
				for (int i = 0; i < n; i++) {
					mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
				}
			}

			// The stored fps is one-based, which is why the selection looks up fps minus 1. A
			// value above n is clamped to n, the highest rate listed.
			if (mDatas.getMainFps() > n) {
				mFPSSpinnerAdapter.notifyDataSetChanged();
				mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,
						n - 1));
				mDatas.setMainFps(n);
			} else {
				mFPSSpinnerAdapter.notifyDataSetChanged();
				mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList,
						mDatas.getMainFps() - 1));
			}
		}
		// The rate passed here is zero-based, matching the fps list keys.
		tSysRate(solTemp, mDatas.getMainFps() - 1);
		if (!"".equals("NORBERO")) {
			if (mDevResolutionMode == 9
					|| mDevResolutionMode == 10
					|| (mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192)
							&& mDevResolutionMode == 8)
					|| (mMainType == 1381171202 && mSubType == 328192 && mDevResolutionMode == 5)
					|| (mMainType == 1381171203 && mDevResolutionMode == 1)) {
				int sol = ((PairData) mMainStreamResolutionSpinner
						.getSelectedItem()).getValue();
				// Notified before any of the selections below so they index the current D bitrate
				// list.
				mDBitrateSpinnerAdapter.notifyDataSetChanged();

				// For each resolution the device's stored bitrate is checked against that
				// resolution's bounds. If it is in range but the resolution has changed since
				// load, the first entry is selected. If it is below the minimum, the first entry
				// is selected. If it is above the maximum, the maximum is selected. Only an
				// in-range value with an unchanged resolution keeps the edited bitrate.
				if (sol == 10) {
					if (mDatasTemp.getMainBitrate() <= WD1_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= WD1_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
									mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < WD1_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > WD1_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, WD1_Bitrate_maxVal));
					}
				} else if (sol == 9) {
					if (mDatasTemp.getMainBitrate() <= WHD1_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= WHD1_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
									mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < WHD1_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > WHD1_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, WHD1_Bitrate_maxVal));
					}
				} else if (sol == 7) {
					if (mDatasTemp.getMainBitrate() <= WCIF_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= WCIF_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
									mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < WCIF_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > WCIF_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, WCIF_Bitrate_maxVal));
					}
				} else if (sol == 0) {
					if (mDatasTemp.getMainBitrate() <= D1_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= D1_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < D1_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > D1_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, D1_Bitrate_maxVal));
					}
				} else if (sol == 1) {
					if (mDatasTemp.getMainBitrate() <= HD1_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= HD1_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < HD1_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > HD1_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, HD1_Bitrate_maxVal));
					}
				} else if (sol == 2) {
					if (mDatasTemp.getMainBitrate() <= CIF_Bitrate_maxVal
							&& mDatasTemp.getMainBitrate() >= CIF_Bitrate_minVal) {
						if(mDatas.getMainResolution() != mDatasTemp.getMainResolution()){
							mMainStreamDBitrateSpinner.setSelection(0);
						}else{
							mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, mDatas.getMainBitrate()));
						}
					} else if (mDatasTemp.getMainBitrate() < CIF_Bitrate_minVal) {
						mMainStreamDBitrateSpinner.setSelection(0);
					} else if (mDatasTemp.getMainBitrate() > CIF_Bitrate_maxVal) {
						mMainStreamDBitrateSpinner.setSelection(getListIndex(
								mDBitrateDataList, CIF_Bitrate_maxVal));
					}
				}
			}
			// Mode 7 leaves the D bitrate list as it is. All other modes refresh it through
			// selDBitrateRefresh after the selections above.
			if (mDevResolutionMode != 7) {
				mDBitrateSpinnerAdapter.notifyDataSetChanged();
				selDBitrateRefresh();
			}
		}
	}

}
