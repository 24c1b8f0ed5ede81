package com.norbero.iuvs2.network;

import java.io.Serializable;

/**
 * Users can manage access to resources, similar to the parameters and
 * channelParam parameters need to be consistent.
 * 
 *
 */
public class UserRightParam implements Serializable {
    /** SerialVersionUID */
    private static final long serialVersionUID = 1234567890L;
    /** Network preview privilege setting */
    public long PreviewChannel;
    /**
     * Each channel bitmask has a matching array field for extra channels. The array starts out
     * null until it is filled.
     */
    public long[] PreviewChannelEX;
    /** Network playback permissions setting */
    public long PlayBackChannel;
    /**
     * This is the array counterpart of PlayBackChannel and starts out null.
     */
    public long[] PlayBackChannelEX;
    /** Backup Permission Settings */
    public long BackupChannel;
    /**
     * This is the array counterpart of BackupChannel and starts out null.
     */
    public long[] BackupChannelEX;
    /** Remote control (PTZ) privilege setting */
    public long PtzControlChannel;
    /**
     * This is the array counterpart of PtzControlChannel and starts out null.
     */
    public long[] PtzControlChannelEX;
    /** User rights setting */
    public long UserSetRight;
    /** Monitor stream permission settings */
    public int MainStream;
    /** Screen view permission settings */
    public int UserPreview;
    /** Video playback permission settings */
    public int UserPlayBack;
    /** Remote control permissions settings */
    public int UserPtzControl;
    /** Video backup privilege setting */
    public int UserBackup;
    /** Sub-stream permission setting */
    public int SbuStream;
    /** Mobile streaming rights settings */
    public int MobileStream;
    /** Reserve */
    public int Reser;

}
