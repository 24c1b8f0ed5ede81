/*
 * Looks up a device's network address by its DDNS id over HTTP. getQueryResult calls connect,
 * which builds a GET on one of two query paths, runs it on a worker thread while the caller waits,
 * and on a 200 reply passes the trimmed body to xmlParse. xmlParse fills a map from the XML tags,
 * and getQueryResult returns the RemoteIP and MediaPort entries from that map. connect keeps the
 * request, client, response and path choice in fields, and xmlParse reads isUseNewServer, so the
 * two must run in that order and one instance should not serve two lookups at once.
 */
package com.norbero.iuvs2.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DDNSHttpQuery {
	private final String SERVER;
	private final static String queryStr = "/queryinfo.php?DevID=";
	private final static String queryStr2 = "/get_info?dev_id=";
	private static final String TAG = DDNSHttpQuery.class.getSimpleName();

	private HttpClient httpClient;
	private HttpGet httpGet;
	private HttpResponse httpRes;

	/**
	 * Set by connect from the id prefix and read by xmlParse to decide whether the body's first
	 * three characters are skipped.
	 */
	private boolean isUseNewServer;

	/**
	 * 构造函数 给ddns服务器地址赋值
	 * 
	 * @param DDNSID 设备的DDNS ID，以"ur"开头时使用新服务器的查询路径
	 */
	public DDNSHttpQuery(Context context, String DDNSID) {
		// The server's address is the "ddnsserver" key of assets/program.properties; both query
		// forms ("ur" ids and the others) go to it.
		SERVER = AppUtil.getProgramProperty(context, "ddnsserver");
	}

	/**
	 * 连接服务器，返回解析出的RemoteIP和MediaPort
	 * 
	 * @return 失败时返回null
	 */
	public ArrayList<String> getQueryResult(String DDNSID) {
		// Stays null unless connect returns 0, so any network, status or parse failure yields
		// null. On success either element may still be null when its tag was missing from the
		// reply.
		ArrayList<String> result = null;
		Map<String, String> ddnsmap = new HashMap<String, String>();
		int retCode = connect(DDNSID, ddnsmap);
		if (retCode != -1) {
			result = new ArrayList<String>();
			result.add(ddnsmap.get("RemoteIP"));
			result.add(ddnsmap.get("MediaPort"));
		}
		return result;
	}

	private int connect(String DDNSID, Map<String, String> map) {
		int retCode = -1;

		// The prefix check is case-sensitive and needs an id of at least two characters, because
		// substring(0, 2) throws otherwise. Example: "ur123" requests SERVER +
		// "/get_info?dev_id=ur123", while "UR123" or "AB123" use the "/queryinfo.php?DevID=" path.
		if (DDNSID.substring(0, 2).equals("ur")) {
			httpGet = new HttpGet(SERVER + queryStr2 + DDNSID);
			isUseNewServer = true;
		} else {
			httpGet = new HttpGet(SERVER + queryStr + DDNSID);
			isUseNewServer = false;
		}
		httpClient = new DefaultHttpClient();
		// The request runs on its own thread, and join below blocks the caller until it ends. The
		// network I/O happens off the calling thread, but the call still behaves synchronously for
		// the caller.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					httpRes = httpClient.execute(httpGet);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Only a response with status 200 and a non-null entity goes on to parsing; every other
		// case returns -1.
		if (httpRes != null) {
			StatusLine sl = httpRes.getStatusLine();
			if (sl == null) {
				Log.i(TAG, "HttpResponse is null");
			} else if (sl.getStatusCode() == 200) {
				String strResult;
				HttpEntity httpEntity;
				try {
					httpEntity = httpRes.getEntity();
					if (httpEntity != null) {
						strResult = EntityUtils.toString(httpEntity).trim();
						xmlParse(strResult, map);
						// Reached only when xmlParse returns normally. An "Error" result or a
						// malformed body throws first, is caught below, and leaves -1.
						retCode = 0;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return retCode;
	}

	/**
	 * xml解析
	 * @param xmlString
	 * @param map
	 * @throws Exception
	 */
	private void xmlParse(String xmlString, Map<String, String> map)
			throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// Replies from the old path are parsed from the fourth character on. A trimmed body
		// shorter than three characters throws here, and connect catches that as a failure.
		if (isUseNewServer)
			parser.setInput(new StringReader(xmlString));
		else
			parser.setInput(new StringReader(xmlString.substring(3)));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				// Tag names match ignoring case. A result whose text contains "Error"
				// (case-sensitive) aborts the parse. A repeated tag overwrites the earlier map
				// entry, so the last one wins. LocalIP and ChannelNum are stored but
				// getQueryResult does not return them.
				if (tagName.equalsIgnoreCase("result")) {
					String result = parser.nextText();
					if (result.contains("Error"))
						throw new Exception();
				} else if (tagName.equalsIgnoreCase("RemoteIP"))
					map.put("RemoteIP", parser.nextText());
				else if (tagName.equalsIgnoreCase("LocalIP"))
					map.put("LocalIP", parser.nextText());
				else if (tagName.equalsIgnoreCase("MediaPort"))
					map.put("MediaPort", parser.nextText());
				else if (tagName.equalsIgnoreCase("ChannelNum"))
					map.put("ChannelNum", parser.nextText());
				break;
			}
			// nextText has already moved the parser to the matching END_TAG, so this call steps
			// past it.
			event = parser.next();
		}
	}

	private String eregi_replace(String ss, String repStr, String targetStr) {
		String strPattern = "(?i)" + ss;
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(targetStr);
		if (m.find())
			return targetStr.replaceAll(strPattern, repStr);
		else
			return targetStr;
	}
}
