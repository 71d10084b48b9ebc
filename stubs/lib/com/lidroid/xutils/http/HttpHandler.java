// Stand-in for xUtils 2 (com.lidroid.xutils) HttpHandler, which no registry serves: the handle
// of a running HttpUtils.download.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean b_cancelled = false;

	/** Stops the download; the callback then gets onCancelled instead of onSuccess. */
	public void cancel() {
		b_cancelled = true;
	}

	public boolean isCancelled() {
		return b_cancelled;
	}
}
