/*
 * Turns device alarm pushes from three sources (GCM, Baidu push and Tencent XG push) into
 * user-visible alarms, as a started, unbound service. onCreate registers a local receiver for bind
 * results, loads the device library once per process and registers with each push SDK. Incoming
 * pushes arrive as start intents whose action onStartCommand routes to a progress*Msg method; that
 * method looks the device up and hands off to the matching send*Notification. When AppUtil reports
 * the app in the background, a send method posts a system notification whose tap restarts this
 * service with PROGRESS_PLAY_ALARM_VIDEO, which opens or redirects remote playback. Otherwise it
 * appends an AlarmInfo to the shared static list and broadcasts refresh and dialog intents.
 */
package com.norbero.iuvs2.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.activity.RemoteVideoPlayActivity;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.receiver.PushRegisterBroadcastReceiver;
import com.norbero.iuvs2.timebar.TimeBarUtil;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.Utils;
import com.norbero.iuvs2.util.XmlUtil;
import com.norbero.iuvs2.viewdata.AlarmInfo;
import com.norbero.iuvs2.viewdata.AlarmType;
import com.norbero.iuvs2.viewdata.NotificationInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * State is split between static lists shared with other screens in the process and per-instance
 * fields that start over whenever the system creates the service again.
 */
public class NotificationService extends Service {
	
	private final String TAG = NotificationService.class.getSimpleName();
	/**
	 * Static so other screens can read it without binding; each background alarm notification
	 * appends its device name, notification id and channel string, and nothing in this class
	 * removes entries.
	 */
	public static LinkedList<NotificationInfo> mNotificationInfoList = new LinkedList<NotificationInfo>();
	/**
	 * Static alarm history shared with the rest of the app; foreground alarms are appended as they
	 * arrive, notification alarms only when the user taps them and the select extra is false.
	 */
	public static List<AlarmInfo> mAlarmInfoList = new ArrayList<AlarmInfo>();
	/**
	 * Reused by every send method to turn the event time into epoch milliseconds and a Date; the
	 * UTC zone leaves those values unchanged, so the per-call SimpleDateFormat renders them in the
	 * device's default zone.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private NotificationManager mNotificationManager;
	private DevicesManager mDevicesManager;
	private LocalBroadcastManager mLocalBroadcastManager;
	private boolean isConnected = false;
	/**
	 * Keeps initBroadcastReceiver from registering mNotifyReceiver twice and lets onDestroy
	 * unregister it only if registration happened.
	 */
	private boolean isRegister = false;
	private IntentFilter mIntentFilter;
	private PushRegisterBroadcastReceiver mNotifyReceiver;
	/**
	 * Added to a fixed base to give each notification a distinct id and PendingIntent request
	 * code; it starts at 0 for each new service instance.
	 */
	private int noticeIndex = 0;
	/**
	 * Alarm type names read from XML in onCreate; a push's event type is used directly as an index
	 * into this list.
	 */
	private ArrayList<AlarmType> mAlarmTypelList;

	@Override
	public void onCreate() {
		// Registered before PushRegisterIntentService is started at the end of onCreate, so the
		// broadcasts that service sends find a listener already in place.
		initBroadcastReceiver();
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        mAlarmTypelList = XmlUtil.readAlarmTypeXML(this);
        mDevicesManager = DevicesManager.getInstance(this);
		isConnected = AppUtil.checkAllNetWorkConnected(this);
		// Intents.isInitLib is a process-wide flag: library init and the device load from the
		// database run once even if this service is created again, and destoryAll sets the
		// matching isDeInitLib flag.
		if (!Intents.isInitLib) {
			AppUtil.init(this);
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
		}
		super.onCreate();
		initTencentPush();
		initBaiduPush();
		// GCM registration is handed to PushRegisterIntentService after both other SDKs have been
		// started.
		startService(new Intent(this, PushRegisterIntentService.class).setAction("com.raysharp.intent.action.REGISTER_GCM"));
	}



	/**
	 * Registers with Tencent XG push; its messages reach onStartCommand with the xg.RECEIVE
	 * action, and onDestroy unregisters.
	 */
	private void initTencentPush() {
		XGPushConfig.enableDebug(this, true);
		XGPushManager.registerPush(this);
	}

