/*
 * Holds shared constants: integer action and notification codes laid out in numeric bands; small
 * enumerations for device types, stream types, switch states, network messages, user-right
 * indexes, ability types and view modes; action strings; and three mutable static flags. No member
 * here reads or checks another, so what each code means is decided only by the code that uses it.
 * Values are distinct only within their own band, so before reusing a number, check every group
 * that could reach the same handler.
 */
package com.norbero.iuvs2.customwidget;

public class Intents {

    /**
     * Plain static booleans shared across the process. This class only gives them their false
     * start value and never changes them, so their state depends entirely on whichever callers set
     * and read them.
     */
    public static boolean isStartInit = false;
    public static boolean isInitLib = false;
    public static boolean isDeInitLib = false;

    public static final int BYTES_SIZE = 32;

    // 所有action设为static
    public static final int ACTION_SHOW_MSG_CONF_MAINSTREAM = 1109;
    /**
     * Codes 1101 to 1114 each appear once, with 1109 declared just above. They are listed out of
     * numeric order, so find the next free code by value (here 1115), not by position.
     */
    public static final int ACTION_SAVE_CONF_DATA = 1111;
    public static final int ACTION_GET_CHANNELS_STATUS = 1110;
    public static final int ACTION_GET_CONF_MAINSTREAM_DATA = 1103;
    public static final int ACTION_GET_CONF_SUBSTREAM_DATA = 1104;
    public static final int ACTION_GET_CONF_USER_DATA = 1108;
    public static final int ACTION_SET_CONF_NETWORK_DATA = 1106;
    public static final int ACTION_GET_CONF_INFO_DATA = 1101;
    public static final int ACTION_GET_CONF_LIVE_DATA = 1102;
    public static final int ACTION_GET_CONF_NETWORK_DATA = 1105;
    public static final int ACTION_GET_CONF_USER_EDIT_DATA = 1112;
    public static final int ACTION_GET_CONF_SCHEDULE_DATA = 1107;
    public static final int ACTION_GETTED_ALARMLOG_REFRESH_UI = 1113;
    public static final int ACTION_GET_ALARMOUT_STATE = 1114;

    public static final int ACTION_SNAPSHOT_ALL_FINISH = 501;
    public static final int ACTION_CLOSE_SETTING_LAYOUT = 500;
    /**
     * 160 to 163 form a small band just above the 100–151 codes further down, so extending that
     * band past 151 must skip these four.
     */
    public static final int ACTION_FULLVIEWPAGE_STOP_LIVEVIEW = 162;
    public static final int ACTION_FULLVIEWPAGE_PLAY_LIVEVIEW = 163;
    public static final int ACTION_VIEWPAGE_SCROLL = 160;
    public static final int ACTION_VIEWPAGE_NOT_SCROLL = 161;
    /**
     * The time-bar and playback-search codes cover every value from 201 to 221 exactly once,
     * declared mostly downward with 215 out of place, so the next free code in this band is 222.
     */
    public static final int ACTION_DELAY_TIME_BACKGROUND = 221;
    public static final int ACTION_SEARCH_DAYS = 220;
    public static final int ACTION_PLAYBACK_VIDEO_NOT_FIND_DATE = 219;
    public static final int ACTION_SEARCH_CHANNEL_PLAYTIME_DONE = 218;
    public static final int ACTION_SEARCH_DEVICE_DAYS_IN_MONTH = 217;
    public static final int ACTION_SET_PLAYBACK_SEL_VIEW = 216;
    public static final int ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST = 214;
    public static final int ACTION_TIME_BAR_STOP_SCROLL = 213;
    public static final int ACTION_SWAP_DATEINFO = 212;
    public static final int ACTION_REFRESH_TIME_BAR_BY_TIME = 211;
    public static final int ACTION_RESET_PROGRESSDRAG = 210;
    public static final int ACTION_REFRESH_PLAYBACKTIME_BARS = 209;
    public static final int ACTION_SEARCH_DAY_DONE = 208;
    public static final int ACTION_SEARCH_CHANNEL_DAY = 207;
    public static final int ACTION_INVALIDATE_TIME_BAR_BY_POS = 215;
    public static final int ACTION_COLOSE_WAIT_DIALOG = 206;
    public static final int ACTION_REFRESH_TIME_BAR = 205;
    public static final int ACTION_RESET_DEFAULT_TIME_BAR = 204;
    public static final int ACTION_PLAY_IN_PROGRESS = 203;
    public static final int ACTION_REFRESH_TIME_BAR_INFO = 202;
    public static final int ACTION_INIT_DEFAULT_TIME_BAR = 201;

