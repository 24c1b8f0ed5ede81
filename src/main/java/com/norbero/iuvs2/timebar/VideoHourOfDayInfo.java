/*
 * Holds one recorded segment of a day as values fixed at construction; only the type and the two
 * second counts can be read back.
 */
package com.norbero.iuvs2.timebar;

/**
 * One recorded segment of a day: its record type, start and end clock times, and the same times
 * as seconds since midnight.
 */
public class VideoHourOfDayInfo {
    private int type;
    private int startHour;
    private int startMin;
    private int startSec;
    private int endHour;
    private int endMin;
    private int endSec;
    /**
     * Stored as passed, not derived from the clock fields; TimeBarUtil.getSecondes gives the
     * matching value, e.g. 1:02:03 is 3723.
     */
    private int startSeconds;
    private int endSeconds;

    public VideoHourOfDayInfo(int type, int startHour, int startMin, int startSec, int endHour, int endMin, int endSec, int startSeconds, int endSeconds) {
        this.type = type;
        this.startHour = startHour;
        this.startMin = startMin;
        this.startSec = startSec;
        this.endHour = endHour;
        this.endMin = endMin;
        this.endSec = endSec;
        this.startSeconds = startSeconds;
        this.endSeconds = endSeconds;
    }

    /** Record type as the device reports it (0 none, 1 alarm, 2 timed). */
    public int getType() {
        return type;
    }

    public int getStartSeconds() {
        return startSeconds;
    }

    public int getEndSeconds() {
        return endSeconds;
    }
}
