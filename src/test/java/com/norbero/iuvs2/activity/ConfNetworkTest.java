/*
 * Checks a recorder's network screen against the fake recorder's stored "network" state. The first
 * test edits fields and saves, checks the stored object, then reopens the screen from the same
 * configuration menu to see the saved values loaded back. The second test blanks required fields
 * one at a time and checks that each save is refused with its own message and that no
 * setNetworkParameter call reaches the recorder. The open helper waits for the screen's
 * asynchronous load before a test reads or types.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.Spinner;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.viewdata.ConfNetworkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network settings of a recorder: load, change, save, load again; required fields. */
@RunWith(RobolectricTestRunner.class)
public class ConfNetworkTest {

	@Test
	public void changedSettingsAreSavedAndShownByTheNextLoad() throws Exception {
		MainActivity main = ConfDriver.start("office=dvr");
		ConfigurationActivity conf = ConfDriver.menu(main, "office");
		ConfNetworkActivity net = open(conf);
		assertEquals("Static", ((Spinner) net.findViewById(R.id.network_type_spinner)).getSelectedItem());
		// These starting values come from the data file's recorder and differ from what is typed
		// below, so the reload can tell saved values from the old ones.
		assertEquals("80", text(net, R.id.network_http_port_edittext));
		assertEquals("127.0.0.254", text(net, R.id.network_gateway_edittext));

		type(net, R.id.network_http_port_edittext, "8080");
		type(net, R.id.network_ip_addr_edittext, "127.0.0.2");
		type(net, R.id.network_dns2_edittext, "127.0.0.9");
		((Spinner) net.findViewById(R.id.network_upnp_spinner)).setSelection(1);
		net.findViewById(R.id.conf_network_save_channels_info).performClick();
		ConfDriver.toast(net, R.string.save_network_data_successful);
		// The fake recorder's state map holds the last saved ConfNetworkData under "network", so
		// this reads what the save actually sent.
		ConfNetworkData stored = (ConfNetworkData) ShadowMobileAPI.recorder("dvr").state.get("network");
		assertEquals(8080, stored.getWebPort());
		// The UPnP spinner was set to position 1; it is stored as 1 and shown as "On" after the
		// reload.
		assertEquals(1, stored.getUseUPNP());

		ConfNetworkActivity again = open(conf);
		assertEquals("8080", text(again, R.id.network_http_port_edittext));
		assertEquals("127.0.0.2", text(again, R.id.network_ip_addr_edittext));
		assertEquals("127.0.0.9", text(again, R.id.network_dns2_edittext));
		// The client port was never edited, so its loaded value must come through the save
		// unchanged.
		assertEquals("9001", text(again, R.id.network_clieat_port_edittext));
		assertEquals("On", ((Spinner) again.findViewById(R.id.network_upnp_spinner)).getSelectedItem());
	}

	@Test
	public void anEmptyRequiredFieldIsRefusedAndNothingIsSent() throws Exception {
		MainActivity main = ConfDriver.start("office=dvr");
		ConfNetworkActivity net = open(ConfDriver.menu(main, "office"));
		// A single space counts as empty: the gateway is refused just as a blank field would be.
		type(net, R.id.network_gateway_edittext, " ");
		net.findViewById(R.id.conf_network_save_channels_info).performClick();
		ConfDriver.toast(net, R.string.save_network_gateway_null);
		type(net, R.id.network_gateway_edittext, "127.0.0.254");
		type(net, R.id.network_clieat_port_edittext, "");
		net.findViewById(R.id.conf_network_save_channels_info).performClick();
		ConfDriver.toast(net, R.string.save_network_client_port_null);
		// Lets any background work run before checking that nothing was sent.
		AppDriver.idle(300);
		assertFalse(ShadowMobileAPI.calls().toString(), ShadowMobileAPI.calls().toString().contains("setNetworkParameter"));
	}

	private static ConfNetworkActivity open(ConfigurationActivity conf) {
		final ConfNetworkActivity net = ConfDriver.row(conf, "Network", ConfNetworkActivity.class);
		// The screen fills its fields after loading, and the client port field is non-empty only
		// once loading has finished, so the test waits for it, up to 5 s.
		AppDriver.waitUntil("network settings", 5000, () -> text(net, R.id.network_clieat_port_edittext).length() > 0);
		return net;
	}

	private static String text(ConfNetworkActivity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void type(ConfNetworkActivity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
