/*
 * Tests the help screen: each test starts fresh, opens Help from the main menu and drives its menu
 * rows. The About, privacy and contact rows open pages whose WebView address is read through
 * Robolectric and then loaded from the app assets, so the text they show is checked. The import
 * and export rows open a picker dialog; files are written to and read from external storage, and
 * the results are checked through toasts, the dvr_usr table and ShadowMobileAPI login state. Tests
 * that change the default locale have it restored by tearDown.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/** The help screen: about, privacy policy, contact, and import and export of the device list. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * Captured when the test instance is built, before any test changes it, so tearDown can
	 * restore it.
	 */
	private final Locale locale = Locale.getDefault();
	private HelpActivity help;
	/**
	 * The help menu list that the tests click rows in.
	 */
	private ListView menu;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		MainActivity main = AppDriver.startMain();
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Help");
		help = AppDriver.open(main, HelpActivity.class);
		menu = (ListView) help.findViewById(R.id.helpmenulistview);
	}

	@After
	public void tearDown() {
		// Locale.setDefault is process-wide, so without this a later test would run under GERMANY.
		Locale.setDefault(locale);
	}

	@Test
	public void aboutShowsTheUserGuideInEnglishWhenTheLanguageHasNone() throws Exception {
		String english = "file:///android_asset/help-phone/help-en/userguide.html";
		// The page is chosen from the default locale; US gets the English guide.
		Locale.setDefault(Locale.US);
		assertEquals(english, openPage("About", AboutActivity.class, R.id.aboutdesc));
		String guide = asset(english);
		// The guide must have a bold heading for each main menu item.
		for (String item : new String[] { "Live View", "Playback", "Recordings", "Snapshots", "Devices", "Remote Settings",
				"Alarm Type", "Alarm Messages", "Favorites", "Alarm Log", "Help" }) {
			assertTrue(item, guide.contains("<b>" + item + "</b>"));
		}
		// A locale without a guide of its own also gets the English page.
		Locale.setDefault(Locale.GERMANY);
		assertEquals(english, openPage("About", AboutActivity.class, R.id.aboutdesc));
	}

	@Test
	public void privacyPolicyAndContactShowTheirPages() throws Exception {
		String privacy = openPage("Privacy Policy", PrivacyPolicyActivity.class, R.id.privacydesc);
		assertTrue(asset(privacy).contains("<h2>Privacy Policy</h2>"));
		// Contact reuses the WebView id of the privacy page.
		String contact = openPage("Contact Us", ContactActivity.class, R.id.privacydesc);
		assertTrue(asset(contact).contains("<h2>Contact Us</h2>"));
	}

	@Test
	public void importAddsTheDevicesOfAnExportedFileAndLogsThemIn() throws Exception {
		// Writes a file in the export format: a "devices" array of objects built by device().
		write("devices.txt", "{\"devices\":[" + device("dvr", 9001, "00000000", 4) + "," + device("nvr", 9002, "nvr12345", 8) + "]}");
		AppDriver.clickRow(menu, "Import Devices");
		// The picker lists external storage, where write() put the file.
		AppDriver.clickRow(pickerList(), "devices.txt");
		assertEquals(help.getString(R.string.impdata_successful), ShadowToast.getTextOfLatestToast());

		List<Integer> ids = new ArrayList<Integer>();
		// Ordered by name, so row 0 is dvr and row 1 is nvr, and ids follows the same order.
		Cursor c = DBhelper.getInstance(help).getSqlDB().rawQuery(
				"select id, devicename, deviceport, usrpwd from dvr_usr order by devicename", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
			rows.add(c.getString(1) + " " + c.getInt(2) + " " + c.getString(3));
		}
		c.close();
		assertEquals("[dvr 9001 00000000, nvr 9002 nvr12345]", rows.toString());
		// Import also logs the devices in, checked by the ids read above.
		AppDriver.waitUntil("both imported devices logged in", 10000,
				() -> ShadowMobileAPI.isLoggedIn(ids.get(0)) && ShadowMobileAPI.isLoggedIn(ids.get(1)));
	}

	@Test
	public void importOfAFileNotInTheExportFormatFails() throws Exception {
		// Plain text and not JSON, so the import fails and stores nothing.
		write("notes.txt", "dvr 127.0.0.1 9001 admin 00000000");
		AppDriver.clickRow(menu, "Import Devices");
		AppDriver.clickRow(pickerList(), "notes.txt");
		assertEquals(help.getString(R.string.impdata_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(0, DBhelper.getInstance(help).getDeviceList().size());
	}

	@Test
	public void exportWritesTheDeviceListIntoTheChosenFolder() throws Exception {
		AppDriver.storeDevice("dvr", ShadowMobileAPI.recorder("dvr"));
		File folder = new File(Environment.getExternalStorageDirectory(), "backup");
		folder.mkdirs();
		AppDriver.clickRow(menu, "Export Devices");
		// Choosing the folder in the picker and confirming with OK writes the file there.
		AppDriver.clickRow(pickerList(), "backup");
		pressOk();
		assertEquals(help.getString(R.string.expdata_successful), ShadowToast.getTextOfLatestToast());

		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// The file name is four digits followed by five "_" plus two-digit groups, ending in .txt.
		assertTrue(files[0].getName(), files[0].getName().matches("\\d{4}(_\\d\\d){5}\\.txt"));
		JSONArray devices = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8))
				.getJSONArray("devices");
		assertEquals(1, devices.length());
		// The export writes the stored fields under the same keys the import reads.
		assertEquals("dvr 127.0.0.1 9001 admin 00000000", devices.getJSONObject(0).getString("deviceName") + " "
				+ devices.getJSONObject(0).getString("deviceIP") + " " + devices.getJSONObject(0).getInt("devicePort")
				+ " " + devices.getJSONObject(0).getString("usrName") + " " + devices.getJSONObject(0).getString("usrPassword"));
	}

	@Test
	public void exportIntoAnUnwritableFolderSaysSo() throws Exception {
		AppDriver.storeDevice("dvr", ShadowMobileAPI.recorder("dvr"));
		AppDriver.clickRow(menu, "Export Devices");
		// Moves the picker to the root and then into /proc, where the write fails.
		AppDriver.clickRow(pickerList(), "/");
		AppDriver.clickRow(pickerList(), "proc"); // /proc takes no new files, not even from root
		pressOk();
		assertEquals(help.getString(R.string.msg_no_right_to_access), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------------------------------------

	/** Opens a page from the help menu and returns the address its WebView loaded. */
	private String openPage(String row, Class<? extends Activity> cls, int webViewId) {
		// Clicking a help row starts the page, and AppDriver.open returns the started activity.
		AppDriver.clickRow(menu, row);
		Activity page = AppDriver.open(help, cls);
		return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
	}

	private String asset(String url) throws Exception {
		try (InputStream in = help.getAssets().open(url.substring("file:///android_asset/".length()));
				Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the input's start, so next() returns the whole file
			// as one token.
			return s.useDelimiter("\\A").next();
		}
	}

	private static String device(String name, int port, String password, int channels) throws Exception {
		return new JSONObject().put("deviceName", name).put("deviceIP", "127.0.0.1").put("devicePort", port)
				.put("usrName", "admin").put("usrPassword", password).put("channelNum", channels).put("ddnsid", "")
				.put("isUseDDNSid", false).put("pushId", "").put("isUsedPush", false).toString();
	}

	private static void write(String name, String text) throws Exception {
		// Writes into the external storage root, the folder the picker shows first.
		Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The list of the picker dialog on screen. */
	private static ListView pickerList() {
		// Gives the dialog time to be created and shown after the click.
		AppDriver.idle(50);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("the picker is shown", dialog != null && dialog.isShowing());
		// The picker's list is inside the dialog's own window, so the search starts at its decor
		// view.
		return findList(dialog.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first ListView found, or null if the tree has none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void pressOk() {
		// Confirms the latest dialog; the idle lets the export finish and show its toast before
		// the test reads it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle(50);
	}
}
