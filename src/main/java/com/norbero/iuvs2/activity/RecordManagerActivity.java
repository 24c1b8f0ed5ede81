/*
 * Lists each device that has recorded videos in the local database, with its video count and
 * address, and opens RecordVideosActivity for the tapped device. recordsDevices reads the distinct
 * device names from the videos table, then per name counts its videos and fetches its address from
 * dvr_usr. It fills parallel arrays indexed by row position. Each resume reloads these arrays and
 * refreshes or creates the adapter, which reads them by position.
 */
package com.norbero.iuvs2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.util.AppUtil;

public class RecordManagerActivity extends AppBaseActivity
{
	private final static String TAG = RecordManagerActivity.class.getSimpleName();
	private String videosLocation[] = null; // names of devices that have recorded videos
	/**
	 * Initial capacity of 80. recordsDevices enlarges these arrays when the videos table holds
	 * more distinct device names.
	 */
	private String[] videoDDNSName = new String[80];
	private String[] videoIPAddress = new String[80];
	private int videoPorts[] = new int[80];
	private int videosCount[] = new int[80]; // videos counts under per camera
												// name
	private VideoInfoAdapter videoInfoAdapter = null;
	private ListView listView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recordmanager);
		setHeadListener();
		listView = (ListView) findViewById(R.id.recordmainlistview);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int groupPosition, long id)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The row position indexes videosLocation directly, because the adapter shows the
				// names in the same order.
				bundle.putString("devicename", videosLocation[groupPosition]);
				intent.setClass(RecordManagerActivity.this, RecordVideosActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}

		});
				
	}
	
	private void setHeadListener()
	{
		mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
		mHead.setTitle(R.string.home, R.string.menu_record_title, 0, 0);

		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Returns null when the database is unavailable, the query gives no cursor, or no device has
	 * videos; otherwise one name per distinct devicename.
	 */
	private String[] recordsDevices()
	{
		Cursor cur, vCur, dvrCur;
		String[] recordsName = null;
		
		DBhelper helper = DBhelper.getInstance(this);
		SQLiteDatabase db = helper.getSqlDB();
		String querySQL;

		// select devicename from videos group by devicename

		if (db != null) {

			querySQL = "select devicename from videos group by devicename";
			cur = db.rawQuery(querySQL, null);
			int count;

			if (cur == null) {
				recordsName = null;
				return recordsName;
			}
			count = cur.getCount();
			if (count == 0) {
				cur.close();
				recordsName = null;
				return recordsName;
			}

			recordsName = new String[count];
			// Arrays only grow: with 95 names all four are replaced by length-95 arrays; with 10
			// names the 80-slot arrays are kept and indexes 0 to 9 are rewritten.
			if (count > videoDDNSName.length) {
				videoDDNSName = new String[count];
				videoIPAddress = new String[count];
				videoPorts = new int[count];
				videosCount = new int[count];
			}

			// Column index found once and reused for every row of the cursor.
			int dn = cur.getColumnIndex("devicename");
			int k;

			String queryCountSQL = "select count(*) from videos where devicename='";
			String queryAddressSQL = "select deviceip, deviceport, ddnsid, useddnsid from dvr_usr where devicename='";

			// Runs once per result row; each pass also fills index k of the parallel arrays.
			for (k = 0; k < recordsName.length; k++) {
				if (cur.moveToNext()) {

					recordsName[k] = cur.getString(dn);
					// Cleared first, so a row never keeps the address of the device an earlier
					// load had at this index.
					videoDDNSName[k] = null;
					videoIPAddress[k] = null;
					videoPorts[k] = 0;
					String devName = AppUtil.sqliteEscape(recordsName[k]);
					// The device name is passed through AppUtil.sqliteEscape before it is placed
					// between single quotes in the SQL text.
					vCur = db.rawQuery(queryCountSQL + devName + "'", null);
					if (vCur != null && vCur.getCount() > 0) {
						vCur.moveToNext();
						int acount = vCur.getInt(0);
						if (acount > 0) {
							videosCount[k] = acount;
						}
					}
					else
						videosCount[k] = 0;
					if (vCur != null)
						vCur.close();
				
						
					dvrCur = db.rawQuery(
							queryAddressSQL + AppUtil.sqliteEscape(recordsName[k]) + "'",
							null);
					
					if (null != dvrCur && dvrCur.getCount() > 0) {
						dvrCur.moveToNext();
						// Columns follow the select list: 0 deviceip, 1 deviceport, 2 ddnsid, 3
						// useddnsid. The DDNS id is kept only when useddnsid is 1, while the IP
						// and port are kept whenever a dvr_usr row exists.
						if(dvrCur.getInt(3)==1){
							videoDDNSName[k]= dvrCur.getString(2);
						}
						videoIPAddress[k] = dvrCur.getString(0);
						videoPorts[k] = dvrCur.getInt(1);
					}
					if (dvrCur != null)
						dvrCur.close();
				}
			}

			cur.close();
		}
		return recordsName;
	}
	
	@Override
	protected void onResume()
	{
		application.addActivity(this);
		initBroadcastReceiver();
		
		// The database path must be set before recordsDevices opens the database; an empty path is
		// initialized here.
		if(ApplicationAttr.getEyehomedbdir() == null || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase(""))
		{
			AppUtil.initDBPath(this);
		}
		videosLocation = recordsDevices();
		
		// The adapter is created only on the first load that finds data. Later, if no device has
		// videos left, the screen closes.
		if(videoInfoAdapter == null && videosLocation != null){
			videoInfoAdapter = new VideoInfoAdapter(this);
			listView.setAdapter(videoInfoAdapter);
		}else if(videoInfoAdapter != null){
			if(videosLocation == null)
				finish();
			videoInfoAdapter.notifyDataSetChanged();
		}
		
		super.onResume();		
	}
	
	@Override
	protected void onDestroy(){
		application.removeActivity(this);
		super.onDestroy();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	class VideoInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		VideoInfoAdapter(Context ctx){
			mInflater = LayoutInflater.from(ctx);
		}
		
		
		@Override
		public int getCount()
		{
			// Zero rows when nothing was loaded.
			return videosLocation != null ? videosLocation.length : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.record_info, null);
				holder = new ViewHolder();
				holder.deviceText = (TextView) convertView.findViewById(R.id.record_info_name_text);
				holder.deviceipText = (TextView) convertView.findViewById(R.id.record_info_deviceip);
				holder.deviceportText = (TextView) convertView.findViewById(R.id.record_info_deviceport);
				holder.infoCountText = (TextView) convertView.findViewById(R.id.record_info_counts_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.deviceText.setText(videosLocation[position]);
			holder.infoCountText.setText(videosCount[position] + " " + getString(R.string.videos));
			
			
			// A device with videos but no dvr_usr row has no IP; the "deleted" label is written
			// into the array, so it stays there until the next reload.
			if(videoIPAddress[position] == null)
				videoIPAddress[position] = getResources().getString(R.string.device_deleted);
			// A non-empty DDNS id replaces the IP and blanks the port; otherwise the port is shown
			// only when it is positive.
			if(videoDDNSName[position]!=null&&!videoDDNSName[position].equals("")){
				holder.deviceipText.setText(" "+videoDDNSName[position]);
				holder.deviceportText.setText(" ");
			}else{
				holder.deviceipText.setText(" "+videoIPAddress[position]);
				if(videoPorts[position] > 0)
					holder.deviceportText.setText(" " + videoPorts[position]);
				else
					holder.deviceportText.setText(" ");
			}
			
			return convertView;
		}
		class ViewHolder {
			TextView deviceText;
			TextView deviceipText;
			TextView deviceportText;
			TextView infoCountText;
		}

	}
	
}
