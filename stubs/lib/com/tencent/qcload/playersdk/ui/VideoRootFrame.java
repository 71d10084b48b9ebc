// Stand-in for the Tencent video player SDK (com.tencent.qcload.playersdk) VideoRootFrame, which
// no registry serves. It decodes nothing: play() keeps the sources (getVideos() for tests) and
// reports state 5 (playing) when one has a URL, else state 6 (error) and onError.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoRootFrame extends FrameLayout {

	public static final int STATE_PLAYING = 5;
	public static final int STATE_ERROR = 6;

	private PlayerListener listener;
	private UiChangeInterface toggleFullScreenHandler;
	private final List<VideoInfo> videos = new ArrayList<VideoInfo>();
	private boolean b_fullScreen = false;
	private boolean b_playing = false;
	private int i_currentTime = 0;

	public VideoRootFrame(Context context) {
		super(context);
	}

	public VideoRootFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoRootFrame(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void setToggleFullScreenHandler(UiChangeInterface handler) {
		this.toggleFullScreenHandler = handler;
	}

	/** Copies the list: the callers clear and refill theirs on the next play. */
	public void play(List<VideoInfo> list) {
		videos.clear();
		videos.addAll(list);
		i_currentTime = 0;
		b_playing = false;
		for (VideoInfo v : videos) {
			b_playing |= v.url != null && v.url.length() > 0;
		}
		if (listener == null) {
			return;
		}
		if (b_playing) {
			listener.onStateChanged(STATE_PLAYING);
		} else {
			listener.onStateChanged(STATE_ERROR);
			listener.onError(new Exception("no video source"));
		}
	}

	public List<VideoInfo> getVideos() {
		return videos;
	}

	public boolean isPlaying() {
		return b_playing;
	}

	public boolean isFullScreen() {
		return b_fullScreen;
	}

	/** The handler runs first and still sees the old isFullScreen(), as the callers expect. */
	public void toggleFullScreen() {
		if (toggleFullScreenHandler != null) {
			toggleFullScreenHandler.OnChange();
		}
		b_fullScreen = !b_fullScreen;
	}

	public void pause() {
		// Only clears the flag in this stub, which has no stream; the SDK's pause() halts the
		// playing video.
		b_playing = false;
	}

	public void release() {
		b_playing = false;
		videos.clear();
	}

	/** Playback position in seconds. */
	public int getCurrentTime() {
		// Never advances in this stub, since nothing plays: it gives 0 after play(), else the last
		// seekTo value, whereas the SDK's position moves on during playback.
		return i_currentTime;
	}

	public void seekTo(int time) {
		i_currentTime = time;
	}
}
