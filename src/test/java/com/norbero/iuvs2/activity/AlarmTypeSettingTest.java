/*
 * Opens the alarm input type screen for one recorder through ConfDriver and waits for its refresh
 * toast. It checks the loaded type of each IO input, changes the type of the second input and
 * saves. It then reads the fake recorder's stored list and refreshes to see the change read back.
 * Toasts are cleared before save and refresh, so each wait sees only the toast of that action.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Alarm types of a recorder's IO inputs, from the main menu's "Alarm Type" row. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTypeSettingTest {

	@Test
	public void anInputsAlarmTypeIsChosenSavedAndReloaded() throws Exception {
		MainActivity main = ConfDriver.start("office=dvr");
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Alarm Type");
		RemoteSettingManagerActivity devices = AppDriver.open(main, RemoteSettingManagerActivity.class);
		AppDriver.clickRow((ListView) devices.findViewById(R.id.devicelistview), "office");
		RemoteSettingConfigurationActivity menu = AppDriver.open(devices, RemoteSettingConfigurationActivity.class);
		RemoteSettingAlarmTypeActivity types = ConfDriver.row(menu, "Alarm Input Type", RemoteSettingAlarmTypeActivity.class);
		ConfDriver.toast(types, R.string.msg_refresh_success);
		final Spinner inputs = (Spinner) types.findViewById(R.id.live_channel_spinner);
		final Spinner type = (Spinner) types.findViewById(R.id.alarm_type_spinner);
		// The fake recorder offers four inputs; the screen opens on the first.
		assertEquals(4, inputs.getCount());
		assertEquals("IO-1", inputs.getSelectedItem());
		assertEquals("Normally Open", type.getSelectedItem());

		// The type spinner follows the chosen input: position 2 is stored as Normally Closed.
		select(inputs, 2);
		assertEquals("Normally Closed", type.getSelectedItem());
		select(inputs, 1);
		assertEquals("Normally Open", type.getSelectedItem());
		// Position 1 of the type spinner is "Normally Closed", given to the input at position 1.
		type.setSelection(1);
		ShadowToast.reset();
		types.findViewById(R.id.live_save_channels_info).performClick();
		ConfDriver.toast(types, R.string.msg_save_success);
		@SuppressWarnings("unchecked")
		List<IoAlarmTypeSettingData> stored = (List<IoAlarmTypeSettingData>) ShadowMobileAPI.recorder("dvr").state.get("ioAlarmTypes");
		assertEquals(1, stored.get(1).getAlarmtype());
		assertEquals(0, stored.get(0).getAlarmtype());

		ShadowToast.reset();
		types.findViewById(R.id.live_ref_channels_info).performClick();
		ConfDriver.toast(types, R.string.msg_refresh_success);
		// The refresh puts the input spinner back on the first input, so the second input is
		// chosen again before its type is read.
		assertEquals("IO-1", inputs.getSelectedItem());
		select(inputs, 1);
		assertEquals("Normally Closed", type.getSelectedItem());
	}

	private static void select(Spinner s, int position) {
		// The 50 ms idle lets the spinner's selection listener update the type spinner before the
		// caller reads it.
		s.setSelection(position);
		AppDriver.idle(50);
	}
}