    /**
     * Local-playback results take 401 to 404; 405, declared below with the password codes, is
     * numerically the next value in this band.
     */
    public static final int ACTION_LOCAL_PLAY_END = 404;
    public static final int ACTION_LOCAL_PLAY_REFRESH_SEEKBAR = 403;
    public static final int ACTION_LOCAL_PLAY_FAIL = 402;
    public static final int ACTION_LOCAL_PLAY_SUCCESS = 401;

    /**
     * 801 and 802 sit right after RECORDLIST_VIEW_REFRESH (800), which is declared much lower, so
     * the three share the 800 band.
     */
    public static final int ACTION_WINDOWS_NOTFULLSCREEN_SUBSTREAM = 802;
    public static final int ACTION_WINDOWS_FULLSCREEN_MAINSTREAM = 801;

    /**
     * 10005 shares the 10001–10006 range with REFRASH_BUTTON_BACKGROUND (10004) and the SCAN_*_REQ
     * codes, which together use every value in it.
     */
    public static final int ACTION_REG_USER_SHOWTOAST = 10005;
    public static final int ACTION_DISMISS_UPDATE_PASSWD_DIALOG = 304;
    public static final int ACTION_PROCESS_UPDATE_PASSWD = 303;
    public static final int ACTION_UPDATE_PASSWD_FAIL = 302;
    /**
     * ACTION_UPDATE_PASSWD_SUCCESS (301) and ACTION_UPDATE_PASSWD_SUCCESSFUL (136) are different
     * codes, so a handler matching one will not see the other.
     */
    public static final int ACTION_UPDATE_PASSWD_SUCCESS = 301;
    public static final int ACTION_TIMEBAR_TOUCHEVENT = 405;

    /**
     * Across this block and the ones after it down to ACTION_SET_TOOL_BAR_STATE, codes 100 to 151
     * are each used once, except 103, 104 and 126, which are free.
     */
    public static final int ACTION_USE_VIDEO_ACTIVE_SINGLE_CHANNEL = 151;
    public static final int ACTION_REFRESH_STOPALL_BTN = 146;
    public static final int ACTION_REFRESH_STOP_STOPALL_BTN = 145;
    public static final int ACTION_REFRESH_VIDEO_VIEW_RESET_SIZE = 137;
    public static final int ACTION_UPDATE_PASSWD_SUCCESSFUL = 136;
    public static final int ACTION_STOP_SEL_VIDEO = 135;
    public static final int ACTION_STOP_ALL_VIDEOS = 134;
    public static final int ACTION_STOP_RELAY_VIDEO_TOAST = 133;
    public static final int ACTION_REFRESH_DEV_LIST_ADD_FAVORITE = 132;
    public static final int ACTION_NO_SDCARD_TOAST = 131;
    public static final int ACTION_SNAPSHOT_TOAST = 130;
    public static final int ACTION_LIVE_RELAY_PLAY = 129;
    public static final int ACTION_LIVE_PLAY_FAIL = 128;
    public static final int ACTION_REFRESH_CHANNEL_MSG = 127;
    public static final int ACTION_STOPALL_PLAY_VIDEOS = 125;
    public static final int ACTION_RESET_HIDE_MENU_TIME = 124;
    public static final int ACTION_RESTORE_DATA = 123;
    public static final int ACTION_PLAY_NEXT_PAGE = 122;
    public static final int ACTION_PLAY_PREVIOUS_PAGE = 121;
    public static final int ACTION_RESET_ALL_VIDEO_WINDOWS_NORMALSCREEN = 120;
    public static final int ACTION_RESET_ALL_VIDEO_WINDOWS_FULLSCREEN = 119;
    public static final int ACTION_PLAY_NEXT_CHANNEL = 118;
    public static final int ACTION_PLAY_PREVIOUS_CHANNEL = 117;
    public static final int ACTION_PTZ_STOP = 116;
    public static final int ACTION_PTZ_ARROW_RIGHT = 115;
    public static final int ACTION_PTZ_ARROW_LEFT = 114;
    public static final int ACTION_PTZ_ARROW_DOWN = 113;
    public static final int ACTION_PTZ_ARROW_UP = 112;
    public static final int ACTION_PTZ_TOOL_HIDE = 111;
    public static final int ACTION_PTZ_TOOL_SHOW = 110;
    public static final int ACTION_REFRESH_VIDEO_VIEW = 109;
    public static final int ACTION_STOP_RELAY_VIDEO = 108;
    public static final int ACTION_USE_CHANNEL_NO_RIGHT = 107;
    public static final int ACTION_USER_NO_RIGHT = 106;
    public static final int ACTION_HIDE_VIDEO_VIEW = 105;
    public static final int ACTION_PLAY_VIDEOS_BY_DEVICE_MANAGER = 102;
    public static final int ACTION_SELECTED_SHOWVIEWS_MODE = 101;
    public static final int GOTO_MAINVIEW = 100;

