/*
 * Central store of app-wide settings: compile-time feature switches, default values and code
 * constants, plus a few static directory paths that stay null until their setters run. Each
 * directory setter joins a fixed root, read from the platform once when the class loads, with a
 * caller-supplied sub path and a fixed suffix. DBOpenHelper reads getEyehomedbdir while its own
 * static fields initialize. So setEyehomedbdir has to run before DBOpenHelper is first touched, or
 * the database name starts with the text null.
 */
package com.norbero.iuvs2.db;

import android.os.Environment;

public class ApplicationAttr {
	
	public static String P2PStartupDir;
	/**
	 * Holds null until setEyehomedbdir receives a non-blank value. DBOpenHelper copies it into its
	 * database name once, so later changes do not move an already built name.
	 */
	public static String EyeHomeDBDir;
	public static String CrashLogDir;
	public static String SnapshotImageDir;
	public static String RecordVideoDir;
	/**
	 * Resolved once at class load. The setters below append dataPath directly to it with no
	 * separator in between.
	 */
	public static final String SDCARDPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String DataDir = Environment.getDataDirectory()
			.getAbsolutePath();
	/**
	 * Every switch here is a static final constant, so code that branches on one keeps only the
	 * branch matching its value.
	 */
	public static final boolean CHANGE_DEFAULT_PASSWORD = false;
	public final static boolean SUPPORT_LOREX_P2P = false;
	public final static boolean SUPPORT_LT_P2P = false;

	public final static boolean SUPPORT_TK_P2P = true;
	public final static boolean SUPPORT_VVSEE_P2P = true;

	public final static boolean SUPPORT_SHANYUN_P2P = false;
	public final static boolean SUPPORT_MULTI_LANGUAGE = true;

	public final static boolean SUPPORT_DDNSID = true;
	public final static boolean SUPPORT_CONFIG = false;

	public final static boolean SUPPORT_TK_PUSH = false;
	public final static boolean SUPPORT_LT_PUSH = false;
	public final static boolean SUPPORT_BAIDU_PUSH = false;
	public final static boolean SUPPORT_TENCENT_PUSH = false;

	/**
	 * Kept as a string because DBOpenHelper splices it into a column DEFAULT clause. TK_P2P_PORT
	 * parses the same text into the int 9000.
	 */
	public static final String PORT_DEF_VALUE = "9000";
	public static final String USER_NAME = "";
	public static final String HttpServerURL = "http://www.urmetddns.com";
	public static final String HttpServerURL2 = "http://ddns.norbero.com";
	public static final String REG_USER_URL = "https://uat-cs.flirservices.com/rest/bean/FLIR/v1/CloudServices/createNewUser";
	public static final String FLAG_DDNSID = "sn";
	public static final String FLAG_DDNSID2 = "ur";
	public static final String DefaultPassword = "00000000";

	public static final String FLAG_LT_P2P = "ai";

	/**
	 * Each longer flag in these pairs begins with its shorter partner. For example, "KMC" starts
	 * with "KM" and "RSV" starts with "RS".
	 */
	public static final String FLAG_SHANYUN_P2P = "KMC";
	public static final String FLAG_SHANYUN_P2P_T = "KM";

	public static final String FLAG_SHANYUN2_P2P = "KOCG";
	public static final String FLAG_SHANYUN2_P2P_T = "KO";

	public static final String FLAG_VV_P2P = "CHA";
	public static final String FLAG_VV_P2P_T = "CH";

	public static final String FLAG_IVV_P2P = "RSV";
	public static final String FLAG_IVV_P2P_T = "RS";

	public static final String LOCATION_IP = "127.0.0.1";
	/**
	 * TYPE_DDNSID is 0 and the P2P type codes run from 1 to 6, all distinct. EyeHomeDevice starts
	 * p2pType at -1, which matches none of them.
	 */
	public static final int TYPE_DDNSID = 0;

	public static final int P2P_TYPE_IVVSEE = 5;

	public static final int P2P_TYPE_LANGTAO = 2;

	public static final int P2P_TYPE_LOREX = 1;

	public static final int P2P_TYPE_SHANYUN = 6;

	public static final int P2P_TYPE_TUTK = 3;

	public static final int P2P_TYPE_VVSEE = 4;
	/**
	 * Not final, so it can be reassigned at run time. Its start value comes from parsing
	 * PORT_DEF_VALUE during class initialization, and a non-numeric string there would make that
	 * initialization fail.
	 */
	public static int TK_P2P_PORT = Integer.parseInt(PORT_DEF_VALUE);

	public static final String DEVICE_LOGIN_FINISH_ACTION = "DeviceLoginFinishAction";

	public static final String VERSION_INFO = "http://172.18.6.28:8080/myapp/update_version.xml";

	public static final boolean isUsedOwnServer = true;
	/** 是否使用滚动控件 **/
	public static final boolean isUseElasticListView = true;

	public static final boolean isClearVu = false;

	public static final boolean isOWL = false;

	public static final boolean isEntryByIDFirst = true;

	public static final boolean isDeletePushIDEdit = true;

	// setting
	public static final boolean isAddVersioninfo = true;
	public static final boolean isSupportMacAddress = false;
	public static final boolean isHelpInMenu = false;

	public static final boolean isDeleteCodeIcon = false;

