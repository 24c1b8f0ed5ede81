/*
 * Groups the recorded segments of one device channel for one calendar day. The identity fields are
 * fixed at construction, and callers fill the segment list through its getter.
 */
package com.norbero.iuvs2.timebar;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded segments of one device channel on one day (month 1-based).
 */
public class VideoOneDayInfo {
    private int dvrId;
    private int channel;
    private int year;
    private int month;
    private int day;
    /**
     * Created empty with the object and never replaced, so the getter always returns the same
     * list; a day without recordings has an empty list, not null.
     */
    private List<VideoHourOfDayInfo> videoHourOfDayInfoList = new ArrayList<VideoHourOfDayInfo>();

    public VideoOneDayInfo(int dvrId, int channel, int year, int month, int day) {
        this.dvrId = dvrId;
        this.channel = channel;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The segments, in time order; callers add to it. */
    public List<VideoHourOfDayInfo> getVideoHourOfDayInfoList() {
        return videoHourOfDayInfoList;
    }

    public int getDvrId() {
        return dvrId;
    }

    public int getChannel() {
        return channel;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
