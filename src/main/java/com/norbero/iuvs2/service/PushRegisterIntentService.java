/*
 * Carries out push enable, disable and GCM registration requests one at a time on the
 * IntentService worker thread, picking a path from the intent action and the "pushtype" extra. The
 * TK path obtains a GCM registration ID, kept in the static regID, and registers it with the push
 * server by HTTP GET. The BD and XG paths build a PushInfoData from a static token and configured
 * keys and pass it to DevicesManager.setPushParameter. Results go out through
 * LocalBroadcastManager, normally START, then SUCCESSFUL or FAIL with pushid and pushtype, then
 * END. onCreate must set IMEI, server and mDevicesManager before any request is handled.
 */
package com.norbero.iuvs2.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.receiver.NotificationBroadcastReceiver;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.Utils;
import com.norbero.iuvs2.viewdata.PushInfoData;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Handles device push enable/disable requests on a worker thread.
 */
public class PushRegisterIntentService extends IntentService {

    public static final String TAG = "PushRegisterIntentService";
    /**
     * Shared by every instance in the process, so a registration ID obtained once is reused by
     * later enable and disable requests. It stays null until a GCM register call succeeds, and the
     * TK paths call regGcmClient again whenever it is null.
     */
    private static String regID = null;
    // The TUTK push registration server (host[:port]): the "pushserver" key of program.properties.
    private String server;
    private String senderID = "YOUR_GCM_SENDER_ID";

    /**
     * Overwritten on every connTutkPushServer call with a new client, request and response.
     * IntentService handles one intent at a time, so only the worker thread touches these fields.
     */
    private HttpClient httpClient;
    private HttpGet httpGet;
    private HttpResponse httpRes;

    private String packageName = "YOUR_TPNS_APP_ID";
    /**
     * Read once in onCreate and sent as the imei parameter in every push server URL.
     */
    private String IMEI;

    // eyehome push company ID
    private final String COMPANY_ID = "YOUR_COMPANY_ID";

    private DevicesManager mDevicesManager;

    /**
     * Set outside this class; while it is null, enableBDPush and disableBDPush send only their
     * START broadcast and return.
     */
    public static String baiduToken;

    public static boolean isInitPushService = false;

    /**
     * Plays the same role as baiduToken for the XG paths; null makes enableXGPush and
     * disableXGPush stop right after their START broadcast.
     */
    public static String tencentToken;

    public PushRegisterIntentService() {
        super("PushRegisterIntentService");
    }

