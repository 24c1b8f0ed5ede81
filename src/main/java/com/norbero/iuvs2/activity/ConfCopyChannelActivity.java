/*
 * Lets the user tick a set of zero-based indexes, either channels or the weekdays, and hands them
 * back to the calling screen. onCreate reads "sel_type" from the launching intent. Type 0 builds
 * labels from "channel_num" and preloads the selection from "sel_channels". Any other type loads
 * the weekday string array and preloads from "sel_week". The row tap listener, the per-row
 * checkbox listener and the select-all toggle all change mSelChannelsList, and the adapter redraws
 * the checkboxes from it. Save returns the list with result code 10001 or 10002, while undo
 * finishes with no result.
 */
package com.norbero.iuvs2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfCopyChannelActivity extends AppBaseActivity {
	
	private static final String TAG = ConfCopyChannelActivity.class.getSimpleName();

	private ChannelAdapter mChannelAdapter = null;
	private ListView mChannelsListView = null;
	private LinearLayout mConfAllLinearLayout = null;
	
	private List<String> mChannelsList = new ArrayList<String>();
	/**
	 * Holds zero-based row positions, while the channel labels are one-based, so position 0 is
	 * shown as channel 1. Entries keep the order in which they were ticked and are not sorted.
	 */
	private ArrayList<Integer> mSelChannelsList = new ArrayList<Integer>();

	// 0: channel selection, otherwise weekday selection
	private int mType = 0;

	/**
	 * Number of rows that select-all fills. For type 0 it comes from "channel_num", and the
	 * default of 0 gives an empty list; otherwise it is set to 7.
	 */
	private int mChannelNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.conf_copy_channel_view);
		
		mConfAllLinearLayout = (LinearLayout) findViewById(R.id.conf_all_channel_layout);
		mChannelsListView = (ListView) findViewById(R.id.conf_copy_channel_listview);

		Intent intent = getIntent();
		if(intent!=null){
			mType = intent.getIntExtra("sel_type", 0);
			
			if(mType == 0){
				mChannelNum = intent.getIntExtra("channel_num", 0);
				mChannelsList.clear();
				String temp = getString(R.string.conf_dev_channel_name_text);
				for(int i=1;i<=mChannelNum;i++){//通道号是从1开始的
					mChannelsList.add(temp + i);
				}
				
				mSelChannelsList.clear();
				ArrayList<Integer> mCopySelList = intent.getIntegerArrayListExtra("sel_channels");
				if(mCopySelList != null){
					mSelChannelsList.addAll(mCopySelList);
				}
			}else{
				mChannelNum = 7;
				mChannelsList.clear();
				mChannelsList.addAll(Arrays.asList(getResources()
						.getStringArray(R.array.schedule_week_arr_sel)));
				
				mSelChannelsList.clear();
				ArrayList<Integer> mCopySelList = intent.getIntegerArrayListExtra("sel_week");
				if(mCopySelList != null){
					mSelChannelsList.addAll(mCopySelList);
				}
			}
		}
		
		mConfAllLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selAllChannels();
			}
		});
		
		mChannelAdapter = new ChannelAdapter(this);
		
		mChannelsListView.setAdapter(mChannelAdapter);
		mChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped position, so a second tap on the same row unticks it.
				if(!mSelChannelsList.contains(position)){
					mSelChannelsList.add(position);
				}else if(mSelChannelsList.contains(position)){
					// The Integer cast makes remove drop the matching value rather than the
					// element at that index.
					mSelChannelsList.remove((Integer)position);
				}
				// Redraws the rows so each checkbox shows the new membership.
				mChannelAdapter.notifyDataSetChanged();
			}
		});
		

		
		setHeadListener();
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}
	
	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.conf_copy_channel_head);
		mHead.setTitle(R.string.undo, R.string.menu_copy_title, R.string.save, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHead.next_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				doCopyAction();
			}
		});
	}

	/**
	 * 执行复制操作
	 */
	private void doCopyAction(){
		Intent intent = new Intent();
		// The two result codes tell the caller which extra key holds the selection.
		if(mType == 0){
			intent.putIntegerArrayListExtra("sel_channels", mSelChannelsList);
			setResult(10001, intent);
		}else{
			intent.putIntegerArrayListExtra("sel_week", mSelChannelsList);
			setResult(10002, intent);
		}
		finish();
	}

	/**
	 * 全选或全部清除
	 */
	private void selAllChannels() {
		
		// Compares only the count with mChannelNum, which works because every add path checks
		// contains first and so never stores duplicates. Example: with 4 channels and 2 ticked,
		// the list becomes [0,1,2,3]; a second press clears it.
		if(mSelChannelsList.size() == mChannelNum){
			mSelChannelsList.clear();
		}else{
			mSelChannelsList.clear();
			for(int i=0;i<mChannelNum;i++){
				mSelChannelsList.add(i);
			}
		}
		mChannelAdapter.notifyDataSetChanged();
	}
	

	class ChannelAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		public ChannelAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mChannelsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, since rows carry no item object beyond their label.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A final copy, so the listener below keeps this row's position even after the view is
			// recycled.
			final int pos = position;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.conf_channel_item, null);
				
				holder = new ViewHolder();
				holder.channelNameTextView = (TextView) convertView
						.findViewById(R.id.conf_live_channel_name);

				holder.channelCheckBox = (CheckBox) convertView
						.findViewById(R.id.conf_live_channel_checkbox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.channelNameTextView.setText(mChannelsList.get(position));

			// The listener is replaced before setChecked. Otherwise the recycled view's old
			// listener would fire with the previous row's position and change that row's
			// selection. Because setChecked uses the current membership, the new listener leaves
			// the list unchanged.
			holder.channelCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if(!mSelChannelsList.contains(pos)){
									mSelChannelsList.add(pos);
								}
							} else {
								if(mSelChannelsList.contains(pos)){
									mSelChannelsList.remove((Integer)pos);
								}
							}
						}
					});
			holder.channelCheckBox.setChecked(mSelChannelsList.contains(pos));
			return convertView;
		}

		class ViewHolder {
			TextView channelNameTextView;
			CheckBox channelCheckBox;
		}
	}
}
