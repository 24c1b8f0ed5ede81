/*
 * Keeps the in-memory list of devices and drives each device's login, logout and per-channel
 * ability state through the SCDevice layer. deviceLogin runs blocking on a worker thread, and its
 * real outcome arrives later through viewInfoUpdate, which this class receives by registering with
 * DataUpdater. viewInfoUpdate turns each outcome into a message for localHandler (a
 * ProcessHandler), which finishes the login on the handler's thread by loading the login response,
 * user rights, push id, device type and channel status. Progress and failures are also posted to
 * addDevHandler and playHandler when those are set. P2P tunnel results come in through
 * onCreateCallBack, which logs in through a local port. Each login stamps the device with a time
 * flag, and callbacks whose userdata does not match that flag are dropped.
 */
package com.norbero.iuvs2.db;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.gooanliansdk.GooLinkClient;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.DDNSHttpQuery;
import com.norbero.iuvs2.util.DataObserver;
import com.norbero.iuvs2.viewdata.ChannelAbility;
import com.norbero.iuvs2.viewdata.DevAbility;
import com.norbero.iuvs2.viewdata.DevChnInfoData;
import com.norbero.iuvs2.viewdata.DevStatRptData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.PushInfoData;
import com.norbero.iuvs2.viewdata.RemoteChnStatusRptData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Singleton that holds the device list, runs logins, and receives login and channel reports from
 * the SCDevice layer.
 */
public class DevicesManager implements DataObserver, GooLinkClient.GooLinkCallBack {

	private static final String TAG = DevicesManager.class.getSimpleName();
	private Context mContext;
	/**
	 * Devices known to the manager. Every lookup scans it in order and returns the first match, so
	 * an entry with a duplicate dvr id is hidden behind the earlier one.
	 */
	private List<EyeHomeDevice> devicesList = new ArrayList<EyeHomeDevice>();
	/**
	 * The single instance. getInstance creates it once, and every later call returns it.
	 */
	private static DevicesManager devicesManager = null;
	/**
	 * The SCDevice singleton that does the actual network work. It is public because
	 * ProcessHandler also reads login responses, rights and device types through it.
	 */
	public SCDevice scDevice = null;
	/**
	 * Screen handler that gets 601 (login result, with "res" in its Bundle) and 602 (connect
	 * status in arg1, dvr id in arg2). While it is null, none of these messages are posted.
	 */
	private Handler addDevHandler = null;
	/**
	 * A ProcessHandler made in the constructor. All message codes from viewInfoUpdate and
	 * onCreateCallBack go through it so the follow-up work runs on its Looper thread.
	 */
	private Handler localHandler = null;
	/**
	 * Player handler. It gets message 125 with the dvr id in arg1 when a login fails for a
	 * credential reason.
	 */
	private Handler playHandler = null;
	/**
	 * Used to save a changed push id in the database after a login.
	 */
	private DBhelper mDBhelper;

	/**
	 * Synchronized so that two threads calling at once cannot build two instances. Only the first
	 * call's context is kept; later contexts are ignored.
	 */
	public synchronized static DevicesManager getInstance(Context context) {
		if (devicesManager == null) {
			devicesManager = new DevicesManager(context);
		}

		return devicesManager;
	}

	/**
	 * Must run on a thread that has a Looper, because the no-argument Handler constructor in
	 * ProcessHandler binds to the current thread's Looper.
	 */
	private DevicesManager(Context context) {
		if (context != null) {
			mContext = context;
		}

		if (scDevice == null) {
			scDevice = SCDevice.getInstance();
			scDevice.init();
		}

		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(context);
		}

