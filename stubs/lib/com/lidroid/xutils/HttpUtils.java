// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils, which no registry serves. Requests run on
// a small thread pool over HttpURLConnection; every callback is delivered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	static {
		EXECUTOR.allowCoreThreadTimeOut(true);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * This returns nothing, so a send cannot be cancelled; xUtils 2's send returns an HttpHandler
	 * for that.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		postStart(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// Only one attempt is made, and a failure goes straight to onFailure, where
					// xUtils 2 retries; every GET also reaches the network here, with no use of
					// xUtils 2's response cache.
					conn = open(url, method.name());
					if (params != null && method == HttpRequest.HttpMethod.POST) {
						writeBody(conn, params);
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						postFailure(callBack, new HttpException(code + " " + conn.getResponseMessage()),
								conn.getResponseMessage());
						return;
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(conn.getInputStream(), body);
					@SuppressWarnings("unchecked")
					T result = (T) body.toString("UTF-8");
					postSuccess(callBack, result);
				} catch (IOException e) {
					postFailure(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Downloads url into target. autoResume continues a partial file with a Range request;
	 * autoRename renames the finished file to the server's Content-Disposition file name.
	 */
	public HttpHandler<File> download(final String url, final String target,
			final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		postStart(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				OutputStream out = null;
				try {
					File file = new File(target);
					long l_existing = autoResume && file.exists() ? file.length() : 0;
					conn = open(url, "GET");
					if (l_existing > 0) {
						conn.setRequestProperty("Range", "bytes=" + l_existing + "-");
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						postFailure(callBack, new HttpException(code + " " + conn.getResponseMessage()),
								conn.getResponseMessage());
						return;
					}
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					final long current0 = append ? l_existing : 0;
					long length = conn.getContentLength();
					final long total = length < 0 ? -1 : current0 + length;
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					out = new FileOutputStream(file, append);
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[8192];
					long current = current0;
					long lastReport = 0;
					int n;
					while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
						long now = System.currentTimeMillis();
						if (now - lastReport >= 200 || current == total) {
							lastReport = now;
							postLoading(callBack, total, current);
						}
					}
					out.close();
					out = null;
					if (handler.isCancelled()) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onCancelled();
							}
						});
						return;
					}
					String fileName = autoRename ? fileNameOf(conn.getHeaderField("Content-Disposition")) : null;
					if (fileName != null) {
						File renamed = new File(file.getParentFile(), fileName);
						if (!renamed.exists() && file.renameTo(renamed)) {
							file = renamed;
						}
					}
					postSuccess(callBack, file);
				} catch (IOException e) {
					postFailure(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** Form fields url-encoded as UTF-8, or multipart/form-data when a file was added. */
	private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		conn.setDoOutput(true);
		if (params.getFileParams().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (String[] pair : params.getBodyParams()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=');
				if (pair[1] != null) {
					sb.append(URLEncoder.encode(pair[1], "UTF-8"));
				}
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = "----xutils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (String[] pair : params.getBodyParams()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ (pair[1] == null ? "" : pair[1]) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(entry.getValue());
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static String fileNameOf(String disposition) {
		if (disposition == null) {
			return null;
		}
		Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
		return m.find() ? new File(m.group(1)).getName() : null;
	}

	private void postStart(final RequestCallBack<?> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private <T> void postSuccess(final RequestCallBack<T> callBack, final T result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
