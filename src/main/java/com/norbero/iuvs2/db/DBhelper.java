/*
 * Stores and reads an app's device list, favourite channels and saved picture and video records in
 * one SQLite database. A single shared instance opens the database through DBOpenHelper when it is
 * built and keeps the writable handle, and every other method works through that handle. Once
 * destroy() has run, the next getInstance() builds a fresh instance. Device rows in dvr_usr are
 * read by fixed column positions into EyeHomeDevice objects, and favourites in channelinfo are
 * combined with DevicesManager's online state into ChildInfo and GroupInfo lists. Picture and
 * video rows are grouped first by device and then by day for display.
 */
package com.norbero.iuvs2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ChildInfo;
import com.norbero.iuvs2.viewdata.GroupInfo;
import com.norbero.iuvs2.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class DBhelper {

	/**
	 * Stays null when opening failed in the constructor, and is set back to null by destroy().
	 */
	private SQLiteDatabase db = null;
	private SQLiteOpenHelper dbOpenHelper = null;
	private Context context;
	/**
	 * The one shared instance; getInstance() creates it and destroy() clears it.
	 */
	private static DBhelper dbHelper = null;

	private DBhelper(Context ctx) {
		context = ctx;
		try {
			// The database path is set up only while ApplicationAttr has no directory yet, so
			// DBOpenHelper finds the directory before it opens the file.
			if(ApplicationAttr.getEyehomedbdir()==null){
				AppUtil.initDBPath(context);
			}
			dbOpenHelper = new DBOpenHelper(context);
			// When getWritableDatabase throws SQLiteException, dbOpenHelper is already assigned
			// but db keeps its null value, and the user only sees the toast.
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Toast.makeText(context, "open database failed", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Synchronized so that two first calls at the same time cannot build two instances; only the
	 * Context from the call that builds the instance is kept, and later arguments are ignored.
	 */
	public synchronized  static DBhelper getInstance(Context c){
		if(dbHelper == null){
			dbHelper = new DBhelper(c);
		}
		return dbHelper;
	}

	public SQLiteDatabase getSqlDB() {
		return db;
	}

	/**
	 * The database is closed before its helper, and the static instance is cleared, so a later
	 * getInstance() opens the database again.
	 */
	public void destroy() {
		if(db != null){
			db.close();
			db = null;
		}
		if(dbOpenHelper != null){
			dbOpenHelper.close();
			dbOpenHelper = null;
		}
		if(dbHelper != null){
			dbHelper = null;
		}
		if(context != null){
			context = null;
		}
	}

	/**
	 * Writes every dvr_usr row back through updateEyeHomeDevice with its own values, so each
	 * stored field goes through AppUtil.encodeDevInfo and the port through encodeDevProt. The
	 * positions used are 0 id, 2 ip, 3 port, 4 user, 5 password, 7 ddnsid, 8 DDNS flag and 9 push
	 * id; name and channel count are looked up by column name. The arguments follow
	 * updateEyeHomeDevice's parameter order, which puts ddnsid before the user name.
	 */
	public void encodeAllDevicesInfo(){
		if(db == null){
			System.err.println("DB invalid status");
		}
		Cursor cur;
		try{
			cur = db.rawQuery("select * from dvr_usr ", null);
			if(cur == null){
				return;
			}
		}catch(Exception e){
			return;
		}
		// An empty table closes the cursor and changes nothing.
		if(cur.getCount() == 0){
			cur.close();
			return;
		}
		int dn = cur.getColumnIndex("devicename");
		int ch = cur.getColumnIndex("chnum");

		while(cur.moveToNext()){
			this.updateEyeHomeDevice(cur.getString(dn), cur.getString(2),
					cur.getInt(3), cur.getString(7), cur.getString(4),
					cur.getString(5), cur.getInt(ch), cur.getInt(8), cur.getString(9), cur.getInt(0));
		}

		cur.close();
	}

	/**
	 * Returns null when the query throws or the table is empty; otherwise the array has exactly
	 * one entry per row. Flags in columns 8 and 10 become true only for the stored value 1; any
	 * other value gives false.
	 */
	public EyeHomeDevice[] getAllDevices(){
		EyeHomeDevice[] devices = null;
		if(db == null){
			System.err.println("DB invalid status");
		}
		Cursor cur;
		try{
			cur = db.rawQuery("select * from dvr_usr ", null);
			if(cur == null){
				return null;
			}
		}catch(Exception e){
			return devices;
		}
		if(cur.getCount() == 0){
			cur.close();
			return devices;
		}
		devices = new EyeHomeDevice[cur.getCount()];
		int dn = cur.getColumnIndex("devicename");
		int ch = cur.getColumnIndex("chnum");
		int i = 0;
		while(cur.moveToNext()){
			EyeHomeDevice dev = new EyeHomeDevice();
			dev.setDvrId(cur.getInt(0));
			dev.setDeviceName(cur.getString(dn));
			dev.setDeviceIP(cur.getString(2));
			dev.setDevicePort(cur.getInt(3));
			dev.setUsrName(cur.getString(4));
			dev.setUsrPassword(cur.getString(5));
			dev.setChannelNum(cur.getInt(ch));
			dev.setDdnsid(cur.getString(7));
			int useDDSN = cur.getInt(8);
			dev.setPushId(cur.getString(9));
			// The P2P type is derived from the push id in column 9, not from the ddnsid in column
			// 7.
			int p2pType = AppUtil.checkDDNSIDType(dev.getPushId());
			dev.setP2pType(p2pType);
			int usedPush = cur.getInt(10);
			if(usedPush==1){
				dev.setUsedPush(true);
			}else{
				dev.setUsedPush(false);
			}
			if(useDDSN == 1){
				dev.setUseDDNSid(true);
			}else{
				dev.setUseDDNSid(false);
			}
			devices[i] = dev;
			i++;
		}
		cur.close();
		return devices;
	}

	/**
	 * Uses the same column mapping as getAllDevices, but every failure or empty case returns an
	 * empty list instead of null.
	 */
	public List<EyeHomeDevice> getDeviceList() {
		List<EyeHomeDevice> devices = new ArrayList<EyeHomeDevice>();
		if(db == null) {
			System.err.println("DB invalid status");
		}
		Cursor cur;
		try {
			cur = db.rawQuery("select * from dvr_usr ", null);
			if(cur == null) {
				return devices;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return devices;
		}
		if(cur.getCount() == 0) {
			cur.close();
			return devices;
		}
		int dn = cur.getColumnIndex("devicename");
		int ch = cur.getColumnIndex("chnum");
		while(cur.moveToNext()){
			EyeHomeDevice dev = new EyeHomeDevice();
			dev.setDvrId(cur.getInt(0));
			dev.setDeviceName(cur.getString(dn));
			dev.setDeviceIP(cur.getString(2));
			dev.setDevicePort(cur.getInt(3));
			dev.setUsrName(cur.getString(4));
			dev.setUsrPassword(cur.getString(5));
			dev.setChannelNum(cur.getInt(ch));
			dev.setDdnsid(cur.getString(7));
			int isUsedDDNSid = cur.getInt(8);
			dev.setPushId(cur.getString(9));
			// 通过ddnsid类型判断
			int p2pType = AppUtil.checkDDNSIDType(dev.getPushId());
			dev.setP2pType(p2pType);
			// 是否已经有向push注册过
			int usedPush = cur.getInt(10);
			if(usedPush==1){
				dev.setUsedPush(true);
			}else{
				dev.setUsedPush(false);
			}
			// 是否使用的是ddnsid
			if(isUsedDDNSid == 1){
				dev.setUseDDNSid(true);
			}else{
				dev.setUseDDNSid(false);
			}
			if(isUsedDDNSid == 1){
			dev.setUseDDNSid(true);
			}else{
				dev.setUseDDNSid(false);
			}
			devices.add(dev);
		}
		cur.close();
		return devices;
	}

	/**
	 * The name goes through AppUtil.sqliteEscape before it is quoted into the SQL. Returns -1 when
	 * the query fails or no row matches; when several rows share the name, the id of the last row
	 * the cursor visits is returned.
	 */
	public int getDBid(String deviceName){
		deviceName = AppUtil.sqliteEscape(deviceName);
		int dvrid = -1;
		Cursor cur;
		try{
			cur = db.rawQuery("select * from dvr_usr where devicename='" + deviceName + "'", null);
			if(cur == null){
				return dvrid;
			}
		}catch(Exception e){
			return dvrid;
		}
		if(cur.getCount() == 0){
			cur.close();
			return dvrid;
		}
		dvrid = 0;
		while(cur.moveToNext()){
			dvrid = cur.getInt(0);
		}
		cur.close();

		return dvrid;
	}

	/**
	 * count(*) always produces one row, so the answer comes from the counted value: a count of 1
	 * or more means the name is taken.
	 */
	public boolean isDeviceNameDuplicate(String name){
		name = AppUtil.sqliteEscape(name);
		String isNameExistStr = "select count(*) from dvr_usr where devicename='" + name + "'";
		Cursor cur = db.rawQuery(isNameExistStr, null);
		if(cur != null && cur.getCount() >= 1){
			cur.moveToFirst();
			if(cur.getInt(0) >= 1){
				cur.close();
				return true;
			}
		}
		if(cur != null)
			cur.close();
		return false;
	}

	/**
	 * The password is a bound argument and the row id is written into the SQL as quoted text.
	 */
	public void updataPasswd(String passwd, int id){
		String updateDevice = "update dvr_usr set usrpwd=? where id='"+id+"'";
		db.execSQL(updateDevice, new Object[] { String.valueOf(passwd) });
	}

	/**
	 * The leading null lets SQLite assign the row id. The channel is stored 1-based, so channel 0
	 * is saved as "1". String.valueOf turns a null name into the text "null".
	 */
	public void saveRecord(String deviceName, int channel, String videoName, String imageName){
		String DBRecordSQL="insert into videos values(null, ?, ?, ?, ?)";
		db.execSQL(DBRecordSQL, new Object[] {
				String.valueOf(deviceName),
				String.valueOf(channel+1),
				String.valueOf(videoName),
				String.valueOf(imageName)
		});
	}

	/**
	 * Renames every video row of oldName to devName. oldName is placed in the SQL exactly as
	 * given, and updateEyeHomeDevice passes it through sqliteEscape first.
	 */
	public void updataVideoName(String devName, String oldName){
		String updateStr = "update videos set devicename=? where devicename='"+ oldName + "'";
		db.execSQL(updateStr, new Object[] { String.valueOf(devName) });
	}

	/**
	 * Removes only the video row that matches both the device and the stored video name.
	 */
	public void deleteRecord(String deviceName, String imagepath){
		deviceName = AppUtil.sqliteEscape(deviceName);
		String DBsnapshotSQL="delete from videos where devicename='"+deviceName+"' and videoname=?";
		db.execSQL(DBsnapshotSQL, new Object[] { String.valueOf(imagepath) });
	}

	/**
	 * The name goes through encodeDevInfo and then sqliteEscape, to match names stored by
	 * updateEyeHomeDevice. Both the device row and all of its channelinfo rows are deleted; rows
	 * in images and videos are kept.
	 */
	public void delDevice(String deviceName){
		deviceName = AppUtil.sqliteEscape(AppUtil.encodeDevInfo(deviceName));
		db.execSQL("delete from dvr_usr where devicename='"+deviceName+"'");
		db.execSQL("delete from channelinfo where devicename='"+deviceName+"'");
	}

	/**
	 * A negative channel is stored as an empty string; any other channel is stored 1-based, so
	 * channel 2 becomes "3".
	 */
	public void savePicture(String deviceName, int channel, String imagepath) {
		String channelStr = "";
		if(channel>=0){
			channelStr = channel+1+"";
		}
		deviceName = AppUtil.sqliteEscape(deviceName);
		String DBsnapshotSQL="insert into images values(null, '"+deviceName+"', '"+channelStr+"', ?)";
		db.execSQL(DBsnapshotSQL, new Object[] { String.valueOf(imagepath) });
	}

	/**
	 * Same renaming rule as updataVideoName, applied to the images table.
	 */
	public void updataPictureName(String devName, String oldName) {
		String updateStr = "update images set devicename=? where devicename='"+oldName+"'";
		db.execSQL(updateStr, new Object[] { String.valueOf(devName) });
	}

	public void deletePicture(String deviceName, String imagepath){
		deviceName = AppUtil.sqliteEscape(deviceName);
		String DBsnapshotSQL="delete from images where devicename='"+deviceName+"' and imagename=?";
		db.execSQL(DBsnapshotSQL, new Object[] { String.valueOf(imagepath) });
	}

	/**
	 * Returns null for a null array. Otherwise it lists every channelinfo row with favorite=1 as a
	 * ChildInfo named "device-" followed by AppUtil.getChannelName's result. Online state is
	 * filled in only for devices that have a login response; other entries keep ChildInfo's
	 * default.
	 */
	public List<ChildInfo> loadFavoriteChannels(EyeHomeDevice[] eyeHomeDevices) {
		DevicesManager devManager = DevicesManager.getInstance(context);
		List<ChildInfo> list = new ArrayList<ChildInfo>();
		if(eyeHomeDevices == null) {
			list = null;
		} else {
			Cursor cur = null;
			int size = eyeHomeDevices.length;
			for(int i = 0; i < size; i ++) {
				String deviceName = eyeHomeDevices[i].getDeviceName();
				cur = db.rawQuery("select chnum, favorite from channelinfo where devicename='" + AppUtil.sqliteEscape(deviceName) + "'", null);
				if(cur != null) {
					if(cur.getCount() == 0) {
						cur.close();
					} else {
						// 模拟设备通道索引，仅设备类型 6 使用
						int AnalogChNum = 0;
						// The analog channel count is read only for devices whose
						// AppUtil.getDeviceType is 6 and that have a login response; all others
						// pass 0 to getChannelName.
						if((eyeHomeDevices[i]!=null) && (eyeHomeDevices[i].getLoginRsp() != null) && (AppUtil.getDeviceType(eyeHomeDevices[i]) == 6)){
							AnalogChNum = eyeHomeDevices[i].getLoginRsp().getAnalogChNum();
						}
						while(cur.moveToNext()) {
							int channel = cur.getInt(0);
							if(cur.getInt(1) == 1) {
								StringBuffer channelName = new StringBuffer();
								channelName.append(deviceName + "-");
								String channelNameTemp = AppUtil.getChannelName(context, channel, eyeHomeDevices[i], AnalogChNum);
								channelName.append(channelNameTemp);
								ChildInfo childInfo = new ChildInfo(deviceName, channelName.toString(), channel, null);
								if(eyeHomeDevices[i].getLoginRsp() != null){
									childInfo.setOnline(devManager.checkChannleIsOnline(eyeHomeDevices[i].getDvrId(), channel));
								}
								list.add(childInfo);
							}
						}
						cur.close();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns null for a null array. For each device it builds one group holding a ChildInfo for
	 * every channel from 0 to getChannelNum()-1, then copies the favourite value from each
	 * matching channelinfo row. Channels with no row keep ChildInfo's default flag.
	 */
	public List<GroupInfo> loadAllChannelInFavorite(EyeHomeDevice[] eyeHomeDevices) {
		List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
		if(eyeHomeDevices == null) {
			groupInfos = null;
		} else {
			Cursor cur = null;
			int size = eyeHomeDevices.length;
			for(int i = 0; i < size; i ++) {
				EyeHomeDevice eyeHomeDevice = eyeHomeDevices[i];
				String deviceName = eyeHomeDevice.getDeviceName();
				int channels = eyeHomeDevice.getChannelNum();

				GroupInfo groupInfo = new GroupInfo(deviceName);

				// loadChannelInfo always returns a list, which may be empty, so the loop below can
				// iterate over it directly.
				List<ChildInfo> childInfos = loadChannelInfo(deviceName, channels);
				if(childInfos != null && childInfos.size() > 0){
					groupInfo.getListChilds().addAll(childInfos);
				}
				groupInfos.add(groupInfo);
				cur = db.rawQuery("select devicename, chnum, favorite from channelinfo where devicename='" + AppUtil.sqliteEscape(deviceName) + "'", null);
				if(cur != null) {
					if(cur.getCount() == 0) {
						cur.close();
					} else {
						while(cur.moveToNext()) {
							String name = cur.getString(0);
							int channel = cur.getInt(1);
							int favorite = cur.getInt(2);

							for(ChildInfo childInfo : childInfos) {
								// A row applies to a child only when both the device name and the
								// channel index match.
								if(childInfo.getDeviceName().equals(name) && childInfo.getChannel() == channel) {
									childInfo.setFavoriteFlag(favorite);
								}
							}
						}
						cur.close();
					}
				}
			}
		}
		return groupInfos;
	}

	/**
	 * The device must be known to DevicesManager by this name, because its login response is read
	 * without a null check. Channel indexes start at 0, and a count of 0 or less gives an empty
	 * list.
	 */
	public List<ChildInfo> loadChannelInfo(String devName, int channels){
		List<ChildInfo> childInfos = new ArrayList<ChildInfo>();
		DevicesManager devicesManager = DevicesManager.getInstance(context);
		EyeHomeDevice eyeHomeDevice = devicesManager.getEyeHomeDeviceByDevName(devName);
		// 模拟设备通道索引，仅设备类型 6 使用
		int AnalogChNum = 0;
		if((eyeHomeDevice.getLoginRsp() != null) && (AppUtil.getDeviceType(eyeHomeDevice) == 6)){
			AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
		}
		for (int i = 0; i < channels; i++) {
			String channelName = AppUtil.getChannelName(context, i, eyeHomeDevice, AnalogChNum);
			ChildInfo childInfo = new ChildInfo(devName, channelName, i, null);
			if(eyeHomeDevice.getLoginRsp() != null){
				childInfo.setOnline(devicesManager.checkChannleIsOnline(eyeHomeDevice.getDvrId(), i));
			}
			childInfos.add(childInfo);
		}
		return childInfos;
	}

	/**
	 * Returns true only when at least one row matches the name, the channel and favorite=1. A
	 * query error is swallowed and gives false, and the finally block closes the cursor in every
	 * case.
	 */
	public boolean isFavorite(String name, int channel) {
		boolean flag = false;
		Cursor cur = null;
		try {
			name = AppUtil.sqliteEscape(name);
			cur = db.rawQuery("select * from channelinfo where devicename='" + name + "' and favorite=1 and chnum=" + channel, null);
			if(cur != null) {
				int count = cur.getCount();
				if(count > 0) {
					flag = true;
				}
			}
		} catch(Exception e) {

		} finally {
			if(cur != null) {
				cur.close();
			}
		}

		return flag;
	}

	public void saveFavorite(String deviceName, int channel){
		deviceName = AppUtil.sqliteEscape(deviceName);
		// The channel number is written into two consecutive columns, followed by empty strings
		// and a favourite value of '1'.
		db.execSQL("insert into channelinfo values(null,'"+deviceName+"', '"+channel+"', '"+channel+"', '','','','','','','1');");
	}

	/**
	 * The new name is encoded and then bound. The old name is escaped first and then encoded, and
	 * the result is placed in the SQL.
	 */
	public void updateFavorite(String newDeviceName, String oldDeviceName) {
		newDeviceName = AppUtil.encodeDevInfo(newDeviceName);
		oldDeviceName = AppUtil.encodeDevInfo(AppUtil.sqliteEscape(oldDeviceName));
		String updateStr = "update channelinfo set devicename=? where devicename='"+ oldDeviceName +"'";
		db.execSQL(updateStr, new Object[] { String.valueOf(newDeviceName) });
	}

	public void deleteAllFavorites(String deviceName){
		deviceName = AppUtil.sqliteEscape(deviceName);
		db.execSQL("delete from channelinfo where devicename='"+deviceName+"'");
	}

	public void deleteFavorite(String deviceName, int channel){
		deviceName = AppUtil.sqliteEscape(deviceName);
		// Removes only the row for this channel; deleteAllFavorites removes every row of the
		// device.
		db.execSQL("delete from channelinfo where devicename='"+deviceName+"' and chnum="+channel);
	}

	/**
	 * Returns null when there are no rows or the query throws. Grouping by devicename and
	 * imagename folds repeated rows for the same image into one.
	 */
	public List<GroupInfo> loadPictureData() {
		Cursor cur = null;
		MediaInfo mediaInfo;
		String deviceName, imageName;
		int channel;
		List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
		try {
			String querySQL = "select devicename,imagename,channel from images group by devicename,imagename";
			// 按 devicename 和 imagename 分组，取出所有图片的基础信息，供后续按设备分组
			cur = db.rawQuery(querySQL, null);
			// Returning inside the try still runs the finally block, which closes the cursor.
			if(cur == null || cur.getCount() == 0)
				return null;
			while (cur.moveToNext()) {
				deviceName = cur.getString(0);
				imageName = cur.getString(1);
				channel = cur.getInt(2);
				// 数据结构见MediaInfo
				mediaInfo = new MediaInfo(deviceName, channel, getMeidaName(imageName), imageName, "");
				mediaInfoList.add(mediaInfo);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return progressMediaInfoData(mediaInfoList);
	}

	/**
	 * Same flow as loadPictureData, keyed on devicename and videoname; the display time comes from
	 * the thumbnail's image name.
	 */
	public List<GroupInfo> loadLocalVideoData() {
		Cursor cur = null;
		MediaInfo mediaInfo;
		String deviceName, imageName, videoName;
		int channel;
		List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
		try {
			String querySQL = "select devicename,videoname,imagename,channel from videos group by devicename,videoname";
			cur = db.rawQuery(querySQL, null);
			if(cur == null || cur.getCount() == 0)
				return null;
			while (cur.moveToNext()) {
				deviceName = cur.getString(0);
				videoName = cur.getString(1);
				imageName = cur.getString(2);
				channel = cur.getInt(3);
				mediaInfo = new MediaInfo(deviceName, channel, getMeidaName(imageName), imageName, videoName);
				mediaInfoList.add(mediaInfo);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return progressMediaInfoData(mediaInfoList);
	}

	/**
	 * Expects six underscore-separated fields before the first dot; for example, "a_b_c_d_e_f.png"
	 * gives "a-b-c  d:e:f". With fewer fields or no dot an exception is thrown, which the load
	 * methods catch, and they then return null.
	 */
	private String getMeidaName(String name) {
		int index = name.indexOf(".");
		String[] time = name.substring(0, index).split("_");
		return time[0] + "-" + time[1] + "-" + time[2] + "  " + time[3] + ":" + time[4] + ":" + time[5];
	}

	/**
	 * The else branch adds to the group and child created most recently, so all rows of one device
	 * must arrive together, and rows of one day must be consecutive to land in their own child.
	 * For example, rows (A, x_y_z_1_2_3.png), (A, x_y_z_4_5_6.png), (B, ...) give group A with one
	 * child "x-y-z" holding two items, followed by group B.
	 */
	private List<GroupInfo> progressMediaInfoData(List<MediaInfo> mediaInfoList) {
		List<GroupInfo> listGroups = new ArrayList<GroupInfo>();
		GroupInfo listGroup = null;
		ChildInfo lChild = null;

		for (MediaInfo mediaInfo : mediaInfoList) {
			if (!checkListGroupExist(listGroups, mediaInfo.getDeviceName())) {
				listGroup = new GroupInfo(mediaInfo.getDeviceName());
				String dateStr = getDateStr(mediaInfo.getImageName());
				lChild = new ChildInfo(mediaInfo.getDeviceName(),  getListChildName(dateStr), mediaInfo.getChannel(),
						mediaInfo.getImageName());

				listGroup.getListChilds().add(lChild);
				lChild.getMediaInfoList().add(mediaInfo);
				listGroups.add(listGroup);
			} else {
				String dateStr = getDateStr(mediaInfo.getImageName());
				String name = getListChildName(dateStr);
				if (!checkListChildExist(listGroup.getListChilds(), name)) {
					lChild = new ChildInfo(
							mediaInfo.getDeviceName(), name, mediaInfo.getChannel(), mediaInfo.getImageName());
					listGroup.getListChilds().add(lChild);
				}

				lChild.getMediaInfoList().add(mediaInfo);
			}

		}

		return listGroups;
	}

	/**
	 * The argument is compared with ChildInfo.getName(), which holds the day label built by
	 * getListChildName.
	 */
	private boolean checkListChildExist(List<ChildInfo> listcChilds, String deviceName) {
		for (ChildInfo listChild : listcChilds) {
			if (deviceName.equals(listChild.getName()))
				return true;
		}

		return false;
	}

	/**
	 * Returns the text before the first dot; without a dot, substring(0, -1) throws and an empty
	 * string is returned.
	 */
	private String getDateStr(String pngName) {
		int end = pngName.indexOf(".");
		String str = "";
		try {
			str = pngName.substring(0, end);
		} catch (Exception e) {

		}

		return str;
	}

	/**
	 * Joins the first three underscore fields with '-' to form the day label, so "a_b_c_d.png"
	 * becomes "a-b-c".
	 */
	private String getListChildName(String dateStr) {
		String[] str = dateStr.split("_");
		return str[0] + "-" + str[1] + "-" + str[2];
	}

	// 此处为判段 此群组是否存在
	private boolean checkListGroupExist(List<GroupInfo> listGroups, String deviceName) {
		for (GroupInfo listGroup : listGroups) {
			if (deviceName.equals(listGroup.getDeviceName()))
				return true;
		}
		return false;
	}

	/**
	 * Picture and video rows are renamed first, with the old name escaped and the new one encoded,
	 * so their device name matches the row written below. The port goes through encodeDevProt into
	 * quoted text, chnum and useddnsid are written into the SQL as they are, and each bound value
	 * goes through encodeDevInfo.
	 */
	public void updateEyeHomeDevice(String deviceName, String ip, int port, String ddnsid, String userName, String passwd, int chnum,
									int useddnsid, String pushId, int id) {
		this.updataPictureName(AppUtil.encodeDevInfo(deviceName), AppUtil.sqliteEscape(deviceName));
		this.updataVideoName(AppUtil.encodeDevInfo(deviceName), AppUtil.sqliteEscape(deviceName));
		String updateStr = "update dvr_usr set devicename=?"
				+",deviceip=?"
				+",deviceport='"+AppUtil.encodeDevProt(port)
				+"',ddnsid=?"
				+",usrname=?"
				+",usrpwd=?"
				+",chnum="+ chnum
				+",useddnsid="+ useddnsid
				+",pushid=?"
				+" where id='"+id+"'";
		db.execSQL(updateStr, new Object[] {
				String.valueOf(AppUtil.encodeDevInfo(deviceName)),
				String.valueOf(AppUtil.encodeDevInfo(ip)),
				String.valueOf(AppUtil.encodeDevInfo(ddnsid)),
				String.valueOf(AppUtil.encodeDevInfo(userName)),
				String.valueOf(AppUtil.encodeDevInfo(passwd)),
				String.valueOf(AppUtil.encodeDevInfo(pushId))
		});
	}

	/**
	 * Name, password and user name are escaped and quoted into the SQL; ip, ddnsid and push id are
	 * bound. Unlike updateEyeHomeDevice, no value passes through encodeDevInfo. If the insert
	 * throws, AppUtil.copyDatabase(context, true) runs and the insert is tried once more, and a
	 * second failure reaches the caller.
	 */
	public void insertEyeHomeDevice(String deviceName, String ip, int port, String ddnsid, String userName, String passwd, int chnum,
									int useddnsid, String pushId) {
		deviceName = AppUtil.sqliteEscape(deviceName);
		passwd = AppUtil.sqliteEscape(passwd);
		userName = AppUtil.sqliteEscape(userName);
		String insertStr = "insert into dvr_usr values(null"
				+ ",'"+deviceName+"'"
				+ ",?"
				+ ",'"+port+"'"
				+ ",'"+userName+"'"
				+ ",'"+passwd+"'"
				+ ",'"+chnum+"'"
				+ ",?,"
				+ "'"+useddnsid+"',"
				+ "?,"
				+ "'0'); ";
		Object[] insertArgs = new Object[] {
				String.valueOf(ip),
				String.valueOf(ddnsid),
				String.valueOf(pushId)
		};
		try {
			db.execSQL(insertStr, insertArgs);
		} catch (Exception e) {
			AppUtil.copyDatabase(context, true);
			db.execSQL(insertStr, insertArgs);
		}
	}

	// 仅插入数据库中尚不存在的设备，新插入的设备随后登录
	public void insertEyeHomeDevices(List<EyeHomeDevice> eyeHomeDevices) {
		// A device counts as already stored when name, port, user, password and DDNS flag match,
		// together with ddnsid or ip depending on that flag. Only devices not yet stored are
		// inserted and logged in, but every device gets its row id when exactly one row matches.
		Cursor cur = null;
		if(eyeHomeDevices == null || eyeHomeDevices.size() == 0) {

		} else {
			int size = eyeHomeDevices.size();
			for(int i = 0; i < size; i ++) {
				EyeHomeDevice eyeHomeDevice = eyeHomeDevices.get(i);
				boolean isExist = false;
				String isUseDDNSid = "0";
				if(eyeHomeDevice.isUseDDNSid()){
					isUseDDNSid = "1";
				}
				String isUsedPush = "0";
				if(eyeHomeDevice.isUsedPush()){
					isUsedPush = "1";
				}
				// The order of these values follows the placeholders, and the last value switches
				// between ddnsid and ip together with the clause added below.
				String selection[] = new String[] {
						eyeHomeDevice.getDeviceName(),
						String.valueOf(eyeHomeDevice.getDevicePort()),
						eyeHomeDevice.getUsrName(),
						eyeHomeDevice.getUsrPassword(),
						isUseDDNSid,
						eyeHomeDevice.isUseDDNSid() ? eyeHomeDevice.getDdnsid() : eyeHomeDevice.getDeviceIP()
				};
				StringBuffer buffer = new StringBuffer();
				buffer.append("select * from dvr_usr where devicename= ? ");
				buffer.append("and deviceport= ? and usrname = ? and usrpwd = ? and useddnsid= ? ");
				if(eyeHomeDevice.isUseDDNSid()){
					buffer.append("and ddnsid = ? ");
				}else{
					buffer.append("and deviceip = ? ");
				}
				cur = db.rawQuery(buffer.toString(), selection);
				if(cur != null && cur.getCount() == 0) { // 数据库中尚不存在，插入
					String insertData =  "insert into dvr_usr values(null,?,?,?,?,?,?,?,?,?,?,'0')";
					db.execSQL(insertData, new Object[] {
							String.valueOf(eyeHomeDevice.getDeviceName()),
							String.valueOf(eyeHomeDevice.getDeviceIP()),
							String.valueOf(eyeHomeDevice.getDevicePort()),
							String.valueOf(eyeHomeDevice.getUsrName()),
							String.valueOf(eyeHomeDevice.getUsrPassword()),
							String.valueOf(eyeHomeDevice.getChannelNum()),
							String.valueOf(eyeHomeDevice.getDdnsid()),
							isUseDDNSid,
							String.valueOf(eyeHomeDevice.getPushId()),
							isUsedPush
					});
				}else {
					isExist = true;
				}
				if(cur != null) {
					cur.close();
					cur = null;
				}
				// The same query is run again so that a newly inserted row's generated id can be
				// read.
				cur = db.rawQuery(buffer.toString(), selection);
				if(cur != null && 1 == cur.getCount()) {
					cur.moveToNext();
					eyeHomeDevice.setDvrId(cur.getInt(0));
				}
				if(!isExist) { // 只有新添加的设备才登录
					AppUtil.loginDevices(eyeHomeDevice, context);
				}

				if(cur != null) {
					cur.close();
					cur = null;
				}
			}
		}
	}

	/**
	 * The push id is bound as an argument, and the row id is written into the SQL as quoted text.
	 */
	public void updataDevPushID(String pushID, int dvrId){
		String updateStr = "update dvr_usr set pushid=? where id='"+ dvrId + "'";
		db.execSQL(updateStr, new Object[] { String.valueOf(pushID) });
	}

	/**
	 * Reports false only when the query throws, for example when dvr_usr does not exist; an empty
	 * table still gives true.
	 */
	public boolean checkDBTableExist() {
		Cursor cursor;
		try{
			cursor = db.rawQuery("select * from dvr_usr ", null);
		}catch(Exception e){
			return false;
		}
		if(cursor!=null){
			cursor.close();
		}
		return true;
	}

}
