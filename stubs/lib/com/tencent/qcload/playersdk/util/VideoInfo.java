// Stand-in for the Tencent video player SDK (com.tencent.qcload.playersdk) VideoInfo, which no
// registry serves: one source (quality) of a video.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {

	public enum VideoType {
		MP4, HLS
	}

	public String description;
	public VideoType type;
	public String url;
}
