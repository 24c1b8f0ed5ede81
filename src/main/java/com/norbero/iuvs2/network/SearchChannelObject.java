package com.norbero.iuvs2.network;

public class SearchChannelObject {
    
    /**
     * Record type: 0 means no record, 1 an alarm record and 2 a timed recording.
     */
    public int type = 0; //The type of video recording (0. no record, 1. alarm record, 2. timing video)    
    public int fileSize = 0;  //Length of video file (initialized to 0)    
    public int dvrId = 0; //Device ID    
    public int channel = 0;  //The channel whose playback channel is    
    /**
     * The start and end times are clock fields within one day: hours 0-23, minutes and seconds
     * 0-59.
     */
    public int startHour = 0; //Start video hours (0-23)    
    public int startMin = 0; //Start video minutes (0-59)    
    public int startSec = 0; //The time to begin video (0-59)    
    public int endHour = 0; //The time to end the video (0-23)    
    public int endMin = 0; //The end time (0-59)    
    public int endSec = 0; //The ending second (0-59)
    
    
}