    @Override
    public void onCreate() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        IMEI = tm.getDeviceId();
        //获取设备列表
        if (Intents.isInitLib == false) {
            AppUtil.init(this);
            AppUtil.loadAllDevicesFromDB(this);
            Intents.isInitLib = true;
        }

        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(this);
        }

        server = AppUtil.getProgramProperty(this, "pushserver");
        // super.onCreate() starts the worker thread, so every field set above is ready before
        // onHandleIntent can run.
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();

            // Three actions are handled; any other action goes straight to the wake lock release
            // at the end.
            if (intent.getAction().equals("com.raysharp.intent.action.ENABLE_DEVICE_PUSH")) {
                String pushid = extras.getString("pushid");
                int pushtype = extras.getInt("pushtype", -1);
                // An empty or missing pushid ends the request before any broadcast is sent.
                if (null == pushid || pushid.equals("")) {
                    return;
                }

                // With isDelay set, the worker waits 5000 ms before the device lookup; an
                // interrupt only cuts the wait short.
                if (extras.getBoolean("isDelay", false)) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                String devName = extras.getString("devicename");
                // Enabling needs the device to exist in DevicesManager under the given devicename;
                // the disable branch below makes no such check.
                EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(devName);

                if (null == eyeHomeDevice) {
                    return;
                }
                // A missing pushtype reads as -1, which matches no push type, so nothing is done
                // or broadcast.
                if (pushtype == Intents.PUSH_TYPE_TK) {
                    enableTKPush(extras);
                } else if (pushtype == Intents.PUSH_TYPE_BD) {
                    enableBDPush(extras);
                } else if (pushtype == Intents.PUSH_TYPE_XG) {
                    enableXGPush(extras);
                }

            } else if (intent.getAction().equals("com.raysharp.intent.action.DISABLE_DEVICE_PUSH")) {
                String pushid = extras.getString("pushid");
                int pushtype = extras.getInt("pushtype", -1);
                if (null == pushid || pushid.equals("")) {
                    return;
                }
                if (pushtype == Intents.PUSH_TYPE_TK) {
                    disableTKPush(extras);
                } else if (pushtype == Intents.PUSH_TYPE_BD) {
                    disableBDPush(extras);
                } else if (pushtype == Intents.PUSH_TYPE_XG) {
                    disableXGPush(extras);
                }

            } else if(intent.getAction().equals("com.raysharp.intent.action.REGISTER_GCM")){
                // Refreshes the shared regID; a failed register stores null, so the next TK
                // request tries again.
                regID = regGcmClient();
            }
        }

        // Releases the wake lock that NotificationBroadcastReceiver held while starting this
        // service.
        NotificationBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * START goes out before the GCM register call, which blocks on the network, so listeners learn
     * of the bind at once. processEnableTKPush then sends the result and END.
     */
    private void enableTKPush(Bundle extras) {
        Intent intent = new Intent();
        intent.setAction("com.raysharp.intent.action.DEVICE_BIND_START");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        if (regID == null) {
            regID = regGcmClient();
        }
        processEnableTKPush(extras);
    }

    /**
     * Registers in two steps: cmd=reg_client for this phone's token and IMEI, then cmd=reg_mapping
     * linking the token to the device pushid. It stops at the first failing step. retStr starts as
     * "error", so a null regID or a null first reply gives FAIL. error_id records where it failed:
     * con_google_service_fail, registe_tutk_fail or mapping_tutk_fail.
     */
    private void processEnableTKPush(Bundle extras) {
        Intent retIntent = new Intent();
        String pushid = extras.getString("pushid");
        String devName = extras.getString("devicename");
        Long mStartPushTime = System.currentTimeMillis();
        String retStr = "error";
        if (regID != null) {
            String reg = "http://" + server + "/tpns/apns.php?cmd=reg_client&token="
                    + regID + "&appid=" + packageName + "&dev=0&imei=" + IMEI;
            String res = connTutkPushServer(reg);

            // Only a null reply counts as a failed client registration; the reply text is not
            // checked.
            if (res != null) {
                String mapping = "http://" + server
                        + "/tpns/apns.php?cmd=reg_mapping&token=" + regID
                        + "&uid=" + pushid + "&appid=" + packageName
                        + "&imei=" + IMEI;
                retStr = connTutkPushServer(mapping);
                // A mapping reply counts as success if it contains "registered", "updated" or
                // "Success"; the empty branch simply leaves no error_id.
                if (retStr != null && (retStr.contains("registered")
                        || retStr.contains("updated") || retStr.contains("Success"))) {

                } else {
                    retIntent.putExtra("error_id", R.string.mapping_tutk_fail);
                }

            } else {
                retIntent.putExtra("error_id", R.string.registe_tutk_fail);
            }
        } else {
            retIntent.putExtra("error_id", R.string.con_google_service_fail);
        }

        Long mEndPushTime = System.currentTimeMillis();
        // Keeps the bind from reporting sooner than one second. A run that took 300 ms still
        // sleeps a full 1000 ms, ending about 1300 ms after the start, while a run of 1000 ms or
        // more does not sleep at all.
        if ((mEndPushTime - mStartPushTime) < 1000) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Bundle data = new Bundle();
        data.putString("pushid", pushid);
        data.putString("devicename", devName);
        int pushtype = extras.getInt("pushtype", -1);
        data.putInt("pushtype", pushtype);
        Log.i(TAG, "retStr====" + retStr);
        // The same substring test picks the action, and any error_id set above travels in this
        // intent.
        if (retStr != null && (retStr.contains("registered")
                || retStr.contains("updated") || retStr.contains("Success"))) {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL");
        } else {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
        }
        retIntent.putExtras(data);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);

        // END always follows the result broadcast, whatever the outcome.
        Intent intent = new Intent();
        intent.setAction("com.raysharp.intent.action.DEVICE_BIND_END");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Unbinding is a single cmd=unreg_mapping request. Unlike the enable path, END is broadcast
     * before the result.
     */
    private void disableTKPush(Bundle extras) {
        Intent intent = new Intent();
        intent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_START");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        String retStr;
        String pushid = extras.getString("pushid");
        String devName = extras.getString("devicename");
        if (regID == null) {
            regID = regGcmClient();
        }
        String unreg_map = "http://" + server
                + "/tpns/apns.php?cmd=unreg_mapping&uid=" + pushid
                + "&token=" + regID + "&appid=" + packageName
                + "&imei=" + IMEI;
        retStr = connTutkPushServer(unreg_map);

        // The START intent object is reused, with its action changed to END.
        intent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_END");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        Intent retIntent = new Intent();
        Bundle data = new Bundle();
        data.putString("pushid", pushid);
        data.putString("devicename", devName);
        int pushtype = extras.getInt("pushtype", -1);
        data.putInt("pushtype", pushtype);
        // Success needs the phrase "unregistered successfully". A null reply, or one mentioning
        // "Cannot found device or client" or "error", gives FAIL; this includes the "error"
        // fallback that connTutkPushServer itself returns.
        if (retStr != null && retStr.contains("unregistered successfully")) {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL");
        } else if (retStr == null
                || retStr.contains("Cannot found device or client")
                || retStr.contains("error")
        ) {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_FAIL");
        }
        retIntent.putExtras(data);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
    }

    /**
     * Blocks on the network, so it is called only on the worker thread. An IOException is logged
     * and gives null, which leaves regID unset.
     */
    private String regGcmClient() {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String registrationId = null;
        try {
            registrationId = gcm.register(senderID);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return registrationId;
    }

    /**
     * Sends one GET and returns the trimmed response body for any HTTP status, since callers judge
     * success by substrings of the text. It returns null for a null URL, a transport failure, or a
     * response with no status line or entity. It returns "error" when the body cannot be read.
     */
    private String connTutkPushServer(String httpStr) {
        String strResult = "error";
        if (httpStr == null) {
            return null;
        }

        httpClient = new DefaultHttpClient();
        httpGet = new HttpGet(httpStr);
        try {
            httpRes = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            httpRes = null;
        } catch (IOException e) {
            e.printStackTrace();
            httpRes = null;
        }

        if (httpRes == null) {
            return null;
        }

        StatusLine status = httpRes.getStatusLine();
        if (status == null) {
            return null;
        }

        // Both branches read the body the same way and differ only in the log line, so a non-200
        // reply is still handed to the caller.
        if (status.getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity httpEntity = httpRes.getEntity();
            if (httpEntity == null) {
                return null;
            }

            try {
                strResult = EntityUtils.toString(httpEntity).trim();
                Log.i(TAG, "@@@@reponse--->" + strResult);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            HttpEntity httpEntity = httpRes.getEntity();
            if (httpEntity == null) {
                return null;
            }

            try {
                strResult = EntityUtils.toString(httpEntity).trim();
                Log.i(TAG, "@@@@ error reponse--->" + strResult);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    /**
     * Delegates to the shared PushServiceCallBack with COMPANY_ID; that class records the push id
     * and reports the outcome later through its own broadcasts.
     */
    private void enableLTPush(Bundle extras) {
        if (extras == null) return;

        String deviceName = extras.getString("devicename");
        String pushid = extras.getString("pushid");

        AppUtil.mPushServiceCallBack
                .BingingPushService(deviceName,
                        pushid, COMPANY_ID);
    }

    private void disableLTPush(Bundle extras) {
        if (extras == null) return;

        String deviceName = extras.getString("devicename");
        String pushid = extras.getString("pushid");
        // del_flag reads as false when absent and is passed on, so the later unbind result can
        // carry it.
        boolean del_flag = extras.getBoolean("del_flag");
        AppUtil.mPushServiceCallBack
                .unRegisterPushService(deviceName, pushid, COMPANY_ID, del_flag);
    }

    /**
     * 根据推送返回的Token进行设备推送信息的设置
     *
     * @param extras
     */
    private void enableBDPush(Bundle extras) {
        // Writes push settings directly to the device through DevicesManager.setPushParameter
        // instead of calling a server.
        Intent intent = new Intent();
        intent.setAction("com.raysharp.intent.action.DEVICE_BIND_START");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        Log.i(TAG, "enableBDPush*************");
        if (extras == null || baiduToken == null) return;

        String macAddr = extras.getString("pushid");
        // dvrId reads as 0 when absent; it selects the device whose push parameters are written.
        int dvrId = extras.getInt("dvrId");

        PushInfoData pushInfo = new PushInfoData();
        pushInfo.setPushType(0);
        // Push flag 1 turns push on; disableBDPush sends the same fields with flag 0.
        pushInfo.setPushFlag(1);
        pushInfo.setDeviceType(3);
        pushInfo.setStatus(0);
        // The same token bytes fill both the device token and the channel ID.
        pushInfo.setDeviceToken(baiduToken.getBytes());
        pushInfo.setChannelID(baiduToken.getBytes());
        // The API key and secret come from Utils.getMetaValue under the keys BD_API_KEY and
        // BD_SECRET_KEY.
        pushInfo.setApiKey(Utils.getMetaValue(this, "BD_API_KEY").getBytes());
        pushInfo.setSecretKey(Utils.getMetaValue(this, "BD_SECRET_KEY").getBytes());
        int ret = mDevicesManager.setPushParameter(dvrId, pushInfo);
        Intent intent2 = new Intent();
        intent2.setAction("com.raysharp.intent.action.DEVICE_BIND_END");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

        Intent retIntent = new Intent();
        Bundle data = new Bundle();
        data.putString("pushid", macAddr);
        int pushType = extras.getInt("pushtype", -1);
        data.putInt("pushtype", pushType);

        Log.i(TAG, "enableBDPush******************ret=" + ret);
        // Only a positive return counts as success; zero or a negative value sends FAIL with
        // registe_baidu_fail.
        if (ret > 0) {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL");
        } else {
            retIntent.putExtra("error_id", R.string.registe_baidu_fail);
            retIntent.setAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
        }

        retIntent.putExtras(data);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
    }

    /**
     * Mirrors enableBDPush with push flag 0. END is sent before the result, and a failed unbind
     * carries no error_id.
     */
    private void disableBDPush(Bundle extras) {
        Intent intent = new Intent();
        intent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_START");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        Log.i(TAG, "disableBDPush*************");
        if (extras == null || baiduToken == null) return;

        String macAddr = extras.getString("pushid");
        int dvrId = extras.getInt("dvrId");

        PushInfoData pushInfo = new PushInfoData();
        pushInfo.setPushType(0);
        pushInfo.setPushFlag(0);
        pushInfo.setDeviceType(3);
        pushInfo.setStatus(0);
        pushInfo.setDeviceToken(baiduToken.getBytes());
        pushInfo.setChannelID(baiduToken.getBytes());
        pushInfo.setApiKey(Utils.getMetaValue(this, "BD_API_KEY").getBytes());
        pushInfo.setSecretKey(Utils.getMetaValue(this, "BD_SECRET_KEY").getBytes());
        int ret = mDevicesManager.setPushParameter(dvrId, pushInfo);

        // The START intent object is reused, with its action changed to END.
        intent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_END");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        Intent retIntent = new Intent();
        Bundle data = new Bundle();
        data.putString("pushid", macAddr);
        int pushType = extras.getInt("pushtype", -1);
        data.putInt("pushtype", pushType);

        if (ret > 0) {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL");
        } else {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_FAIL");
        }

        retIntent.putExtras(data);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
    }

    /**
     * 根据推送返回的Token进行设备推送信息的设置
     *
     * @param extras
     */
    private void enableXGPush(Bundle extras) {
        // Writes XG push settings to the device with message type and push type 2 and push flag 1.
        // tencentToken is the device token, and the literal text "null" fills the channel ID
        // bytes. The access ID, key and secret are read through Utils under the XG_V2_ keys.
        Intent intent = new Intent();
        intent.setAction("com.raysharp.intent.action.DEVICE_BIND_START");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        Log.e(TAG, "enableXGPush*************");
        if (extras == null || tencentToken == null) return;

        String macAddr = extras.getString("pushid");
        int dvrId = extras.getInt("dvrId");

        PushInfoData pushInfo = new PushInfoData();
        pushInfo.setMsgType(2);
        pushInfo.setPushType(2);
        pushInfo.setPushFlag(1);
        pushInfo.setDeviceType(3);
        pushInfo.setStatus(0);
        pushInfo.setChannelID("null".getBytes());
        pushInfo.setDeviceToken(tencentToken.getBytes());
        pushInfo.setAccessId(Utils.getMetaIntValue(this, "XG_V2_ACCESS_ID"));
        pushInfo.setApiKey(Utils.getMetaValue(this, "XG_V2_ACCESS_KEY").getBytes());
        pushInfo.setSecretKey(Utils.getMetaValue(this, "XG_V2_SECRET_KEY").getBytes());

        int ret = mDevicesManager.setPushParameter(dvrId, pushInfo);
        // 结束时，通知更新
        Intent intent2 = new Intent();
        intent2.setAction("com.raysharp.intent.action.DEVICE_BIND_END");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

        Intent retIntent = new Intent();
        Bundle data = new Bundle();
        data.putString("pushid", macAddr);
        // PushRegisterBroadcastReceiver finds a push type 2 device by its name.
        data.putString("devicename", extras.getString("devicename"));
        int pushType = extras.getInt("pushtype", -1);
        data.putInt("pushtype", pushType);

        Log.i(TAG, "enableXGPush******************ret=" + ret);
        // A ret above zero means success; otherwise FAIL carries registe_tencent_fail.
        if (ret > 0) {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL");
        } else {
            retIntent.putExtra("error_id", R.string.registe_tencent_fail);
            retIntent.setAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
        }

        retIntent.putExtras(data);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
    }

    private void disableXGPush(Bundle extras) {
        // Uses the same settings as enableXGPush except push flag 0. END is sent before the
        // result, and a failure carries no error_id.
        Intent intent = new Intent();
        intent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_START");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        Log.i(TAG, "disableXGPush*************");
        if (extras == null || tencentToken == null) return;

        String macAddr = extras.getString("pushid");
        int dvrId = extras.getInt("dvrId");

        PushInfoData pushInfo = new PushInfoData();
        pushInfo.setPushType(2);
        pushInfo.setMsgType(2);
        pushInfo.setPushFlag(0);
        pushInfo.setDeviceType(3);
        pushInfo.setStatus(0);
        pushInfo.setChannelID("null".getBytes());
        pushInfo.setDeviceToken(tencentToken.getBytes());
        pushInfo.setAccessId(Utils.getMetaIntValue(this, "XG_V2_ACCESS_ID"));
        pushInfo.setApiKey(Utils.getMetaValue(this, "XG_V2_ACCESS_KEY").getBytes());
        pushInfo.setSecretKey(Utils.getMetaValue(this, "XG_V2_SECRET_KEY").getBytes());

        int ret = mDevicesManager.setPushParameter(dvrId, pushInfo);

        // 结束时，通知更新
        intent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_END");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        Intent retIntent = new Intent();
        Bundle data = new Bundle();
        data.putString("pushid", macAddr);
        // PushRegisterBroadcastReceiver finds a push type 2 device by its name.
        data.putString("devicename", extras.getString("devicename"));
        int pushType = extras.getInt("pushtype", -1);
        data.putInt("pushtype", pushType);

        if (ret > 0) {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL");
        } else {
            retIntent.setAction("com.raysharp.intent.action.DEVICE_UNBIND_FAIL");
        }

        retIntent.putExtras(data);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
    }
}
