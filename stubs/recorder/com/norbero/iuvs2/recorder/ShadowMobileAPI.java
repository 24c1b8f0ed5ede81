/*
 * Stand-in for the native client library behind com.norbero.iuvs2.MobileAPI (libRSIOSNet, t2u,
 * P2PTunnelAPIs, ffmpeg) AND the video recorders it talks to. A Robolectric shadow: the natives
 * answer from a plain in-memory recorder whose data comes from stubs/recorder/recorders.json. It is
 * not a rebuilt device. Arguments are taken in the order SCDevice passes them (notes/core.md A).
 * Events are reported back the way the native side does: through the static MobileAPI.update /
 * requestRender callbacks, from the stand-in's own thread.
 *
 * Adding a native: write an @Implementation method with the exact MobileAPI signature, find the
 * session with session(dvrId), answer from session.recorder, and report through report(...).
 */
package com.norbero.iuvs2.recorder;

import com.norbero.iuvs2.MobileAPI;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.viewdata.DevChnInfoData;
import com.norbero.iuvs2.viewdata.DevStatRptData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import com.norbero.iuvs2.viewdata.RemoteChnStatusRptData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Implements(value = MobileAPI.class, isInAndroidSdk = false)
public class ShadowMobileAPI {

	/** The data file, relative to the project directory (surefire's working directory). */
	public static final String DATA_FILE = "stubs/recorder/recorders.json";

	// login outcome codes (network/PlayInfo)
	public static final int CONNECT_FAIL = 2;
	public static final int LOGIN_SUCCESS = 101;
	public static final int LOGIN_NO_USER_NAME = 103;
	public static final int LOGIN_PASSWORD_ERROR = 104;
	// channel status reports (major 4)
	public static final int MSG_DEV_STAT_REPORT = 190;
	public static final int MSG_REMOTE_CH_STATUS = 611;
	public static final int CHANNEL_ONLINE = 2;
	public static final int CHANNEL_OFFLINE = 0;

	/** Delay before a report (login result, channel status) is sent from the stand-in's thread. */
	public static volatile long reportDelayMs = 200;

	private static final Object lock = new Object();
	private static List<Recorder> recorders = null;
	private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private static final List<String> calls = new ArrayList<String>();
	private static ScheduledExecutorService reporter = null;
	private static int pendingReports = 0;

	// ------------------------------------------------------------------------------------------
	// Data: recorders, users, recordings
	// ------------------------------------------------------------------------------------------

	/** One recording segment of a channel on a day. */
	public static class Segment {
		public final int type;
		public final int startHour, startMin, startSec, endHour, endMin, endSec;

		Segment(JSONObject o) throws JSONException {
			type = o.getInt("type");
			int[] s = hms(o.getString("start"));
			int[] e = hms(o.getString("end"));
			startHour = s[0];
			startMin = s[1];
			startSec = s[2];
			endHour = e[0];
			endMin = e[1];
			endSec = e[2];
		}