	/**
	 * Starts Baidu push with the key returned by Utils.getMetaValue for BD_API_KEY;
	 * PushManager.stopWork in onDestroy undoes this.
	 */
	private void initBaiduPush() {
		PushSettings.enableDebugMode(this, false);
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "BD_API_KEY"));
	}

	private void testSendMsg() {
		new Thread(){

			@Override
			public void run() {
				while(true){
					sendTKNotification("YOUR_DEVICE_UID", "1-0-0-0-0-0-0-0", 0, "1234567890");
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			
		}.start();
	}

	/**
	 * Dispatches each start intent by action on the main thread; START_NOT_STICKY means a killed
	 * service is not recreated until another intent is sent to it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The app's own start (MainActivity) carries no action.
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			// This check stands apart from the chain below, but the action strings are all
			// distinct, so at most one handler runs per intent.
			if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				progressTKMsg(intent);
			}
			// Sent by the PendingIntent of a tapped notification; the extras use the same keys,
			// play_tiem as written, that the send methods stored.
			if (action.equals("com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO")) {
				Bundle data = intent.getExtras();
				if (data != null) {
					progressPlayAlarmVideo(data.getString("devicename"), data.getString("channel"),data.getLong("play_tiem"),data.getString("title_str"), data.getString("msg_str"),data.getBoolean("select"),data.getInt("alarmindex"),data.getInt("pushType"));
				}
			} else if (action.equals("com.raysharp.intent.action.bd.RECEIVE")) {
				progressBDMsg(intent);
			}
			if (action.equals("com.raysharp.intent.action.xg.RECEIVE")) {
				progressXGMsg(intent);
			}

		}
		return START_NOT_STICKY;
	}

	private void progressNetConnectivityChange() {
		boolean isCurrConnected = AppUtil.checkAllNetWorkConnected(this);
		if (isConnected != isCurrConnected) {
			isConnected = isCurrConnected;
			if (isConnected) {
				mDevicesManager.loginAllDev(NotificationService.this);
			} else {
				mDevicesManager.logoutAllDevicesNoDel();
			}
		}

	}
	
	/**
	 * Handles a tapped alarm notification: if RemoteVideoPlayActivity.isOnLine is false it starts
	 * that activity as a new task with the playback bundle, otherwise it broadcasts
	 * PLAY_ALARM_VIDEO so the running screen switches to this alarm; both paths send type 4 and
	 * isPlayLive false.
	 */
	private void progressPlayAlarmVideo(String deviceName, String channel,long playTime,String title,String msg,boolean isSelect,int alarmIndex,int pushType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("push", true);
		bundle.putString("devicename", deviceName);
		// The player reads the channel as a number. A Baidu (1) channel is a mask of "-" parts
		// whose last part holds channel 1 in its lowest bit: its first flagged channel is played.
		String[] channelStr = AppUtil.String2StringsArr(channel, "-");
		// A channel with no "-" gives a single part, so TK and XG channels such as "3" yield 3
		// directly, while a Baidu mask "0-5" yields 5, whose lowest set bit gives channel index 0.
		int channelNum = Integer.parseInt(channelStr[channelStr.length - 1]);
		bundle.putInt("channel", pushType == 1 ? Integer.numberOfTrailingZeros(channelNum) : channelNum);
		bundle.putInt("alarmindex", alarmIndex);
		bundle.putInt("pushType", pushType);
		bundle.putBoolean("isPlayLive", false);
		if(!RemoteVideoPlayActivity.isOnLine){
			bundle.putLong("play_tiem", playTime);
			bundle.putInt("type", 4);
			intent.setClass(NotificationService.this, RemoteVideoPlayActivity.class);	
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			intent.setAction("com.raysharp.intent.action.PLAY_ALARM_VIDEO");
			bundle.putLong("play_tiem", playTime);
			bundle.putInt("type", 4);
			intent.putExtras(bundle);
			mLocalBroadcastManager.sendBroadcast(intent);
		}
		// Every notification built here stores select false, so a tapped notification alarm enters
		// mAlarmInfoList at this point, with push type and time from the extras.
		if(!isSelect){
			mAlarmInfoList.add(new AlarmInfo(deviceName, title, 
					channel, msg, true,
					playTime,4, true,pushType));
		}
	}

	/**
	 * Handles a GCM push whose extras carry uid, event_type and event_time; the device must be
	 * found by push id and have push enabled, and only GCM's ordinary message type goes on to
	 * sendTKNotification.
	 */
	private void progressTKMsg(Intent intent) {
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty()) {
			String uid = extras.getString("uid");
			if (uid == null || uid.equals("")) {
				return;
			}
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByPushID(uid);
			if (eyeHomeDevice != null) {
				if (eyeHomeDevice.isUsedPush()) {
					GoogleCloudMessaging gcm = GoogleCloudMessaging
							.getInstance(this);
					String messageType = gcm.getMessageType(intent);

					if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
							.equals(messageType)) {
						String eventTypeStr = extras.getString("event_type");
						String event_time = extras.getString("event_time");
						int event = 0;
						// An unparsable event_type leaves 0, which unpacks as channel 0 and event
						// 0.
						try {
							event = Integer.parseInt(eventTypeStr);
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						}
						int event_channel = getChannelIndexFromEventType(event);
						int event_type = getEventFromEventType(event);
						sendTKNotification(uid, String.valueOf(event_channel),
								event_type, event_time);
					}

				}
			}
		}
	}

	/**
	 * Handles a Baidu push: pushID holds the device MAC address, channelID a "-" separated channel
	 * mask, alarmType an int and alarmTime a time string; pushes for unknown devices or devices
	 * with push turned off stop here.
	 */
	private void progressBDMsg(Intent intent) {
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty()) {
			String macAddr = extras.getString("pushID");
			String event_channel = extras.getString("channelID");
			int event_type = extras.getInt("alarmType");
			String event_time = extras.getString("alarmTime");
			if (macAddr == null || macAddr.equals("")) {
				return;
			}
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByMacAddr(macAddr);
			if (eyeHomeDevice != null) {
				if (eyeHomeDevice.isUsedPush()) {
					sendBDNotification(macAddr, event_channel, event_type,
							event_time);
				}
			} 
		}
	}

	/**
	 * Same extraction as progressBDMsg, but for XG channelID is a single channel number that
	 * sendXGNotification parses.
	 */
	private void progressXGMsg(Intent intent) {
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty()) {
			String macAddr = extras.getString("pushID");
			String event_channel = extras.getString("channelID");
			int event_type = extras.getInt("alarmType");
			String event_time = extras.getString("alarmTime");
			if (macAddr == null || macAddr.equals("")) {
				return;
			}
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByMacAddr(macAddr);
			if (eyeHomeDevice != null) {
				if (eyeHomeDevice.isUsedPush()) {
					sendXGNotification(macAddr, event_channel, event_type,
							event_time);
				}
			} 
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Unregisters the local receiver, tears the device library down once per process, then stops
	 * both push SDKs before the base call.
	 */
	@Override
	public void onDestroy() {
		if (isRegister) {
			mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
			isRegister = false;
		}
		destoryAll();
		PushManager.stopWork(this);
		XGPushManager.unregisterPush(this);
		super.onDestroy();
	}
	
	/**
	 * Builds the alarm for a GCM push. An unknown push id makes PushRegisterIntentService disable
	 * push for that id instead. event_time is epoch seconds; if it or event_channel fails to
	 * parse, the NumberFormatException is swallowed and nothing is shown.
	 */
	private void sendTKNotification(String uid, String event_channel,
            int event_type, String event_time) {
		
        EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByPushID(uid);
        if (dev == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle data = new Bundle();
            data.putString("pushid", uid);
            intent.putExtras(data);
            intent.setAction("com.raysharp.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);
            return;
        }
        String deviceName = dev.getDeviceName();
        // Default title when the event type has no XML entry; isLunarSetting picks the Chinese
        // name over the English one.
        String titleStr = getString(R.string.alarm_content_head);
        	AlarmType alarmType = getAlarmType(event_type);
        	if (alarmType != null) {
	            if (AppUtil.isLunarSetting()) {
	                titleStr = alarmType.getZhName();
	            } else {
	                titleStr = alarmType.getEnName();
	            }
        	}
        // Made per call; 13:39 on 19 August formats as "13:39 19/08".
        DateFormat mAlarmDateFormat = new SimpleDateFormat("HH:mm dd/MM",Locale.getDefault());
        try {
            long time = Long.parseLong(event_time);
            // Seconds to milliseconds, e.g. "1440000000" becomes 1440000000000.
            mCalendar.setTimeInMillis(time*1000);
            String dateStr = mAlarmDateFormat.format(mCalendar.getTime());
            StringBuffer stringBuffer = new StringBuffer();
            String tempDevName = deviceName;
            
            // Names over 15 characters become their first 10 plus "..", e.g. the 17-character
            // "FrontDoorCamera01" becomes "FrontDoorC.."; names of 11 to 15 characters stay whole.
            if (tempDevName.length() > 15) {
                tempDevName = tempDevName.substring(0, 10) + "..";
            }
            stringBuffer.append(getString(R.string.alarm_device_name));
            stringBuffer.append(":");
            stringBuffer.append(tempDevName);
            stringBuffer.append(" "+getString(R.string.channel));
            // The push channel is 0-based and shown 1-based: "0" displays as 1.
            stringBuffer.append(":"+(Integer.parseInt(event_channel)+1));
            stringBuffer.append(" "+dateStr);
            // Background: post a system notification whose tap re-enters this service; foreground:
            // record the alarm and announce it inside the app.
            if(AppUtil.isApplicationBroughtToBackground(getApplicationContext())){
	            Intent intent = new Intent();
	            Bundle bundle = new Bundle();
	            // The same index serves as PendingIntent request code and notification id, so
	            // under FLAG_UPDATE_CURRENT each alarm keeps its own extras instead of overwriting
	            // those of an earlier one.
	            int index = 2130837540+noticeIndex;
	            bundle.putBoolean("push", true);
	            bundle.putString("devicename", deviceName);
	            bundle.putString("channel", event_channel);
	            bundle.putString("title_str", titleStr);
	            bundle.putInt("alarmindex",index);
	            bundle.putInt("pushType", 0);
	            bundle.putLong("play_tiem", mCalendar.getTimeInMillis());	//通知栏显示数据时间长整数类型
	            bundle.putInt("type", 4);	//通知栏显示数据类型
	            bundle.putString("msg_str",stringBuffer.toString());
	            bundle.putBoolean("select",false);
	            intent.putExtras(bundle);
	            // Explicitly targets this service; onStartCommand reads the action and extras back
	            // when the notification is tapped.
	            intent.setClass(NotificationService.this, NotificationService.class);
	            intent.setAction("com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
	            PendingIntent pendingIntent = PendingIntent.getService(NotificationService.this,index, intent,PendingIntent.FLAG_UPDATE_CURRENT);
	            @SuppressWarnings("deprecation")
	            Notification notification= new Notification(R.drawable.icon,titleStr,0);
	            notification.defaults |= Notification.DEFAULT_SOUND;
	            notification.defaults |= Notification.DEFAULT_LIGHTS;
	            notification.ledARGB = Color.BLUE;
	            notification.ledOnMS =5000; //闪光时间，毫秒
	            // Assigned rather than OR-ed, so FLAG_AUTO_CANCEL is the only flag and the
	            // notification is removed when tapped.
	            notification.flags = Notification.FLAG_AUTO_CANCEL;
	            notification.setLatestEventInfo(this, titleStr, stringBuffer.toString(), pendingIntent);
                mNotificationInfoList.add(new NotificationInfo(deviceName,index,event_channel));
                // Posted with the device name as tag and index as id, so cancelling it needs both.
                mNotificationManager.notify(deviceName, index, notification);
                noticeIndex++;
            }else{
            	 // Foreground alarms go straight into the shared list with push type 0;
            	 // REFRESH_ALARM_MSG then tells listeners to reload and showAlarmDialog raises the
            	 // alarm bar.
            	 AlarmInfo alarmInfo = new AlarmInfo(deviceName, titleStr, 
                     event_channel, stringBuffer.toString(), true,
                     mCalendar.getTimeInMillis(),4,0);
	            mAlarmInfoList.add(alarmInfo);
	            Intent intent = new Intent();
	            intent.setAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
	            mLocalBroadcastManager.sendBroadcast(intent);
	            showAlarmDialog(alarmInfo);
            }
        } catch (NumberFormatException ex) {

        }
	          
	}
	
	/**
	 * Builds the alarm for a Baidu push. An unknown MAC address triggers DISABLE_DEVICE_PUSH keyed
	 * by macAddr, and an unparsable time string drops the push. The title reads "<device>-<type
	 * name>-<event_time>", and the message lists every flagged channel rather than one.
	 */
	private void sendBDNotification(String macAddr, String event_channel,
			int event_type, String event_time) {
		EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByMacAddr(macAddr);
		if (dev == null) {
			Intent intent = new Intent(this, PushRegisterIntentService.class);
			Bundle data = new Bundle();
			data.putString("macAddr", macAddr);
			intent.putExtras(data);
			intent.setAction("com.raysharp.intent.action.DISABLE_DEVICE_PUSH");
			startService(intent);
	        return;
	    }
		Date dataTime = TimeBarUtil.getStr2DateTime(event_time);
		if(dataTime ==null){
			return;
		}
        String deviceName = dev.getDeviceName();
        StringBuffer titleStr = new StringBuffer();
        titleStr.append(dev.getDeviceName());
        titleStr.append("-");
        AlarmType alarmType = getAlarmType(event_type);
    	if (alarmType != null) {
            if (AppUtil.isLunarSetting()) {
            	titleStr.append(alarmType.getZhName());
            } else {
            	titleStr.append(alarmType.getEnName());
            }
    	}else{
			titleStr.append(getAlarmType(1));
    	}
    	titleStr.append("-");
    	titleStr.append(event_time);
        if(AppUtil.isApplicationBroughtToBackground(getApplicationContext())){
        	try {
        		long time = dataTime.getTime();
                mCalendar.setTimeInMillis(time);
                StringBuffer channelsContent = new StringBuffer();
                // Each "-" part is parsed as an int and expanded by AppUtil.int2Bytes into flag
                // characters; the indexing below needs each part to add 32 entries, so that len
                // equals bytesNum*32.
                String[] channelStr = AppUtil.String2StringsArr(event_channel, "-");
                int bytesNum = channelStr.length;
                byte[] channels = new byte[0];
                byte[] channelBytesTemp;
                for(String str:channelStr){
                	channelBytesTemp = AppUtil.int2Bytes(Integer.parseInt(str));
                	channels = AppUtil.byteMerger(channelBytesTemp, channels);
                }
                int len = channels.length;
                boolean isExist = false;
                boolean isIPCExist = false;
                // Analog channel count from the device's login response; without a response it
                // stays 0 and every flag is labelled as a plain channel.
                int AnalogChNum = 0;
                if(dev.getLoginRsp()!=null){
                    AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                }
                // channel flags are read from the end of the merged bit string
                for(int i=0;i<len;i++){
                	// Only entries equal to the character '1' count; i is the 0-based channel
                	// position counted back from the end of the array.
                	if(channels[bytesNum*32-i-1]=='1'){
                        // With AnalogChNum 4 and flags at i=1 and i=5 the text is "<channel>:2
                        // <ip channel>:2": analog channels keep i+1, IP channels restart at 1 and
                        // are set off by four spaces.
                        if(AnalogChNum>0){
                            if(i<AnalogChNum){
                                if(isExist){
                                    channelsContent.append(",");
                                }else{
                                    channelsContent.append(getString(R.string.conf_dev_channel_name_text));
                                    channelsContent.append(":");
                                }
                                channelsContent.append(String.valueOf(i+1));
                                isExist = true;
                            }else{
                                if(isExist){
                                    channelsContent.append("    ");
                                }
                                if(!isIPCExist){
                                    channelsContent.append(getString(R.string.conf_dev_ipchannel_name_text));
                                    channelsContent.append(":");
                                }else{
                                    channelsContent.append(",");
                                }
                                channelsContent.append(String.valueOf(i+1-AnalogChNum));
                                isIPCExist = true;
                            }
                        }else{
                            if(isExist){
                                channelsContent.append(",");
                            }else{
                                channelsContent.append(getString(R.string.conf_dev_channel_name_text));
                                channelsContent.append(":");
                            }
                            channelsContent.append(String.valueOf(i+1));
                            isExist = true;
                        }
                	}
                }
                // Same id scheme as the GCM path; push type 1 tells progressPlayAlarmVideo to read
                // the channel as a mask.
                int index = 2130837540+noticeIndex;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("push", true);
                bundle.putString("devicename", deviceName);
                bundle.putString("channel", event_channel);
                bundle.putString("title_str", titleStr.toString());
                bundle.putInt("alarmindex",index);
                bundle.putInt("pushType", 1);
                bundle.putLong("play_tiem", mCalendar.getTimeInMillis());	//通知栏显示数据时间长整数类型
                bundle.putInt("type", 4);	//通知栏显示数据类型
                bundle.putString("msg_str",channelsContent.toString());
                bundle.putBoolean("select",false);
                intent.putExtras(bundle);
                intent.setClass(NotificationService.this, NotificationService.class);
                intent.setAction("com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                PendingIntent pendingIntent = PendingIntent.getService(NotificationService.this,index, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                @SuppressWarnings("deprecation")
                Notification notification = new Notification.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                .setTicker(titleStr)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(event_time).getNotification();
                notification.defaults |= Notification.DEFAULT_SOUND;
	            notification.defaults |= Notification.DEFAULT_LIGHTS;
	            notification.ledARGB = Color.BLUE;
	            notification.ledOnMS =5000; //闪光时间，毫秒
	            notification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotificationInfoList.add(new NotificationInfo(deviceName,index,event_channel));
                mNotificationManager.notify(deviceName, index, notification);
                noticeIndex++;
            } catch (NumberFormatException ex) {
			}
        }else{
        	// The foreground path decodes the mask the same way and stores the channel list as the
        	// AlarmInfo message, with push type 1.
        	try {
        		long time = dataTime.getTime();
                mCalendar.setTimeInMillis(time);
                StringBuffer channelsContent = new StringBuffer();
                String[] channelStr = AppUtil.String2StringsArr(event_channel, "-");
                int bytesNum = channelStr.length;
                byte[] channels = new byte[0];
                byte[] channelBytesTemp;
                for(String str:channelStr){
                	channelBytesTemp = AppUtil.int2Bytes(Integer.parseInt(str));
                	channels = AppUtil.byteMerger(channelBytesTemp, channels);
                }
                int len = channels.length;
                boolean isExist = false;
                boolean isIPCExist = false;
                int AnalogChNum = 0;
                if(dev.getLoginRsp()!=null){
                    AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                }
                for(int i=0;i<len;i++){
                	if(channels[bytesNum*32-i-1]=='1'){
                        if(AnalogChNum>0){
                            if(i<AnalogChNum){
                                if(isExist){
                                    channelsContent.append(",");
                                }else{
                                    channelsContent.append(getString(R.string.conf_dev_channel_name_text));
                                    channelsContent.append(":");
                                }
                                channelsContent.append(String.valueOf(i+1));
                                isExist = true;
                            }else{
                                if(isExist){
                                    channelsContent.append("    ");
                                }
                                if(!isIPCExist){
                                    channelsContent.append(getString(R.string.conf_dev_ipchannel_name_text));
                                    channelsContent.append(":");
                                }else{
                                    channelsContent.append(",");
                                }
                                channelsContent.append(String.valueOf(i+1-AnalogChNum));
                                isIPCExist = true;
                            }
                        }else{
                            if(isExist){
                                channelsContent.append(",");
                            }else{
                                channelsContent.append(getString(R.string.conf_dev_channel_name_text));
                                channelsContent.append(":");
                            }
                            channelsContent.append(String.valueOf(i+1));
                            isExist = true;
                        }
                	}
                }
                AlarmInfo alarmInfo = new AlarmInfo(deviceName, titleStr.toString(), 
                        event_channel, channelsContent.toString(), true,
                        mCalendar.getTimeInMillis(),4,1);
    	        mAlarmInfoList.add(alarmInfo);
    	        Intent intent = new Intent();
    	        intent.setAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
    	        mLocalBroadcastManager.sendBroadcast(intent);
    	        showAlarmDialog(alarmInfo);
            }catch (NumberFormatException e) {
        	}
        }
	}
	/**
	 * Builds the alarm for an XG push: the single-channel message and title follow the GCM path,
	 * the time comes from a string as on the Baidu path, and the push type is 2.
	 */
	private void sendXGNotification(String macAddr, String event_channel,
			int event_type, String event_time) {
		EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByMacAddr(macAddr);
		if (dev == null) {
			Intent intent = new Intent(this, PushRegisterIntentService.class);
			Bundle data = new Bundle();
			data.putString("macAddr", macAddr);
			intent.putExtras(data);
			intent.setAction("com.raysharp.intent.action.DISABLE_DEVICE_PUSH");
			startService(intent);
	        return;
	    }
		Date dataTime = TimeBarUtil.getStr2DateTime(event_time);
		if(dataTime ==null){
			return;
		}
        // Parsed outside the try blocks, so a non-numeric channelID throws out of this method
        // instead of being swallowed.
        int event_channel_num = Integer.parseInt(event_channel);
        String deviceName = dev.getDeviceName();
        String titleStr = getString(R.string.alarm_content_head);
        AlarmType alarmType = getAlarmType(event_type);
    	if (alarmType != null) {
            if (AppUtil.isLunarSetting()) {
                titleStr = alarmType.getZhName();
            } else {
                titleStr = alarmType.getEnName();
            }
    	}
    	DateFormat mAlarmDateFormat = new SimpleDateFormat("HH:mm dd/MM",Locale.getDefault());
        if(AppUtil.isApplicationBroughtToBackground(getApplicationContext())){
        	try {
        		long time = dataTime.getTime();
                mCalendar.setTimeInMillis(time);
                String dateStr = mAlarmDateFormat.format(mCalendar.getTime());
                StringBuffer stringBuffer = new StringBuffer();
                String tempDevName = deviceName;
                if (tempDevName.length() >15) {
                    tempDevName = tempDevName.substring(0,10) + "..";
                }
                stringBuffer.append(getString(R.string.alarm_device_name));
                stringBuffer.append(":");
                stringBuffer.append(tempDevName);
                stringBuffer.append(" "+getString(R.string.channel));
                stringBuffer.append(":"+(event_channel_num+1));
                stringBuffer.append(" "+dateStr);
                // noticeIndex is bumped before notify here, which changes nothing because index
                // has already been taken.
                int index = 2130837540+noticeIndex;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("push", true);
                bundle.putString("devicename", deviceName);
                bundle.putString("channel", event_channel);
                bundle.putString("title_str", titleStr);
                bundle.putInt("alarmindex",index);
                bundle.putInt("pushType", 2);
                bundle.putLong("play_tiem", mCalendar.getTimeInMillis());	//通知栏显示数据时间长整数类型
                bundle.putInt("type", 4);	//通知栏显示数据类型
                bundle.putString("msg_str",stringBuffer.toString());
                bundle.putBoolean("select",false);
                intent.putExtras(bundle);
                intent.setClass(NotificationService.this, NotificationService.class);
                intent.setAction("com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                PendingIntent pendingIntent = PendingIntent.getService(NotificationService.this,index, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                @SuppressWarnings("deprecation")
                Notification notification = new Notification.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                .setTicker(titleStr)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(titleStr)
                .setContentText(stringBuffer.toString()).getNotification(); 
                notification.defaults |= Notification.DEFAULT_SOUND;
	            notification.defaults |= Notification.DEFAULT_LIGHTS;
	            notification.ledARGB = Color.BLUE;
	            notification.ledOnMS =5000; //闪光时间，毫秒
	            notification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotificationInfoList.add(new NotificationInfo(deviceName,index,event_channel));
                noticeIndex++;
                mNotificationManager.notify(deviceName, index, notification);
            }catch (NumberFormatException e) {
        	}
        }else{
        	try {
        		long time = dataTime.getTime();
                mCalendar.setTimeInMillis(time);
                String dateStr = mAlarmDateFormat.format(mCalendar.getTime());
                StringBuffer stringBuffer = new StringBuffer();
                String tempDevName = deviceName;
                if (tempDevName.length() >15) {
                    tempDevName = tempDevName.substring(0,10) + "..";
                }
                stringBuffer.append(getString(R.string.alarm_device_name));
                stringBuffer.append(":");
                stringBuffer.append(tempDevName);
                stringBuffer.append(" "+getString(R.string.channel));
                stringBuffer.append(":"+(event_channel_num+1));
                stringBuffer.append(" "+dateStr);
                // Recorded with push type 2, matching the extras of the background branch.
                AlarmInfo alarmInfo = new AlarmInfo(deviceName, titleStr, 
                        event_channel, stringBuffer.toString(), true,
                        mCalendar.getTimeInMillis(),4,2);
    	        mAlarmInfoList.add(alarmInfo);
    	        Intent intent = new Intent();
    	        intent.setAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
    	        mLocalBroadcastManager.sendBroadcast(intent);
    	        showAlarmDialog(alarmInfo);
            }catch (NumberFormatException e) {
        	}
        }       
        
	}
	/**
	 * Unpacks a GCM event code: bits 8 to 15 are the channel, e.g. 0x0203 (515) gives channel 2;
	 * negative codes give -1.
	 */
	int getChannelIndexFromEventType(int eventType) {
		return eventType < 0 ? -1 : (eventType >> 8) & 0xff;
	}

	/**
	 * The low 8 bits are the event type: 515 gives 3, which getAlarmType uses as a list index; a
	 * negative code gives -1, which getAlarmType turns into null.
	 */
	int getEventFromEventType(int eventType) {
		return eventType < 0 ? -1 : eventType & 0xff;
	}
	/**
	 * Returns the XML entry at that position or null when out of range; with 5 types, 5 or -1
	 * gives null and the caller keeps its default title.
	 */
	private AlarmType getAlarmType(int event_type){
	    int size = mAlarmTypelList.size();
	    if(event_type<size&&event_type>=0){
			return mAlarmTypelList.get(event_type);
	    }else{
	        return null;
	    }
		
	}
	private AlarmType getAlarmType(String name){
        int size = mAlarmTypelList.size();
        for(int i = 0;i<size;i++){
        	AlarmType alarmType = mAlarmTypelList.get(i);
	        if(name.equals(alarmType.getEnName())||name.equals(alarmType.getZhName())){
	    		return alarmType;
	        }
        }
        return null;
    }
	/**
	 * Runs once per process through Intents.isDeInitLib: the P2P layer first, then the database
	 * helper, the device library and finally the in-memory device list.
	 */
	private void destoryAll() {
		if (!Intents.isDeInitLib) {

			SCDevice.getInstance().deInitP2P();
			DBhelper.getInstance(this).destroy();
			SCDevice.getInstance().destroyAll();
			mDevicesManager.deleteAllDevices();
			Intents.isDeInitLib = true;
		}
	}
	/**
	 * Counts alarms in the shared list whose isSelect() is false; three alarms with one selected
	 * give 2.
	 */
	public static int getAlarmListNotSel(){
		int count =0;
		for(AlarmInfo alarmInfo : mAlarmInfoList){
			if(!alarmInfo.isSelect()){
				count++;
			}
		}
		return count;
	}
	/**
	 * Guarded by isRegister, so a second call does nothing; onDestroy holds the matching
	 * unregister.
	 */
	private void initBroadcastReceiver() {
		if (!isRegister) {
			// PushRegisterIntentService sends its bind results through LocalBroadcastManager.
			mNotifyReceiver = new PushRegisterBroadcastReceiver();
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_FAIL");
			LocalBroadcastManager.getInstance(this).registerReceiver(mNotifyReceiver, mIntentFilter);
			isRegister = true;
		}
	}

	/** The screen in front shows the alarm in its alarm bar (SnackBar). */
	private void showAlarmDialog(AlarmInfo alarmInfo) {
		Intent intent = new Intent("com.raysharp.intent.action.SHOW_ALARM_DIALOG");
		// putExtra accepts AlarmInfo, so it is Parcelable or Serializable; listeners read it back
		// under the alarmInfo key.
		intent.putExtra("alarmInfo", alarmInfo);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	public void showN() {
		new Thread(){

			@Override
			public void run() {
				while(true){
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					AlarmInfo alarmInfo = new AlarmInfo("DVR1", "DVE1-Alarm-2015-08-19 13:39:50", 
		                     "1", "1", true,
		                     mCalendar.getTimeInMillis(),4,1);
		            mAlarmInfoList.add(alarmInfo);
		            Intent intent = new Intent();
		            intent.setAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
		            mLocalBroadcastManager.sendBroadcast(intent);
					
				}
			};
			
		}.start();
	}
	
	

}