    public static final int ACTION_RESTORE_PLAY = 148;
    public static final int ACTION_SET_SOUND = 144;
    public static final int ACTION_SELECT_PAGE_MODE = 141;
    public static final int ACTION_SELECT_PLAY_VIDEO_TYPE = 140;
    public static final int ACTION_SET_RECORD_BTN_IMAGE = 139;
    /**
     * ACTION_EXIT_APP (138) and EXIT_APP (1000) are separate codes; a handler must match whichever
     * one its sender uses.
     */
    public static final int ACTION_EXIT_APP = 138;
    public static final int ACTION_REFRESH_PLAY_FAIL = 147;
    public static final int ACTION_REFRESH_DEV_LIST_DEL_FAVORITE = 149;
    public static final int ACTION_STOP_PLAY_VIDEO_SCROLL_VIEW = 150;

    public static final int REFRASH_BUTTON_BACKGROUND = 10004;

    public static final int ACTION_DELETE_DEVICE = 143;
    public static final int ACTION_SET_TOOL_BAR_STATE = 142;

    /**
     * Device-management codes fill 600 to 614 with no gaps or repeats, so the next free value here
     * is 615.
     */
    public static final int DEV_LOGIN_AGAIN = 609;
    public static final int DEV_MAN_DATA_REFRESH = 608;
    public static final int ADD_DEV_SHOW_WAITDIALOG = 607;
    public static final int ADD_DEV_DISMISS_WAITDIALOG = 606;
    public static final int ADD_DEV_LOGIN_NORIGHT = 605;
    public static final int ADD_DEV_LOGIN_SUCCESSFUL = 604;
    public static final int ADD_DEV_DUPLICATE_ID = 612;
    public static final int ADD_DEV_DUPLICATE_IP = 613;
    public static final int ADD_DEV_DUPLICATE_MAC = 614;
    public static final int ADD_DEV_NO_PRODUCT_NAME = 611;
    public static final int ADD_DEV_DUPLICATE_NAME = 603;
    public static final int ADD_DEV_CON_FAIL = 602;
    public static final int ADD_DEV_CON_SUCCESSFUL = 601;
    public static final int UPDATE_PASSWORD_LOGINED = 600;
    public static final int SAVE_DEVICE_ACTION = 610;

    // 数据刷新通知的值
    public static final int ALARM_PROMPTDIALOG_OK = 906;
    /**
     * This group uses 900 to 906 except 903. The 700–702, 800 and 1001 codes that follow are not
     * repeated anywhere else in the class either.
     */
    public static final int PLAY_ALARM_DATA = 905;
    public static final int SHOW_ABOUT_VIEW = 904;
    public static final int ALARM_DATA_REFRESH = 900;
    public static final int CONNECT_UPDATE_SERVER_FAIL = 902;
    public static final int CHECK_UPDATE_VERSION = 901;
    public static final int RECORDLIST_VIEW_REFRESH = 800;
    public static final int HELP_PAGE_LOAD_FINISH = 702;
    public static final int SNAPSHOT_PLAY_NEXT_IMAGE = 701;
    public static final int SNAPSHOT_GRID_VIEW_REFRESH = 700;
    public static final int GOBACK_PROGRESS = 1001;

