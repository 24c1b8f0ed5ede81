/*
 * Walks from the main menu into remote configuration. The device picker refuses a user without the
 * setting right and opens the configuration menu for one who has it; the menu rows depend on the
 * device type; and the info screen shows the fake recorder's fields. Each ConfDriver.start
 * argument names a stored device and the type of its fake recorder.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing a device for remote configuration, its menu, and the device info screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfSelDeviceTest {

	@Test
	public void aUserWithoutTheSettingRightIsRefusedAnAdminGetsTheMenu() throws Exception {
		MainActivity main = ConfDriver.start("office=dvr", "visitor=dvr:guest:guest123");
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Remote Settings");
		ConfSelDeviceActivity sel = AppDriver.open(main, ConfSelDeviceActivity.class);
		ListView devices = (ListView) sel.findViewById(R.id.devicelistview);
		// Both started devices are listed.
		assertEquals(2, devices.getCount());

		AppDriver.clickRow(devices, "visitor");
		assertEquals(sel.getString(R.string.authority_limited), ShadowToast.getTextOfLatestToast());
		// The refusal shows a toast and starts no activity at all.
		assertNull(shadowOf(sel).getNextStartedActivity());

		AppDriver.clickRow(devices, "office");
		ConfigurationActivity conf = AppDriver.open(sel, ConfigurationActivity.class);
		// The configuration menu learns which device it serves from the "devicename" extra.
		assertEquals("office", conf.getIntent().getStringExtra("devicename"));
	}

	@Test
	public void theMenuListsTheRowsOfTheDevicesType() throws Exception {
		MainActivity main = ConfDriver.start("d=dvr", "n=nvr", "i=ipc", "m=mdvr");
		List<String> dvr = Arrays.asList("Device Info", "Live Settings", "Main Stream", "Sub Stream", "Record Schedule", "Network", "Users");
		List<String> nvr = Arrays.asList("Device Info", "Live Settings", "Main Stream", "Sub Stream", "Mobile Stream", "Record Schedule", "Network", "Users");
		List<String> ipc = Arrays.asList("Device Info", "Live Settings", "Main Stream", "Sub Stream", "Mobile Stream", "Network", "Users");
		assertEquals(dvr, rows(ConfDriver.menu(main, "d")));
		assertEquals(nvr, rows(ConfDriver.menu(main, "n")));
		assertEquals(ipc, rows(ConfDriver.menu(main, "i")));
		// An mdvr gets the same rows as an nvr. A dvr lacks "Mobile Stream", and an ipc lacks
		// "Record Schedule".
		assertEquals(nvr, rows(ConfDriver.menu(main, "m")));
	}

	@Test
	public void deviceInfoShowsTheRecordersFields() throws Exception {
		MainActivity main = ConfDriver.start("office=dvr");
		ConfInfoActivity info = ConfDriver.row(ConfDriver.menu(main, "office"), "Device Info", ConfInfoActivity.class);
		final EditText name = (EditText) info.findViewById(R.id.info_device_name_edittext);
		// The info fields fill after an asynchronous load; the test takes a non-empty name as the
		// sign that the load has finished.
		AppDriver.waitUntil("info", 5000, () -> name.getText().length() > 0);
		int[] ids = { R.id.info_device_name_edittext, R.id.info_device_id_edittext, R.id.info_device_type_edittext,
				R.id.info_hardware_ver_edittext, R.id.info_software_ver_edittext, R.id.info_ie_client_ver_edittext,
				R.id.info_ip_client_ver_edittext, R.id.info_mac_addr_edittext, R.id.info_hhd_capacity_edittext,
				R.id.info_video_format_edittext, R.id.info_client_port_edittext, R.id.info_http_port_edittext,
				R.id.info_p2p_id_edittext };
		// Reads the fields in the order of ids so the whole screen can be compared with the data
		// file's recorder in one assertion.
		List<String> shown = new ArrayList<String>();
		for (int id : ids) {
			shown.add(((EditText) info.findViewById(id)).getText().toString());
		}
		assertEquals(Arrays.asList("DVR-Office", "000042", "DVR-4CH", "HW-1.2", "V3.2.1", "V1.4.0", "127.0.0.1",
				"00:1a:2b:00:00:01", "1000G OK", info.getString(R.string.info_video_format_pal), "9001", "80",
				"RS0000000001"), shown);
	}

	private static List<String> rows(ConfigurationActivity conf) {
		ListView list = (ListView) conf.findViewById(R.id.mainmenulistview);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built from the adapter and all its texts are collected, so a row
			// with several TextViews adds several entries.
			out.addAll(AppDriver.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}
}