		private static int[] hms(String t) {
			String[] p = t.split(":");
			return new int[] { Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]) };
		}
	}

	/** A user account on a recorder. The password may be changed by later natives. */
	public static class User {
		public final String name;
		public String password;
		public final int isAdmin;
		public final JSONObject rights;

		User(JSONObject o) throws JSONException {
			name = o.getString("user");
			password = o.getString("password");
			isAdmin = o.optInt("isAdmin", 0);
			rights = o.optJSONObject("rights") != null ? o.getJSONObject("rights") : new JSONObject();
		}
	}

	/** One recorder of the data file. Reloaded from the file by reset(). */
	public static class Recorder {
		public final String name;
		/** DVR, NVR, IPC or MDVR */
		public final String type;
		public final String host;
		public final int port;
		public final String p2pId;
		public final int channels;
		public final int deviceType;
		public final int pushType;
		public final int abilities;
		public final List<Integer> offlineChannels = new ArrayList<Integer>();
		public final JSONObject loginRsp;
		public final List<User> users = new ArrayList<User>();
		/** day "yyyy-MM-dd" -> channel -> segments */
		public final Map<String, Map<Integer, List<Segment>>> recordings = new LinkedHashMap<String, Map<Integer, List<Segment>>>();
		/** The whole entry of the data file, for natives that need more fields. */
		public final JSONObject data;
		/** What the set...Parameter natives last stored, by name; a get answers from it. */
		public final Map<String, Object> state = new HashMap<String, Object>();

		Recorder(JSONObject o) throws JSONException {
			data = o;
			name = o.getString("name");
			type = o.getString("type");
			host = o.optString("host", "127.0.0.1");
			port = o.getInt("port");
			p2pId = o.optString("p2pId", "");
			channels = o.getInt("channels");
			deviceType = o.getInt("deviceType");
			pushType = o.optInt("pushType", 0);
			abilities = o.optInt("abilities", 0);
			JSONArray off = o.optJSONArray("offlineChannels");
			for (int i = 0; off != null && i < off.length(); i++) {
				offlineChannels.add(off.getInt(i));
			}
			loginRsp = o.optJSONObject("loginRsp") != null ? o.getJSONObject("loginRsp") : new JSONObject();
			JSONArray us = o.getJSONArray("users");
			for (int i = 0; i < us.length(); i++) {
				users.add(new User(us.getJSONObject(i)));
			}
			JSONObject rec = o.optJSONObject("recordings");
			if (rec != null) {
				for (Iterator<String> days = rec.keys(); days.hasNext();) {
					String day = days.next();
					JSONObject chs = rec.getJSONObject(day);
					Map<Integer, List<Segment>> byChannel = new LinkedHashMap<Integer, List<Segment>>();
					for (Iterator<String> it = chs.keys(); it.hasNext();) {
						String ch = it.next();
						JSONArray segs = chs.getJSONArray(ch);
						List<Segment> list = new ArrayList<Segment>();
						for (int i = 0; i < segs.length(); i++) {
							list.add(new Segment(segs.getJSONObject(i)));
						}
						byChannel.put(Integer.parseInt(ch), list);
					}
					recordings.put(resolveDay(day), byChannel);
				}
			}
		}

		public User user(String userName) {
			for (User u : users) {
				if (u.name.equals(userName)) {
					return u;
				}
			}
			return null;
		}

		/** Segments of a 0-based channel on a day (month 1-12); empty if none. */
		public List<Segment> recordings(int year, int month, int day, int channel) {
			String key = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
			Map<Integer, List<Segment>> byChannel = recordings.get(key);
			if (byChannel == null || byChannel.get(channel) == null) {
				return Collections.<Segment>emptyList();
			}
			return byChannel.get(channel);
		}

		boolean answers(String host, int port) {
			if (host == null) {
				return false;
			}
			if (p2pId != null && !p2pId.isEmpty() && host.equalsIgnoreCase(p2pId)) {
				return true;
			}
			return (host.equals(this.host) || host.equals("localhost")) && port == this.port;
		}
	}

	/** "today" / "today-N" / "yyyy-MM-dd" -> "yyyy-MM-dd" */
	private static String resolveDay(String day) {
		if (!day.startsWith("today")) {
			return day;
		}
		Calendar c = Calendar.getInstance();
		if (day.length() > "today".length()) {
			c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(day.substring("today-".length())));
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** A login handle (dvrId) and what the native side keeps for it. */
	public static class Session {
		public final int dvrId;
		public String host;
		public int port;
		public final String userName;
		public final String password;
		public final int loginType;
		public final int p2pType;
		public long flag;
		/** The recorder that answered; null if none did. */
		public Recorder recorder;
		public User user;
		public boolean loggedIn;
		/** curChnState per channel (2 online). */
		public int[] channelState;
		/** Channel of the last single-channel status report. */
		public int lastStatusChannel;
		/** Channels streaming live: channel -> stream flag (liveStart). */
		public final Map<Integer, Long> live = new HashMap<Integer, Long>();
		/** Channels playing a recording back: channel -> play flag (playStart). */
		public final Map<Integer, Long> playback = new HashMap<Integer, Long>();
		/** Recordings being written: channel -> file path, and when each began (ms). */
		public final Map<Integer, String> recordingPath = new HashMap<Integer, String>();
		public final Map<Integer, Long> recordingStart = new HashMap<Integer, Long>();

		Session(int dvrId, String host, int port, String userName, String password, int loginType, int p2pType, long flag) {
			this.dvrId = dvrId;
			this.host = host;
			this.port = port;
			this.userName = userName;
			this.password = password;
			this.loginType = loginType;
			this.p2pType = p2pType;
			this.flag = flag;
		}
	}

	private static List<Recorder> loadRecorders() {
		File file = new File(DATA_FILE);
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			JSONArray arr = new JSONObject(text).getJSONArray("recorders");
			List<Recorder> list = new ArrayList<Recorder>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(new Recorder(arr.getJSONObject(i)));
			}
			return list;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read recorder data " + file.getAbsolutePath(), e);
		}
	}

	// ------------------------------------------------------------------------------------------
	// For tests and runs
	// ------------------------------------------------------------------------------------------

	/**
	 * Forgets every session, pending report and recorded call, and reloads the recorders from the
	 * data file. Robolectric keeps statics between tests: call this before each test.
	 */
	@Resetter
	public static void reset() {
		synchronized (lock) {
			if (reporter != null) {
				reporter.shutdownNow();
				reporter = null;
			}
			pendingReports = 0;
			sessions.clear();
			calls.clear();
			recorders = null;
			reportDelayMs = 200;
			lock.notifyAll();
		}
	}

	public static List<Recorder> recorders() {
		synchronized (lock) {
			if (recorders == null) {
				recorders = loadRecorders();
			}
			return recorders;
		}
	}

	/** The recorder of a type (DVR, NVR, IPC, MDVR) or name. */
	public static Recorder recorder(String typeOrName) {
		for (Recorder r : recorders()) {
			if (r.type.equalsIgnoreCase(typeOrName) || r.name.equalsIgnoreCase(typeOrName)) {
				return r;
			}
		}
		return null;
	}

	public static Session session(int dvrId) {
		synchronized (lock) {
			return sessions.get(dvrId);
		}
	}

	public static boolean isLoggedIn(int dvrId) {
		Session s = session(dvrId);
		return s != null && s.loggedIn;
	}

	/** The natives called so far, one line each, e.g. "login 3 127.0.0.1:9001 admin". */
	public static List<String> calls() {
		synchronized (lock) {
			return new ArrayList<String>(calls);
		}
	}

	/** Waits until every scheduled report has been sent; false on timeout. */
	public static boolean awaitReports(long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (lock) {
			while (pendingReports > 0) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				lock.wait(left);
			}
			return true;
		}
	}

	/**
	 * The recorder reports that one channel went online or offline: update(4, 190, ...) with the
	 * login's flag, answered afterwards by getOneChannelStatus.
	 */
	public static void reportChannelStatus(int dvrId, int channel, boolean online) {
		final Session s = session(dvrId);
		if (s == null || !s.loggedIn) {
			return;
		}
		synchronized (lock) {
			s.channelState[channel] = online ? CHANNEL_ONLINE : CHANNEL_OFFLINE;
			s.lastStatusChannel = channel;
		}
		report(s, 4, MSG_DEV_STAT_REPORT, 0, channel);
	}

	// ------------------------------------------------------------------------------------------
	// Helpers for natives
	// ------------------------------------------------------------------------------------------

	private static void call(String line) {
		synchronized (lock) {
			calls.add(line);
		}
	}

	/** Logged-in session of dvrId, or null. */
	private static Session loggedIn(int dvrId) {
		Session s = session(dvrId);
		return s != null && s.loggedIn ? s : null;
	}

	/** Runs task on the stand-in's own thread after reportDelayMs, unless s was replaced. */
	private static void later(final Session s, final Runnable task) {
		synchronized (lock) {
			if (reporter == null) {
				reporter = Executors.newSingleThreadScheduledExecutor(r -> {
					Thread t = new Thread(r, "recorder-stand-in");
					t.setDaemon(true);
					return t;
				});
			}
			pendingReports++;
			reporter.schedule(new Runnable() {
				@Override
				public void run() {
					try {
						if (session(s.dvrId) == s) {
							task.run();
						}
					} finally {
						synchronized (lock) {
							if (pendingReports > 0) {
								pendingReports--;
							}
							lock.notifyAll();
						}
					}
				}
			}, reportDelayMs, TimeUnit.MILLISECONDS);
		}
	}

	/** MobileAPI.update(major, code, value, dvrId, channel, session flag) from the own thread. */
	private static void report(final Session s, final int major, final int code, final int value, final int channel) {
		later(s, new Runnable() {
			@Override
			public void run() {
				MobileAPI.update(major, code, value, s.dvrId, channel, s.flag);
			}
		});
	}

	/** Checks the session's address and credentials against the recorders and reports the outcome. */
	private static void connect(final Session s) {
		later(s, new Runnable() {
			@Override
			public void run() {
				int code;
				Recorder found = null;
				for (Recorder r : recorders()) {
					if (r.answers(s.host, s.port)) {
						found = r;
						break;
					}
				}
				User user = found == null ? null : found.user(s.userName);
				if (found == null) {
					code = CONNECT_FAIL;
				} else if (user == null) {
					code = LOGIN_NO_USER_NAME;
				} else if (!user.password.equals(s.password)) {
					code = LOGIN_PASSWORD_ERROR;
				} else {
					code = LOGIN_SUCCESS;
				}
				synchronized (lock) {
					s.recorder = found;
					s.user = user;
					s.loggedIn = code == LOGIN_SUCCESS;
					if (s.loggedIn) {
						s.channelState = new int[found.channels];
						for (int i = 0; i < found.channels; i++) {
							s.channelState[i] = found.offlineChannels.contains(i) ? CHANNEL_OFFLINE : CHANNEL_ONLINE;
						}
					}
				}
				MobileAPI.update(0, code, 0, s.dvrId, 0, s.flag);
			}
		});
	}

	private static long number(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return Long.decode(String.valueOf(v));
	}

	// ------------------------------------------------------------------------------------------
	// Natives: start-up and teardown
	// ------------------------------------------------------------------------------------------

	/** The class's static block only loads the native libraries, which the stand-in replaces. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int init() {
		call("init");
		return 1;
	}

	@Implementation
	protected int initP2P(String appPath, int p2pType) {
		call("initP2P " + p2pType);
		return p2pType;
	}

	@Implementation
	protected void releaseP2P(int p2pType) {
		call("releaseP2P " + p2pType);
	}

	@Implementation
	protected void destroy() {
		call("destroy");
		synchronized (lock) {
			sessions.clear();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Natives: login
	// ------------------------------------------------------------------------------------------

	/**
	 * login({host, port, user, password}, dvrId, loginType, p2pType, flag): starts the login and
	 * returns dvrId; the outcome follows as update(0, code, 0, dvrId, 0, flag) from the own thread:
	 * 101 success, 103 unknown user, 104 wrong password, 2 nothing answers at host/port.
	 */
	@Implementation
	protected int login(String[] hostInfo, int dvrId, int loginType, int p2pType, long flag) {
		if (hostInfo == null || hostInfo.length < 4) {
			return -1;
		}
		int port;
		try {
			port = Integer.parseInt(hostInfo[1].trim());
		} catch (NumberFormatException e) {
			port = -1;
		}
		call("login " + dvrId + " " + hostInfo[0] + ":" + hostInfo[1] + " " + hostInfo[2]);
		Session s = new Session(dvrId, hostInfo[0], port, hostInfo[2], hostInfo[3], loginType, p2pType, flag);
		synchronized (lock) {
			sessions.put(dvrId, s);
		}
		connect(s);
		return dvrId;
	}

	@Implementation
	protected int loginOut(int dvrId) {
		call("loginOut " + dvrId);
		synchronized (lock) {
			sessions.remove(dvrId);
		}
		return 0;
	}

	/**
	 * (dvrId, "127.0.0.1", -1) only marks the address for a reset; (dvrId, host, port) logs the
	 * session in again at the new address with its user, password and flag.
	 */
	@Implementation
	protected int resetIPAndPort(int dvrId, String ip, int port) {
		call("resetIPAndPort " + dvrId + " " + ip + ":" + port);
		Session old = session(dvrId);
		if (old == null) {
			return -1;
		}
		if (port < 0) {
			synchronized (lock) {
				old.host = ip;
				old.port = port;
			}
			return 0;
		}
		Session s = new Session(dvrId, ip, port, old.userName, old.password, old.loginType, old.p2pType, old.flag);
		synchronized (lock) {
			sessions.put(dvrId, s);
		}
		connect(s);
		return dvrId;
	}

	/** What the recorder reported at login; null unless logged in. */
	@Implementation
	protected LoginRsp getLoginRsp(int dvrId) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		LoginRsp rsp = new LoginRsp();
		rsp.setMacAddr(new byte[0]);
		rsp.setP2pId(new byte[0]);
		JSONObject data = s.recorder.loginRsp;
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			Method setter = null;
			for (Method m : LoginRsp.class.getMethods()) {
				if (m.getName().equalsIgnoreCase("set" + key) && m.getParameterTypes().length == 1) {
					setter = m;
				}
			}
			if (setter == null) {
				throw new IllegalStateException("LoginRsp has no field " + key);
			}
			try {
				Class<?> t = setter.getParameterTypes()[0];
				Object v = data.get(key);
				if (t == byte[].class) {
					setter.invoke(rsp, String.valueOf(v).getBytes(StandardCharsets.UTF_8));
				} else if (t == long.class) {
					setter.invoke(rsp, number(v));
				} else {
					setter.invoke(rsp, (int) number(v));
				}
			} catch (Exception e) {
				throw new IllegalStateException("LoginRsp." + key, e);
			}
		}
		rsp.setChannelNum(s.recorder.channels);
		rsp.setPushType(s.recorder.pushType);
		rsp.setIsAdmin(s.user.isAdmin);
		return rsp;
	}

	/** Fills the logged-in user's rights; 0 ok, -1 not logged in. */
	@Implementation
	protected int getUserRight(int dvrId, UserRightParam out) {
		Session s = loggedIn(dvrId);
		if (s == null || out == null) {
			return -1;
		}
		JSONObject rights = s.user.rights;
		try {
			for (Field f : UserRightParam.class.getFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				if (f.getType() == long[].class) {
					JSONArray a = rights.optJSONArray(f.getName());
					long[] v = new long[a == null ? 1 : a.length()];
					for (int i = 0; a != null && i < a.length(); i++) {
						v[i] = number(a.get(i));
					}
					f.set(out, v);
				} else if (f.getType() == long.class) {
					f.setLong(out, rights.has(f.getName()) ? number(rights.get(f.getName())) : 0L);
				} else if (f.getType() == int.class) {
					f.setInt(out, rights.has(f.getName()) ? (int) number(rights.get(f.getName())) : 0);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("UserRightParam", e);
		}
		return 0;
	}

	@Implementation
	protected int getDeviceType(int dvrId) {
		Session s = loggedIn(dvrId);
		return s == null ? -1 : s.recorder.deviceType;
	}

	// ------------------------------------------------------------------------------------------
	// Natives: channel status
	// ------------------------------------------------------------------------------------------

	/** Answers with update(4, 611, 0, dvrId, 0, login flag) from the own thread. */
	@Implementation
	protected int initChanneslStatus(int dvrId, int channelNum) {
		call("initChanneslStatus " + dvrId + " " + channelNum);
		Session s = loggedIn(dvrId);
		if (s == null) {
			return -1;
		}
		report(s, 4, MSG_REMOTE_CH_STATUS, 0, 0);
		return 0;
	}

	/** One entry per channel of the recorder; null unless logged in. */
	@Implementation
	protected ArrayList<RemoteChnStatusRptData> getChanneslStatus(int dvrId, int channelNum) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		ArrayList<RemoteChnStatusRptData> list = new ArrayList<RemoteChnStatusRptData>();
		synchronized (lock) {
			for (int i = 0; i < s.recorder.channels; i++) {
				DevChnInfoData info = new DevChnInfoData();
				info.setAbilities(s.recorder.abilities);
				info.setCurChnState(s.channelState[i]);
				info.setCurChnName(("CH" + (i + 1)).getBytes(StandardCharsets.UTF_8));
				info.setChannelNum(i);
				info.setProtocolType(0);
				info.setDevType(s.recorder.loginRsp.has("devType") ? number(s.recorder.loginRsp.opt("devType")) : 0L);
				RemoteChnStatusRptData data = new RemoteChnStatusRptData();
				data.setChnInfo(info);
				list.add(data);
			}
		}
		return list;
	}

	/** The channel of the last single-channel report (reportChannelStatus); null unless logged in. */
	@Implementation
	protected DevStatRptData getOneChannelStatus(int dvrId) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		DevStatRptData data = new DevStatRptData();
		synchronized (lock) {
			data.setChannel(s.lastStatusChannel);
			data.setStatus(s.channelState[s.lastStatusChannel]);
		}
		data.setProtocolType(0);
		data.setAbilities(s.recorder.abilities);
		return data;
	}

	// ------------------------------------------------------------------------------------------
	// Pictures and recordings of a stream (live view and playback)
	// ------------------------------------------------------------------------------------------

	/** The session of dvrId if channel ch streams live or plays back; null otherwise. */
	static Session streaming(int dvrId, int ch) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		synchronized (lock) {
			return s.live.containsKey(ch) || s.playback.containsKey(ch) ? s : null;
		}
	}

	/** Draws the channel's current frame: 1 while it streams, 0 (nothing to draw) otherwise. */
	@Implementation
	protected int render(int dvrId, int channel) {
		return streaming(dvrId, channel) != null ? 1 : 0;
	}

	@Implementation
	protected void snapshotCapture() {
		call("snapshotCapture");
	}

	@Implementation
	protected void releaseSnapshotCapture() {
		call("releaseSnapshotCapture");
	}

	/**
	 * Writes the channel's current frame to path as a PNG (a picture of the recorder's colour with
	 * the channel's number of stripes): 1 on success, -1 if the channel shows nothing.
	 */
	@Implementation
	protected int snapshot(int dvrId, int ch, String path, int type) {
		call("snapshot " + dvrId + " " + ch + " " + path + " " + type);
		Session s = streaming(dvrId, ch);
		if (s == null) {
			return -1;
		}
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int colour = 0x203040 + (s.recorder.port % 16) * 0x0a0a00;
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, (x / 8) <= ch ? 0xf0f0f0 : colour);
			}
		}
		try {
			return javax.imageio.ImageIO.write(img, "png", new File(path)) ? 1 : -1;
		} catch (java.io.IOException e) {
			return -1;
		}
	}

	/** Starts writing the channel's stream to path: a recording file of the stand-in's format. */
	static int startRecording(Session s, int ch, String path) {
		synchronized (lock) {
			s.recordingPath.put(ch, path);
			s.recordingStart.put(ch, System.currentTimeMillis());
		}
		return writeRecording(path, s, ch, 0) ? 1 : -1;
	}

	/** Ends the channel's recording, writing its length; 1 if one was being written, else -1. */
	static int stopRecording(Session s, int ch) {
		String path;
		long start;
		synchronized (lock) {
			path = s.recordingPath.remove(ch);
			Long begun = s.recordingStart.remove(ch);
			start = begun == null ? 0 : begun;
		}
		if (path == null) {
			return -1;
		}
		return writeRecording(path, s, ch, System.currentTimeMillis() - start) ? 1 : -1;
	}

	/**
	 * A recording file of the stand-in: text lines "standin-recording", "recorder=NAME",
	 * "channel=N" (0-based) and "durationMs=N", which the local-file natives play.
	 */
	static boolean writeRecording(String path, Session s, int ch, long durationMs) {
		String text = "standin-recording\nrecorder=" + s.recorder.name + "\nchannel=" + ch + "\ndurationMs=" + durationMs + "\n";
		try {
			Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Natives: live view (issue 7)
	// ------------------------------------------------------------------------------------------

	// (end of live view)

	// ------------------------------------------------------------------------------------------
	// Natives: remote playback (issue 8)
	// ------------------------------------------------------------------------------------------

	// (end of remote playback)

	// ------------------------------------------------------------------------------------------
	// Natives: local files (issue 9)
	// ------------------------------------------------------------------------------------------

	// (end of local files)

	// ------------------------------------------------------------------------------------------
	// Natives: remote configuration (issue 10)
	// ------------------------------------------------------------------------------------------

	// (end of remote configuration)

	// ------------------------------------------------------------------------------------------
	// Natives: stream and OSD configuration (issue 11)
	// ------------------------------------------------------------------------------------------

	// (end of stream and OSD configuration)

	// ------------------------------------------------------------------------------------------
	// Natives: push and alarm log (issue 13)
	// ------------------------------------------------------------------------------------------

	/** What the last searchLog found; getAlarmLog answers with it. */
	private static final ArrayList<com.norbero.iuvs2.viewdata.IpcLog> alarmLogResult = new ArrayList<com.norbero.iuvs2.viewdata.IpcLog>();

	/** Stores the push settings as state "push" (a get would answer from it): 1, or -1 if not logged in. */
	@Implementation
	protected int setPushParameter(int loginId, com.norbero.iuvs2.viewdata.PushInfoData pushInfomationData) {
		call("setPushParameter " + loginId + " type " + pushInfomationData.getPushType() + " flag " + pushInfomationData.getPushFlag());
		Session s = loggedIn(loginId);
		if (s == null) {
			return -1;
		}
		synchronized (lock) {
			s.recorder.state.put("push", pushInfomationData);
		}
		return 1;
	}

	/**
	 * Searches the recorder's alarm log (data file: "alarmLog", day -> entries {time, operation,
	 * channel, record}) between the input's start and end: the number found, or -1 if not logged in.
	 */
	@Implementation
	protected int searchLog(int loginId, com.norbero.iuvs2.viewdata.LogSearchInputData inputData, long flag) {
		com.norbero.iuvs2.viewdata.LogTimeData from = inputData.getStart();
		com.norbero.iuvs2.viewdata.LogTimeData to = inputData.getEnd();
		call("searchLog " + loginId + " " + from.getYear() + "-" + from.getMonth() + "-" + from.getDay());
		Session s = loggedIn(loginId);
		synchronized (lock) {
			alarmLogResult.clear();
			if (s == null) {
				return -1;
			}
			JSONObject days = s.recorder.data.optJSONObject("alarmLog");
			for (Iterator<String> it = days == null ? Collections.<String>emptyIterator() : days.keys(); it.hasNext();) {
				String day = it.next();
				String[] ymd = resolveDay(day).split("-");
				JSONArray entries = days.optJSONArray(day);
				for (int i = 0; i < entries.length(); i++) {
					JSONObject e = entries.optJSONObject(i);
					String[] hms = e.optString("time").split(":");
					com.norbero.iuvs2.viewdata.LogTimeData t = new com.norbero.iuvs2.viewdata.LogTimeData();
					t.setYear(Integer.parseInt(ymd[0]));
					t.setMonth(Integer.parseInt(ymd[1]));
					t.setDay(Integer.parseInt(ymd[2]));
					t.setHour(Integer.parseInt(hms[0]));
					t.setMinute(Integer.parseInt(hms[1]));
					t.setSecond(Integer.parseInt(hms[2]));
					if (logKey(t) < logKey(from) || logKey(t) > logKey(to)) {
						continue;
					}
					com.norbero.iuvs2.viewdata.AlarmLog alarm = new com.norbero.iuvs2.viewdata.AlarmLog();
					alarm.setChnID(e.optInt("channel"));
					alarm.setRecord(e.optInt("record"));
					com.norbero.iuvs2.viewdata.IpcLog log = new com.norbero.iuvs2.viewdata.IpcLog();
					log.setTime(t);
					log.setOperation(e.optInt("operation"));
					log.setAlarmLog(alarm);
					alarmLogResult.add(log);
				}
			}
			return alarmLogResult.size();
		}
	}

	private static long logKey(com.norbero.iuvs2.viewdata.LogTimeData t) {
		return ((((t.getYear() * 100L + t.getMonth()) * 100 + t.getDay()) * 100 + t.getHour()) * 100 + t.getMinute()) * 100 + t.getSecond();
	}

	/** The entries the last searchLog found (empty if none). */
	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.IpcLog> getAlarmLog() {
		synchronized (lock) {
			return new ArrayList<com.norbero.iuvs2.viewdata.IpcLog>(alarmLogResult);
		}
	}

	// (end of push and alarm log)
}
