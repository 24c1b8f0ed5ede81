/*
 * Wraps an Android MediaCodec H.264 ("video/avc") decoder that runs in asynchronous mode. init
 * picks the first decoder on the device that lists the type and requires planar YUV420 output. It
 * then configures the codec with miWidth and miHeight and starts it; reConfig restarts it at the
 * current size. The codec callback pushes free input and filled output buffer indices into two
 * public lists under this object's monitor and notifies a waiter. stop sets a flag that makes the
 * callback drop later indices, and wakes every thread waiting on the monitor; finalize releases
 * the codec.
 */
package com.norbero.iuvs2.decode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class HWDecodeClass implements Serializable{
	private int miWidth = 0;
	private int miHeight = 0;
	private static final long serialVersionUID = 1134567890L;;
	private static final String TAG = "HWDecode";
	private MediaCodec mDecoder = null;
	private static final String VIDEOTYPE = "video/avc";
	public byte[] mBuffer = null;
    private int miBuffSize = 0;
    /**
     * stop writes this without holding the monitor, so it is volatile; the callbacks read it
     * inside the monitor before queueing an index.
     */
    private volatile boolean mbStop = false;
	/**
	 * The codec callback fills these lists on its own thread; the callback and reConfig touch them
	 * only while holding this object's monitor.
	 */
	public ArrayList<Integer> mInputIndexList;
	public ArrayList<Integer> mOutputIndexList;
    private ByteBuffer[] mOututBuffers;
    private MediaFormat mFormat;
    private int colorFormat = -1;

	public void stop()
	{
        // The flag is set before the notifyAll, so a woken waiter already sees that stop was
        // requested.
        mbStop = true;
		synchronized (this) {
			notifyAll();
		}
	}

	private class DecoderCallBack extends MediaCodec.Callback{
        /**
         * Only a weak reference is held, so the registered callback does not keep the decoder
         * object reachable; once that object is collected, the callbacks do nothing.
         */
        private WeakReference<HWDecodeClass> mHWDecodeWeakRef;
        DecoderCallBack(HWDecodeClass HWDeCode) {
            mHWDecodeWeakRef = new WeakReference<HWDecodeClass>(HWDeCode);
        }


        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        }


        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            mFormat = codec.getOutputFormat();
        }
        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            Integer NewObject;
            HWDecodeClass code = mHWDecodeWeakRef.get();
            if (code != null) {
                synchronized (code) {
                    // After stop, indices are discarded, so no waiter is handed a buffer from a
                    // stopped decoder.
                    if (false == code.mbStop) {
                        NewObject = new Integer(index);
                        code.mOutputIndexList.add(NewObject);
                        // notify wakes one thread that is waiting on this object for a new index.
                        code.notify();
                    }
                }
            }
        }
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            Integer NewObject;
            HWDecodeClass code = mHWDecodeWeakRef.get();
            if (code != null) {
                synchronized (code) {
                    if (false == code.mbStop) {
                        NewObject = new Integer(index);

                        code.mInputIndexList.add(NewObject);
                        code.notify();
                    }
                }
            }
        }

    }

	public HWDecodeClass()
	{
	}
	
	private boolean init() throws InterruptedException 
	{
        MediaCodecInfo codecInfo;
        MediaFormat mediaFmtForWidthAndHeiget = null;
        MediaCodecInfo.CodecCapabilities capabilities;
        try {
            codecInfo = selecetCodec(VIDEOTYPE);
	        colorFormat = -1;
            if (null != codecInfo) {
                capabilities = codecInfo.getCapabilitiesForType(VIDEOTYPE);
	            if (null != capabilities) {
		            colorFormat = getSupportedColorFormat(capabilities);
		            // Without planar YUV420 support, init fails before any list, buffer or codec
		            // is created.
		            if (colorFormat == -1)return false;
	            }
                mInputIndexList = new ArrayList<Integer>();
                mOutputIndexList = new ArrayList<Integer>();
                // This 1 MiB buffer is the one handed out by getData.
                mBuffer = new byte[1024 * 1024];
                mediaFmtForWidthAndHeiget = MediaFormat.createVideoFormat(VIDEOTYPE, miWidth, miHeight);
                mediaFmtForWidthAndHeiget.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

                // The codec is created by type, so MediaCodec makes its own choice; codecInfo
                // above served only to pick the color format.
                mDecoder = MediaCodec.createDecoderByType(VIDEOTYPE);
                DecoderCallBack codecCallback = new DecoderCallBack(this);
                // The callback is set before configure, which puts the codec in asynchronous mode;
                // buffer indices then arrive only through DecoderCallBack.
                mDecoder.setCallback(codecCallback);
                mDecoder.configure(mediaFmtForWidthAndHeiget, null, null, 0);
                mDecoder.start();
                return true;
            }
        } catch (Exception e) {
            // Any exception, such as a codec that rejects the size, makes init report failure.
            return false;
        }
        // Reached when no decoder on the device lists video/avc.
        return false;
	}
    /**
     * Scans codecs in list order, skips encoders and returns the first whose supported types match
     * the MIME type, ignoring case; returns null when none does.
     */
    private static MediaCodecInfo selecetCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

	private void showSupportedColorFormat(MediaCodecInfo.CodecCapabilities caps) throws InterruptedException
	{
		for (int c : caps.colorFormats) {
		}
	}

	// Only planar YUV420 output is accepted; -1 when the codec does not offer it
	private int getSupportedColorFormat(MediaCodecInfo.CodecCapabilities caps) throws InterruptedException
	{
		int nFormat = -1;
		for (int c : caps.colorFormats)
		{
			if(c == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
			{
				nFormat=c;
				break;
			}
		}
		return nFormat;
	}
	/**
	 * Stops and restarts the codec with the current miWidth and miHeight, keeping the callback set
	 * in init; returns false on any failure.
	 */
	private boolean reConfig() throws InterruptedException 
	{
        MediaFormat mediaFmtForWidthAndHeiget = null;
        Log.e(TAG, "reConfig ");
        boolean bRet = false;
            try {
                try {
                    // Unlike init, this format carries no color format key.
                    mediaFmtForWidthAndHeiget = MediaFormat.createVideoFormat(VIDEOTYPE, miWidth, miHeight);
                    mDecoder.stop();
                    synchronized (this) {
                        // Indices queued before stop belong to the old session and are invalid
                        // after it; clearing under the monitor keeps the callback from adding to
                        // the lists at the same moment.
                        mInputIndexList.clear();
                        mOutputIndexList.clear();
                    }
                    mDecoder.configure(mediaFmtForWidthAndHeiget, null, null, 0);
                    mDecoder.start();
                    bRet = true;
                }
                catch (Exception e) {
                    bRet = false;
                    // A failed reconfiguration leaves the size at 0 by 0.
                    miWidth = 0;
                    miHeight = 0;
                }

            } finally {
            }
        return bRet;
	}

	/**
	 * Returns -1 without reading its arguments.
	 */
	public int decode(byte[] inData, int inSize, int width, int height) throws InterruptedException
	{
        return -1;
	}


	public byte[] getData() {
        // Returns the buffer itself, not a copy; it is null until init succeeds.
        return mBuffer;
	}

		public int getSize() 
	{
		return miBuffSize;
	}
	
	protected void finalize() throws Throwable
	{
		// Releasing under the monitor keeps it from interleaving with the callback's synchronized
		// blocks; super.finalize runs even if release throws.
		synchronized(this) {
			try {
				if (null !=mDecoder)
				{
					mDecoder.release();
					mDecoder = null;
				}
			} finally {
				super.finalize();
			}
		}
	}
	
	/**
	 * Converts semi-planar YUV420 (a full Y plane, then interleaved chroma pairs) to planar form:
	 * Y is copied as is, even chroma bytes fill the plane at Ysize and odd ones the plane at
	 * 5*Ysize/4. For 4x2 input, Ysize is 8 and the output is 12 bytes; j takes 0 and 2, giving
	 * ret[8]=data[8], ret[10]=data[9], ret[9]=data[10], ret[11]=data[11].
	 */
	private byte[] yuv420spToYuv420P(byte[] data, int width, int height){
	    byte[] ret = new byte[width * height * 3 / 2];
	    int Ysize = width * height;
	    System.arraycopy(data, 0, ret, 0, Ysize);
	    // j walks the interleaved bytes two at a time up to Ysize/2, so Ysize/4 pairs are moved,
	    // filling two quarter-size planes.
	    for (int i = 0, j = 0; j < Ysize / 2; j+=2, i++) {
	    	ret[Ysize + i ] = data[Ysize + j];
	    	ret[5 * Ysize / 4 + i]  = data[Ysize + j + 1];
	    }
	    return ret;
	}
}
