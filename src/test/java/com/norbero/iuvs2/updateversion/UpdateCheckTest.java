/*
 * Exercises Help, Check for Update against a local HTTPS server bound to the port of the updateurl
 * setting, which serves version files from stubs/update/<release>. Each test starts the app fresh
 * and opens Help. serve() makes a key store with keytool on first use, runs the server with that
 * key, and makes HttpsURLConnection trust the same store. tearDown stops the server and restores
 * the saved default socket factory. The cases are an equal version, a newer one whose download
 * opens a browser intent, no server, and a plain-HTTP server, which must be reported as a
 * connection failure.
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
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** Help → Check for Update against a stand-in HTTPS update server on 127.0.0.1 (the "updateurl" setting). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private HttpServer server;
	private HelpActivity help;
	/**
	 * Captured when the test object is built, before serve() replaces the default factory, so
	 * tearDown can put it back.
	 */
	private final SSLSocketFactory systemTrust = HttpsURLConnection.getDefaultSSLSocketFactory();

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
			// Stops at once so the port is free for the next test.
			server.stop(0);
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(systemTrust);
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		// The current release's version file matches the installed 1.0.
		serve("current");
		assertEquals("You have the latest version (1.0).", message(checkForUpdate()));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadOpensItsAddress() throws Exception {
		serve("newer");
		AlertDialog dialog = checkForUpdate();
		assertEquals("A new version (1.1) is available. Download it now?", message(dialog));
		// The download button should send a view intent for the url in the newer release's file,
		// and startedIntent waits up to 2000 ms for it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent browse = AppDriver.startedIntent(help, 2000);
		assertNotNull(browse);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1:18080/iuvs2-1.1.apk", browse.getDataString());
	}

	@Test
	public void serverDownSaysItCannotConnect() throws Exception {
		// No server is started, so the connection fails and the dialog shows the
		// soft_update_connect text.
		assertEquals(help.getString(R.string.soft_update_connect), message(checkForUpdate()));
	}

	@Test
	public void aVersionFileInPlainHttpIsNotRead() throws Exception {
		// A plain HTTP server on the same port: the app's TLS handshake fails against it, giving
		// the same message as no server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", updateUrl().getPort()), 0);
		serve("newer", server);
		assertEquals(help.getString(R.string.soft_update_connect), message(checkForUpdate()));
	}

	/**
	 * Taps the menu row, then waits up to 10 s for the latest dialog to be showing, because the
	 * dialog appears only after the update check finishes.
	 */
	private AlertDialog checkForUpdate() {
		AppDriver.clickRow((ListView) help.findViewById(R.id.helpmenulistview), "Check for Update");
		AppDriver.waitUntil("the update dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static URL updateUrl() throws Exception {
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/assets/program.properties")) {
			settings.load(in);
		}
		URL url = new URL(settings.getProperty("updateurl"));
		assertEquals("127.0.0.1", url.getHost());
		return url;
	}

	/**
	 * Stand-in HTTPS update server at the address of the "updateurl" setting, with a certificate
	 * for 127.0.0.1 made by keytool, which the app is given to trust.
	 */
	private void serve(final String release) throws Exception {
		File store = new File("target/update-server.p12");
		if (!store.isFile()) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "update", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
					"-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
					.inheritIO().start();
			assertEquals(0, keytool.waitFor());
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Both factories come from one store. The server gets only the key managers and the app
		// only the trust managers, so the generated certificate is the one the app accepts.
		tmf.init(keys);
		SSLContext serverSide = SSLContext.getInstance("TLS");
		serverSide.init(kmf.getKeyManagers(), null, null);
		SSLContext appSide = SSLContext.getInstance("TLS");
		appSide.init(null, tmf.getTrustManagers(), null);
		// Sets the process-wide default that new HttpsURLConnections use, which is why tearDown
		// restores it.
		HttpsURLConnection.setDefaultSSLSocketFactory(appSide.getSocketFactory());
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", updateUrl().getPort()), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverSide));
		server = https;
		serve(release, server);
	}

	/** Answers GET /name with stubs/update/release/name, 404 if there is no such file. */
	private static void serve(final String release, HttpServer server) {
		server.createContext("/", (HttpExchange exchange) -> {
			String name = new File(exchange.getRequestURI().getPath()).getName();
			File file = new File("stubs/update/" + release, name);
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			// A missing file gets 404, and any empty body is sent with length -1, which HttpServer
			// treats as no response body.
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
