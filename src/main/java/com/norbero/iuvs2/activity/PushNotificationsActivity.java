/*
 * Shows the alarm messages held in NotificationService's shared static mAlarmInfoList and lets the
 * user play one, delete one, or clear them all. Nothing is copied: the adapter reads that list on
 * every getCount and getView, so each change is followed by changeState so the ListView redraws,
 * and usually by a refresh of the head's alarm icon. Tapping a row marks it selected and sends its
 * fields to NotificationService; a long press deletes one entry and the clear button empties the
 * list, each after a confirmation dialog. Checkbox changes gather entries in selList, which
 * delDevice("PART") matches against the list by field values. A receiver set up on each resume
 * redraws the list on refresh broadcasts and shows a dialog on alarm-dialog broadcasts.
 */
package com.norbero.iuvs2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.service.NotificationService;
import com.norbero.iuvs2.viewdata.AlarmInfo;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationsActivity extends AppBaseActivity {
	private static final String TAG = PushNotificationsActivity.class.getSimpleName();
	private ListView listView = null;
	private DeviceAdapter deviceAdapter = null;
	private Button device_del = null;
	private Button device_select_cancle = null;
	private Button device_clear = null;
	private LinearLayout multiSelectToolbar = null;
	/**
	 * Alarm entries ticked through row checkboxes; delDevice("PART") finds list entries equal to
	 * these by six fields, so the references need not be the same objects.
	 */
	private List<AlarmInfo> selList = new ArrayList<AlarmInfo>();
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	     	
    	// Android requires window features to be requested before setContentView, so this line
    	// must stay first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.devicemanager);
    	
        // initView must run before selectChildEvent, which only attaches row listeners when
        // listView is already set; the adapter itself is attached later, in onResume.
        initView();
        setHeadListener();
        selectChildEvent();
    	
    }
            
    private void setHeadListener() {
    	// mHead is an inherited field; the button handlers below check it for null before
    	// refreshing the alarm icon.
    	mHead = (HeadLayout) findViewById(R.id.devicemanager_head);
    	mHead.setTitle(R.string.home, R.string.menu_alarm_msg_title, 0,
				R.drawable.alarm_setting);
		mHead.undo_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The head's right-hand button opens the push settings screen; the left one simply closes
		// this activity.
		mHead.next_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PushNotificationsActivity.this, PushSetActivity.class));
			}
		});
    }
    
    private void initView() {
    	listView = (ListView)findViewById(R.id.devicelistview);   	
    	multiSelectToolbar = (LinearLayout)findViewById(R.id.device_multiselect_bar);
    	// The bar starts visible with only the clear button shown; the delete and cancel buttons
    	// stay invisible until something else changes their visibility.
    	multiSelectToolbar.setVisibility(View.VISIBLE);
    	device_del = (Button)findViewById(R.id.device_del_btn);
    	device_del.setVisibility(View.INVISIBLE);
    	device_clear = (Button)findViewById(R.id.device_clear_btn);
    	device_clear.setVisibility(View.VISIBLE);
    	device_select_cancle = (Button)findViewById(R.id.device_edit_cancle);
    	device_select_cancle.setVisibility(View.INVISIBLE);
    	device_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Removes only the entries matching selList, then redraws the list and updates the
				// head's alarm icon to the new count.
				delDevice("PART");
				changeState();
				if(mHead != null)
					mHead.refreshAlarmIcon();
			}
		});
    	
    	device_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
        		new AlertDialog.Builder(PushNotificationsActivity.this)
                .setTitle(getString(R.string.notice))   
                .setMessage(getString(R.string.delete_alarm_msg))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override  
                    public void onClick(DialogInterface arg0, int arg1) {
                    	// Runs only after the user confirms; cancelling the dialog leaves the list
                    	// untouched.
                    	delDevice("ALL");
                    	changeState();
                    	if(mHead != null)
            				mHead.refreshAlarmIcon();
                    }   
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick(DialogInterface arg0, int arg1) {
                	}
                }).show();				
			}
		});
    	
    	device_select_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				// Hides the toolbar only if it is currently on screen, then redraws the list.
				if (multiSelectToolbar.isShown()) {
					multiSelectToolbar.setVisibility(View.GONE);		
				}
				changeState();
			}
		});        
    }
    
    private void selectChildEvent() {
    	if(listView != null)
        {
            listView.setOnItemClickListener( new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int groupPosition,
                        long arg3) {              	
                	Intent intent = new Intent(PushNotificationsActivity.this, NotificationService.class);
                	Bundle data = new Bundle();
					// groupPosition indexes the shared list directly because the adapter rows map
					// one to one onto mAlarmInfoList.
					AlarmInfo alarmInfo = NotificationService.mAlarmInfoList.get(groupPosition);
					// Marking the entry selected before building the bundle makes the "select"
					// extra true, and the row is drawn in the selected colour on the next redraw.
					alarmInfo.setSelect(true);
					data.putString("devicename", alarmInfo.getDeviceName());
					data.putString("channel", alarmInfo.getChannel());
					data.putLong("play_tiem", alarmInfo.getPlayTime());
					data.putString("title_str", alarmInfo.getAlarmTypeMsg());
					data.putString("msg_str", alarmInfo.getMsg());
					data.putBoolean("select", alarmInfo.isSelect());
					data.putInt("pushType", alarmInfo.getPushType());
					intent.putExtras(data);
					// The service receives the entry's fields as extras and acts on this action
					// string.
					intent.setAction("com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
					startService(intent);
                }
            });
            listView.setOnItemLongClickListener( new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int pos, long arg3) {
		        	new AlertDialog.Builder(PushNotificationsActivity.this)
	                .setTitle(R.string.notice)							                
	                .setMessage(R.string.delete)
	                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	                    @Override  
	                    public void onClick(DialogInterface arg0, int arg1) {
	                    	int size = NotificationService.mAlarmInfoList.size();
	                    	// The shared list can shrink while the dialog is open, for example
	                    	// when the list is cleared, so the index is checked again before
	                    	// removing.
	                    	if (pos < size) {
		                    	NotificationService.mAlarmInfoList.remove(pos);		                    	
		                    	changeState();
		                    	if(mHead != null)
		            				mHead.refreshAlarmIcon();
	                    	}
	                    }   
	                }).setNegativeButton(R.string.cancel, null).show();
					// Returning true consumes the long press so the normal item click does not
					// also fire.
					return true;
				}
            	
            });
        }
    }

    // "ALL" clears every alarm message, "PART" removes only the selected ones
    private void delDevice(String count){
    	// "ALL" empties both the shared list and the selection, so no stale selected entries
    	// remain.
    	if("ALL".equals(count)){
            NotificationService.mAlarmInfoList.clear();
    	    selList.clear();
    	}
    	
		// For each selected entry the first list entry with equal device name, message, type text,
		// type, channel and play time is removed. With two selected entries matching rows 0 and 3,
		// both rows go and the rest stay; if two identical entries exist, only the first is
		// removed per selection.
		if("PART".equals(count) && selList.size() > 0) {
			for (AlarmInfo alarmInfoSel : selList) {
				for (AlarmInfo alarmInfo : NotificationService.mAlarmInfoList) {
					if (alarmInfoSel.getDeviceName().equals(alarmInfo.getDeviceName())
							&& alarmInfoSel.getMsg().equals(alarmInfo.getMsg())
							&& alarmInfoSel.getAlarmTypeMsg().equals(alarmInfo.getAlarmTypeMsg())
							&& alarmInfoSel.getAlarmType() == alarmInfo.getAlarmType()
							&& alarmInfoSel.getChannel() == alarmInfo.getChannel()
							&& alarmInfoSel.getPlayTime() == alarmInfo.getPlayTime()) {
						NotificationService.mAlarmInfoList.remove(alarmInfo);
						// Breaking right after the removal keeps the for-each iterator from
						// advancing over a structurally changed list.
						break;
					}
				}
			}
		}
    }
    
    /**
     * Every path that changes mAlarmInfoList calls this; it does nothing until onResume has
     * created the adapter.
     */
    public void changeState()
    {
    	if(deviceAdapter != null)
    	{
    		deviceAdapter.notifyDataSetChanged();
    	}
    }
    
    @Override
    public void onResume() {
        super.onResume();
        initBroadcastReceiver();
        // The adapter is built once, on the first resume; later resumes only redraw, since the
        // service may have changed the list while this screen was paused.
        if(deviceAdapter == null)
        {
        	deviceAdapter = new DeviceAdapter(this);
            listView.setAdapter(deviceAdapter);
        }
        changeState();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void initBroadcastReceiver() {
        // A new receiver is built only when the base class reports none is registered;
        // registration itself is left to the base implementation.
        if(!isRegister)
        {
            mBroadcastReceiver = new LocalBroadcastReceiver();
        }
        super.initBroadcastReceiver();
    }
    
    class LocalBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A refresh broadcast means the shared list changed elsewhere, so the rows and the
            // alarm icon are redrawn from it.
            if(action.equals("com.raysharp.intent.action.REFRESH_ALARM_MSG"))
            {
                changeState();
                if(mHead != null)
    				mHead.refreshAlarmIcon();
            }else if(action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG"))
            {
            	showNotificationDialog(intent);
            }
        }
        
    }
    
	class DeviceAdapter extends BaseAdapter {   
    	private LayoutInflater mInflater;
    	
    	public DeviceAdapter(Context ctx){
    		mInflater = LayoutInflater.from(ctx);
    	}
    	
		@Override
		public int getCount() {
			// The row count always follows the live shared list, which is why notifyDataSetChanged
			// is needed after every change to it.
			return NotificationService.mAlarmInfoList.size();
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
			// only when convertView is null; otherwise the cached holder is reused.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.alarmmsg_listview_item, null);				
					holder = new ViewHolder();
					holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
					holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
					holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
					holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
					holder.deviceportText.setVisibility(View.GONE);
					holder.arrowImage = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);
					holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiselect_listview_checkbox);
					holder.checkSelect.setSelected(false);
					// The row position is stored on the checkbox so its listener can find its list
					// entry.
					holder.checkSelect.setTag(position);
					convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			AlarmInfo alarmInfo = NotificationService.mAlarmInfoList.get(position);
			holder.deviceText.setText(alarmInfo.getAlarmTypeMsg());
			holder.deviceipText.setText(alarmInfo.getMsg());
			// Entries already tapped, which setSelect(true) marks, use the normal item colour; the
			// rest use the unselected alarm colour.
			if (alarmInfo.isSelect()) {
				holder.deviceText.setTextColor(getResources().getColor(R.color.item_text_color));
				holder.deviceipText.setTextColor(getResources().getColor(R.color.item_text_color));
			} else {
				holder.deviceText.setTextColor(getResources().getColor(R.color.alarm_item_no_sel_color));
				holder.deviceipText.setTextColor(getResources().getColor(R.color.alarm_item_no_sel_color));
			}
			
			// The listener is replaced on each bind so it always acts on the row's current
			// checkbox.
			holder.checkSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int position = (Integer)buttonView.getTag();
					AlarmInfo alarmInfo = NotificationService.mAlarmInfoList.get(position);	
					boolean isExist = false;
					// Looks for an entry in selList equal by the same six fields delDevice uses,
					// so checking an unselected row adds it once and unchecking a listed row
					// removes it.
					for (AlarmInfo alarmInfoSel : selList) {
						if (alarmInfoSel.getDeviceName().equals(alarmInfo.getDeviceName())
								&& alarmInfoSel.getMsg().equals(alarmInfo.getMsg())
								&& alarmInfoSel.getAlarmTypeMsg().equals(alarmInfo.getAlarmTypeMsg())
								&& alarmInfoSel.getAlarmType() == alarmInfo.getAlarmType()
								&& alarmInfoSel.getChannel() == alarmInfo.getChannel()
								&& alarmInfoSel.getPlayTime() == alarmInfo.getPlayTime()) {
							isExist = true;
							break;
						}
					}
					if (isChecked && !isExist) {
						selList.add(alarmInfo);
					} else if (isExist) {
						selList.remove(alarmInfo);
					}
				}
			});
			
			// Every row hides its checkbox and shows the arrow image, whatever its selection
			// state.
			holder.checkSelect.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			
			return convertView;
		}   
		   
        /**
         * Caches a row's child views so getView does not repeat findViewById on recycled rows.
         */
        class ViewHolder {
        	ImageView devStatusImg;
        	TextView deviceText;           
            TextView deviceipText;
            TextView deviceportText;           
            CheckBox checkSelect;
            ImageView arrowImage;
        }
        
    }

}
