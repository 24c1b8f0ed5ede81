/*
 * Stand-in for the TUTK push notification server (TPNS) that the app registers with for push
 * type 0: GET http://<pushserver>/tpns/apns.php?cmd=... from PushRegisterIntentService, the
 * address being the "pushserver" key of src/main/assets/program.properties. A JDK HttpServer on
 * 127.0.0.1. It keeps the registered clients (GCM tokens) and the device mappings (uid -> token)
 * in memory and answers with the texts of tpns.properties beside it:
 *   cmd=reg_client&token=T&appid=A&dev=0&imei=I    registers the client T
 *   cmd=reg_mapping&token=T&uid=U&appid=A&imei=I   maps device U to the registered client T
 *   cmd=unreg_mapping&uid=U&token=T&appid=A&imei=I removes that mapping
 * Every request is printed on standard output as "cmd uid token -> answer".
 *
 * Run (a single-file program): java stubs/tutk/TpnsServer.java PORT [DATA_FILE]
 */

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TpnsServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Properties texts = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				new FileInputStream(args.length > 1 ? args[1] : "stubs/tutk/tpns.properties"), StandardCharsets.UTF_8)) {
			texts.load(in);
		}
		Set<String> clients = new HashSet<String>();
		Map<String, String> mappings = new HashMap<String, String>();

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/tpns/apns.php", exchange -> {
			Map<String, String> q = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			String cmd = q.getOrDefault("cmd", "");
			String token = q.getOrDefault("token", "");
			String uid = q.getOrDefault("uid", "");
			String answer;
			synchronized (mappings) {
				if (!texts.getProperty("appid").equals(q.get("appid"))) {
					answer = texts.getProperty("error.appid");
				} else if (cmd.equals("reg_client")) {
					clients.add(token);
					answer = texts.getProperty("reg_client");
				} else if (cmd.equals("reg_mapping") && clients.contains(token) && !uid.isEmpty()) {
					answer = texts.getProperty(token.equals(mappings.put(uid, token)) ? "reg_mapping.updated" : "reg_mapping");
				} else if (cmd.equals("reg_mapping")) {
					answer = texts.getProperty("error.client");
				} else if (cmd.equals("unreg_mapping") && !uid.isEmpty() && token.equals(mappings.get(uid))) {
					mappings.remove(uid);
					answer = texts.getProperty("unreg_mapping");
				} else if (cmd.equals("unreg_mapping")) {
					answer = texts.getProperty("unreg_mapping.unknown");
				} else {
					answer = texts.getProperty("error.cmd");
				}
			}
			System.out.println(cmd + " " + uid + " " + token + " -> " + answer);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		// Only records registrations and answers; it never forwards an event to a mapped token,
		// unlike TPNS, which pushes device events to the clients mapped to a uid.
		server.start();
		System.out.println("listening on 127.0.0.1:" + port);
	}
}