	public static final boolean isHaveShowPasswordFunction = true;

	public static final boolean isTable = false;
	public static final boolean isCustomTable = false;

	public static final boolean isShowDVR = true;
	public static final boolean isShowHelp = true;

	public static final boolean isNotUseHelp = false;

	public static final boolean isStopPushServer = true;

	public static final boolean isAddTitleInTab = false;

	public static final boolean isiUVSPrivacyPolicy = true;

	public static final boolean isHelloCCTVPrivacyPolicy = false;

	public static final boolean isUseButtonBackground = false;

	public static final boolean isContact = false;

	public static final boolean isUsedLiveZoom = true;
	public static final boolean isSendVideoCount = false;

	public static final boolean isUseBackgroundPicture = false;

	public static final boolean isAddAlarmLog = false;
	public static final boolean isExpData = true;
	public static final boolean isImpData = true;
	public static final boolean isUsePrivacyPolicy = false;

	public static final boolean isGoToLive = false;
	public static final boolean isGoBackMainView = true;
	public static final boolean isShowPushDialog = false;
	public static final boolean isShowPushCannotBeUseDialog = false;
	public static final boolean isUpdateVersion = false;

	public static final boolean isPlaybackMutex = true;

	public static final boolean isUseVideoActive = false;

	public static final boolean isUserSoundBtn = false;

	
	public static final boolean isMultipleChoiceChn=false;

	// live view buttons
	public static final boolean isShowFavoriteBtn = false;
	public static final boolean isShowFullVideoWindow = true;
	public static final boolean isShowLiveAllPlayTypeBtn = true;
	public static final boolean isShowLiveGoBackBtn = true;
	public static final boolean isShowLivePTZBtn = true;
	public static final boolean isShowLivePlayTypeBtn = true;
	public static final boolean isShowLiveStopAllBtn = true;
	public static final boolean isShowLiveStopBtn = true;
	public static final boolean isShowPlaybackTypeBtn = true;

	public static final boolean isUseAlarmOutSetting = false;
	public static final boolean isUseDefaultMainStream = false;
	public static final boolean isUseEncodeInfo = false;
	public static final boolean isUseHardwareDecode = false;
	public static final boolean isUseMainStreamInFullScreen = false;
	public static final boolean isUsePlaybackDoubleStream = true;
	public static final boolean isUseRegNewUser = false;
	public static final boolean isUseRemoteSetting = false;

	/**
	 * 输入密码长度限制
	 */
	public static final boolean PASSWORD_LENGTH_LIMITE = true;

	/**
	 * 密码最小长度
	 */
	public static final int PASSWORD_MIN_LENGTH = 5;

	/**
	 * 密码最大长度
	 */
	public static final int PASSWORD_MAX_LENGTH = 8;

	/**
	 * 密码是否可以为空
	 */
	public static final boolean PASSWD_CAN_NULL = false;

	/**
	 * 是否判断权限
	 */
	public static final boolean CHECK_PASSWD_RIGHT = false;

	/**
	 * 是否对设备产品名称进行判断，true进行判断，false不判断
	 */
	public static final boolean CHECK_DEVICE_PRODUCT_NAME = false;

	/**
	 * 是否对产品密码过期或周期进行规则定制
	 */
	public static final boolean AUTHORITY_LIMITE = true;

	/**
	 * Mutable, unlike most members here, so its value at any moment depends on whatever code last
	 * assigned it.
	 */
	public static boolean CPU_ENABLED_NEON = true;
	public static String DisabledNeonLibraryPath = "ffmpeg";

	/**
	 * Returns null until setRecordVideoDir has been called.
	 */
	public static String getRecordVideoDir() {
		return RecordVideoDir;
	}

	/**
	 * Builds root + dataPath + "/record/". For example, dataPath "/app" gives SDCARDPATH +
	 * "/app/record/", and the trailing slash lets callers append file names directly.
	 */
	public static void setRecordVideoDir(String dataPath) {
		RecordVideoDir = SDCARDPATH + dataPath + "/record/";
	}

	public static String getSnapshotImageDir() {
		return SnapshotImageDir;
	}

	/**
	 * Same scheme as the record directory but with the "/images/" suffix, for example SDCARDPATH +
	 * "/app/images/".
	 */
	public static void setSnapshotImageDir(String dataPath) {
		SnapshotImageDir = SDCARDPATH + dataPath + "/images/";
	}

	public static String getCrashLogSaveDir() {
		return CrashLogDir;
	}

	/**
	 * Same scheme with the "/crashlog/" suffix. Calling it again replaces the earlier path.
	 */
	public static void setCrashLogSaveDir(String dataPath) {
		CrashLogDir = SDCARDPATH + dataPath + "/crashlog/";
	}

	public static String getEyehomedbdir() {
		return EyeHomeDBDir;
	}

	/**
	 * Null, empty or whitespace-only input is ignored and the previous value, null at first, is
	 * kept. Otherwise DataDir + dbdir is stored, and DBOpenHelper appends "equipment.db" right
	 * after it. For example, "/x/" yields DataDir + "/x/equipment.db".
	 */
	public static void setEyehomedbdir(String dbdir) {
		if (dbdir != null && !dbdir.trim().equals("")) {
			EyeHomeDBDir = DataDir + dbdir;
		}
	}

}