    public static final int EXIT_APP = 1000;

    public static final int DESTROY_INIT = 2000;

    /**
     * SCAN_*_REQ take 10001 to 10003 and 10006. COPY_CHANNELS and COPY_WEEK at the end of the
     * class reuse 10001 and 10002, so a handler receiving both kinds cannot tell SCAN_IP_REQ from
     * COPY_CHANNELS by value alone.
     */
    public static final int SCAN_IP_REQ = 10001;
    public static final int SCAN_DEVICE_ID_REQ = 10002;
    public static final int SCAN_PUSH_ID_REQ = 10003;
    public static final int SCAN_MAC_REQ = 10006;

    /**
     * Quality levels run 0 to 2. Like the other small enumerations below, they overlap numerically
     * with unrelated groups and only have meaning where a field is known to hold this kind of
     * value.
     */
    public static final int LIVE_PLAY_TYPE_CLEAR = 0;
    public static final int LIVE_PLAY_TYPE_BALANCE = 1;
    public static final int LIVE_PLAY_TYPE_FLUENT = 2;

    public static final int LOCALVIDEO = 1;

    // DVR设备类型
    public static final int DEV_TYPE_DVR = 0;
    /**
     * Device types skip 5 and jump from 4 to 6 for DEV_TYPE_MDVR.
     */
    public static final int DEV_TYPE_NVR = 1;
    public static final int DEV_TYPE_IPC1 = 2; // IPC 芯片1挂多路子设备
    public static final int DEV_TYPE_IPC2 = 3; // IPC 芯片2设备
    public static final int DEV_TYPE_IPC3 = 4; // IPC 芯片3设备
    public static final int DEV_TYPE_MDVR = 6;

    // DVR配置信息
    // 配置类型
    public static final int CONF_MAIN_STREAM = 0; // 主码流
    public static final int CONF_SUB_STREAM = 1; // 子码流
    public static final int CONF_MOBILE_STREAM = 2; // 手机码流
    // 拷贝配置类型
    public static final int TYPE_OF_COPY_CHANNEL = 0; // 拷贝通道
    /**
     * These copy types (0 and 1) are distinct from COPY_CHANNELS and COPY_WEEK (10001 and 10002)
     * at the end of the class.
     */
    public static final int TYPE_OF_COPY_WEEK = 1; // 拷贝周期

    // 开关常量
    public static final int ON = 0;
    /**
     * ON is 0 and OFF is 1, so a stored switch holds a nonzero value when off; compare against
     * these constants rather than treating nonzero as on.
     */
    public static final int OFF = 1;

    // 消息通知
    public static final int NET_MSG_CONNECT_START = 0;
    /**
     * Network messages run 0 to 28 with no gaps or repeats across the connect, login, preview and
     * record-play groups, so one switch can tell them all apart.
     */
    public static final int NET_MSG_CONNECT_SUCCESS = 1;
    public static final int NET_MSG_CONNECT_FAIL = 2;
    public static final int NET_MSG_CONNECT_CLOSED = 3;

    public static final int NET_MSG_LOGIN_REQUEST = 4;
    public static final int NET_MSG_LOGIN_SUCCESS = 5;
    public static final int NET_MSG_LOGIN_USER_LOGINED = 6;
    public static final int NET_MSG_LOGIN_NO_USER_NAME = 7;
    public static final int NET_MSG_LOGIN_PASSWORD_ERROR = 8;
    public static final int NET_MSG_LOGIN_FAIL = 9;
    public static final int NET_MSG_LOGIN_NO_RIGHT = 10;

    public static final int NET_MSG_IP_FILTER = 11;
    public static final int NET_MSG_OVER_MAX_USER = 12;

