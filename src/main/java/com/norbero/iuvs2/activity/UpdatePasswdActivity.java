/*
 * Shows a screen for entering a new password twice, checks both entries against length rules
 * chosen by the caller's "source" extra, and hands the accepted password back to the caller. When
 * the source is 107 (user edit), no device call is made and success is posted straight to the
 * handler. For any other source, a worker thread calls SCDevice.resetUserPassword and posts
 * success or failure. ProcessHandler shows a notice for each result, and two seconds later an
 * INVALID message dismisses it and, after a success, finishes with a result. The static
 * onProcessing and isChangeSuccess flags are shared by the click listeners, the back key and the
 * handler, so the result message must come before INVALID.
 */
package com.norbero.iuvs2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.network.SCDevice;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：修改密码界面
 */
public class UpdatePasswdActivity extends AppBaseActivity {
    private final static String TAG = UpdatePasswdActivity.class.getSimpleName();
    private EditText mPasswdEditText;
    private EditText mCheckPasswordEditText;
    private TextView mShowErrorTextView;
    private AlertDialog noticeDialog;
    private AlertDialog.Builder noticeBuilder;

    private Handler mHandler;

    /**
     * Static, so it is shared by every instance. It is set when a save is accepted and cleared by
     * the handler on any message. While it is true, the undo button, the back key and the save
     * button are ignored.
     */
    static private boolean onProcessing = false;
    /**
     * Written on UPDATE_SUCCESS or UPDATE_FAIL and read later on INVALID to decide whether the
     * screen returns a result or just stays open.
     */
    static private boolean isChangeSuccess = false;

    private int dvrId = 0;
    private long mDevType;

    /**
     * Passed in by the caller and used as the result code in setResult when the source is not user
     * edit.
     */
    private int pwdRequestCode;
    private int playRequestCode;
    private int channel;
    private String password;
    private String deviceName;

    /**
     * Stays -1 until onCreate reads "source". Only the value CONF_USER_EDIT switches on the
     * user-edit rules in initView, the save listener and processUpdataPasswd.
     */
    private int preActivity = -1;
    private final int CONF_USER_EDIT = 107;

    /* 用户密码 */
    private String userPsw;
    /**
     * In user edit for non-IPC device types, picks an exact length of 6 when true and 8 when
     * false.
     */
    private boolean isUsePsw6;

    /**
     * Message codes for ProcessHandler. The first two report a reset result, and INVALID is sent
     * by the notice timers to close the dialog.
     */
    private static final int UPDATE_SUCCESS = 301;
    private static final int UPDATE_FAIL = 302;
    private static final int INVALID = 303;

