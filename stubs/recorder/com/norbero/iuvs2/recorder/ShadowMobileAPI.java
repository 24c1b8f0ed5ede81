/*
 * Stand-in for the native client library behind com.norbero.iuvs2.MobileAPI (libRSIOSNet, t2u,
 * P2PTunnelAPIs, ffmpeg) AND the video recorders it talks to. A Robolectric shadow: the natives
 * answer from a plain in-memory recorder whose data comes from stubs/recorder/recorders.json. It is
 * not a rebuilt device. Each native takes its arguments in the order SCDevice passes them.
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

		/** A user of the list setUserParameter stored; a null password is not checked (password switch off). */
		User(String name, String password, int isAdmin, UserRightParam rights) throws Exception {
			this.name = name;
			this.password = password;
			this.isAdmin = isAdmin;
			this.rights = new JSONObject();
			for (Field f : UserRightParam.class.getFields()) {
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && rights != null) {
					this.rights.put(f.getName(), f.getType() == long[].class ? new JSONArray(f.get(rights)) : f.get(rights));
				}
			}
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

		/**
		 * The account a login checks: the active entry of that name in the list setUserParameter
		 * last stored (the first entry, the admin, is always active), or the data file's user
		 * while nothing is stored.
		 */
		@SuppressWarnings("unchecked")
		User account(String userName) throws Exception {
			List<com.norbero.iuvs2.viewdata.ConfUserData> list = (List<com.norbero.iuvs2.viewdata.ConfUserData>) state.get("users");
			if (list == null) {
				return user(userName);
			}
			for (int i = 0; i < list.size(); i++) {
				com.norbero.iuvs2.viewdata.ConfUserData d = list.get(i);
				if (userName.equals(text(d.getUserName())) && (i == 0 || d.getHaveUser() > 0)) {
					byte[] password = loginRsp.optInt("c32PasswordFlag") > 0 ? d.getC32Password() : d.getPassword();
					return new User(userName, d.getHaveSwitch() > 0 ? text(password) : null, i == 0 ? 1 : 0, d.getUserRights());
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
			resetLocal();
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
				User user;
				synchronized (lock) {
					try {
						user = found == null ? null : found.account(s.userName);
					} catch (Exception e) {
						throw new IllegalStateException("stored users", e);
					}
				}
				if (found == null) {
					code = CONNECT_FAIL;
				} else if (user == null) {
					code = LOGIN_NO_USER_NAME;
				} else if (user.password != null && !user.password.equals(s.password)) {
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

	/** Text of a fixed-size byte field, without the zeros that pad it. */
	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8).replace("\0", "").trim();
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
		UserRightParam rights = rights(s.user.rights);
		try {
			for (Field f : UserRightParam.class.getFields()) {
				f.set(out, f.get(rights));
			}
		} catch (IllegalAccessException e) {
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
	// Natives: live view
	// ------------------------------------------------------------------------------------------

	// live preview reports (major 1, network/PlayInfo)
	public static final int PREVIEW_OPEN_STREAM_SUCCESS = 202;
	public static final int PREVIEW_OPEN_STREAM_FAIL = 203;
	/** Time between two frames of a live stream (requestRender). */
	public static volatile long frameIntervalMs = 200;
	private static Thread frames = null;

	/** The channels of dvrId streaming live, in order. */
	public static List<Integer> liveChannels(int dvrId) {
		Session s = session(dvrId);
		synchronized (lock) {
			List<Integer> list = s == null ? new ArrayList<Integer>() : new ArrayList<Integer>(s.live.keySet());
			Collections.sort(list);
			return list;
		}
	}

	/**
	 * liveStart(dvrId, channel, stream 0 main / 1 sub / 2 mobile, flag of the view): an online
	 * channel streams (Session.live) and reports update(1, 202, 0, dvrId, ch, flag), then frames
	 * through requestRender(dvrId, ch, flag) until liveStop; an offline channel reports 203.
	 */
	@Implementation
	protected int liveStart(final int dvrId, final int ch, int stream, final long flag) {
		call("liveStart " + dvrId + " " + ch + " " + stream);
		final Session s = loggedIn(dvrId);
		if (s == null || ch < 0 || ch >= s.recorder.channels) {
			return -1;
		}
		final boolean online;
		synchronized (lock) {
			online = s.channelState[ch] == CHANNEL_ONLINE;
			if (online) {
				s.live.put(ch, flag);
			}
		}
		later(s, new Runnable() {
			@Override
			public void run() {
				Long current;
				synchronized (lock) {
					current = s.live.get(ch);
				}
				if (!online) {
					MobileAPI.update(1, PREVIEW_OPEN_STREAM_FAIL, 0, dvrId, ch, flag);
				} else if (current != null && current == flag) {
					MobileAPI.update(1, PREVIEW_OPEN_STREAM_SUCCESS, 0, dvrId, ch, flag);
				}
			}
		});
		if (online) {
			startFrames();
		}
		return 0;
	}

	@Implementation
	protected int liveStop(int dvrId, int ch) {
		call("liveStop " + dvrId + " " + ch);
		Session s = loggedIn(dvrId);
		if (s == null) {
			return -1;
		}
		synchronized (lock) {
			s.live.remove(ch);
		}
		return 0;
	}

	/** mute: 0 sound of this stream on, -1 off. */
	@Implementation
	protected int liveMute(int dvrId, int ch, int mute) {
		call("liveMute " + dvrId + " " + ch + " " + mute);
		return loggedIn(dvrId) == null ? -1 : 0;
	}

	/** PTZcommand code, preset number or 0, speed (or 100), 0 held / 1 released. */
	@Implementation
	protected int ptzControl(int dvrId, int ch, int command, int arg1, int arg2, int arg3) {
		call("ptzControl " + dvrId + " " + ch + " " + command + " " + arg1 + " " + arg2 + " " + arg3);
		return loggedIn(dvrId) == null ? -1 : 0;
	}

	/** The channels shown (bit n = channel n); only logged. */
	@Implementation
	protected void sendVideoActiveReq(int dvrId, int channelMask) {
		call("sendVideoActiveReq " + dvrId + " " + channelMask);
	}

	/** Writes the live stream of the channel to path (a recording file of the stand-in). */
	@Implementation
	protected int liveStartRecord(int dvrId, int ch, String path) {
		call("liveStartRecord " + dvrId + " " + ch + " " + path);
		Session s = streaming(dvrId, ch);
		return s == null ? -1 : startRecording(s, ch, path);
	}

	@Implementation
	protected int liveStopRecord(int dvrId, int ch) {
		call("liveStopRecord " + dvrId + " " + ch);
		Session s = loggedIn(dvrId);
		return s == null ? -1 : stopRecording(s, ch);
	}

	/**
	 * One daemon thread sends a frame of every live stream each frameIntervalMs; it ends when no
	 * stream is left (liveStop, loginOut, reset).
	 */
	private static void startFrames() {
		synchronized (lock) {
			if (frames != null) {
				return;
			}
			frames = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						List<long[]> due = new ArrayList<long[]>();
						synchronized (lock) {
							for (Session s : sessions.values()) {
								for (Map.Entry<Integer, Long> e : s.live.entrySet()) {
									due.add(new long[] { s.dvrId, e.getKey(), e.getValue() });
								}
							}
							if (due.isEmpty()) {
								frames = null;
								return;
							}
						}
						for (long[] f : due) {
							MobileAPI.requestRender((int) f[0], (int) f[1], f[2]);
						}
						try {
							Thread.sleep(frameIntervalMs);
						} catch (InterruptedException e) {
							synchronized (lock) {
								frames = null;
							}
							return;
						}
					}
				}
			}, "recorder-frames");
			frames.setDaemon(true);
			frames.start();
		}
	}


	// (end of live view)

	// ------------------------------------------------------------------------------------------
	// Natives: remote playback
	// ------------------------------------------------------------------------------------------

	/*
	 * Record types. A search asks with a mask of the types the app's playbackTypeArray maps (1
	 * normal, 2 motion, 4 alarm, 8 timer; 255 all), and the segments of the data file carry one of
	 * these bits. searchDayDetail reports them the way SearchChannelObject documents its type:
	 * 1 for an alarm record (motion, alarm), 2 for a timed one (normal, timer).
	 */
	static final int RECORD_TYPES_ALARM = 2 | 4;

	/** Time between two frames of a running playback (requestRender). */
	static final long FRAME_MS = 100;

	/** A channel played back: its day, its window, where it is and how it goes. */
	public static class Playback {
		public final int year, month, day, streamType;
		public final long flag;
		/** The channel's segments on the day, in time order; gaps between them are skipped. */
		final List<Segment> segments;
		final long endMs;
		/** Position in ms since midnight at the real time {@code since}. */
		double posMs;
		long since = System.currentTimeMillis();
		/** playFF factor: 1 normal, 2..16 faster, -2..-16 one half .. one sixteenth. */
		public volatile int speed = 1;
		public volatile boolean paused;
		/** playMute: 0 sound on, 1 off. */
		public volatile int mute = 1;
		public volatile int singleFrames;
		java.util.concurrent.Future<?> frames;

		Playback(int year, int month, int day, long startMs, long endMs, long flag, int streamType, List<Segment> segments) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.endMs = endMs;
			this.flag = flag;
			this.streamType = streamType;
			this.segments = segments;
			moveTo(startMs);
		}

		/** Moves to a time (ms since midnight), on to the next segment if it falls in a gap. */
		synchronized void moveTo(double ms) {
			for (Segment g : segments) {
				double start = 1000.0 * daySeconds(g.startHour, g.startMin, g.startSec);
				double end = 1000.0 * daySeconds(g.endHour, g.endMin, g.endSec);
				if (ms < start) {
					ms = start;
				}
				if (ms <= end) {
					break;
				}
			}
			posMs = Math.min(ms, endMs);
			since = System.currentTimeMillis();
		}

		/** The position now, in ms since midnight. */
		public synchronized long positionMs() {
			long now = System.currentTimeMillis();
			if (!paused) {
				moveTo(posMs + (now - since) * (speed > 0 ? speed : -1.0 / speed));
			}
			since = now;
			return (long) posMs;
		}
	}

	/** Seconds since midnight. */
	static int daySeconds(int h, int m, int s) {
		return h * 3600 + m * 60 + s;
	}

	/** Per session: the day search results and the playbacks, by channel. */
	private static final Map<Session, Map<Integer, ArrayList<com.norbero.iuvs2.network.SearchChannelObject>>> dayResults = new java.util.WeakHashMap<Session, Map<Integer, ArrayList<com.norbero.iuvs2.network.SearchChannelObject>>>();
	private static final Map<Session, Map<Integer, Playback>> playbacks = new java.util.WeakHashMap<Session, Map<Integer, Playback>>();

	/** The playback of a channel, or null. */
	public static Playback playback(int dvrId, int ch) {
		Session s = session(dvrId);
		synchronized (lock) {
			Map<Integer, Playback> m = s == null ? null : playbacks.get(s);
			return m == null ? null : m.get(ch);
		}
	}

	private static Playback playing(int dvrId, int ch) {
		return loggedIn(dvrId) == null ? null : playback(dvrId, ch);
	}

	/** The channel's segments on a day whose type is in the mask, in time order. */
	private static List<Segment> segments(Session s, int year, int month, int day, int ch, int recordType) {
		List<Segment> list = new ArrayList<Segment>();
		for (Segment g : s.recorder.recordings(year, month, day, ch)) {
			if ((g.type & recordType) != 0) {
				list.add(g);
			}
		}
		list.sort((a, b) -> daySeconds(a.startHour, a.startMin, a.startSec) - daySeconds(b.startHour, b.startMin, b.startSec));
		return list;
	}

	/**
	 * searchMonth(dvrId, channel mask, year, month 1-12, record types, flag, stream): answers
	 * update(1001, day mask, 0, dvrId, first channel of the mask, flag), bit i for day i + 1 that
	 * has recordings of the types on a channel of the mask.
	 */
	@Implementation
	protected int searchMonth(int dvrId, int channelMask, int year, int month, int recordType, long flag, int streamType) {
		call("searchMonth " + dvrId + " " + channelMask + " " + year + "-" + month + " " + recordType + " " + streamType);
		final Session s = loggedIn(dvrId);
		if (s == null) {
			return -1;
		}
		int days = 0;
		int first = Integer.numberOfTrailingZeros(channelMask);
		for (int day = 1; day <= 31; day++) {
			for (int ch = first; ch < 32; ch++) {
				if ((channelMask >> ch & 1) != 0 && !segments(s, year, month, day, ch, recordType).isEmpty()) {
					days |= 1 << (day - 1);
				}
			}
		}
		final int mask = days;
		final int channel = first;
		later(s, () -> MobileAPI.update(1001, mask, 0, s.dvrId, channel, flag));
		return 0;
	}

	/**
	 * searchDay(dvrId, channel, year, month, day, record types, flag, stream): keeps the segments
	 * of those types for searchDayDetail and answers update(1002, count, 0, dvrId, channel, flag).
	 */
	@Implementation
	protected int searchDay(int dvrId, int ch, int year, int month, int day, int recordType, long flag, int streamType) {
		call("searchDay " + dvrId + " " + ch + " " + year + "-" + month + "-" + day + " " + recordType + " " + streamType);
		final Session s = loggedIn(dvrId);
		if (s == null) {
			return -1;
		}
		ArrayList<com.norbero.iuvs2.network.SearchChannelObject> found = new ArrayList<com.norbero.iuvs2.network.SearchChannelObject>();
		for (Segment g : segments(s, year, month, day, ch, recordType)) {
			com.norbero.iuvs2.network.SearchChannelObject o = new com.norbero.iuvs2.network.SearchChannelObject();
			o.type = (g.type & RECORD_TYPES_ALARM) != 0 ? 1 : 2;
			o.dvrId = dvrId;
			o.channel = ch;
			o.startHour = g.startHour;
			o.startMin = g.startMin;
			o.startSec = g.startSec;
			o.endHour = g.endHour;
			o.endMin = g.endMin;
			o.endSec = g.endSec;
			found.add(o);
		}
		synchronized (lock) {
			dayResults.computeIfAbsent(s, k -> new HashMap<Integer, ArrayList<com.norbero.iuvs2.network.SearchChannelObject>>()).put(ch, found);
		}
		final int count = found.size();
		later(s, () -> MobileAPI.update(1002, count, 0, s.dvrId, ch, flag));
		return 0;
	}

	/** The segments the last searchDay of the channel found; null when there are none. */
	@Implementation
	protected ArrayList<com.norbero.iuvs2.network.SearchChannelObject> searchDayDetail(int dvrId, int ch) {
		call("searchDayDetail " + dvrId + " " + ch);
		Session s = loggedIn(dvrId);
		synchronized (lock) {
			Map<Integer, ArrayList<com.norbero.iuvs2.network.SearchChannelObject>> m = s == null ? null : dayResults.get(s);
			ArrayList<com.norbero.iuvs2.network.SearchChannelObject> found = m == null ? null : m.get(ch);
			return found == null || found.isEmpty() ? null : new ArrayList<com.norbero.iuvs2.network.SearchChannelObject>(found);
		}
	}

	/**
	 * playStart(dvrId, channel, y, m, d, start h:m:s, end h:m:s, sync, flag, stream): plays the
	 * channel's recordings of the day from the start time, answers update(2, 304, ...) with the
	 * flag (305 when the day has none), then requestRender every FRAME_MS while it is not paused.
	 */
	@Implementation
	protected int playStart(int dvrId, int ch, int year, int month, int day, int sh, int sm, int ss, int eh, int em, int es,
			boolean isSync, long flag, int streamType) {
		call(String.format(Locale.US, "playStart %d %d %04d-%02d-%02d %02d:%02d:%02d-%02d:%02d:%02d %d", dvrId, ch, year, month, day,
				sh, sm, ss, eh, em, es, streamType));
		final Session s = loggedIn(dvrId);
		if (s == null) {
			return -1;
		}
		stopPlayback(s, ch);
		List<Segment> segs = segments(s, year, month, day, ch, 0xff);
		if (segs.isEmpty()) {
			later(s, () -> MobileAPI.update(2, 305, 0, s.dvrId, ch, flag));
			return 0;
		}
		final Playback p = new Playback(year, month, day, 1000L * daySeconds(sh, sm, ss), 1000L * daySeconds(eh, em, es),
				flag, streamType, segs);
		synchronized (lock) {
			playbacks.computeIfAbsent(s, k -> new HashMap<Integer, Playback>()).put(ch, p);
			s.playback.put(ch, flag);
		}
		later(s, () -> {
			MobileAPI.update(2, 304, 0, s.dvrId, ch, flag);
			synchronized (lock) {
				if (reporter != null && playback(s.dvrId, ch) == p) {
					p.frames = reporter.scheduleAtFixedRate(() -> {
						if (!p.paused && playback(s.dvrId, ch) == p) {
							MobileAPI.requestRender(s.dvrId, ch, flag);
						}
					}, 0, FRAME_MS, TimeUnit.MILLISECONDS);
				}
			}
		});
		return 0;
	}

	/** Ends the channel's playback (and a recording of it). */
	private static void stopPlayback(Session s, int ch) {
		Playback p;
		synchronized (lock) {
			Map<Integer, Playback> m = playbacks.get(s);
			p = m == null ? null : m.remove(ch);
			s.playback.remove(ch);
		}
		if (p != null && p.frames != null) {
			p.frames.cancel(false);
		}
		if (s.recordingPath.containsKey(ch)) {
			stopRecording(s, ch);
		}
	}

	@Implementation
	protected int playStop(int dvrId, int ch, boolean cancelSnapshot) {
		call("playStop " + dvrId + " " + ch);
		Session s = loggedIn(dvrId);
		if (s == null) {
			return -1;
		}
		stopPlayback(s, ch);
		return 0;
	}

	@Implementation
	protected int playPause(int dvrId, int ch) {
		call("playPause " + dvrId + " " + ch);
		Playback p = playing(dvrId, ch);
		if (p == null) {
			return -1;
		}
		p.positionMs();
		p.paused = true;
		return 0;
	}

	@Implementation
	protected int playResume(int dvrId, int ch) {
		call("playResume " + dvrId + " " + ch);
		Playback p = playing(dvrId, ch);
		if (p == null) {
			return -1;
		}
		p.positionMs();
		p.paused = false;
		return 0;
	}

	/** Pauses and steps one frame (40 ms) on, drawing it. */
	@Implementation
	protected int playSingleFrame(int dvrId, int ch) {
		call("playSingleFrame " + dvrId + " " + ch);
		Playback p = playing(dvrId, ch);
		if (p == null) {
			return -1;
		}
		p.positionMs();
		p.paused = true;
		p.moveTo(p.posMs + 40);
		p.singleFrames++;
		later(session(dvrId), () -> MobileAPI.requestRender(dvrId, ch, p.flag));
		return 0;
	}

	/** speed: 1 normal, 2/4/8/16 faster, -2/-4/-8/-16 slower (1/2 .. 1/16); also ends a pause. */
	@Implementation
	protected void playFF(int dvrId, int ch, int speed) {
		call("playFF " + dvrId + " " + ch + " " + speed);
		Playback p = playing(dvrId, ch);
		if (p != null && speed != 0) {
			p.positionMs();
			p.speed = speed;
			p.paused = false;
		}
	}

	/** mute: 0 sound on, 1 off. */
	@Implementation
	protected void playMute(int dvrId, int ch, int mute) {
		call("playMute " + dvrId + " " + ch + " " + mute);
		Playback p = playing(dvrId, ch);
		if (p != null) {
			p.mute = mute;
		}
	}

	/** playSeek(dvrId, channel, y, m, d, h, min, s, end h:m:s, sync): goes on from that time. */
	@Implementation
	protected int playSeek(int dvrId, int ch, int year, int month, int day, int h, int min, int sec, int eh, int em, int es, boolean isSync) {
		call(String.format(Locale.US, "playSeek %d %d %04d-%02d-%02d %02d:%02d:%02d", dvrId, ch, year, month, day, h, min, sec));
		Playback p = playing(dvrId, ch);
		if (p == null || p.year != year || p.month != month || p.day != day) {
			return -1;
		}
		p.positionMs();
		p.moveTo(1000.0 * daySeconds(h, min, sec));
		return 0;
	}

	/**
	 * The time of the frame played: microseconds since 1970 of the recorder's wall clock read as
	 * UTC (TimeBarUtil.getTimeInMillis); -1 when nothing plays.
	 */
	@Implementation
	protected long getPlayTime(int dvrId, int ch) {
		Playback p = playing(dvrId, ch);
		if (p == null) {
			return -1;
		}
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(p.year, p.month - 1, p.day);
		return (c.getTimeInMillis() + p.positionMs()) * 1000;
	}

	/**
	 * Another user of the recorder takes the channel's playback: it ends here and the recorder
	 * reports update(2, 322, 0, dvrId, channel, play flag).
	 */
	public static void playbackTakenByAnotherUser(int dvrId, int ch) {
		final Session s = loggedIn(dvrId);
		final Playback p = playback(dvrId, ch);
		if (s != null && p != null) {
			stopPlayback(s, ch);
			later(s, () -> MobileAPI.update(2, 322, 0, s.dvrId, ch, p.flag));
		}
	}

	/** Writes the played channel to path (a recording file of the stand-in). */
	@Implementation
	protected int playRecordStart(int dvrId, int ch, String path) {
		call("playRecordStart " + dvrId + " " + ch + " " + path);
		Session s = loggedIn(dvrId);
		if (s == null || playback(dvrId, ch) == null) {
			return -1;
		}
		return startRecording(s, ch, path);
	}

	@Implementation
	protected int playRecordStop(int dvrId, int ch) {
		call("playRecordStop " + dvrId + " " + ch);
		Session s = loggedIn(dvrId);
		return s == null ? -1 : stopRecording(s, ch);
	}

	// (end of remote playback)

	// ------------------------------------------------------------------------------------------
	// Natives: local files
	// ------------------------------------------------------------------------------------------

	/** Frames a second of the local player: it advances and asks for a frame every 40 ms. */
	public static final long LOCAL_FRAME_MS = 40;
	/** The update major the local player reports the end of its file with (PlayInfo.PlayMsgMediaEnd). */
	public static final int LOCAL_MEDIA_END = 9999;

	/**
	 * The file the local player has open (one at a time, as the native player has). Times are
	 * microseconds like getPlayTime: the file runs from start (when the recording began: the file's
	 * last change less its length) to start + durationUs.
	 */
	public static class LocalFile {
		public final String path;
		public final String recorder;
		public final int channel;
		public final long start;
		public final long durationUs;
		public long positionUs;
		/** localPlayFF mode: 1, 2 ... 16 fast, -2 ... -16 slow (1/n). */
		public int speed = 1;
		public boolean paused;
		/** localPlayMute: 0 sound on, 1 off. */
		public int mute = 1;
		public boolean ended;

		LocalFile(String path, String recorder, int channel, long start, long durationUs) {
			this.path = path;
			this.recorder = recorder;
			this.channel = channel;
			this.start = start;
			this.durationUs = durationUs;
		}
	}

	private static LocalFile localFile = null;
	private static ScheduledExecutorService localClock = null;

	/** The file the local player has open; null if none. */
	public static LocalFile localFile() {
		synchronized (lock) {
			return localFile;
		}
	}

	/** Closes the local player's file and stops its clock (from reset()). */
	static void resetLocal() {
		synchronized (lock) {
			localFile = null;
			if (localClock != null) {
				localClock.shutdownNow();
				localClock = null;
			}
		}
	}

	/** One tick of the player's clock: the next frame at the speed set, or the end of the file. */
	private static void localTick() {
		boolean end = false;
		synchronized (lock) {
			LocalFile f = localFile;
			if (f == null || f.paused || f.ended) {
				return;
			}
			long step = f.speed > 0 ? LOCAL_FRAME_MS * 1000 * f.speed : LOCAL_FRAME_MS * 1000 / -f.speed;
			f.positionUs = Math.min(f.durationUs, f.positionUs + step);
			if (f.positionUs >= f.durationUs) {
				f.ended = true;
				end = true;
			}
		}
		if (end) {
			MobileAPI.update(LOCAL_MEDIA_END, 0, 0, 0, 0, 0);
		} else {
			MobileAPI.requestRender(0, 0, 0);
		}
	}

	/** One frame at the current position (after a step or a seek), from the player's thread. */
	private static void localFrame() {
		synchronized (lock) {
			if (localClock != null) {
				localClock.execute(() -> {
					if (localFile() != null) {
						MobileAPI.requestRender(0, 0, 0);
					}
				});
			}
		}
	}

	/**
	 * Opens a recording the stand-in's record natives wrote and plays it at x1: 1, or -1 if the file
	 * is missing or not such a recording. Frames are reported as requestRender(0, 0, 0), the end as
	 * update(9999, 0, 0, 0, 0, 0).
	 */
	@Implementation
	protected int localStart(String path) {
		call("localStart " + path);
		File file = new File(path);
		Map<String, String> keys = new HashMap<String, String>();
		try {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			if (lines.isEmpty() || !lines.get(0).equals("standin-recording")) {
				return -1;
			}
			for (String line : lines) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					keys.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
		} catch (java.io.IOException e) {
			return -1;
		}
		long durationMs = Long.parseLong(keys.getOrDefault("durationMs", "0"));
		long start = (file.lastModified() - durationMs) * 1000;
		synchronized (lock) {
			localFile = new LocalFile(path, keys.get("recorder"), Integer.parseInt(keys.getOrDefault("channel", "0")), start,
					durationMs * 1000);
			if (localClock == null) {
				localClock = Executors.newSingleThreadScheduledExecutor(r -> {
					Thread t = new Thread(r, "local-player-stand-in");
					t.setDaemon(true);
					return t;
				});
				localClock.scheduleAtFixedRate(ShadowMobileAPI::localTick, LOCAL_FRAME_MS, LOCAL_FRAME_MS, TimeUnit.MILLISECONDS);
			}
		}
		return 1;
	}

	@Implementation
	protected int localPause() {
		call("localPause");
		synchronized (lock) {
			if (localFile == null) {
				return -1;
			}
			localFile.paused = true;
			return 1;
		}
	}

	@Implementation
	protected int localResume() {
		call("localResume");
		synchronized (lock) {
			if (localFile == null) {
				return -1;
			}
			localFile.paused = false;
			return 1;
		}
	}

	/** Closes the file; the clock stops with it. */
	@Implementation
	protected int localStop() {
		call("localStop");
		synchronized (lock) {
			boolean open = localFile != null;
			resetLocal();
			return open ? 1 : -1;
		}
	}

	/** One frame forward (at x1 length); the player is paused afterwards. */
	@Implementation
	protected int localStep() {
		call("localStep");
		synchronized (lock) {
			if (localFile == null || localFile.ended) {
				return -1;
			}
			localFile.paused = true;
			localFile.positionUs = Math.min(localFile.durationUs, localFile.positionUs + LOCAL_FRAME_MS * 1000);
		}
		localFrame();
		return 1;
	}

	/** 0 sound on, 1 off. */
	@Implementation
	protected void localPlayMute(int window) {
		call("localPlayMute " + window);
		synchronized (lock) {
			if (localFile != null) {
				localFile.mute = window;
			}
		}
	}

	/** Goes to a time of the file's range (microseconds, as getLocalRange); kept inside the range. */
	@Implementation
	protected int localSeek(long duration) {
		call("localSeek " + duration);
		synchronized (lock) {
			if (localFile == null) {
				return -1;
			}
			localFile.positionUs = Math.max(0, Math.min(localFile.durationUs, duration - localFile.start));
			localFile.ended = false;
		}
		localFrame();
		return 1;
	}

	/** Speed: 1, 2, 4, 8, 16 (fast) or -2 ... -16 (1/2 ... 1/16). */
	@Implementation
	protected int localPlayFF(int mode) {
		call("localPlayFF " + mode);
		synchronized (lock) {
			if (localFile == null || mode == 0) {
				return -1;
			}
			localFile.speed = mode;
			return 1;
		}
	}

	/** The time shown now (microseconds); 0 with no file open. */
	@Implementation
	protected long getLocalTime() {
		synchronized (lock) {
			return localFile == null ? 0 : localFile.start + localFile.positionUs;
		}
	}

	/** (start, end) of the open file in microseconds; null with no file open. */
	@Implementation
	protected ArrayList<Long> getLocalRange() {
		synchronized (lock) {
			if (localFile == null) {
				return null;
			}
			ArrayList<Long> range = new ArrayList<Long>();
			range.add(localFile.start);
			range.add(localFile.start + localFile.durationUs);
			return range;
		}
	}

	// (end of local files)

	// ------------------------------------------------------------------------------------------
	// Natives: remote configuration
	// ------------------------------------------------------------------------------------------

	/** A deep copy, as the native side hands out and takes in its own copies of the data. */
	@SuppressWarnings("unchecked")
	static <T> T copyOf(T value) {
		try {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			return (T) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalStateException("copy", e);
		}
	}

	/** Sets target's fields from data through its setters: text or a list of numbers for byte[]. */
	static <T> T fill(T target, JSONObject data) {
		for (Iterator<String> keys = data == null ? Collections.<String>emptyIterator() : data.keys(); keys.hasNext();) {
			String key = keys.next();
			for (Method m : target.getClass().getMethods()) {
				if (!m.getName().equalsIgnoreCase("set" + key) || m.getParameterTypes().length != 1) {
					continue;
				}
				try {
					Object v = data.get(key);
					if (m.getParameterTypes()[0] != byte[].class) {
						m.invoke(target, (int) number(v));
					} else if (v instanceof JSONArray) {
						byte[] b = new byte[((JSONArray) v).length()];
						for (int i = 0; i < b.length; i++) {
							b[i] = (byte) ((JSONArray) v).getInt(i);
						}
						m.invoke(target, b);
					} else {
						m.invoke(target, String.valueOf(v).getBytes(StandardCharsets.UTF_8));
					}
				} catch (Exception e) {
					throw new IllegalStateException(target.getClass().getSimpleName() + "." + key, e);
				}
			}
		}
		return target;
	}

	/** The rights of a user of the data file as a UserRightParam. */
	static UserRightParam rights(JSONObject rights) {
		UserRightParam out = new UserRightParam();
		try {
			for (Field f : UserRightParam.class.getFields()) {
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
		return out;
	}

	/** What a set last stored under name (a copy), or null if nothing was stored yet. */
	private static Object stored(Session s, String name) {
		synchronized (lock) {
			Object v = s.recorder.state.get(name);
			return v == null ? null : copyOf(v);
		}
	}

	private static int store(Session s, String name, Object value) {
		synchronized (lock) {
			s.recorder.state.put(name, copyOf(value));
		}
		return 1;
	}

	/** Device information: 'info' of the data file; null unless logged in. */
	@Implementation
	protected com.norbero.iuvs2.viewdata.ConfInfoData getInfoParameter(int dvrId) {
		call("getInfoParameter " + dvrId);
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		com.norbero.iuvs2.viewdata.ConfInfoData info = new com.norbero.iuvs2.viewdata.ConfInfoData();
		info.setIpAddr(s.recorder.host.getBytes(StandardCharsets.UTF_8));
		info.setPort(s.recorder.port);
		return fill(info, s.recorder.data.optJSONObject("info"));
	}

	@Implementation
	protected int initNetworkParameter(int dvrId) {
		call("initNetworkParameter " + dvrId);
		return loggedIn(dvrId) == null ? -1 : 0;
	}

	/** The last stored network settings, at first 'network' of the data file. */
	@Implementation
	protected com.norbero.iuvs2.viewdata.ConfNetworkData getNetworkParameter(int dvrId) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		Object v = stored(s, "network");
		return v != null ? (com.norbero.iuvs2.viewdata.ConfNetworkData) v : fill(new com.norbero.iuvs2.viewdata.ConfNetworkData(), s.recorder.data.optJSONObject("network"));
	}

	@Implementation
	protected int setNetworkParameter(int dvrId, com.norbero.iuvs2.viewdata.ConfNetworkData data) {
		call("setNetworkParameter " + dvrId);
		Session s = loggedIn(dvrId);
		return s == null || data == null ? -1 : store(s, "network", data);
	}

	@Implementation
	protected int initUserParameter(int dvrId) {
		call("initUserParameter " + dvrId);
		return loggedIn(dvrId) == null ? -1 : 0;
	}

	/** The last stored user list, at first the users of the data file (the first is the admin). */
	@SuppressWarnings("unchecked")
	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.ConfUserData> getUserParameter(int dvrId) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		Object v = stored(s, "users");
		if (v != null) {
			return (ArrayList<com.norbero.iuvs2.viewdata.ConfUserData>) v;
		}
		ArrayList<com.norbero.iuvs2.viewdata.ConfUserData> list = new ArrayList<com.norbero.iuvs2.viewdata.ConfUserData>();
		synchronized (lock) {
			for (User u : s.recorder.users) {
				com.norbero.iuvs2.viewdata.ConfUserData d = new com.norbero.iuvs2.viewdata.ConfUserData();
				d.setUserName(u.name.getBytes(StandardCharsets.UTF_8));
				d.setPassword(u.password.getBytes(StandardCharsets.UTF_8));
				d.setPassword2(u.password.getBytes(StandardCharsets.UTF_8));
				d.setC32Password(u.password.getBytes(StandardCharsets.UTF_8));
				d.setC32Password2(u.password.getBytes(StandardCharsets.UTF_8));
				d.setHaveSwitch(1);
				d.setHaveUser(1);
				d.setUserRights(rights(u.rights));
				list.add(d);
			}
		}
		return list;
	}

	@Implementation
	protected int setUserParameter(int dvrId, ArrayList<com.norbero.iuvs2.viewdata.ConfUserData> list) {
		call("setUserParameter " + dvrId);
		Session s = loggedIn(dvrId);
		return s == null || list == null ? -1 : store(s, "users", list);
	}

	/** Changes the logged-in user's password (the next login needs the new one); 1 ok, -1 not logged in. */
	@Implementation
	protected int resetUserPassword(int dvrId, String password) {
		call("resetUserPassword " + dvrId);
		Session s = loggedIn(dvrId);
		if (s == null || password == null) {
			return -1;
		}
		synchronized (lock) {
			s.user.password = password;
			@SuppressWarnings("unchecked")
			List<com.norbero.iuvs2.viewdata.ConfUserData> list = (List<com.norbero.iuvs2.viewdata.ConfUserData>) s.recorder.state.get("users");
			for (int i = 0; list != null && i < list.size(); i++) {
				if (s.user.name.equals(text(list.get(i).getUserName()))) {
					list.get(i).setPassword(password.getBytes(StandardCharsets.UTF_8));
					list.get(i).setC32Password(password.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return 1;
	}

	@Implementation
	protected int initScheduleParameter(int dvrId, int channelNum) {
		call("initScheduleParameter " + dvrId + " " + channelNum);
		return loggedIn(dvrId) == null ? -1 : 0;
	}

	/**
	 * The last stored schedules, at first one per channel from 'schedule' of the data file: hour
	 * masks per weekday, and the half-hour table (bit 0 normal, 1 motion, 2 alarm) that follows.
	 */
	@SuppressWarnings("unchecked")
	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.ConfScheduleData> getScheduleParameter(int dvrId, int channelNum) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		Object v = stored(s, "schedule");
		if (v != null) {
			return (ArrayList<com.norbero.iuvs2.viewdata.ConfScheduleData>) v;
		}
		JSONObject data = s.recorder.data.optJSONObject("schedule");
		ArrayList<com.norbero.iuvs2.viewdata.ConfScheduleData> list = new ArrayList<com.norbero.iuvs2.viewdata.ConfScheduleData>();
		for (int ch = 0; ch < s.recorder.channels; ch++) {
			int[][] masks = new int[3][7];
			String[] types = { "normal", "motion", "alarm" };
			byte[][] halfHour = new byte[7][48];
			for (int t = 0; t < 3; t++) {
				JSONArray days = data == null ? null : data.optJSONArray(types[t]);
				for (int day = 0; day < 7; day++) {
					masks[t][day] = days == null ? 0 : days.optInt(day);
					for (int slot = 0; slot < 48; slot++) {
						halfHour[day][slot] |= ((masks[t][day] >> (slot / 2)) & 1) << t;
					}
				}
			}
			com.norbero.iuvs2.viewdata.ConfScheduleData d = new com.norbero.iuvs2.viewdata.ConfScheduleData();
			d.setNormalHourList(masks[0]);
			d.setMotionHourList(masks[1]);
			d.setAlarmHourList(masks[2]);
			d.setHalfHour(halfHour);
			list.add(d);
		}
		return list;
	}

	@Implementation
	protected int setScheduleParameter(int dvrId, ArrayList<com.norbero.iuvs2.viewdata.ConfScheduleData> list, int channelNum) {
		call("setScheduleParameter " + dvrId + " " + channelNum);
		Session s = loggedIn(dvrId);
		return s == null || list == null ? -1 : store(s, "schedule", list);
	}

	@Implementation
	protected int initIoAlarmTypeParameter(int dvrId) {
		call("initIoAlarmTypeParameter " + dvrId);
		return loggedIn(dvrId) == null ? -1 : 0;
	}

	/** The last stored alarm types, at first one per channel from 'ioAlarmTypes' (0 if none). */
	@SuppressWarnings("unchecked")
	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData> getIoAlarmTypeDataList(int dvrId) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		Object v = stored(s, "ioAlarmTypes");
		if (v != null) {
			return (ArrayList<com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData>) v;
		}
		JSONArray types = s.recorder.data.optJSONArray("ioAlarmTypes");
		ArrayList<com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData> list = new ArrayList<com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData>();
		for (int ch = 0; ch < s.recorder.channels; ch++) {
			com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData d = new com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData();
			d.setAlarmtype(types == null ? 0 : types.optInt(ch));
			list.add(d);
		}
		return list;
	}

	@Implementation
	protected int setIoAlarmTypeParameter(int dvrId, ArrayList<com.norbero.iuvs2.viewdata.IoAlarmTypeSettingData> list) {
		call("setIoAlarmTypeParameter " + dvrId);
		Session s = loggedIn(dvrId);
		return s == null || list == null ? -1 : store(s, "ioAlarmTypes", list);
	}

	// (end of remote configuration)

	// ------------------------------------------------------------------------------------------
	// Natives: stream and OSD configuration
	// ------------------------------------------------------------------------------------------

	/*
	 * A recorder's stream and OSD settings live in Recorder.state under "mainStream", "subStream"
	 * (DVR), "stream0".."stream2" (main, sub, mobile stream of an NVR, IPC or hybrid), "live",
	 * "nvrLive", "mdvrLive" (the channel list) and "live.osd", "nvrLive.osd", "mdvrLive.osd" (the
	 * shared OSD record). At first they are built from the recorder's data-file entry of the same
	 * name ("streams" -> "0".."2" for the stream types). A get hands out a copy of what is stored,
	 * as the native side builds new objects; a set stores a copy of what it is given.
	 */

	/** Stream type chosen by the last initStreamParameter of a session (0 main, 1 sub, 2 mobile). */
	private static final Map<Session, Integer> streamTypes = new java.util.WeakHashMap<Session, Integer>();

	/**
	 * An object of class c with each key of o set through its setter: numbers (ints, or text such
	 * as "0x3FFE000"), text for byte[] (UTF-8, "%d" is the 1-based channel), "rangeList" a list of
	 * ConfRateRangeData ("num" is its size unless given).
	 */
	private static <T> T bean(Class<T> c, JSONObject o, int channel) throws Exception {
		T bean = c.newInstance();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String key = keys.next();
			Method setter = null;
			for (Method m : c.getMethods()) {
				if (m.getName().equalsIgnoreCase("set" + key) && m.getParameterTypes().length == 1) {
					setter = m;
				}
			}
			if (setter == null) {
				throw new IllegalStateException(c.getSimpleName() + " has no field " + key);
			}
			Class<?> t = setter.getParameterTypes()[0];
			if (key.equals("rangeList")) {
				ArrayList<com.norbero.iuvs2.viewdata.ConfRateRangeData> ranges = perChannel(
						com.norbero.iuvs2.viewdata.ConfRateRangeData.class, o.getJSONArray(key), 0);
				setter.invoke(bean, ranges);
				if (!o.has("num")) {
					c.getMethod("setNum", int.class).invoke(bean, ranges.size());
				}
			} else if (t == byte[].class) {
				setter.invoke(bean, String.format(Locale.US, o.getString(key), channel + 1).getBytes(StandardCharsets.UTF_8));
			} else if (t == long.class) {
				setter.invoke(bean, number(o.get(key)));
			} else {
				setter.invoke(bean, (int) number(o.get(key)));
			}
		}
		return bean;
	}

	/**
	 * From an array: one object per entry, numbered from 0 (for count 0); or, for count channels,
	 * entry i for channel i (the last entry for the rest), or one object for every channel.
	 */
	private static <T> ArrayList<T> perChannel(Class<T> c, Object json, int count) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		JSONArray arr = json instanceof JSONArray ? (JSONArray) json : new JSONArray().put(json);
		for (int i = 0; i < (count == 0 ? arr.length() : count); i++) {
			list.add(bean(c, arr.getJSONObject(Math.min(i, arr.length() - 1)), i));
		}
		return list;
	}

	/** The data file's default for a setting key; null if the recorder has none. */
	private static Object defaultSetting(Recorder r, String key) throws Exception {
		String base = key.replace(".osd", "");
		Object json = key.startsWith("stream") && !key.startsWith("streams")
				? (r.data.has("streams") ? r.data.getJSONObject("streams").opt(key.substring("stream".length())) : null)
				: r.data.opt(base);
		if (json == null) {
			return null;
		}
		if (key.equals("mainStream")) {
			JSONObject o = (JSONObject) json;
			com.norbero.iuvs2.viewdata.ConfDVRStreamData d = new com.norbero.iuvs2.viewdata.ConfDVRStreamData();
			d.setResolutionMode(o.getInt("resolutionMode"));
			d.setConfMainStreamDatas(perChannel(com.norbero.iuvs2.viewdata.ConfMainStreamData.class, o.get("channels"), r.channels));
			return d;
		} else if (key.equals("subStream")) {
			return perChannel(com.norbero.iuvs2.viewdata.ConfSubStreamData.class, json, r.channels);
		} else if (key.startsWith("stream")) {
			return perChannel(com.norbero.iuvs2.viewdata.ConfStreamData.class, json, r.channels);
		} else if (key.endsWith(".osd")) {
			return bean(com.norbero.iuvs2.viewdata.ConfLiveOsdSetData.class, ((JSONObject) json).getJSONObject("osd"), 0);
		}
		Class<?> c = base.equals("live") ? com.norbero.iuvs2.viewdata.ConfLiveData.class
				: base.equals("nvrLive") ? com.norbero.iuvs2.viewdata.ConfNVRLiveData.class
						: com.norbero.iuvs2.viewdata.ConfMDVRLiveData.class;
		return perChannel(c, ((JSONObject) json).get("channels"), r.channels);
	}

	/** What the logged-in recorder of dvrId stores under key (built from the data file at first); null if none. */
	private static Object setting(int dvrId, String key) {
		Session s = loggedIn(dvrId);
		if (s == null) {
			return null;
		}
		synchronized (lock) {
			if (!s.recorder.state.containsKey(key)) {
				try {
					s.recorder.state.put(key, defaultSetting(s.recorder, key));
				} catch (Exception e) {
					throw new IllegalStateException(s.recorder.name + " " + key, e);
				}
			}
			return s.recorder.state.get(key);
		}
	}

	/** How long an init...Parameter takes: the recorder is asked over the network. */
	private static final long SETTINGS_FETCH_MS = 300;

	/** init...Parameter: 0 if the recorder has the setting, -1 if not (or not logged in). */
	private static int prepare(String what, int dvrId, String key) {
		call(what + " " + dvrId);
		try {
			Thread.sleep(SETTINGS_FETCH_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return setting(dvrId, key) != null ? 0 : -1;
	}

	private static <T> T read(int dvrId, String key) {
		@SuppressWarnings("unchecked")
		T value = (T) setting(dvrId, key);
		return value == null ? null : copyOf(value);
	}

	/** set...Parameter: stores a copy; 1, or -1 if not logged in, nothing given or no such setting. */
	private static int write(String what, int dvrId, String key, Object value) {
		call(what + " " + dvrId);
		Session s = loggedIn(dvrId);
		if (value == null || setting(dvrId, key) == null) {
			return -1;
		}
		synchronized (lock) {
			s.recorder.state.put(key, copyOf(value));
		}
		return 1;
	}

	@Implementation
	protected int initMainStreamParameter(int dvrId) {
		return prepare("initMainStreamParameter", dvrId, "mainStream");
	}

	/** (channelNum, dvrId) as SCDevice passes them. */
	@Implementation
	protected com.norbero.iuvs2.viewdata.ConfDVRStreamData getMainStreamParameter(int channelNum, int dvrId) {
		return read(dvrId, "mainStream");
	}

	@Implementation
	protected int setMainStreamParameter(int dvrId, com.norbero.iuvs2.viewdata.ConfDVRStreamData data) {
		return write("setMainStreamParameter", dvrId, "mainStream", data);
	}

	@Implementation
	protected int initSubStreamParameter(int dvrId) {
		return prepare("initSubStreamParameter", dvrId, "subStream");
	}

	/** (channelNum, dvrId) as SCDevice passes them. */
	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.ConfSubStreamData> getSubStreamParameter(int channelNum, int dvrId) {
		return read(dvrId, "subStream");
	}

	@Implementation
	protected int setSubStreamParameter(int dvrId, ArrayList<com.norbero.iuvs2.viewdata.ConfSubStreamData> list) {
		return write("setSubStreamParameter", dvrId, "subStream", list);
	}

	/** (streamType, channelNum, dvrId) as SCDevice passes them; later gets answer for that stream. */
	@Implementation
	protected int initStreamParameter(int streamType, int channelNum, int dvrId) {
		Session s = loggedIn(dvrId);
		if (s != null) {
			synchronized (lock) {
				streamTypes.put(s, streamType);
			}
		}
		return prepare("initStreamParameter " + streamType, dvrId, "stream" + streamType);
	}

	/** (channelNum, dvrId) as SCDevice passes them: the settings of the stream chosen by init. */
	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.ConfStreamData> getStreamParameter(int channelNum, int dvrId) {
		Session s = loggedIn(dvrId);
		Integer type;
		synchronized (lock) {
			type = s == null ? null : streamTypes.get(s);
		}
		return read(dvrId, "stream" + (type == null ? 0 : type));
	}

	/** (streamType, dvrId, list, channelNum) as SCDevice passes them; the list's channels from 0 replace the stored ones. */
	@Implementation
	protected int setStreamParameter(int streamType, int dvrId, ArrayList<com.norbero.iuvs2.viewdata.ConfStreamData> list, int channelNum) {
		ArrayList<com.norbero.iuvs2.viewdata.ConfStreamData> stored = read(dvrId, "stream" + streamType);
		for (int i = 0; stored != null && list != null && i < list.size() && i < stored.size(); i++) {
			stored.set(i, list.get(i));
		}
		return write("setStreamParameter " + streamType, dvrId, "stream" + streamType, list == null ? null : stored);
	}

	@Implementation
	protected int initLiveParameter(int dvrId) {
		return prepare("initLiveParameter", dvrId, "live");
	}

	@Implementation
	protected com.norbero.iuvs2.viewdata.ConfLiveOsdSetData getConfLiveOsdSetData(int dvrId) {
		return read(dvrId, "live.osd");
	}

	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.ConfLiveData> getConfLiveDataList(int dvrId) {
		return read(dvrId, "live");
	}

	@Implementation
	protected int setLiveParameter(int dvrId, ArrayList<com.norbero.iuvs2.viewdata.ConfLiveData> list,
			com.norbero.iuvs2.viewdata.ConfLiveOsdSetData osd) {
		return Math.min(write("setLiveParameter", dvrId, "live", list), write("setLiveParameter", dvrId, "live.osd", osd));
	}

	@Implementation
	protected int initNVRLiveParameter(int dvrId) {
		return prepare("initNVRLiveParameter", dvrId, "nvrLive");
	}

	@Implementation
	protected com.norbero.iuvs2.viewdata.ConfLiveOsdSetData getNVRConfLiveOsdSetData(int dvrId) {
		return read(dvrId, "nvrLive.osd");
	}

	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.ConfNVRLiveData> getNVRConfLiveDataList(int dvrId, int channelNum) {
		return read(dvrId, "nvrLive");
	}

	@Implementation
	protected int setNVRLiveParameter(int dvrId, ArrayList<com.norbero.iuvs2.viewdata.ConfNVRLiveData> list,
			com.norbero.iuvs2.viewdata.ConfLiveOsdSetData osd) {
		return Math.min(write("setNVRLiveParameter", dvrId, "nvrLive", list), write("setNVRLiveParameter", dvrId, "nvrLive.osd", osd));
	}

	@Implementation
	protected int initMDVRLiveParameter(int dvrId, int channelNum) {
		return prepare("initMDVRLiveParameter", dvrId, "mdvrLive");
	}

	@Implementation
	protected com.norbero.iuvs2.viewdata.ConfLiveOsdSetData getMDVRConfLiveOsdSetData(int dvrId) {
		return read(dvrId, "mdvrLive.osd");
	}

	@Implementation
	protected ArrayList<com.norbero.iuvs2.viewdata.ConfMDVRLiveData> getMDVRConfLiveDataList(int dvrId, int channelNum) {
		return read(dvrId, "mdvrLive");
	}

	@Implementation
	protected int setMDVRLiveParameter(int dvrId, ArrayList<com.norbero.iuvs2.viewdata.ConfMDVRLiveData> list,
			com.norbero.iuvs2.viewdata.ConfLiveOsdSetData osd, int channelNum) {
		return Math.min(write("setMDVRLiveParameter", dvrId, "mdvrLive", list), write("setMDVRLiveParameter", dvrId, "mdvrLive.osd", osd));
	}

	// (end of stream and OSD configuration)

	// ------------------------------------------------------------------------------------------
	// Natives: push and alarm log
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
