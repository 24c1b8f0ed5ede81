/*
 * Turns named camera moves into ptzControl calls on a MobileAPI, each passing the matching
 * PTZcommand code. Direction, zoom, focus and iris methods share one pattern: recorder id and
 * channel, the action code, a fixed 0, then the caller's command and status unchanged. presetPoint
 * instead checks its inputs and picks set or go-to.
 */
package com.norbero.iuvs2.network;

import com.norbero.iuvs2.MobileAPI;

public class PTZController {
	/**
	 * Captured once in the constructor; every method calls through it, so it must be non-null by
	 * then or each call throws NullPointerException.
	 */
	private MobileAPI mobileApi = null;

	/**
	 * The scDevice argument is not read; the API comes from the static SCDevice.mobileApi, so all
	 * controllers share whatever that field held at construction.
	 */
	public PTZController(SCDevice scDevice) {
		mobileApi = SCDevice.mobileApi;
	}

	/**
	 * Template for every move method: the fourth argument is always 0, and command and status are
	 * forwarded unchanged.
	 */
	public void directionAutoScan(int dvrid, int channel,
			int command, int status) {
	       mobileApi.ptzControl(dvrid, channel,
	               PTZcommand.PTZ_CMD_AUTOSCAN.getValue(), 0, command, status);        
	}

	public void directionUp(int dvrid, int channel,
			int command, int status) {
	       mobileApi.ptzControl(dvrid, channel,
	               PTZcommand.PTZ_CMD_DIR_UP.getValue(), 0, command, status);      
	}

	public void directionDown(int dvrid, int channel,
			int command, int status) {
	       mobileApi.ptzControl(dvrid, channel,
	               PTZcommand.PTZ_CMD_DIR_DOWN.getValue(), 0, command, status);         
	}

	public void directionLeft(int dvrid, int channel,
			int command, int status) {
	       mobileApi.ptzControl(dvrid, channel,
	               PTZcommand.PTZ_CMD_DIR_LEFT.getValue(), 0, command, status);      
	}

	public void directionRight(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_DIR_RIGHT.getValue(), 0, command, status);
	}
	
	/**
	 * The diagonals map to combined codes, for example left-up sends PTZ_CMD_DIR_UP_LEFT, 0x05.
	 */
	public void directionLeftUp(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_DIR_UP_LEFT.getValue(), 0, command, status);
	}
	
	public void directionRightUp(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_DIR_UP_RIGHT.getValue(), 0, command, status);
	}
	
	public void directionLeftDown(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_DIR_DOWN_LEFT.getValue(), 0, command, status);
	}
	
	public void directionRightDown(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_DIR_DOWN_RIGHT.getValue(), 0, command, status);
	}
	
	/**
	 * Zoom, focus and iris follow the same layout as the directions, with codes 0x0B to 0x10.
	 */
	public void cameraZoomin(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_CAM_ZOOM_IN.getValue(), 0, command, status);
	}
	
	public void cameraZoomout(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_CAM_ZOOM_OUT.getValue(), 0, command, status);
	}
	
	public void cameraFocusFar(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_CAM_FOCUS_FAR.getValue(), 0, command, status);
	}
	
	public void cameraFocusNear(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_CAM_FOCUS_NEAR.getValue(), 0, command, status);
	}
	
	public void cameraIrisOpen(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_CAM_IRIS_OPEN.getValue(), 0, command, status);
	}
	
	public void cameraIrisClose(int dvrid, int channel,
			int command, int status) {
       mobileApi.ptzControl(dvrid, channel,
               PTZcommand.PTZ_CMD_CAM_IRIS_CLOSE.getValue(), 0, command, status);
	}
	
	public void presetPoint(int dvrid, int channel,
			String type, int command, int status) {
		// Only preset numbers 1 to 255 with a non-null type go through; anything else returns
		// without a call.
		if (type != null && command>0 && command<256) {
			// The match is exact and case-sensitive, so "set" or any other string falls through to
			// go-to. Example: presetPoint(0, 2, "SET", 5, s) calls ptzControl(0, 2, 0x5B, 5, 100,
			// s).
			if (type.equals("SET")) {
			       mobileApi.ptzControl(dvrid, channel,
			               PTZcommand.PTZ_CMD_PRESET_SET.getValue(), command, 100, status);
			} else {
			       // Here the preset number fills the fourth slot and a fixed 100 takes the fifth,
			       // where the move methods pass command.
			       mobileApi.ptzControl(dvrid, channel,
			               PTZcommand.PTZ_CMD_PRESET_GOTO.getValue(), command, 100, status);
			}
		}
	}


}