    /** IPC 参数范围 */
    private int IpcPasswordlimmitMin = 1;
    /**
     * Inclusive length range used only in user edit for device types 2, 3 and 4. Because the two
     * ends differ, the error text reads "1~6" between the before and after strings.
     */
    private int IpcPasswordlimmitMax = 6;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.updatepasswd);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Device type, the length flag and the existing password are read only in user-edit mode.
        // Otherwise they keep 0, false and null, which the user-edit branches never read.
        preActivity = bundle.getInt("source");
        if(preActivity == CONF_USER_EDIT){
            mDevType = bundle.getLong("devicetype");
            isUsePsw6 =  bundle.getBoolean("passwordlengthflag");
            userPsw = bundle.getString("password");
        }

        // These extras are read in every mode. dvrId feeds the reset call, and the play request
        // code, device name and channel are echoed back by processUpdataPasswd.
        dvrId = bundle.getInt("dvrId");
        pwdRequestCode = bundle.getInt("pwdReqCode");
        playRequestCode = bundle.getInt("playReqCode");
        deviceName = bundle.getString("devicename");
        channel = bundle.getInt("channel");
        initView();
        initHeadListener();
        // The handler is created on the UI thread, so messages posted from the timer and worker
        // threads are handled there. Both of those threads check it for null before posting.
        mHandler = new ProcessHandler(this);
    }

    private void initView() {
        mPasswdEditText = (EditText) findViewById(R.id.update_password);
        mCheckPasswordEditText = (EditText) findViewById(R.id.update_check_password);
        // Default cap of 8 characters for both fields. A length filter truncates typed input. In
        // user-edit mode, initView may swap this for a cap of 6.
        mCheckPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        mPasswdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        mShowErrorTextView = (TextView) findViewById(R.id.show_error);

        noticeBuilder = new AlertDialog.Builder(this).setTitle(R.string.notice);
        if(preActivity == CONF_USER_EDIT){
            // If an existing password was passed in, both fields are prefilled with it and no hint
            // is set. Otherwise device types 2, 3 and 4 get the 6-character IPC hint, and other
            // types get a 6 or 8 hint chosen by isUsePsw6.
            if(userPsw != null && !"".equals(userPsw)){
                if (isUsePsw6) {
                    mPasswdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                    mCheckPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                } else {
                    mPasswdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                    mCheckPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                }
                // Runs after setFilters, so the length filter also applies to this text. For
                // example, an 8-character password with isUsePsw6 set shows only its first 6
                // characters.
                mPasswdEditText.setText(userPsw);
                mCheckPasswordEditText.setText(userPsw);
            }else {
                if (mDevType == 2L
                        || mDevType == 3L || mDevType == 4L) {
                    mPasswdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                    mCheckPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                    mPasswdEditText.setHint(R.string.ipc_password_notice);
                    mCheckPasswordEditText.setHint(R.string.ipc_password_notice);
                } else {
                    if (isUsePsw6) {
                        mPasswdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                        mCheckPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
                        mPasswdEditText.setHint(R.string.six_password_notice);
                        mCheckPasswordEditText.setHint(R.string.six_password_notice);
                    } else {
                        mPasswdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                        mCheckPasswordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                        mPasswdEditText.setHint(R.string.eight_password_notice);
                        mCheckPasswordEditText.setHint(R.string.eight_password_notice);
                    }
                }
            }
        }
    }

    /**
     * 显示设置密码成功
     */
    private void showDoneNotice() {
        // The shared builder's message is replaced and a new dialog is shown. A Timer thread then
        // posts INVALID after 2000 ms, and the handler uses that message to dismiss this dialog.
        noticeBuilder.setMessage(getResources().getString(R.string.reset_password_success) + "\n\n");
        noticeDialog = noticeBuilder.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(INVALID);
                }
            }
        }, 2000);
    }

    /**
     * 显示设置密码失败
     */
    private void showFailNotice() {
        // Same dialog and timer flow as showDoneNotice. Because isChangeSuccess is false by then,
        // INVALID only dismisses the dialog and the user stays on this screen to try again.
        noticeBuilder.setMessage(getResources().getString(R.string.reset_password_fail) + "\n\n");
        noticeDialog = noticeBuilder.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(INVALID);
                }
            }
        }, 2000);
    }

    /**
     *  隐藏提示界面
     */
    private void hideNotice() {
        // Only reached through INVALID, which is posted only after one of the notices has assigned
        // noticeDialog.
        noticeDialog.dismiss();
    }

    /**
     *  设置设置结果界面 返回到上个界面 并且回传数据修改密码
     */
    private void processUpdataPasswd() {
        // The result always carries the new password under "passwd". User edit returns RESULT_OK.
        // Any other source uses the caller's pwdRequestCode as the result code and adds the play
        // request code, device name and channel.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("passwd", password);
        intent.putExtras(bundle);
        if(preActivity == CONF_USER_EDIT){
            setResult(RESULT_OK,intent);
        }else{
            bundle.putInt("playReqCode", playRequestCode);
            bundle.putString("devicename", deviceName);
            bundle.putInt("channel", channel);
            // putExtras copies the bundle's current entries into the intent. The first copy was
            // taken before these three keys were added, so the bundle is copied again.
            intent.putExtras(bundle);

            setResult(pwdRequestCode, intent);
        }
        finish();
    }

    private void initHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.change_password_head);
        // Sets up the header with an undo button, the reset-password title and a save button. The
        // two click listeners below are attached to the header's undo and next layouts.
        mHead.setTitle(R.string.undo, R.string.reset_password, R.string.save, 0);

        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a save is in progress, so the screen cannot close before the
                // handler has shown its result.
                if (!onProcessing) {
                    finish();
                }
            }
        });

        mHead.next_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: mode-specific length rules, then empty fields, then
                // whether the two entries match. The first failing check writes its message and
                // returns without changing any state.
                if (!onProcessing) {
                    String passwd = mPasswdEditText.getText().toString();
                    String checkPasswd = mCheckPasswordEditText.getText().toString();

                    if(preActivity == CONF_USER_EDIT){
                        // For device types 2, 3 and 4, each field must be 1 to 6 characters. For
                        // example, a 7-character entry shows the before text, then "1~6", then the
                        // after text. An empty field also fails here because it is shorter than 1.
                        if (mDevType == 2L
                                || mDevType == 3L || mDevType == 4L) {
                            //非空
                            if (passwd != null) {
                                //大于最大或者小于最小 范围
                                if (passwd.length() < IpcPasswordlimmitMin || passwd.length() > IpcPasswordlimmitMax) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    stringBuffer.append(getString(R.string.limit_password_length_before));
                                    if (IpcPasswordlimmitMin == IpcPasswordlimmitMax) {
                                        stringBuffer.append(IpcPasswordlimmitMin);
                                    } else {
                                        stringBuffer.append(IpcPasswordlimmitMin);
                                        stringBuffer.append("~");
                                        stringBuffer.append(IpcPasswordlimmitMax);
                                    }
                                    stringBuffer.append(getString(R.string.limit_password_length_after));
                                    mShowErrorTextView.setText(stringBuffer.toString());
                                    return;
                                }
                            }

                            //非空
                            if (checkPasswd != null) {
                                //大于最大或者小于最小 范围
                                if (checkPasswd.length() < IpcPasswordlimmitMin || checkPasswd.length() > IpcPasswordlimmitMax) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    stringBuffer.append(getString(R.string.limit_password_length_before));
                                    if (IpcPasswordlimmitMin == IpcPasswordlimmitMax) {
                                        stringBuffer.append(IpcPasswordlimmitMin);
                                    } else {
                                        stringBuffer.append(IpcPasswordlimmitMin);
                                        stringBuffer.append("~");
                                        stringBuffer.append(IpcPasswordlimmitMax);
                                    }
                                    stringBuffer.append(getString(R.string.limit_password_length_after));
                                    mShowErrorTextView.setText(stringBuffer.toString());
                                    return;
                                }
                            }
                        }else{
                            // Only the first field's exact length is checked here. The
                            // confirmation is caught later by the empty check or the match check.
                            if (isUsePsw6) {
                                if (passwd.length() != 6) {
                                    mShowErrorTextView.setText(R.string.six_password_notice);
                                    return;
                                }
                            } else {
                                if (passwd.length() != 8) {
                                    mShowErrorTextView.setText(R.string.eight_password_notice);
                                    return;
                                }
                            }
                        }
                    }else {
                        //非空
                        if (passwd != null) {
                            //大于最大或者小于最小 范围
                            if (passwd.length() < 5 || passwd.length() > 8) {
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append(getString(R.string.limit_password_length_before));
                                stringBuffer.append(5);
                                stringBuffer.append("~");
                                stringBuffer.append(8);
                                stringBuffer.append(getString(R.string.limit_password_length_after));
                                mShowErrorTextView.setText(stringBuffer.toString());
                                return;
                            }
                        }

                        //非空
                        if (checkPasswd != null) {
                            //大于最大或者小于最小 范围
                            if (checkPasswd.length() < 5 || checkPasswd.length() > 8) {
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append(getString(R.string.limit_password_length_before));
                                stringBuffer.append(5);
                                stringBuffer.append("~");
                                stringBuffer.append(8);
                                stringBuffer.append(getString(R.string.limit_password_length_after));
                                mShowErrorTextView.setText(stringBuffer.toString());
                                return;
                            }
                        }
                        //不能为全是0
                        if (passwd.equalsIgnoreCase("00000000")) {
                            mShowErrorTextView.setText(R.string.password_is_default);
                            return;
                        }
                    }

                    // getText().toString() does not return null, so in practice this catches an
                    // empty confirmation that reached here through the exact-length branch.
                    if ((passwd == null) || (passwd.equals(""))
                            || (checkPasswd == null) || (checkPasswd.equals(""))){
                        mShowErrorTextView.setText(R.string.device_password_null);
                        return;
                    }

                    if ((!passwd.equals(checkPasswd))) {
                        mShowErrorTextView.setText(R.string.password_not_match);
                    } else {
                        // Set before anything is posted or started, so repeated taps on save do
                        // nothing until the handler clears it. password holds the confirmed value
                        // that the worker and processUpdataPasswd read.
                        onProcessing = true;
                        password = checkPasswd;
                        if(preActivity == CONF_USER_EDIT){
                            // No device call is made in user edit. The success notice shows, and
                            // two seconds later the activity returns the password to the caller.
                            mHandler.sendEmptyMessage(UPDATE_SUCCESS);
                        }else{
                            Runnable changeRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    SCDevice scDevice = SCDevice.getInstance();
                                    // Runs off the UI thread. A return value above 0 counts as
                                    // success, and 0 or a negative value counts as failure. The
                                    // outcome reaches the UI only through the handler.
                                    int ret = scDevice.resetUserPassword(dvrId, password);
                                    if (ret > 0) {
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessage(UPDATE_SUCCESS);
                                        }
                                    } else {
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessage(UPDATE_FAIL);
                                        }
                                    }
                                }
                            };
                            Thread changePasswdThread = new Thread(changeRunnable);
                            changePasswdThread.start();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a save is pending, matching the undo button.
        if (!onProcessing) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // The activity is added to the application's list on every resume and removed in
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
     * Holds the activity only through a weak reference. A message that arrives after the activity
     * has been collected is dropped without clearing onProcessing.
     */
    static class ProcessHandler extends Handler {
        WeakReference<UpdatePasswdActivity> mWeakReference = null;


        public ProcessHandler(UpdatePasswdActivity updatePasswdActivity) {
            mWeakReference = new WeakReference<UpdatePasswdActivity>(updatePasswdActivity);
        }


        @Override
        public void handleMessage(Message msg) {
            UpdatePasswdActivity mUpdatePasswdActivity = mWeakReference.get();
            if (mUpdatePasswdActivity != null) {
                // Cleared on every message, including INVALID, so the buttons and the back key
                // work again as soon as a result notice appears.
                onProcessing = false;
                switch (msg.what) {
                    case UPDATE_SUCCESS:
                        isChangeSuccess = true;
                        mUpdatePasswdActivity.showDoneNotice();
                        break;
                    case UPDATE_FAIL:
                        isChangeSuccess = false;
                        mUpdatePasswdActivity.showFailNotice();
                        break;
                    case INVALID:
                        mUpdatePasswdActivity.hideNotice();
                        // A successful reset goes UPDATE_SUCCESS, then the notice, then INVALID
                        // after 2 seconds, then dismiss, then the result and finish. A failure
                        // gets the same dismissal but stays on the screen.
                        if (isChangeSuccess) {
                            mUpdatePasswdActivity.processUpdataPasswd();
                        }
                        break;
                }
            }
        }
    }


}
