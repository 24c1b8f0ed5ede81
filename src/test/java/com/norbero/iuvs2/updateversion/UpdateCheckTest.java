/*
 * Exercises the help screen's update check against a local HTTP server on the port of the app's
 * own updateurl setting. setUp starts the app fresh and opens the help screen from the main menu.
 * Each test may call serve to start the server for one release folder, then clicks the check row
 * and waits for the dialog it shows. With no server started, the check must report that it cannot
 * connect. tearDown stops the server, so the port is free again for the next test.
 */
package com.norbero.iuvs2.updateversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.activity.HelpActivity;
import com.norbero.iuvs2.activity.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

/** Help → Check for Update against a stand-in update server on 127.0.0.1 (the "updateurl" setting). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private HttpServer server;
	private HelpActivity help;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshStart();
		MainActivity main = AppDriver.startMain();
		AppDriver.clickRow((ListView) main.findViewById(R.id.mainmenulistview), "Help");
		help = AppDriver.open(main, HelpActivity.class);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		serve("current");
		assertEquals("You have the latest version (1.0).", message(checkForUpdate()));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadOpensItsAddress() throws Exception {
		serve("newer");
		AlertDialog dialog = checkForUpdate();
		assertEquals("A new version (1.1) is available. Download it now?", message(dialog));
		// Pressing the positive button must start a VIEW intent for the apk's address on the same
		// server.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent browse = AppDriver.startedIntent(help, 2000);
		assertNotNull(browse);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1:18080/iuvs2-1.1.apk", browse.getDataString());
	}

	@Test
	public void serverDownSaysItCannotConnect() throws Exception {
		assertEquals(help.getString(R.string.soft_update_connect), message(checkForUpdate()));
	}

	private AlertDialog checkForUpdate() {
		AppDriver.clickRow((ListView) help.findViewById(R.id.helpmenulistview), "Check for Update");
		// The dialog appears only after the check's network round trip, so it is polled for up to
		// 10 s rather than read right after the click.
		AppDriver.waitUntil("the update dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Stand-in update server at the address of the "updateurl" setting: answers GET /name with
	 * stubs/update/release/name, 404 if there is no such file.
	 */
	private void serve(final String release) throws Exception {
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/assets/program.properties")) {
			settings.load(in);
		}
		URL url = new URL(settings.getProperty("updateurl"));
		assertEquals("127.0.0.1", url.getHost());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			// Only the last path segment is kept, so /a/b/name and /name both map to
			// stubs/update/<release>/name.
			String name = new File(exchange.getRequestURI().getPath()).getName();
			File file = new File("stubs/update/" + release, name);
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			// A length of -1 sends no body; an existing but empty file is answered this way too,
			// with status 200.
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
