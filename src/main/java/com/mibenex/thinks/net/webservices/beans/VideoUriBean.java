/*
 * Holds a video address at three quality levels, each as a plain address and an RTMP address, plus
 * a tips string.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

public class VideoUriBean extends BaseItemBean implements Serializable {
	private static final long serialVersionUID = -7318098256317120490L;

	public String videoStandardUri;// 标清视频地址
	public String videoHighUri;// 高清视频地址
	public String videoSuperUri;// 超清视频地址

	public String rtmpStandardUri;// 标清视频地址
	public String rtmpHighUri;// 高清视频地址
	public String rtmpSuperUri;// 超清视频地址
	public String tips;

	@Override
	public String toString() {
		// Lists the six address fields; tips is left out, and a null field prints as "null".
		return "VideoUriBean [videoStandardUri=" + videoStandardUri
				+ ", videoHighUri=" + videoHighUri + ", videoSuperUri="
				+ videoSuperUri + ", rtmpStandardUri=" + rtmpStandardUri
				+ ", rtmpHighUri=" + rtmpHighUri + ", rtmpSuperUri="
				+ rtmpSuperUri + "]";
	}

}