    // 直播/录像资源信息
    public static final int NET_MSG_PREVIEW_WAIT_LOGIN = 13;
    public static final int NET_MSG_PREVIEW_OPEN_STREAM = 14;
    public static final int NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS = 15;
    public static final int NET_MSG_PREVIEW_OPEN_STREAM_FAIL = 16;
    public static final int NET_MSG_PREVIEW_STREAM_CLOSED = 17;
    public static final int NET_MSG_PREVIEW_DEV_OFF_LIVE = 18;
    public static final int NET_MSG_PREVIEW_DEV_ON_LIVE = 19;
    public static final int NET_MSG_PREVIEW_CLOSE_VIDEO = 20;
    public static final int NET_MSG_PREVIEW_MAX_PREV_NUM_ERR = 21;

    // 录像播放
    public static final int NET_MSG_RECORD_PLAY_CLOSED = 22;
    public static final int NET_MSG_RECORD_PLAY_NO_DATA = 23;
    public static final int NET_MSG_RECORD_PLAY_WAIT_LOGIN = 24;
    public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM = 25;
    public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS = 26;
    public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL = 27;
    public static final int NET_MSG_RECORD_PLAY_MUTEX_PLAYBACK = 28;

    // 用户权限列表
    public static final int USER_RIGHT_MANUAL_RECORD_INDEX = 24;
    /**
     * Right indexes cover only 24 to 31, eight consecutive positions; lower positions have no name
     * in this class.
     */
    public static final int USER_RIGHT_SEQ_CONTROL_INDEX = 25;
    public static final int USER_RIGHT_CRUISE_MANAGE_INDEX = 26;
    public static final int USER_RIGHT_LOG_SEARCH_INDEX = 27;
    public static final int USER_RIGHT_MAINTAIN_INDEX = 28;
    public static final int USER_RIGHT_REMOTE_LOGIN_INDEX = 29;
    public static final int USER_RIGHT_DISK_MANAGE_INDEX = 30;
    public static final int USER_RIGHT_PARAMETER_INDEX = 31;

    // 组包，解析返回信息
    public static final int PROCESS_LOGIN_RESULT = 0;
    /**
     * Result kinds are 0, 1, 2 and 4; 3 is not assigned.
     */
    public static final int PROCESS_LIVE_RESULT = 1;
    public static final int PROCESS_PLAYBACK_RESULT = 2;
    public static final int PROCESS_CHANNELS_STATUS = 4;

    // 获取权限
    public static final int ABILITY_TYPE_MAINSTREAM = 0; // 主码流
    public static final int ABILITY_TYPE_SUBSTREAM = 1; // 子码流
    public static final int ABILITY_TYPE_SNAPSTREAM = 2; // 抓图码流
    public static final int ABILITY_TYPE_OSD = 3; // 字符叠加
    public static final int ABILITY_TYPE_COLOR = 4; // 视频特性
    public static final int ABILITY_TYPE_MOTIONSET = 5; // 时间表+移动侦测
    public static final int ABILITY_TYPE_COVER = 6; // 隐私遮挡

    /**
     * 7 is skipped, so ability types are 0 to 6 and 8 to 12.
     */
    public static final int ABILITY_TYPE_MOTIONAREA = 8; // 移动侦测区域
    public static final int ABILITY_TYPE_IO = 9; // 报警输入输出
    public static final int ABILITY_TYPE_PTZ = 10; // 云台
    public static final int ABILITY_TYPE_IMAGE = 11; // 图像抓图
    public static final int ABILITY_TYPE_TIIPC = 12; // 图像时间同步
    /**
     * One more than the largest ability type (12), so an array of this length has a slot for every
     * index from 0 to 12, including the unnamed 7.
     */
    public static final int ABILITY_SIZE = 13; // 长度
    // 报警文件类型
    public static final int PICTURE = 0;
    /**
     * ABILITY_TYPE_TIME has the same value as ABILITY_TYPE_MOTIONSET (5), so both names reach the
     * same slot in anything indexed by ability type.
     */
    public static final int ABILITY_TYPE_TIME = 5;
    /**
     * LIVE_MODE and PLAYBACK_MODE (0 and 1) form a pair separate from the LIVE_MODE_n values
     * below; PLAYBACK_MODE and LIVE_MODE_1 are both 1.
     */
    public static final int LIVE_MODE = 0;
    public static final int PLAYBACK_MODE = 1;
    /**
     * Each LIVE_MODE_n constant holds its own suffix as its value, from 1 up to 90.
     */
    public static final int LIVE_MODE_1 = 1;
    public static final int LIVE_MODE_4 = 4;
    public static final int LIVE_MODE_6 = 6;
    public static final int LIVE_MODE_8 = 8;
    public static final int LIVE_MODE_9 = 9;
    public static final int LIVE_MODE_16 = 16;
    public static final int LIVE_MODE_32 = 32;
    public static final int LIVE_MODE_48 = 48;
    public static final int LIVE_MODE_80 = 80;
    public static final int LIVE_MODE_90 = 90;