		// The handler is created before the observer is registered, so a callback that arrives
		// right after registration can already post to localHandler.
		localHandler = new ProcessHandler(this);
		// Registering here is what routes SCDevice login and channel reports into viewInfoUpdate.
		DataUpdater.getInstance().registerObserver(this);
	}

	/**
	 * Duplicates are not checked. The list is re-sorted by dvr id after each insert.
	 */
	public void insertDevice(EyeHomeDevice dev) {
		if (dev != null) {
			devicesList.add(dev);
			Collections.sort(devicesList, comparator);
		}
	}

	/**
	 * Replaces the whole list with the array's contents in the given order. A null array leaves
	 * the list as it was. Sorting is left to getAllDevices.
	 */
	public void insertDevices(EyeHomeDevice[] devs) {
		if (devs != null) {
			devicesList.clear();
			for (int i = 0; i < devs.length; i++) {
				devicesList.add(devs[i]);
			}
		}
	}

	/**
	 * Returns null, not an empty array, when there are no devices. The list itself is sorted in
	 * place before the copy is made, so later index lookups see the sorted order.
	 */
	public EyeHomeDevice[] getAllDevices() {
		EyeHomeDevice[] devices = null;
		int size = devicesList.size();
		if (size > 0) {
			Collections.sort(devicesList, comparator);
			devices = new EyeHomeDevice[size];
			for (int i = 0; i < size; i++) {
				devices[i] = devicesList.get(i);
			}
		}

		return devices;
	}

	/**
	 * Logs out every device but passes isDel false, so nothing is removed during the loop. The
	 * list is cleared once at the end, which keeps the indices valid while iterating.
	 */
	public void logoutAllDevices() {
		int size = devicesList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				EyeHomeDevice device = devicesList.get(i);
				deviceLogout(device.getDvrId(), device.isUseDDNSid(),
						device.getP2pType(), device.getDdnsid(), false);
			}

			// After this, any login thread still running finds its device missing through
			// checkDeviceIsDel and gives up.
			devicesList.clear();
		}
	}

	/**
	 * Logs out each device while keeping it in the list, so the same entries can be logged in
	 * again later.
	 */
	public void logoutAllDevicesNoDel() {
		int size = devicesList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				EyeHomeDevice device = devicesList.get(i);
				if (scDevice != null) {
					scDevice.logoutDevice(device.getDvrId());
				}

				// Clearing the channel count means channel data is not trusted until a new login
				// sets it again through message 604.
				device.setLogined(false);
				device.setChannelNum(0);

				// Tells the screen about each device with 601 and the id in arg2. No "res" is put
				// in a Bundle here.
				if (addDevHandler != null) {
					Message message = addDevHandler.obtainMessage();
					message.what = 601;
					message.arg2 = device.getDvrId();
					addDevHandler.sendMessage(message);
				}
			}
		}
	}

	public void deleteAllDevices() {
		devicesList.clear();
	}

	/**
	 * Starts one thread per device. The context argument is not used.
	 */
	public void loginAllDev(Context context) {
		int size = devicesList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				final EyeHomeDevice device = devicesList.get(i);
				// Each thread first stops any earlier login for the same device by raising the
				// stop flag and polling once a second until the running flag clears. It then
				// clears the stop flag so the new login is not aborted at once.
				new Thread() {
					public void run() {
						// wait for a running login thread of this device to stop
						while (device.isLoginThreadRunning()) {
							device.setLoginThreadStop(true);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
						}

						device.setLoginThreadStop(false);
						int res = deviceLogin(device);
						// -1 covers a null device, a stop request and removal from the list. Any
						// other value only means the request was sent; success or failure comes
						// later through viewInfoUpdate.
						if (res == -1) {
							device.setLogined(false);
						}
					};
				}.start();
			}
		}
	}

	/**
	 * Removes by equals. A device that is not in the list leaves it unchanged.
	 */
	public void deleteDevices(EyeHomeDevice eyeHomeDevice) {
		devicesList.remove(eyeHomeDevice);
	}

	/**
	 * Blocking; call it from a worker thread. It sets the running flag for the whole attempt and
	 * returns -1 early on null, stop or deletion, or else the SDK result of resetIPAndPort or
	 * loginDevice.
	 */
	public int deviceLogin(EyeHomeDevice dev2Login) {
		int res = -1;
		if (dev2Login == null) {
			return res;
		} 

		// Shows "connecting" on the screen before any network work starts.
		if(addDevHandler != null){
			Message msg = addDevHandler.obtainMessage();
			msg.what = 602;
			msg.arg1 = PlayInfo.NetMsgConnectStart.getValue();
			msg.arg2 = dev2Login.getDvrId();
			addDevHandler.sendMessage(msg);
		}
		// A DDNS or MAC device marked for a port reset first has its SDK address pointed at
		// loopback with port -1 before the new attempt.
		if(dev2Login.isResetPort() && (dev2Login.isUseDDNSid() || dev2Login.isUseMAC())){
			scDevice.resetIPAndPort(dev2Login.getDvrId(), "127.0.0.1", -1);
		}

		// loginAllDev and loginDevAgainByDvrId wait while this flag is true. Every return below
		// clears it again.
		dev2Login.setLoginThreadRunning(true);
	    // Starting each attempt at 0 means the failure count in viewInfoUpdate only counts
	    // failures since the last login call or success.
	    dev2Login.setConnectCount(0);
		String ddnsid = dev2Login.getDdnsid();
		String ip;
		int p2pType = 0;
		// In MAC mode the host name is built from the last 10 characters of the MAC string, so the
		// MAC must be at least 10 characters long or substring throws.
		if(!dev2Login.isUseMAC()){
			ip = dev2Login.getDeviceIP();
		}else{
			ip = dev2Login.getMacAddress().substring(
					dev2Login.getMacAddress().length() - 10,
					dev2Login.getMacAddress().length())
					+ ".devicelookup.example";	
		}

		int port = dev2Login.getDevicePort();
		int loginType = 0;
		// The DDNS id type decides the path. Type 0 is resolved over HTTP to an IP and port; any
		// other type is handed to the SDK as the address itself.
		if (dev2Login.isUseDDNSid()) {
			p2pType = AppUtil.checkDDNSIDType(dev2Login.getDdnsid());
			dev2Login.setP2pType(p2pType);
			if (dev2Login.getP2pType() == 0) {
				DDNSHttpQuery httpQuery = new DDNSHttpQuery(mContext, ddnsid);
				ArrayList<String> ddnsList = httpQuery.getQueryResult(ddnsid);
				// Keeps querying until the device is removed, a stop is requested, or the query
				// returns a list. If the device is removed, the loop ends and the deletion check
				// below returns -1.
				while(!checkDeviceIsDel(dev2Login.getDvrId())){
	                boolean isClose = dev2Login.isLoginThreadStop();
	                if (isClose) {
	                	dev2Login.setLoginThreadRunning(false);
	                	dev2Login.setLoginThreadStop(false);
	                    return res;
	                }
	                // The result is read as the IP at index 0 and the port as a decimal string at
	                // index 1. A non-numeric port makes parseInt throw.
	                if (ddnsList != null) {
	                    ip = ddnsList.get(0);
	                    port = Integer.parseInt(ddnsList.get(1));
	                    break;
	                }else{	
                    //失败
	                	try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
	                	
	                	if(addDevHandler != null){
					        Message msg = addDevHandler.obtainMessage();
					        msg.what = 602;
					        msg.arg1 = PlayInfo.NetMsgConnectFail.getValue();
					        msg.arg2 = dev2Login.getDvrId();
					        addDevHandler.sendMessage(msg);
	                	}
     
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
						
	                	if(addDevHandler != null){
					        Message msg = addDevHandler.obtainMessage();
					        msg.what = 602;
					        msg.arg1 = PlayInfo.NetMsgConnectStart.getValue();
					        msg.arg2 = dev2Login.getDvrId();
					        addDevHandler.sendMessage(msg);
	                	}
	                }
                
                
	                ddnsList = httpQuery.getQueryResult(ddnsid);
				}
			}

			// Type 0 logs in by the resolved IP with loginType 0 and p2pType 0. Other types use
			// the DDNS id as the address with loginType 1 and keep the detected p2pType.
			if (!dev2Login.isUseDDNSid() || dev2Login.getP2pType() == 0) {
				p2pType = 0;
				loginType = 0;
			} else {
				ip = ddnsid;
				loginType = 1;
			}
		}

		// A device that uses neither DDNS nor a resolved address keeps loginType 0, p2pType 0, and
		// the IP or MAC-based host from above.
		dev2Login.setLoginType(loginType);
		String[] deviceInfo = new String[] { ip, String.valueOf(port),
				dev2Login.getUsrName(), dev2Login.getUsrPassword() };
		// A null password is sent as a single space rather than null.
		if (deviceInfo[3] == null) {
			deviceInfo[3] = " ";
		}



		// The device may have been deleted during the blocking DDNS lookup. Setting the stop flag
		// here also stops any waiting retry.
		if (checkDeviceIsDel(dev2Login.getDvrId())) {
			dev2Login.setLoginThreadRunning(false);
			dev2Login.setLoginThreadStop(true);
			return -1;
		}

		if (addDevHandler != null) {
			Message msg = addDevHandler.obtainMessage();
			msg.what = 602;
			msg.arg1 = PlayInfo.NetMsgConnectStart.getValue();
			msg.arg2 = dev2Login.getDvrId();
			addDevHandler.sendMessage(msg);
		}
		

		// Clears the old login response so lookups by MAC and the channel checks do not use stale
		// data until message 604 fills it in again.
		dev2Login.setLoginRsp(null);
		boolean isResetPort = dev2Login.isResetPort();
		// A P2P DDNS device flagged for reset only re-points its address, and the flag is cleared
		// so the next attempt does a full login. This branch leaves the time flag unchanged, so
		// callbacks are matched against the earlier flag.
		if (isResetPort && dev2Login.isUseDDNSid()
				&& dev2Login.getP2pType() != 0) {
			res = scDevice.resetIPAndPort(dev2Login.getDvrId(),
					deviceInfo[0], port);
			dev2Login.setResetPort(false);
		}else{
			// The current time becomes the attempt's flag and is passed as userdata.
			// viewInfoUpdate drops any report whose userdata differs, which discards results from
			// older attempts.
			dev2Login.setFlag(System.currentTimeMillis());
			res = scDevice.loginDevice(deviceInfo[0], deviceInfo[1],
					deviceInfo[2], deviceInfo[3], ddnsid, loginType,
					dev2Login.getDvrId(), p2pType, dev2Login.getFlag());
		}

		dev2Login.setLoginThreadRunning(false);
		return res;
	}

	/**
	 * True when no listed device has this id. Login paths use it to stop work for a device that
	 * was removed meanwhile.
	 */
	private boolean checkDeviceIsDel(int dvrID) {
		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrID);
		if (eyeHomeDevice == null) {
			return true;
		}

		return false;
	}

	/**
	 * With isDel true the device is removed by position before logout, so the id must be in the
	 * list; a missing id gives position -1, which remove rejects. The DDNS and P2P arguments are
	 * not read.
	 */
	public void deviceLogout(int dvrID, boolean isUseDDNSid, int p2pType,
			String ddnsid, boolean isDel) {
		if (isDel) {
			int pos = getEyeHomeDeviceInPos(dvrID);
			devicesList.remove(pos);
		}

		if (scDevice != null) {
			scDevice.logoutDevice(dvrID);
		}
	}

	/**
	 * Does nothing for null or unlisted devices. Otherwise it logs out and clears both thread
	 * flags, so a later login does not wait on or abort from old state.
	 */
	public void deviceLogout(EyeHomeDevice dev2Logout) {
		if (scDevice != null && dev2Logout != null
				&& !checkDeviceIsDel(dev2Logout.getDvrId())) {
			scDevice.logoutDevice(dev2Logout.getDvrId());
			if (dev2Logout.isUseDDNSid()) {
				if (dev2Logout.getP2pType() == 2) {
				}
			}

			dev2Logout.setLoginThreadRunning(false);
			dev2Logout.setLoginThreadStop(false);
		}
	}

	public EyeHomeDevice getEyeHomeDeviceByDevName(String devName) {
		EyeHomeDevice device = null;
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			device = devicesList.get(i);
			if (device.getDeviceName().equals(devName)) {
				return device;
			}
		}

		return null;
	}

	/**
	 * Core lookup used by nearly every method and handler case here. Returns null when the id is
	 * not listed.
	 */
	public EyeHomeDevice getEyeHomeDeviceByDvrID(int dvrID) {
		EyeHomeDevice device = null;
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			device = devicesList.get(i);
			if (device.getDvrId() == dvrID) {
				return device;
			}
		}

		return null;
	}

	/**
	 * Matches against the MAC in the stored login response, ignoring case. Devices that have not
	 * finished a login (response still null) never match.
	 */
	public EyeHomeDevice getEyeHomeDeviceByMacAddr(String macAddr) {
		EyeHomeDevice device = null;
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			device = devicesList.get(i);
			if (device.getLoginRsp() != null && device.getLoginRsp().getMacAddr() != null
					&& AppUtil.byteToUTF8Str(device.getLoginRsp().getMacAddr())
							.equalsIgnoreCase(macAddr)) {
				return device;
			}
		}

		return null;
	}

	/**
	 * Exact, case-sensitive match. Devices without a DDNS id are skipped.
	 */
	public EyeHomeDevice getEyeHomeDeviceByDDNSID(String ddnsid) {
		EyeHomeDevice device = null;
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			device = devicesList.get(i);
			if (device.getDdnsid() != null
					&& device.getDdnsid().equals(ddnsid)) {
				return device;
			}
		}

		return null;
	}

	/**
	 * Exact match on the push id. onCreateCallBack uses this to map a tunnel UID back to its
	 * device.
	 */
	public EyeHomeDevice getEyeHomeDeviceByPushID(String PushId) {
		EyeHomeDevice device = null;
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			device = devicesList.get(i);
			if (device.getPushId() != null
					&& device.getPushId().equals(PushId)) {
				return device;
			}
		}

		return null;
	}

	/**
	 * Returns the list index, or -1 when the id is not listed.
	 */
	public int getEyeHomeDeviceInPos(int dvrID) {
		int size = devicesList.size();
		for (int i = 0; i < size; i++) {
			EyeHomeDevice dev = devicesList.get(i);
			if (dev.getDvrId() == dvrID) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Passing null stops 125 notifications, and message 605 then logs the device out itself.
	 */
	public void setPlayHandler(Handler handler) {
		this.playHandler = handler;
	}

	/**
	 * Passing null stops all 601 and 602 screen updates. viewInfoUpdate then sends only credential
	 * and over-max-user failures to localHandler.
	 */
	public void setAddDevHandler(Handler handler) {
		this.addDevHandler = handler;
	}

	/**
	 * Per-view updates are not used by this class.
	 */
	@Override
	public void viewUpdate(int dvrId, int channel, long userdata) {

	}

	/**
	 * viewAction 0 carries a login outcome code and viewAction 4 a channel status report. Both are
	 * checked against the device's time flag before anything is done.
	 */
	@Override
	public void viewInfoUpdate(int viewAction, int code, int reserve,
			int dvrID, int channel, long userdata) {

		if (viewAction == 0) {
			if (checkDeviceIsDel(dvrID)) {
				return;
			}

			EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrID);
			// Drops reports for a removed device or for an attempt other than the latest one.
			if (dev == null || dev.getFlag() != userdata) {
				return;
			}

			// On success the failure count is reset, and message 601 starts the follow-up on
			// localHandler, which ends with 604 loading the login details.
			if (code == PlayInfo.NetMsgLoginSuccess.getValue()) {

				if(dev != null){
					dev.setConnectCount(0);
				}
				
				dev.setConnectStatus(code);
				if (localHandler != null) {
					Message msg = localHandler.obtainMessage();
					msg.what = 601;
					msg.arg2 = dvrID;
					localHandler.sendMessage(msg);
				}

			} else {

				// Wrong password, no right and no user name are reported to the player as 125 with
				// the dvr id in arg1.
				if(code == PlayInfo.NetMsgLoginPasswordError.getValue() || code == PlayInfo.NetMsgLoginNoRight.getValue()
						|| code == PlayInfo.NetMsgLoginNoUserName.getValue()){
					if (playHandler != null) {
						Message msg = playHandler.obtainMessage();
						msg.what = 125;
						msg.arg1 = dvrID;
						playHandler.sendMessage(msg);
					}
				}
				
				// When a screen is listening it gets every failure code. The listed codes also
				// carry "close" = true in the Bundle.
				if (addDevHandler != null) {
					Message msg = addDevHandler.obtainMessage();
					msg.what = 602;
					msg.arg1 = code;
					msg.arg2 = dvrID;
					
					if(code == PlayInfo.NetMsgLoginPasswordError.getValue() || code == PlayInfo.NetMsgLoginNoRight.getValue()
							|| code == PlayInfo.NetMsgLoginNoUserName.getValue() || code == PlayInfo.NetMsgLoginFail.getValue() 
							|| code == PlayInfo.NetMsgOverMaxUser.getValue() 
							|| code == PlayInfo.NetMsgConnectFail.getValue() 
							|| code == PlayInfo.NetMsgConnectStart.getValue()){
						Bundle bundle = new Bundle();
						bundle.putBoolean("close", true);
						msg.setData(bundle);
					}

					addDevHandler.sendMessage(msg);

				}else{
					// With no screen, only credential errors and over-max-user are sent to
					// localHandler as 602, which stops the login thread and logs the device out.
					if(localHandler != null){
						if(code == PlayInfo.NetMsgLoginPasswordError.getValue() || code == PlayInfo.NetMsgLoginNoRight.getValue()
								|| code == PlayInfo.NetMsgLoginNoUserName.getValue() || code == PlayInfo.NetMsgOverMaxUser.getValue()){
							Message msg = localHandler.obtainMessage();
							msg.what = 602;
							msg.arg1 = code;
							msg.arg2 = dvrID;
							localHandler.sendMessage(msg);
						}
					}
					
				}

				// Every non-success code leaves the device not logged in, with the code as its
				// status.
				dev.setLogined(false);
				dev.setConnectStatus(code);
				
				// after 10 failed attempts the port is reset and the login is retried
				if(dev != null && dev.isUseDDNSid() && (code == PlayInfo.NetMsgConnectFail.getValue() || code == PlayInfo.NetMsgLoginFail.getValue())){
					// Only connect and login failures of DDNS devices are counted. Each one adds
					// 1, and the one that arrives while the count is exactly 10 sets the
					// reset-port flag, sets the count back to 0 and queues a retry (609) instead
					// of adding 1.
					int count = dev.getConnectCount();
					if(count == 10){
						dev.setResetPort(true);
						dev.setConnectCount(0);
						if(localHandler != null){
	        				Message msg = localHandler.obtainMessage();
	        				msg.what = 609;
	        				msg.arg1 = dvrID;
	        				localHandler.sendMessage(msg);
						}
					}else{
						dev.setConnectCount(count + 1);
					}
				}

			}
		} else if (viewAction == 4) {
			// Channel reports are matched to the current attempt by the time flag, like login
			// reports.
			EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrID);
			if (dev == null || dev.getFlag() != userdata) {
				return;
			}

			if (localHandler != null) {
				Message msg = localHandler.obtainMessage();
				// The report code in arg1 lets the handler choose between a single-channel update
				// and a full refresh.
				msg.what = Intents.ACTION_GET_CHANNELS_STATUS;
				msg.arg1 = code;
				msg.arg2 = dvrID;
				localHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Same wait-then-login sequence as loginAllDev, for one device, on a new thread. Used by
	 * message 609 for retries.
	 */
	private void loginDevAgainByDvrId(final int dvrID) {
		new Thread() {
			public void run() {
				EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrID);
				while (dev.isLoginThreadRunning()) {
					dev.setLoginThreadStop(true);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}

				dev.setLoginThreadStop(false);
				deviceLogin(dev);
			};
		}.start();
	}

	/**
	 * Reports the result of setting up a P2P tunnel for UID. A positive LocalPort and NetMode mean
	 * the tunnel is up; otherwise it failed.
	 */
	@Override
	public void onCreateCallBack(String UID, int LocalPort, int NetMode) {
		EyeHomeDevice dev = getEyeHomeDeviceByPushID(UID);
		if (dev != null) {
			// NetMode 1 is recorded as direct P2P and 2 as relay. Any other positive mode only
			// records the port.
			if (LocalPort > 0 && NetMode > 0) {
				if (NetMode == 1) {
					dev.setP2pConnectStatus(PlayInfo.NetTypeP2P.getValue());
				}
				
				if (NetMode == 2) {
					dev.setP2pConnectStatus(PlayInfo.NetTypeP2PRelay.getValue());
				}
				
				dev.setP2pLocalPort(LocalPort);
				// A device that is not yet logged in logs in to loopback at the tunnel's local
				// port, with loginType 0, p2pType 2 and a new time flag.
				if(!dev.isLogined()){
					dev.setFlag(System.currentTimeMillis());
					scDevice.loginDevice("127.0.0.1",
							String.valueOf(LocalPort), dev.getUsrName(),
							dev.getUsrPassword(), dev.getDdnsid(), 0, dev.getDvrId(), 2, dev.getFlag());
				}

			}else{
				// A stop request ends the attempt quietly, with no failure shown and no retry.
				if (dev.isLoginThreadStop()) {
					dev.setLoginThreadRunning(false);
					dev.setLoginThreadStop(false);
					return;
				}
				//失败
				if(addDevHandler != null){
			        Message msg = addDevHandler.obtainMessage();
			        msg.what = 602;
			        msg.arg1 = PlayInfo.NetMsgConnectFail.getValue();
			        msg.arg2 = dev.getDvrId();
			        addDevHandler.sendMessage(msg);
				}
 
				// Sleeps 500 ms on the callback's own thread before queuing a retry (609), and
				// only if the device is still listed.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				
				if(!checkDeviceIsDel(dev.getDvrId()) && localHandler != null){
					Message message = localHandler.obtainMessage();
    				message.what = 609;
    				message.arg1 = dev.getDvrId();
    				localHandler.sendMessage(message);	
				}
				
			}

			dev.setLoginThreadRunning(false);
		} else {
			// A UID that matches no device's push id has its tunnel torn down.
			GooLinkClient.destroyByUID(UID);
		}
	}

	/**
	 * Returns -1 unless the device is listed and logged in. Otherwise it returns the SDK result.
	 */
	public int setPushParameter(int dvrID, PushInfoData pushInfo) {
		EyeHomeDevice device = getEyeHomeDeviceByDvrID(dvrID);
		if (scDevice != null && device != null && device.isLogined()) {
			return scDevice.setPushParameter(dvrID, pushInfo);
		}

		return -1;
	}

	/**
	 * Full refresh for channel-based devices (AppUtil types 1 and 6). It replaces the device's
	 * channel status list in place and rebuilds DevAbility with one ChannelAbility per channel, in
	 * list order.
	 */
	public void getChanneslStatus(int dvrID) {
		if (scDevice != null) {
			EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrID);
			if (eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null) {
				ArrayList<RemoteChnStatusRptData> list = scDevice
						.getChanneslStatus(dvrID,
								eyeHomeDevice.getChannelNum());
				// Nothing changes if the SDK returns null or the device logged out during the
				// call.
				if (list == null || !eyeHomeDevice.isLogined()) {
					return;
				}

				int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
				if (mDevType != 1
						&& mDevType != 6) {
					return;
				}

				// The device's own list object is reused, so every holder of it sees the new
				// contents.
				ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice
						.getChnStatusList();
				chnStatusList.clear();
				if (list != null && list.size() > 0) {
					chnStatusList.addAll(list);
				}

				int size = chnStatusList.size();
				DevAbility devAbility = new DevAbility();
				for (int i = 0; i < size; i++) {
					RemoteChnStatusRptData chnStatusRptData = chnStatusList.get(i);
					DevChnInfoData devChnInfoData = chnStatusRptData
							.getChnInfo();
					// The ability mask is turned into the character form that
					// checkOneChannelAbility reads bit by bit.
					byte[] abilities = AppUtil.int2Bytes(devChnInfoData
							.getAbilities());

					ChannelAbility channelAbility = new ChannelAbility();
					// State 2 counts as online. The device-level status becomes true as soon as
					// any channel is online.
					channelAbility.setStatus(devChnInfoData.getCurChnState() == 2);
					if (!devAbility.isStatus()
							&& devChnInfoData.getCurChnState() == 2) {
						devAbility.setStatus(true);
					}

					// Each device-level flag is the OR over all channels. For example, if channel
					// 0 has only main stream and channel 1 only sub stream, the device gets both
					// main and sub stream set.
					channelAbility.setMainStreamAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_MAINSTREAM, abilities));
					if (!devAbility.isMainStreamAbility()
							&& channelAbility.isMainStreamAbility()) {
						devAbility.setMainStreamAbility(true);
					}

					channelAbility.setSubStreamAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_SUBSTREAM, abilities));
					if (!devAbility.isSubStreamAbility()
							&& channelAbility.isSubStreamAbility()) {
						devAbility.setSubStreamAbility(true);
					}

					channelAbility.setSnapStreamAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_SNAPSTREAM, abilities));
					if (!devAbility.isSnapStreamAbility()
							&& channelAbility.isSnapStreamAbility()) {
						devAbility.setSnapStreamAbility(true);
					}

					channelAbility.setOSDAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_OSD, abilities));
					if (!devAbility.isOSDAbility()
							&& channelAbility.isOSDAbility()) {
						devAbility.setOSDAbility(true);
					}

					channelAbility.setColorAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_COLOR, abilities));
					if (!devAbility.isColorAbility()
							&& channelAbility.isColorAbility()) {
						devAbility.setColorAbility(true);
					}

					channelAbility.setTimeAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_TIME, abilities));
					if (!devAbility.isTimeAbility()
							&& channelAbility.isTimeAbility()) {
						devAbility.setTimeAbility(true);
					}

					channelAbility.setCoverAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_COVER, abilities));
					if (!devAbility.isCoverAbility()
							&& channelAbility.isCoverAbility()) {
						devAbility.setCoverAbility(true);
					}

					channelAbility.setMotionSetAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_MOTIONSET, abilities));
					if (!devAbility.isMotionSetAbility()
							&& channelAbility.isMotionSetAbility()) {
						devAbility.setMotionSetAbility(true);
					}

					channelAbility
							.setMotionAreaAbility(checkOneChannelAbility(
									Intents.ABILITY_TYPE_MOTIONAREA, abilities));
					if (!devAbility.isMotionAreaAbility()
							&& channelAbility.isMotionAreaAbility()) {
						devAbility.setMotionAreaAbility(true);
					}

					channelAbility.setIOAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_IO, abilities));
					if (!devAbility.isIOAbility()
							&& channelAbility.isIOAbility()) {
						devAbility.setIOAbility(true);
					}

					channelAbility.setPTZAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_PTZ, abilities));
					if (!devAbility.isPTZAbility()
							&& channelAbility.isPTZAbility()) {
						devAbility.setPTZAbility(true);
					}

					channelAbility.setImageAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_IMAGE, abilities));
					if (!devAbility.isImageAbility()
							&& channelAbility.isImageAbility()) {
						devAbility.setImageAbility(true);
					}

					channelAbility.setTIIPCAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_TIIPC, abilities));
					if (!devAbility.isTIIPCAbility()
							&& channelAbility.isTIIPCAbility()) {
						devAbility.setTIIPCAbility(true);
					}

					// The index in this list equals the channel index, which checkStatusRight
					// relies on when it takes the entry at chnID.
					devAbility.getChnAbilityList().add(channelAbility);
				}

				// The finished object replaces the old one in a single assignment, so a reader
				// sees either the full old set or the full new set.
				eyeHomeDevice.setDevAbility(devAbility);
			}
		}
	}

	/**
	 * Updates a single channel entry at index data.getChannel(), then rebuilds the DevAbility
	 * from all channels, with one entry per channel in its list.
	 */
	public void getOneChannelStatus(int dvrID) {
		// Needs an earlier full refresh by getChanneslStatus: the channel index in the report must
		// be within the device's channel status list, or get throws.
		if (scDevice != null) {
			EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrID);
			if (eyeHomeDevice != null && eyeHomeDevice.getLoginRsp() != null) {
				DevStatRptData data = scDevice.getOneChannelStatus(dvrID);
				if (data == null || !eyeHomeDevice.isLogined()) {
					return;
				}

				int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
				if (mDevType != 1
						&& mDevType != 6) {
					return;
				}

				ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice
						.getChnStatusList();
				RemoteChnStatusRptData remoteChnStatusRptData = chnStatusList
						.get(data.getChannel());

				DevChnInfoData devChnInfoData = remoteChnStatusRptData
						.getChnInfo();
				// The report's abilities, protocol and state overwrite the stored channel entry
				// before the whole DevAbility is rebuilt.
				devChnInfoData.setAbilities(data.getAbilities());
				devChnInfoData.setProtocolType(data.getProtocolType());
				devChnInfoData.setCurChnState(data.getStatus());

				int size = chnStatusList.size();
				DevAbility devAbility = new DevAbility();
				for (int i = 0; i < size; i++) {
					RemoteChnStatusRptData chnStatusRptData = chnStatusList.get(i);
					devChnInfoData = chnStatusRptData.getChnInfo();
					byte[] abilities = AppUtil.int2Bytes(devChnInfoData
							.getAbilities());

					ChannelAbility channelAbility = new ChannelAbility();
					channelAbility.setStatus(devChnInfoData.getCurChnState() == 2);
					if (!devAbility.isStatus()
							&& devChnInfoData.getCurChnState() == 2) {
						devAbility.setStatus(true);
					}

					channelAbility.setMainStreamAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_MAINSTREAM, abilities));
					if (!devAbility.isMainStreamAbility()
							&& channelAbility.isMainStreamAbility()) {
						devAbility.setMainStreamAbility(true);
					}

					channelAbility.setSubStreamAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_SUBSTREAM, abilities));
					if (!devAbility.isSubStreamAbility()
							&& channelAbility.isSubStreamAbility()) {
						devAbility.setSubStreamAbility(true);
					}

					channelAbility.setSnapStreamAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_SNAPSTREAM, abilities));
					if (!devAbility.isSnapStreamAbility()
							&& channelAbility.isSnapStreamAbility()) {
						devAbility.setSnapStreamAbility(true);
					}

					channelAbility.setOSDAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_OSD, abilities));
					if (!devAbility.isOSDAbility()
							&& channelAbility.isOSDAbility()) {
						devAbility.setOSDAbility(true);
					}

					channelAbility.setColorAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_COLOR, abilities));
					if (!devAbility.isColorAbility()
							&& channelAbility.isColorAbility()) {
						devAbility.setColorAbility(true);
					}

					channelAbility.setTimeAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_TIME, abilities));
					if (!devAbility.isTimeAbility()
							&& channelAbility.isTimeAbility()) {
						devAbility.setTimeAbility(true);
					}

					channelAbility.setCoverAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_COVER, abilities));
					if (!devAbility.isCoverAbility()
							&& channelAbility.isCoverAbility()) {
						devAbility.setCoverAbility(true);
					}

					channelAbility.setMotionSetAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_MOTIONSET, abilities));
					if (!devAbility.isMotionSetAbility()
							&& channelAbility.isMotionSetAbility()) {
						devAbility.setMotionSetAbility(true);
					}

					channelAbility
							.setMotionAreaAbility(checkOneChannelAbility(
									Intents.ABILITY_TYPE_MOTIONAREA, abilities));
					if (!devAbility.isMotionAreaAbility()
							&& channelAbility.isMotionAreaAbility()) {
						devAbility.setMotionAreaAbility(true);
					}

					channelAbility.setIOAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_IO, abilities));
					if (!devAbility.isIOAbility()
							&& channelAbility.isIOAbility()) {
						devAbility.setIOAbility(true);
					}

					channelAbility.setPTZAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_PTZ, abilities));
					if (!devAbility.isPTZAbility()
							&& channelAbility.isPTZAbility()) {
						devAbility.setPTZAbility(true);
					}

					channelAbility.setImageAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_IMAGE, abilities));
					if (!devAbility.isImageAbility()
							&& channelAbility.isImageAbility()) {
						devAbility.setImageAbility(true);
					}

					channelAbility.setTIIPCAbility(checkOneChannelAbility(
							Intents.ABILITY_TYPE_TIIPC, abilities));
					if (!devAbility.isTIIPCAbility()
							&& channelAbility.isTIIPCAbility()) {
						devAbility.setTIIPCAbility(true);
					}

					devAbility.getChnAbilityList().add(channelAbility);
				}

				eyeHomeDevice.setDevAbility(devAbility);
			}
		}
	}

	// abilities holds one '0'/'1' character per bit, most significant bit first
	private boolean checkOneChannelAbility(int ench, byte[] abilities) {

		boolean res = false;
		if (abilities == null) {
			return res;
		}

		// Bit ench is read from the end of the array, so the array must hold at least 32 entries
		// and ench must be 0 to 31. For example, ench 0 reads abilities[31] and ench 3 reads
		// abilities[28].
		byte chk = abilities[32 - ench - 1];
		if (chk == '1') {
			res = true;
		}

		return res;
	}

	/**
	 * rightP 0, 1, 2 and 3 ask for main stream, sub stream, snapshot and OSD. Each needs the
	 * channel to be online as well as the ability. Any other rightP, or missing data, gives false.
	 */
	public boolean checkStatusRight(int dvrID, int chnID, int rightP) {
		boolean rightres = false;

		if (scDevice != null) {
			EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrID);
			if (eyeHomeDevice == null || eyeHomeDevice.getLoginRsp() == null || !eyeHomeDevice.isLogined()) {
				return rightres;
			}

			DevAbility devAbility = eyeHomeDevice.getDevAbility();
			// The ability list may be shorter than the channel count if no refresh has run yet; a
			// chnID past its end gives false.
			if (devAbility == null || devAbility.getChnAbilityList() == null
					|| chnID >= devAbility.getChnAbilityList().size()) {
				return rightres;
			}
			
			ChannelAbility channelAbility = devAbility.getChnAbilityList().get(chnID);
			if(channelAbility == null){
				return rightres;
			}
			
			switch (rightP) {
			case 0:
				if (channelAbility.isStatus()
						&& channelAbility.isMainStreamAbility()) {
					rightres = true;
				}
				break;

			case 1:
				if (channelAbility.isStatus()
						&& channelAbility.isSubStreamAbility()) {
					rightres = true;

				}
				break;

			case 2:
				if (channelAbility.isStatus()
						&& channelAbility.isSnapStreamAbility()) {
					rightres = true;
				}
				break;

			case 3:
				if (channelAbility.isStatus() && channelAbility.isOSDAbility()) {
					rightres = true;
				}
				break;

			default:
				break;
			}

		}

		return rightres;

	}

	/**
	 * The id must be listed. A device without a login response, of a type other than 1 or 6, or
	 * with an out-of-range channel counts as online. Only a known channel whose state is not 2
	 * gives false.
	 */
	public boolean checkChannleIsOnline(int dvrID, int channel) {
		boolean res = true;
		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrID);
		if (eyeHomeDevice.getLoginRsp() == null) {
			return res;
		}

		int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
		if (mDevType != 1 && mDevType != 6) {
			return res;
		}

		ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice
				.getChnStatusList();
		int size = chnStatusList.size();
		if (size > 0 && channel < size) {
			RemoteChnStatusRptData remoteChnStatusRptData = chnStatusList
					.get(channel);
			if (remoteChnStatusRptData.getChnInfo().getCurChnState() != 2) {
				if (mDevType != 0) {
					res = false;
				}
			}
		}

		return res;
	}

	/**
	 * streamType is used directly as the ability bit index for channel-based devices. An unlisted
	 * device or a missing login response gives false.
	 */
	public boolean checkSupportStreamType(int dvrID, int channel, int streamType) {
		boolean res = true;
		EyeHomeDevice eyeHomeDevice = getEyeHomeDeviceByDvrID(dvrID);
		if (eyeHomeDevice == null || eyeHomeDevice.getLoginRsp() == null) {
			return false;
		}

		int mDevType = AppUtil.getDeviceType(eyeHomeDevice);

		// AppUtil type 0 supports only stream types 0 and 1, and types 2, 3 and 4 support every
		// stream. Types 1 and 6 are checked per channel, and any other type gives false.
		if (mDevType == 0) {
			if (streamType == 0
					|| streamType == 1) {
				return res;
			}
		} else if (mDevType == 2 || mDevType == 3 || mDevType == 4) {
			return res;
		} else if (mDevType == 1 || mDevType == 6) {

			// An offline channel gives false. An in-range online channel gives the bit from its
			// mask. For example, streamType 1 reads abilities[30].
			if (checkChannleIsOnline(dvrID, channel)) {

				ArrayList<RemoteChnStatusRptData> chnStatusList = eyeHomeDevice
						.getChnStatusList();
				int size = chnStatusList.size();
				if (size > 0 && channel < size) {
					RemoteChnStatusRptData chnStatusRptData = chnStatusList
							.get(channel);
					DevChnInfoData devChnInfoData = chnStatusRptData
							.getChnInfo();
					byte[] abilities = AppUtil.int2Bytes(devChnInfoData
							.getAbilities());
					return checkOneChannelAbility(streamType, abilities);
				}

			}

		}

		return false;
	}

	/**
	 * Static, holding the manager only weakly, so queued messages do not keep it alive. Messages
	 * that arrive after it is collected are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<DevicesManager> mWeakReference;
		
		public ProcessHandler(DevicesManager devicesManager) {
            mWeakReference = new WeakReference<DevicesManager>(devicesManager);
    }

		@Override
		public void handleMessage(Message msg) {
			final DevicesManager mDevicesManager = mWeakReference.get();
			if (mDevicesManager == null) {
				return;
			}
			
			EyeHomeDevice eyeHomeDevice;
			switch (msg.what) {
			// With res set to 1, the thread waits one second and then posts 604 with arg1 and the
			// id to finish the login. The other branches would send res 2 or 3 to 605, 4 to 611,
			// and any other value to a 602 over-max-user failure.
			case 601:
				final int data = msg.arg1;
				final int dvrId = msg.arg2;
				new Thread() {
					public void run() {
						mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
						int res = 1;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}

						if (mDevicesManager.addDevHandler != null && res != 1) {
							Message msg = mDevicesManager.addDevHandler
									.obtainMessage();
							msg.what = 601;
							Bundle bundle = new Bundle();
							bundle.putInt("res", res);
							msg.arg1 = data;
							msg.arg2 = dvrId;
							msg.setData(bundle);
							mDevicesManager.addDevHandler.sendMessage(msg);
						}

						if (res == 1) {
							if (mDevicesManager.localHandler != null) {
								Message message = mDevicesManager.localHandler
										.obtainMessage();
								message.what = 604;
								message.arg1 = data;
								message.arg2 = dvrId;
								mDevicesManager.localHandler
										.sendMessage(message);
							}
						} else if (res == 2 || res == 3) {
							if (mDevicesManager.localHandler != null) {
								Message message = mDevicesManager.localHandler
										.obtainMessage();
								message.what = 605;
								message.arg2 = dvrId;
								mDevicesManager.localHandler
										.sendMessage(message);
							}
						} else if (res == 4) {
							if (mDevicesManager.localHandler != null) {
								Message message = mDevicesManager.localHandler
										.obtainMessage();
								message.what = 611;
								message.arg2 = dvrId;
								mDevicesManager.localHandler
										.sendMessage(message);
							}
						} else {
							if (mDevicesManager.localHandler != null) {
								Message message = mDevicesManager.localHandler
										.obtainMessage();
								message.what = 602;
								message.arg1 = PlayInfo.NetMsgOverMaxUser
										.getValue();
								message.arg2 = dvrId;
								mDevicesManager.localHandler
										.sendMessage(message);
							}
						}

						super.run();
					}
				}.start();
				break;

			// Credential and over-max-user codes stop the login thread and log the device out,
			// keeping it in the list. Every 602 leaves the device not logged in with status -1.
			case 602:
				eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
				if (eyeHomeDevice != null && (msg.arg1 == PlayInfo.NetMsgLoginPasswordError.getValue()
						|| msg.arg1 == PlayInfo.NetMsgLoginNoRight.getValue()
						|| msg.arg1 == PlayInfo.NetMsgLoginNoUserName.getValue()
						|| msg.arg1 == PlayInfo.NetMsgOverMaxUser.getValue())) {
					eyeHomeDevice.setLoginThreadRunning(false);
					eyeHomeDevice.setLoginThreadStop(true);
					mDevicesManager.deviceLogout(
							eyeHomeDevice.getDvrId(),
							eyeHomeDevice.isUseDDNSid(),
							eyeHomeDevice.getP2pType(),
							eyeHomeDevice.getDdnsid(), false);
				}

				if (eyeHomeDevice != null) {
					eyeHomeDevice.setLogined(false);
					eyeHomeDevice.setConnectStatus(-1);
				}

				break;

			// Finishes a successful login on the handler thread: logged-in flag, status from arg1,
			// login response, user rights and channel count.
			case 604:
				eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg2);
				if (eyeHomeDevice != null) {
					eyeHomeDevice.setLogined(true);
					eyeHomeDevice.setConnectStatus(msg.arg1); 
					
				    LoginRsp loginRsp =	mDevicesManager.scDevice.getLoginRsp(msg.arg2);
				    eyeHomeDevice.setLoginRsp(loginRsp);
				   
				    // The rights object is filled by the SDK call and then stored on the device.
				    UserRightParam userRightParam = new UserRightParam();
				    mDevicesManager.scDevice.getUserRight(msg.arg2, userRightParam);
					eyeHomeDevice.setUsrRight(userRightParam);
					if(eyeHomeDevice.getLoginRsp() != null){
						eyeHomeDevice.setChannelNum(eyeHomeDevice.getLoginRsp().getChannelNum());
					}
					
					// the push id is only synced for non-P2P logins
					if (!eyeHomeDevice.isUseDDNSid()
							|| eyeHomeDevice.isUseDDNSid() && eyeHomeDevice.getP2pType() == 0) {
						String uid = null;
						if(eyeHomeDevice.getLoginRsp() != null && eyeHomeDevice.getLoginRsp().getP2pId() != null){
							uid = AppUtil.byteToUTF8Str(eyeHomeDevice.getLoginRsp().getP2pId());
						}
						
						// The push id is changed in memory and in the database only when the login
						// response has a non-empty P2P id that differs from the stored one.
						if (uid != null && !uid.equals("")
								&& !eyeHomeDevice.getPushId().equals(uid)) {
							eyeHomeDevice.setPushId(uid);
							mDevicesManager.mDBhelper.updataDevPushID(uid,
									msg.arg2);
						}
					}

					// The SDK device type is stored first because AppUtil.getDeviceType reads it
					// from the device. Types 1 and 6 then set up channel status for the reported
					// channel count, which needs a non-null login response here.
					int deveType = mDevicesManager.scDevice.getDeviceType(msg.arg2);
					eyeHomeDevice.setDeviceType(deveType);			
					int mDevType = AppUtil.getDeviceType(eyeHomeDevice);
					if (mDevType == 1
							|| mDevType == 6) {
						mDevicesManager.scDevice.initChanneslStatus(
								eyeHomeDevice.getDvrId(),
								eyeHomeDevice.getLoginRsp().getChannelNum());
					}				

					// Other types are reported to the screen as done (res 1) right away. Types 1
					// and 6 are reported only after the first channel report, in the
					// ACTION_GET_CHANNELS_STATUS case.
					if (mDevType != 1
							&& mDevType != 6) {
						if (mDevicesManager.addDevHandler != null) {
							Message message = mDevicesManager.addDevHandler
									.obtainMessage();
							message.what = 601;
							message.arg2 = msg.arg2;
							Bundle bundle = new Bundle();
							bundle.putInt("res", 1);
							message.setData(bundle);
							mDevicesManager.addDevHandler.sendMessage(message);
						}
					}

				}

				break;

			// Tells the player first. If no player handler is set, the device is logged out here
			// instead. Either way it ends up not logged in with status -1.
			case 605:
				if (mDevicesManager.playHandler != null) {
					Message message = mDevicesManager.playHandler.obtainMessage();
					message.what = 125;
					message.arg1 = msg.arg2;
					mDevicesManager.playHandler.sendMessage(message);
				}

				eyeHomeDevice = mDevicesManager
						.getEyeHomeDeviceByDvrID(msg.arg2);
				if (mDevicesManager.playHandler == null
						&& eyeHomeDevice != null) {
					eyeHomeDevice.setLoginThreadRunning(false);
					eyeHomeDevice.setLoginThreadStop(true);
					mDevicesManager.deviceLogout(
							eyeHomeDevice.getDvrId(),
							eyeHomeDevice.isUseDDNSid(),
							eyeHomeDevice.getP2pType(),
							eyeHomeDevice.getDdnsid(), false);
				}

				if (eyeHomeDevice != null) {
					eyeHomeDevice.setLogined(false);
					eyeHomeDevice.setConnectStatus(-1);
				}

				break;
				
			// arg1 holds the dvr id for retries from the failure count and from onCreateCallBack.
			case 609:
				mDevicesManager.loginDevAgainByDvrId(msg.arg1);
				break;

			// Stops any login thread and logs the device out, keeping it in the list, then marks
			// it not logged in.
			case 611:
				eyeHomeDevice = mDevicesManager
						.getEyeHomeDeviceByDvrID(msg.arg2);
				if (eyeHomeDevice != null) {
					eyeHomeDevice.setLoginThreadRunning(false);
					eyeHomeDevice.setLoginThreadStop(true);
					mDevicesManager.deviceLogout(
							eyeHomeDevice.getDvrId(),
							eyeHomeDevice.isUseDDNSid(),
							eyeHomeDevice.getP2pType(),
							eyeHomeDevice.getDdnsid(), false);
				}

				if (eyeHomeDevice != null) {
					eyeHomeDevice.setLogined(false);
					eyeHomeDevice.setConnectStatus(-1);
				}

				break;

			// A MsgDevStatReport updates one channel; any other code refreshes all channels. Types
			// 1 and 6 are then reported to the screen as logged in (res 1).
			case Intents.ACTION_GET_CHANNELS_STATUS: {
				if(msg.arg1 == PlayInfo.MsgDevStatReport.getValue()){
					mDevicesManager.getOneChannelStatus(msg.arg2);
				}else{
					mDevicesManager.getChanneslStatus(msg.arg2);
				}
				int mDevType = AppUtil.getDeviceType(mDevicesManager
						.getEyeHomeDeviceByDvrID(msg.arg2));
				if (mDevType == 1
						|| mDevType == 6) {
					if (mDevicesManager.addDevHandler != null) {
						Message message = mDevicesManager.addDevHandler
								.obtainMessage();
						message.what = 601;
						message.arg2 = msg.arg2;
						Bundle bundle = new Bundle();
						bundle.putInt("res", 1);
						message.setData(bundle);
						mDevicesManager.addDevHandler.sendMessage(message);
					}
				}
				break;
			}

			default:
				break;
			}
		}
	}
	
	/**
	 * Orders devices by ascending dvr id. insertDevice and getAllDevices sort with it.
	 */
	Comparator<EyeHomeDevice> comparator = new Comparator<EyeHomeDevice>() {

		@Override
		public int compare(EyeHomeDevice lhs, EyeHomeDevice rhs) {
			return lhs.getDvrId() - rhs.getDvrId();
		}

	};
}
