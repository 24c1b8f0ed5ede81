/*
 * Pan-tilt-zoom action codes passed as the third argument of ptzControl, read through getValue.
 */
package com.norbero.iuvs2.network;

public enum PTZcommand {
    PTZ_CMD_DIR_UP              (0x01),
    PTZ_CMD_DIR_DOWN            (0x02),
    PTZ_CMD_DIR_LEFT            (0x03),
    PTZ_CMD_DIR_RIGHT           (0x04),
    PTZ_CMD_DIR_UP_LEFT         (0x05),
    PTZ_CMD_DIR_UP_RIGHT        (0x06),
    PTZ_CMD_DIR_DOWN_LEFT       (0x07),
    PTZ_CMD_DIR_DOWN_RIGHT      (0x08),
    /**
     * The codes skip 0x09 and 0x0A, and PRESET_CLEAR is listed after GOTO, so ordinal order
     * differs from code order.
     */
    PTZ_CMD_CAM_ZOOM_IN         (0x0B),
    PTZ_CMD_CAM_ZOOM_OUT        (0x0C),
    PTZ_CMD_CAM_FOCUS_NEAR      (0x0D),
    PTZ_CMD_CAM_FOCUS_FAR       (0x0E),
    PTZ_CMD_CAM_IRIS_OPEN       (0x0F),
    PTZ_CMD_CAM_IRIS_CLOSE      (0x10),
    PTZ_CMD_AUTOSCAN            (0x15),
    PTZ_CMD_CRUISE              (0x33),
    PTZ_CMD_PRESET_SET          (0x5B),
    PTZ_CMD_PRESET_GOTO         (0x5D),
    PTZ_CMD_PRESET_CLEAR        (0x5C),
    PTZ_CMD_OPEN_SCREEN         (0x61),
    PTZ_CMD_CLOSE_SCREEN        (0x62),  
    
    /**
     * Built by the empty constructor, so value keeps the int default 0.
     */
    PTZ_CMD_UNKNOWN;
    

    int value;    
    public int getValue() {
        return value;
    }
    PTZcommand(int cmd) {
        this.value = cmd;
    }
    PTZcommand() {
        
    }
}
