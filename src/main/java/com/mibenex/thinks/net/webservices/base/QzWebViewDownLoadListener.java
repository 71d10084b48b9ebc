/*
 * Download listener for a web view that ignores user agent, content disposition, MIME type and
 * length, and starts an ACTION_VIEW intent for the URL from the activity it holds.
 */
package com.mibenex.thinks.net.webservices.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link from the web view to the system, which opens it in a browser or
 * download app.
 */
public class QzWebViewDownLoadListener implements DownloadListener {

	private Activity mActivity;

	public QzWebViewDownLoadListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
