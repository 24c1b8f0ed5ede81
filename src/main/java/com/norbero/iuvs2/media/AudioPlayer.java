/*
 * Plays raw PCM through a single streaming AudioTrack, always mono 16-bit. The constructor already
 * calls init, and init builds the track only once until destroy clears isinit, so later init calls
 * with other rates are logged and ignored. write starts playback if needed, then passes each chunk
 * through audioDataList under lock to the track. stop drops queued data and stops the track;
 * destroy also releases it.
 */
package com.norbero.iuvs2.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.LinkedList;

public class AudioPlayer {
	private static final String TAG = AudioPlayer.class.getSimpleName();
	private boolean isinit = false;
	private boolean isLooping = true;
	private AudioTrack audioTrack = null;
	private byte[] lock = new byte[0];
	private LinkedList<byte[]> audioDataList = new LinkedList<byte[]>();

	public AudioPlayer() {
		int chanelConfig = 0;
		int bits = 0;
		int samplerate = 0;
		// All three values are 0, so init falls back to 8000 Hz.
		init(chanelConfig, bits, samplerate);
		Log.v(TAG, "audio init");
	}

	public void init(int sampleRate, int chanelConfig, int bits) {
		// Only the sample rate is replaced; the channel and bit values serve no other purpose,
		// since the track is fixed at mono 16-bit.
		if (sampleRate == 0 || bits == 0 || bits == -1 || sampleRate == -1 || chanelConfig == -1) {
			Log.v(TAG, "AudioTrack param is error");
			sampleRate = 8000;
		}
		if (!isinit) {
			// Output is always mono 16-bit PCM, whatever was requested
			int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT) * 10;
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			isinit = true;
		} else {
			Log.v(TAG, "audioTrack is inited");
		}
	}
	public boolean isAudioPlayerInit(){
	return isinit;
	}
	int i = 0;

	public void write(byte[] data) {
		if (audioTrack != null) {
			play();
			synchronized (lock) {
				audioDataList.add(data);
				// The list starts empty and each write adds one chunk and polls one, so the chunk
				// written is always the one just passed in.
				if (!audioDataList.isEmpty()) {
					byte[] dataFirst=audioDataList.poll();
					audioTrack.write(dataFirst, 0, dataFirst.length);
				}
			}
		}
	}

	public void play() {
		if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			audioTrack.play();
		}
	}
	private void pause() {
		if (audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
			audioTrack.pause();
			audioTrack.flush();
		}
	}
	public void stop() {
		// Queued data is cleared first, then pause and flush drop what the track still holds
		// before it stops.
		if (audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
			synchronized (lock) {
				audioDataList.clear();
			}
			audioTrack.pause();
			audioTrack.flush();
			audioTrack.stop();
		}
	}

	public void destroy() {
		if (audioTrack != null) {
			try {
				isLooping = false;
				synchronized (lock) {
					audioDataList.clear();
					lock.notify();
				}
				isinit = false;
				audioTrack.stop();
			} catch (Exception e) {
			}
			// Release and nulling run even if stop threw; afterwards write does nothing, and init
			// builds a new track.
			audioTrack.release();
			audioTrack = null;
		}
	}
}
