package com.norbero.iuvs2.network;

/**
 * This interface is used to update networkStream received by datareceiver
 * to outter
 */
public interface DataReceiverInterface {
    /**
     * Called with the stream's size and date; width and height come as ints, and datatDate is a
     * long timestamp value.
     */
    public void update(int dvrIndex, int channel, int streamtype, int width, int height, long datatDate);
    public void viewUpdate(int dvrIndex, int channel, long datatDate);
}