    /**
     * The only int in this run of action names; the rest below are strings.
     */
    public static final int ACTION_DELETE_FILES = 0;
    /**
     * This is the platform's connectivity-change broadcast action, so a receiver filtering on it
     * gets the system's network-state broadcasts.
     */
    public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final String ACTION_LOGIN_DATA_CHANGE_REFRESH_VIEW = "com.norbero.iuvs2hd.LOGIN_DATA_CHANGE";

    /**
     * Intent actions are matched by exact text, so senders and receivers must both use these
     * constants.
     */
    public static final String ACTION_REGISTER_GCM_ONBOOT = "com.raysharp.intent.action.REGISTER_GCM";
    public static final String ACTION_ENABLE_DEVICE_PUSH = "com.raysharp.intent.action.ENABLE_DEVICE_PUSH";
    public static final String ACTION_DISABLE_DEVICE_PUSH = "com.raysharp.intent.action.DISABLE_DEVICE_PUSH";

    /**
     * Unlike the other PROGRESS_*_MSG actions, this one is the platform cloud-messaging receive
     * action rather than a custom string.
     */
    public static final String ACTION_PROGRESS_TK_MSG = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_PROGRESS_XG_MSG = "com.raysharp.intent.action.xg.RECEIVE";
    public static final String ACTION_PROGRESS_BD_MSG = "com.raysharp.intent.action.bd.RECEIVE";
    public static final String ACTION_PROGRESS_LT_MSG = "com.raysharp.intent.action.PROGRESS_LT_MSG";

    public static final String ACTION_REFRESH_ALARM_MSG = "com.raysharp.intent.action.REFRESH_ALARM_MSG";

    public static final String ACTION_SHOW_ALARM_DIALOG = "com.raysharp.intent.action.SHOW_ALARM_DIALOG";

    public static final String ACTION_PUSH_DEVICE_BIND_START = "com.raysharp.intent.action.DEVICE_BIND_START";
    public static final String ACTION_PUSH_DEVICE_BIND_SUCCESSFUL = "com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL";
    public static final String ACTION_PUSH_DEVICE_BIND_FAIL = "com.raysharp.intent.action.DEVICE_BIND_FAIL";
    public static final String ACTION_PUSH_DEVICE_BIND_END = "com.raysharp.intent.action.DEVICE_BIND_END";

    public static final String ACTION_PROGRESS_PLAY_ALARM_VIDEO = "com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO";
    public static final String ACTION_PLAY_LIVE_VIDEO = "com.raysharp.intent.action.PLAY_LIVE_VIDEO";

    public static final String ACTION_PLAY_ALARM_VIDEO = "com.raysharp.intent.action.PLAY_ALARM_VIDEO";

    public static final String ACTION_PUSH_DEVICE_UNBIND_START = "com.raysharp.intent.action.DEVICE_UNBIND_START";
    public static final String ACTION_PUSH_DEVICE_UNBIND_SUCCESSFUL = "com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL";
    public static final String ACTION_PUSH_DEVICE_UNBIND_FAIL = "com.raysharp.intent.action.DEVICE_UNBIND_FAIL";
    public static final String ACTION_PUSH_DEVICE_UNBIND_END = "com.raysharp.intent.action.DEVICE_UNBIND_END";

    // 推送类型
    public static final int PUSH_TYPE_TK = 0;
    /**
     * Push types are ordered TK, BD, XG, while the PROGRESS_*_MSG actions above are declared TK,
     * XG, BD, so don't pair the two lists by position.
     */
    public static final int PUSH_TYPE_BD = 1;
    public static final int PUSH_TYPE_XG = 2;

    public static final int COPY_CHANNELS = 10001;
    public static final int COPY_WEEK = 10002;

}
