/*
 * Numeric status codes for connection, login, preview, playback, search and reports, read through
 * getValue.
 */
package com.norbero.iuvs2.network;

public enum PlayInfo {
    NetMsgConnectStart				(0),
	NetMsgConnectSuccess			(1),
	NetMsgConnectFail				(2),
	NetMsgConnectClosed				(3),
	/**
	 * The codes are grouped by hundreds: connection 0-3, login 100-108, preview 200-208, playback
	 * 300-305 and 322.
	 */
	NetMsgLoginRequest				(100),
	NetMsgLoginSuccess				(101),
	NetMsgLoginUserLogined			(102),
	NetMsgLoginNoUserName			(103),
	NetMsgLoginPasswordError		(104),
	NetMsgLoginFail					(105),
	NetMsgLoginNoRight				(106),
	NetMsgIpFilter					(107),
	NetMsgOverMaxUser				(108),
	NetTypeP2P						(121),
	NetTypeP2PRelay					(122),
	NetMsgPreviewWaitLogin			(200),
	NetMsgPreviewOpenStream			(201),
	NetMsgPreviewOpenStreamSuccess	(202),
	NetMsgPreviewOpenStreamFail		(203),
	NetMsgPreviewStreamClosed		(204),
	NetMsgPreviewDevOffLine			(205),
	NetMsgPreviewDevOnLine			(206),
	NetMsgPreviewCloseVideo			(207),
	NetMsgPreviewMaxPrevNumErr		(208),
	NetMsgRecordPlayClosed			(300),
	NetMsgRecordPlayNoData			(301),
	NetMsgRecordPlayWaitLogin		(302),
	NetMsgRecordPlayOpenStream		(303),
	NetMsgRecordPlayOpenStreamSuccess(304),
	NetMsgRecordPlayOpenStreamFail	(305),
	NetMsgRecordPlayMutexPlayback   (322),
    NetMsgSearchMonthDone      (1001),
    NetMsgSearchDayDone        (1002),
	NetMsgCrashReport				(2001),
	/**
	 * 190 and 611 come after 2001 in the list, so ordinal order does not follow the codes. Turning
	 * a number back into a constant needs a scan of values() comparing getValue.
	 */
	MsgDevStatReport				(190),
	MsgRemoteCHStatusReq			(611),
	PlayMsgMediaEnd					(9999),
    ;    

    int value;    
    public int getValue() {
        return value;
    }
    PlayInfo(int cmd) {
        this.value = cmd;
    }
    PlayInfo() {
        
    }
}
