/*
 * Positive button of the default-password dialog: it opens UpdatePasswdActivity for the current
 * device with UPDATE_PASSWORD as request code.
 */
package com.norbero.iuvs2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class PasswordChangeListener implements DialogInterface.OnClickListener {

    /**
     * mCurrDevice is read when the button is clicked, so the id and name sent are those current at
     * that moment.
     */
    final DeviceAddActivity activity;

    PasswordChangeListener(DeviceAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		Intent bIntent = new Intent(activity, UpdatePasswdActivity.class);

		Bundle fetch = new Bundle();
		fetch.putInt("dvrId", activity.mCurrDevice.getDvrId());
		fetch.putInt("pwdReqCode", activity.UPDATE_PASSWORD);
		fetch.putInt("playReqCode",0);
		fetch.putString("devicename", activity.mCurrDevice.getDeviceName());
		fetch.putInt("channel",0);
		bIntent.putExtras(fetch);                                            //数据传递
		activity.startActivityForResult(bIntent,activity.UPDATE_PASSWORD);   //跳转到修改密码界面
	}
}
