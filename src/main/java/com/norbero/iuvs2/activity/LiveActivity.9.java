package com.norbero.iuvs2.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity {

    /**
     * The page offset is added to a button's tag to form the channel index in the record popup.
     */
    private int currPageIndex = 0; //视频播放列表页的页码
    private int currPosition = 0; //当前选中窗格的索引


    private List<RecordData> recordBtnList;
    private List<LinearLayout> recordList;

    private ImageView record_view1;
    private ImageView record_view2;
    private ImageView record_view3;
    private ImageView record_view4;
    private ImageView record_view5;
    private ImageView record_view6;
    private ImageView record_view7;
    private ImageView record_view8;
    private ImageView record_view9;
    private ImageView record_view10;
    private ImageView record_view11;
    private ImageView record_view12;
    private ImageView record_view13;
    private ImageView record_view14;
    private ImageView record_view15;
    private ImageView record_view16;

    private Button mClearBtn;
    private Button mBlanceBtn;
    private Button mFluentBtn;
    private ArrayList<PlayVideoData> mPlayVideoDataList;


    private LinearLayout recordLayoutFour;
    private LinearLayout recordLayoutThree;
    private LinearLayout recordLayoutTwo;
    private Button liveRecordHideBtnButton;

    private LinearLayout record_view1_layout;
    private LinearLayout record_view2_layout;
    private LinearLayout record_view3_layout;
    private LinearLayout record_view4_layout;
    private LinearLayout record_view5_layout;
    private LinearLayout record_view6_layout;
    private LinearLayout record_view7_layout;
    private LinearLayout record_view8_layout;
    private LinearLayout record_view9_layout;
    private LinearLayout record_view10_layout;
    private LinearLayout record_view11_layout;
    private LinearLayout record_view12_layout;
    private LinearLayout record_view13_layout;
    private LinearLayout record_view14_layout;
    private LinearLayout record_view15_layout;
    private LinearLayout record_view16_layout;

    class PlayTypePopupWindow {
        private final String TAG = PlayTypePopupWindow.class.getSimpleName();

        private LinearLayout mViewRecordLayout;
        private PopupWindow popupWindow;
        private int width = 0;
        private int height = 0;
        private int leftMargin, topMargin;
        private boolean isChangeAllChannel = false;
        private boolean isHideFluButton = false;


        private final Context mContext;
        /**
         * Screen size and orientation are read once here. The popup width, half the screen in
         * landscape and full width in portrait, is fixed for the life of this object.
         */
        public PlayTypePopupWindow(Context mContext) {
            this.mContext = mContext;
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view must be inflated before initViews, which looks up the buttons inside it.
            playTypeToolView = li.inflate(R.layout.play_type_tool, null);
            initViews();
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
            height = metric.heightPixels;
            if (isOrientationPort()) {
                popupWindow = new PopupWindow(playTypeToolView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                popupWindow = new PopupWindow(playTypeToolView, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Not focusable and not outside-touchable, so the popup does not take input from the
            // activity. It only closes through code: the hide button, the timer or dismiss.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }


        public void setisHideFlu(boolean nvrHideFlag) {
            this.isHideFluButton = nvrHideFlag;
        }

        public void setisChangeAllChannel(boolean isChangeAllChannel) {
            this.isChangeAllChannel = isChangeAllChannel;
        }


        /**
         * The content is measured with UNSPECIFIED specs because it has not been laid out yet, so
         * its measured height would otherwise still be zero when the offsets below are computed.
         */
        public void showWindow(View parent) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mViewRecordLayout.measure(w, h);
            if (isOrientationPort()) {
                leftMargin = 0;
            } else {
                // Shifts the half-screen-wide popup left from the anchor's left edge. With width
                // 1920 and a 400 px anchor this is -(960 - 400 + 480) = -1040. It uses the width
                // captured in the constructor, so it assumes the screen size has not changed since
                // then.
                leftMargin = -1 * (width / 2 - parent.getMeasuredWidth() + width / 4);
            }
            // showAsDropDown places the popup below the anchor. The negative offset lifts it above
            // the anchor by the anchor height, the popup height and a 10 px gap. With a 100 px
            // anchor and a 200 px popup this is -310.
            topMargin = -1 * (parent.getMeasuredHeight() + mViewRecordLayout.getMeasuredHeight() + 10);
            popupWindow.showAsDropDown(parent, leftMargin, topMargin);
        }

        public void dismiss() {
            // Safe to call before the window was ever shown or when it is already closed.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        public boolean isShowing() {
            boolean showing = false;
            if (popupWindow != null) {
                showing = popupWindow.isShowing();
            }
            return showing;
        }

        public void hideFluentBtn() {
            mFluentBtn.setVisibility(View.GONE);
        }

        public void showFluentBtn() {
            mFluentBtn.setVisibility(View.VISIBLE);
        }



        public void setBtnTextColorByStreamType(int type) {
            // Visibility must be set before the type 2 branch reads it back. Otherwise the fluent
            // or balance highlight would follow the old visibility.
            if (isHideFluButton) {
                hideFluentBtn();
            } else {
                showFluentBtn();
            }
            // Type 2 is the fluent stream. When the fluent button is hidden, the balance button is
            // highlighted in its place. Any type other than 0, 1 or 2 leaves every button in the
            // default colour.
            if (type == 2) {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(Color.WHITE);
                if (mFluentBtn.getVisibility() == View.VISIBLE) {
                    mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                } else {
                    mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                }
            } else if (type == 1) {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
            } else if (type == 0) {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
            } else {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
            }
        }

        /**
         * Closes the popup after about three seconds. onPostExecute runs on the UI thread, so
         * dismissing there is allowed. An interrupt only ends the wait early, because the
         * exception is ignored.
         */
        private class TimeAsynTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                popupWindow.dismiss();
            }
        }

        View.OnClickListener playTypeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currPosition must be a valid index into mPlayVideoDataList when a button is
                // tapped. The pane selected at tap time decides which video is changed.
                PlayVideoData playVideoData=mPlayVideoDataList.get(currPosition);//获取当前窗格的视频数据

                // Taps on a pane that is not in use do nothing. No colour change and no toast is
                // shown.
                if(playVideoData.isUsed()) {

                    // Stream codes are 0 for main (clear), 1 for sub (balance) and 2 for snap
                    // (fluent). The same code drives both the highlight and resetPlayTypeInVideo.
                    // An unsupported stream only shows a toast and keeps the current state.
                    if (v.getId() == R.id.live_clear_button) {
                        if(!isSupportMainStream()){
                            showToast(R.string.ids_stream_not_support);
                        }else{
                            setBtnTextColorByStreamType(0);
                            resetPlayTypeInVideo(0,isChangeAllChannel);
                        }

                    } else if (v.getId() == R.id.live_balance_button) {
                        if(!isSupportSubStream()){
                            showToast(R.string.ids_stream_not_support);
                        }else{
                            setBtnTextColorByStreamType(1);
                            resetPlayTypeInVideo(1,isChangeAllChannel);
                        }
                    } else if (v.getId() == R.id.live_fluent_button) {
                        if(!isSupportSnapStream()){
                            showToast(R.string.ids_stream_not_support);
                        }else{
                            setBtnTextColorByStreamType(2);
                            resetPlayTypeInVideo(2,isChangeAllChannel);
                        }
                    }

                }
            }
        };

        private View playTypeToolView;

        private void initViews() {

            mViewRecordLayout = (LinearLayout) playTypeToolView.findViewById(R.id.play_type_popupwindow);
            mClearBtn = (Button) playTypeToolView.findViewById(R.id.live_clear_button);
            mClearBtn.setOnClickListener(playTypeOnClickListener);
            mBlanceBtn = (Button) playTypeToolView.findViewById(R.id.live_balance_button);
            mBlanceBtn.setOnClickListener(playTypeOnClickListener);
            mFluentBtn = (Button) playTypeToolView.findViewById(R.id.live_fluent_button);
            mFluentBtn.setOnClickListener(playTypeOnClickListener);
        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }

    }

    class PlayRecordPopupWindow {
        private final String TAG = PlayRecordPopupWindow.class.getSimpleName();

        private LinearLayout mViewRecordLayout;
        private PopupWindow popupWindow;
        private int leftMargin, topMargin;

        private final Context mContext;
        public PlayRecordPopupWindow(Context mContext) {
            this.mContext=mContext;
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            recordToolView = li.inflate(R.layout.live_record_tool, null);
            initViews();
            popupWindow = new PopupWindow(recordToolView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        public void showWindow(View parent) {
            // The content is measured here for the same reason as in the other popup, before the
            // window is shown.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mViewRecordLayout.measure(w, h);
            leftMargin = 0;
            topMargin = -1 * (mViewRecordLayout.getMeasuredHeight());
            // The popup is placed at the bottom-left of the anchor's window. The horizontal offset
            // is always 0 and the vertical offset is passed as 0.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, leftMargin, 0);
        }

        public void hideWindow() {
            // This assumes the constructor has run, because popupWindow is not null-checked here,
            // unlike dismiss in the other popup.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        View.OnClickListener recordOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide button carries no tag, so it has to be matched by id before the tag is
                // unboxed. Reaching the tag cast with an untagged view would throw a
                // NullPointerException.
                if (v.getId() == R.id.live_record_hide_btn) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    // Tags run from 0 to 15 in grid order. Adding currPageIndex turns the button
                    // slot into the channel index passed to changeRecordState.
                    int imgPosition = (Integer) v.getTag();
                    changeRecordState(currPageIndex + imgPosition);
                }
            }
        };

        private View recordToolView;

        /**
         * recordBtnList and recordList must already exist before this popup is built. Each button
         * is added in tag order, so index i in both lists matches the button tagged i. Reordering
         * these blocks would break that match. Building this popup twice would append a second set
         * of 16 entries.
         */
        private void initViews() {
            mViewRecordLayout = (LinearLayout) recordToolView.findViewById(R.id.play_record_popupwindow);

            recordLayoutTwo = (LinearLayout) recordToolView.findViewById(R.id.record_layout_two);
            recordLayoutThree = (LinearLayout) recordToolView.findViewById(R.id.record_layout_three);
            recordLayoutFour = (LinearLayout) recordToolView.findViewById(R.id.record_layout_four);
            record_view1 = (ImageView) recordToolView.findViewById(R.id.live_record_view1_btn);
            record_view1.setTag(0);
            record_view1.setOnClickListener(recordOnClickListener);
            record_view1_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view1_btn_layout);
            recordBtnList.add(new RecordData(record_view1));
            recordList.add(record_view1_layout);

            record_view2 = (ImageView) recordToolView.findViewById(R.id.live_record_view2_btn);
            record_view2.setTag(1);
            record_view2.setOnClickListener(recordOnClickListener);
            record_view2_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view2_btn_layout);
            recordBtnList.add(new RecordData(record_view2));
            recordList.add(record_view2_layout);

            record_view3 = (ImageView) recordToolView.findViewById(R.id.live_record_view3_btn);
            record_view3.setTag(2);
            record_view3.setOnClickListener(recordOnClickListener);
            record_view3_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view3_btn_layout);
            recordBtnList.add(new RecordData(record_view3));
            recordList.add(record_view3_layout);

            record_view4 = (ImageView) recordToolView.findViewById(R.id.live_record_view4_btn);
            record_view4.setTag(3);
            record_view4.setOnClickListener(recordOnClickListener);
            record_view4_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view4_btn_layout);
            recordBtnList.add(new RecordData(record_view4));
            recordList.add(record_view4_layout);

            record_view5 = (ImageView) recordToolView.findViewById(R.id.live_record_view5_btn);
            record_view5.setTag(4);
            record_view5.setOnClickListener(recordOnClickListener);
            record_view5_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view5_btn_layout);
            recordBtnList.add(new RecordData(record_view5));
            recordList.add(record_view5_layout);

            record_view6 = (ImageView) recordToolView.findViewById(R.id.live_record_view6_btn);
            record_view6.setTag(5);
            record_view6.setOnClickListener(recordOnClickListener);
            record_view6_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view6_btn_layout);
            recordBtnList.add(new RecordData(record_view6));
            recordList.add(record_view6_layout);

            record_view7 = (ImageView) recordToolView.findViewById(R.id.live_record_view7_btn);
            record_view7.setTag(6);
            record_view7.setOnClickListener(recordOnClickListener);
            record_view7_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view7_btn_layout);
            recordBtnList.add(new RecordData(record_view7));
            recordList.add(record_view7_layout);

            record_view8 = (ImageView) recordToolView.findViewById(R.id.live_record_view8_btn);
            record_view8.setTag(7);
            record_view8.setOnClickListener(recordOnClickListener);
            record_view8_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view8_btn_layout);
            recordBtnList.add(new RecordData(record_view8));
            recordList.add(record_view8_layout);

            record_view9 = (ImageView) recordToolView.findViewById(R.id.live_record_view9_btn);
            record_view9.setTag(8);
            record_view9.setOnClickListener(recordOnClickListener);
            record_view9_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view9_btn_layout);
            recordBtnList.add(new RecordData(record_view9));
            recordList.add(record_view9_layout);

            record_view10 = (ImageView) recordToolView.findViewById(R.id.live_record_view10_btn);
            record_view10.setTag(9);
            record_view10.setOnClickListener(recordOnClickListener);
            record_view10_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view10_btn_layout);
            recordBtnList.add(new RecordData(record_view10));
            recordList.add(record_view10_layout);

            record_view11 = (ImageView) recordToolView.findViewById(R.id.live_record_view11_btn);
            record_view11.setTag(10);
            record_view11.setOnClickListener(recordOnClickListener);
            record_view11_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view11_btn_layout);
            recordBtnList.add(new RecordData(record_view11));
            recordList.add(record_view11_layout);

            record_view12 = (ImageView) recordToolView.findViewById(R.id.live_record_view12_btn);
            record_view12.setTag(11);
            record_view12.setOnClickListener(recordOnClickListener);
            record_view12_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view12_btn_layout);
            recordBtnList.add(new RecordData(record_view12));
            recordList.add(record_view12_layout);

            record_view13 = (ImageView) recordToolView.findViewById(R.id.live_record_view13_btn);
            record_view13.setTag(12);
            record_view13.setOnClickListener(recordOnClickListener);
            record_view13_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view13_btn_layout);
            recordBtnList.add(new RecordData(record_view13));
            recordList.add(record_view13_layout);


            record_view14 = (ImageView) recordToolView.findViewById(R.id.live_record_view14_btn);
            record_view14.setTag(13);
            record_view14.setOnClickListener(recordOnClickListener);
            record_view14_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view14_btn_layout);
            recordBtnList.add(new RecordData(record_view14));
            recordList.add(record_view14_layout);

            record_view15 = (ImageView) recordToolView.findViewById(R.id.live_record_view15_btn);
            record_view15.setTag(14);
            record_view15.setOnClickListener(recordOnClickListener);
            record_view15_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view15_btn_layout);
            recordBtnList.add(new RecordData(record_view15));
            recordList.add(record_view15_layout);

            record_view16 = (ImageView) recordToolView.findViewById(R.id.live_record_view16_btn);
            record_view16.setTag(15);
            record_view16.setOnClickListener(recordOnClickListener);
            record_view16_layout = (LinearLayout) recordToolView.findViewById(R.id.live_record_view16_btn_layout);
            recordBtnList.add(new RecordData(record_view16));
            recordList.add(record_view16_layout);


            liveRecordHideBtnButton = (Button) recordToolView.findViewById(R.id.live_record_hide_btn);
            liveRecordHideBtnButton.setOnClickListener(recordOnClickListener);

        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }
    }


    /**
     * Pairs a record button with a position that stays -1 until it is set elsewhere.
     */
    class RecordData {
        public ImageView imageView;
        public int position = -1;

        public RecordData(ImageView imageView) {
            this.imageView = imageView;
        }
    }

}
