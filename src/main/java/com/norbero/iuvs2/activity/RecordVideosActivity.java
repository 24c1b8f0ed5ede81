/*
 * Lists the recorded videos for one device, passed in as the "devicename" extra, and lets the user
 * play, delete or bulk-delete them. The adapter's constructor reads the rows from the SQLite
 * "videos" table into the shared `video` list. Every delete path removes the database row, the
 * file under RECORD_DIR and the entry in `video`, then refreshes the list. An edit mode, switched
 * from the head bar, shows checkboxes whose selected positions collect in `videoIDList` for the
 * "PART" delete. The "ALL" delete runs on a worker thread and reports back through ProcessHandler.
 */
package com.norbero.iuvs2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.CrashHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecordVideosActivity extends AppBaseActivity {
	private static final String TAG=RecordVideosActivity.class.getSimpleName();
	private String deviceName="";
	private RecordVideosAdapter videosAdapter=null;
	private final String RECORD_DIR=ApplicationAttr.RecordVideoDir;
	private SQLiteDatabase db=null;
	/**
	 * Each entry is a two-element list: index 0 is the video file name, relative to RECORD_DIR and
	 * matching the videoname column; index 1 is the channel's display name.
	 */
	private ArrayList<List<String>> video =new ArrayList<List<String>>();
	/**显示批量删除按钮时，需要记录选择文件的id列表**/
	private LinkedList<Integer> videoIDList=new LinkedList<Integer>();
	/**
	 * True while checkboxes and the delete/clear bar are shown; item clicks then toggle selection
	 * instead of starting playback.
	 */
	private boolean isEdit=false;
	private ListView listView=null;
	private LinearLayout videoEditBar=null;
	private Button delVideoButton,clearVideoButton;
	private TextView textView=null;
	/**
	 * Receives message 800 from the "ALL" delete thread so the list refresh runs on this
	 * activity's looper.
	 */
	private	Handler	mHandler=null;
	private DevicesManager mDevicesManager;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);					//无标题栏
		setContentView(R.layout.recordmanager);
		listView=(ListView)findViewById(R.id.recordmainlistview);
		videoEditBar=(LinearLayout)findViewById(R.id.video_edit);
		delVideoButton=(Button)findViewById(R.id.video_del_btn);
		clearVideoButton=(Button)findViewById(R.id.video_clear_btn);
		delVideoButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no selection the button does nothing and no dialog opens.
				if (videoIDList.size() < 1) {				
				} else {
					new AlertDialog.Builder(RecordVideosActivity.this)
							.setTitle(RecordVideosActivity.this.getString(R.string.delete_file))
							.setPositiveButton(RecordVideosActivity.this.getString(R.string.confirm),new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface arg0,int arg1) {
													if (videosAdapter != null) {
														videosAdapter.deleteVideoFile("PART");
														videosAdapter.notifyDataSetChanged();
													}
												}
											}).setNegativeButton(RecordVideosActivity.this.getString(R.string.cancel),new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											}).show();
				}
			}
		});
		clearVideoButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Nothing happens when the list is already empty.
				if (video.size() < 1) {
				} else {
					new AlertDialog.Builder(RecordVideosActivity.this)
								.setTitle(RecordVideosActivity.this.getString(R.string.delete_file))
								.setPositiveButton(
											RecordVideosActivity.this.getString(R.string.confirm),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0,int arg1) {
														if (videosAdapter != null) {
															videosAdapter.deleteVideoFile("ALL");
															videosAdapter.notifyDataSetChanged();
														}
														// isEdit itself is left unchanged here; only the
														// head label and the edit bar are reset.
														if (isEdit) {
															textView.setText(RecordVideosActivity.this.getString(R.string.edit));
															videoEditBar.setVisibility(View.GONE);
														}
												}
											}).setNegativeButton(
													RecordVideosActivity.this.getString(R.string.cancel),new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int which) {
														}
												}).show();
				}

			}
		});
		/**从上个Activity界面 中获取设备名**/
		Intent intent = this.getIntent();
		// A missing extras bundle leaves deviceName as "", so the query matches only rows with an
		// empty device name.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			deviceName=bundle.getString("devicename");
		}
		// These three lines run in this order because the adapter constructor calls loadVideos,
		// which uses deviceName and mDevicesManager; mHandler must also exist before an "ALL"
		// delete can post to it.
		mHandler = new	ProcessHandler(this);
		mDevicesManager = DevicesManager.getInstance(this);
		videosAdapter = new RecordVideosAdapter(this);
		listView.setAdapter(videosAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// Outside edit mode a click opens VideoPlayActivity with the row's file name and
				// channel display name.
				if (!isEdit) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(
							"devicename",
							deviceName);
					bundle.putString(
							"videopath",
							video.get(position)
									.get(0));
					bundle.putString(
							"channel",
							video.get(position)
									.get(1));
					intent.putExtras(bundle);
					intent.setClass(RecordVideosActivity.this,
							VideoPlayActivity.class);
					RecordVideosActivity.this.startActivity(intent);

				} else {
					if (!videoIDList.contains(position)) {
						videoIDList.add(position);
					} else if (videoIDList.contains(position)) {
						// Boxing is needed: remove(int) would remove by index, while
						// remove(Object) removes the matching position value.
						videoIDList.remove(new Integer(position));
					}
					videosAdapter.notifyDataSetChanged();
				}

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				// The long press deletes only this one row, whether or not edit mode is on.
				final int pos=position;
				new AlertDialog.Builder(RecordVideosActivity.this)
						.setTitle(R.string.delete)  
						.setPositiveButton(
							R.string.delete, 
							new DialogInterface.OnClickListener() {
			              	    public void onClick(DialogInterface arg0, int arg1) {
			              	    	String delFilePath = video.get(pos)
								.get(0);

			              	    	if (db != null) {
			              	    		String devName=AppUtil.sqliteEscape(deviceName);
			                    		// The device name is escaped with AppUtil.sqliteEscape and
			                    		// quoted into the SQL, while the file name is bound as a
			                    		// parameter.
			                    		String delSql = "delete from videos where devicename='" + devName +"'";
			                    			delSql += " AND videoname=?";
			                    		db.execSQL(delSql, new Object[]{delFilePath});
									}
			            	        File delFile = new File(RECORD_DIR + delFilePath);
			            	        if(delFile.exists()){
										delFile.delete();
									}
				            	     // Removing the row shifts every later position down by one,
				            	     // so the stored selection would point at the wrong rows; it
				            	     // is cleared on the next line.
				            	     video.remove(pos);
			            	     videoIDList.clear();
			    		        	videosAdapter.notifyDataSetChanged();

			              	    }
				              })
			              .setNegativeButton(R.string.cancel, null)
			              .show();  
			        return true;  

			}
		});
		setHeadListener();
	}
	@Override
	protected void onResume() {
		// The activity is registered with the application on each resume and unregistered only in
		// onDestroy.
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}
	/**
	 * head布局
	 */
	private void setHeadListener() {	
		// Undo closes the activity; the right-hand "edit" text toggles edit mode.
		mHead=(HeadLayout)findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.undo,R.string.menu_record_title,R.string.edit,0);
		//修改 edit
		textView=mHead.next_tv;
		mHead.undo_layout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHead.next_layout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Leaving edit mode drops the whole selection, so each entry into edit mode starts
				// with nothing checked.
				isEdit=!isEdit;
				if (isEdit) {
					textView.setText(RecordVideosActivity.this.getString(R.string.cancel));
					videoEditBar.setVisibility(View.VISIBLE);
				}else{
					textView.setText(RecordVideosActivity.this.getString(R.string.edit));
					videoEditBar.setVisibility(View.GONE);
					videoIDList.clear();
				}
				// Invalidating redraws every row, so getView shows or hides each checkbox for the
				// new mode.
				videosAdapter.notifyDataSetInvalidated();
			}
		});
	}
	private void dataStateChanged(){
		videosAdapter.notifyDataSetChanged();
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
	}

	/**
	 * Static, holding the activity only through a WeakReference, so a pending message does not
	 * keep a destroyed activity reachable.
	 */
	static class	ProcessHandler	extends	Handler{
		WeakReference<RecordVideosActivity>	mWeakReference;
		public ProcessHandler(
				RecordVideosActivity recordVideosActivity) {
			mWeakReference = new WeakReference<RecordVideosActivity>(
					recordVideosActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(mWeakReference != null){
				RecordVideosActivity mRecordVideosActivity =  mWeakReference.get();
				// If the activity has already been collected, the message is dropped and a
				// crash-info record is written.
				if(mRecordVideosActivity == null){
					CrashHandler.saveCrashInfo2File("RecordVideosActivity-888");
					return;
				}
				switch (msg.what) {
				// 800 is sent by the bulk delete thread once the files have been deleted.
				case	800:
							mRecordVideosActivity.dataStateChanged();
							break;
				}
			}else{
				CrashHandler.saveCrashInfo2File("RecordVideosActivity-889");
				return;
			
			}
		}
	
	}
	/**
	 * Inner, non-static adapter that reads and changes the activity's `video`, `videoIDList`, `db`
	 * and `isEdit` directly.
	 */
	class RecordVideosAdapter extends BaseAdapter {

		class ViewHolder {
			TextView pathText;
			TextView channelText;
			TextView deviceText;
			CheckBox checkSelect;

		}

		private Context mContext;
		private LayoutInflater mInflater;

		public RecordVideosAdapter(Context context) {
			super();
			this.mContext = context; 
			this.mInflater = LayoutInflater.from(context);
			// The list is filled once here; it is not reloaded in onResume.
			loadVideos();
		}


		public int getCount() {
			return video.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final int pos=position;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.record_videos_list,null);
				holder = new ViewHolder();
				holder.pathText = (TextView) convertView.findViewById(R.id.video_name);
				holder.channelText = (TextView) convertView.findViewById(R.id.video_channel);
				holder.deviceText= (TextView) convertView.findViewById(R.id.video_device);
				holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiple_checkbox);
			
				// Only a newly inflated view starts unchecked; recycled views keep their last
				// state until the lines below.
				holder.checkSelect.setChecked(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.pathText.setText(video.get(position).get(0));
			holder.channelText.setText(video.get(position).get(1));
			holder.deviceText.setText(deviceName);
			// With an empty selection the reused checkbox is cleared before the new listener is
			// attached, so the old listener meets an empty list and changes nothing.
			if (videoIDList.size() == 0) {
				holder.checkSelect.setChecked(false);
			}
			/**选择状态改变**/
			holder.checkSelect.setOnCheckedChangeListener(new OnCheckedChangeListener(){
				// The listener captures this row's position; duplicates are skipped so each
				// position appears at most once in the selection.
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						if (videoIDList.contains(pos)) {
							return;
						} else
							videoIDList.add(pos);

					} else {
						if (videoIDList.contains(pos)) {
							videoIDList.remove(new Integer(pos));
						}
					}
				}
			});
			
			/**显示多选按钮或隐藏**/
			if (isEdit) {
				holder.checkSelect.setVisibility(View.VISIBLE);
			} else {
				holder.checkSelect.setVisibility(View.GONE);
			}
			// This runs after the listener is attached, so the callback fires with a state that
			// already matches videoIDList and leaves the list unchanged.
			holder.checkSelect.setChecked(videoIDList.contains(pos));
			return convertView;
		}

		private void loadVideos() {
			/**
			 * 从数据库里获取数据
			 */
			if(ApplicationAttr.getEyehomedbdir()==null||ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")){
				// When the database directory is null or empty it is set up first, before DBhelper
				// opens the database.
				AppUtil.initDBPath(mContext);
			}
			String devName=AppUtil.sqliteEscape(deviceName);
			// The device lookup uses the raw name; only the SQL literal uses the escaped form.
			EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
			String videosSql = "select channel,videoname from videos where devicename='" + devName +"'";
			DBhelper helper = DBhelper.getInstance(RecordVideosActivity.this);
			db = helper.getSqlDB();
			// The handle is kept in the activity's `db` field and reused later by every delete.
			Cursor cur = db.rawQuery(videosSql, null);
			if (cur == null) {
				// A Toast duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(RecordVideosActivity.this,RecordVideosActivity.this.getString(R.string.novideofile), 0).show();
			} else {

				int count=cur.getCount();
				if(count==0){
					Toast.makeText(RecordVideosActivity.this,RecordVideosActivity.this.getString(R.string.novideofile), 0).show();
					cur.close();
				}else{
					// Stays 0 unless the device has a login response and AppUtil.getDeviceType
					// returns 6; the value is handed to getChannelName.
					int AnalogChNum=0;
					if (dev != null) {
						if (dev.getLoginRsp() != null) {
							if (AppUtil.getDeviceType(dev) == 6)
							AnalogChNum=dev.getLoginRsp().getAnalogChNum();
						}
						while (cur.moveToNext()) {
							List<String> videoInfo = new LinkedList<String>();
							// The stored channel is converted by subtracting one, so a row with
							// channel 1 is passed to getChannelName as 0.
							int channel = cur.getInt(0)-1;
							StringBuffer channelName=new StringBuffer();
							channelName.append(AppUtil.getChannelName(mContext,channel, dev, AnalogChNum));
							String videonameStr=cur.getString(1);
							videoInfo.add(videonameStr);
							videoInfo.add(channelName.toString());
							video.add(videoInfo);
						}
					}else{
						// Without a known device, the overload of getChannelName that takes no
						// device object builds the name.
						while (cur.moveToNext()) {
							List<String> videoInfo = new LinkedList<String>();
							int channel = cur.getInt(0)-1;
							StringBuffer channelName=new StringBuffer();
							channelName.append(AppUtil.getChannelName(mContext,channel,AnalogChNum));

							String videonameStr=cur.getString(1);
							videoInfo.add(videonameStr);
							videoInfo.add(channelName.toString());
							video.add(videoInfo);
						}
					}
				cur.close();
				// With count 0 the cursor is closed in the branch above and no refresh is sent.
				notifyDataSetChanged(); 
				}
			}
		}


		@SuppressWarnings("unused")
		private boolean isFileExist(String fileName) {
			String file = RECORD_DIR + fileName;
			return new File(file).exists();
		}
		
		/**
		 * Deletes by device name and file name; both the long-press handler and deleteVideoFile
		 * use the same statement.
		 */
		private void deleteVideoDB(String deviceName,String fileName){
			if (db != null) {
      	    		String devName=AppUtil.sqliteEscape(deviceName);
            		String delSql = "delete from videos where devicename='" + devName +"'";
            			delSql += " AND videoname=?";
            		db.execSQL(delSql, new Object[]{fileName});
			}
		}

		/**
		 * 删除文件
		 * @param count
		 * ["PART"删除选中的文件;"ALL"删除所有文件]
		 */
		private void deleteVideoFile(String count) {
			if ("PART".equals(count)) {
				int size=videoIDList.size();
				if (size <= 0) {
				} else {
					// The selection is copied into an array so it can be sorted before rows are
					// removed from `video`.
					int[] pos = new int[size];
					int i = 0;
					for (Integer it : videoIDList) {
						pos[i++] =it;

					}
					AppUtil.BubbleSort(pos); 
					// Removal goes from the highest position down so earlier indices stay valid:
					// with a selection of 1 and 3, removing 3 first leaves index 1 unchanged,
					// while removing 1 first would shift row 3 to index 2.
					for (int k = pos.length - 1; k >= 0; k--) {
						int selectedLocation = pos[k];
						String delFilePath = video.get(selectedLocation).get(0);
						deleteVideoDB(deviceName,delFilePath);
						String delFilePathDIR = RECORD_DIR + delFilePath;
						File delFile = new File(delFilePathDIR);
						if (delFile.exists()) 
							delFile.delete();
							// The list entry is removed whether or not the file existed on disk.
							video.remove(selectedLocation);
						}
				}
				// The selection is emptied even when it was already empty.
				videoIDList.clear();
			} else if ("ALL".equals(count)) {
				// The rows leave the list here, on the thread that draws it; the worker deletes
				// the files and database rows of a copy.
				final List<List<String>> all = new ArrayList<List<String>>(video);
				// Clearing here lets the caller's notifyDataSetChanged show an empty list right
				// away, while the file and database deletions continue in the background.
				video.clear();
				//异步删除所有文件
				new Thread(){
					// The thread reads only the `all` copy, the device name and RECORD_DIR, so it
					// never touches `video`, which belongs to the thread that draws the list.
					public void run() {
						Iterator<List<String>> it = all.iterator();
						while (it.hasNext()) {
							String delFilePath = it.next().get(0);
							deleteVideoDB(deviceName,delFilePath);
							String delFilePathDIR = RECORD_DIR + delFilePath;
							File delFile = new File(delFilePathDIR);
							if (delFile.exists()) 
								delFile.delete();
						}
						// Message 800 triggers dataStateChanged in ProcessHandler, which refreshes
						// the list a second time after the work is done.
						if(mHandler != null)
							mHandler.sendEmptyMessage(800);
					};
				}.start();
			}
		}
	}
}
