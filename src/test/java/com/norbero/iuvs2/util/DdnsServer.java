/*
 * Stand-in for the DDNS lookup servers that util.DDNSHttpQuery asks for a device's address. A JDK
 * HttpServer on 127.0.0.1 at the address of the "ddnsserver" key of src/main/assets/program.properties
 * (the app's setting), answering from its data file stubs/ddns/ddns.xml (which describes the answers).
 */
package com.norbero.iuvs2.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DdnsServer {

	public static final String DATA_FILE = "stubs/ddns/ddns.xml";
	/**
	 * Written ahead of the body only for /queryinfo.php answers.
	 */
	private static final byte[] BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	private DdnsServer() {
	}

	/** Starts the server at the app's "ddnsserver" address; stop it with stop(0). */
	public static HttpServer start() throws IOException {
		Properties pro = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/program.properties")) {
			pro.load(in);
		}
		URI uri = URI.create(pro.getProperty("ddnsserver"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext("/get_info", ex -> answer(ex, "dev_id", false));
		server.createContext("/queryinfo.php", ex -> answer(ex, "DevID", true));
		server.start();
		return server;
	}

	private static void answer(HttpExchange ex, String param, boolean withBom) throws IOException {
		String query = ex.getRequestURI().getQuery();
		// The id is everything after "param=", and only when the query starts with it; any other
		// query gives an empty id. Example: dev_id=ur0000000003 gives ur0000000003.
		String id = query != null && query.startsWith(param + "=") ? query.substring(param.length() + 1) : "";
		// The data file is read again on every request, so edits to it take effect without a
		// restart.
		String data = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
		// Non-greedy, so only that device's body is taken; Pattern.quote keeps the id literal.
		// Without DOTALL, a body that spans lines does not match.
		Matcher m = Pattern.compile("<device id=\"" + Pattern.quote(id) + "\">(.*?)</device>").matcher(data);
		String inner = m.find() ? "<result>OK</result>" + m.group(1) : "<result>Error: device not found</result>";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (withBom) {
			body.write(BOM);
		}
		body.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DDNS>" + inner + "</DDNS>\n").getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", "text/xml");
		// The status is 200 even for an unknown device; the failure shows only in the result
		// element.
		ex.sendResponseHeaders(200, body.size());
		try (OutputStream out = ex.getResponseBody()) {
			body.writeTo(out);
		}
	}
}
