// Stand-in for xUtils 2 (com.lidroid.xutils) HttpRequest, which no registry serves: only the
// method enum is kept.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Fewer methods than xUtils 2.
		 */
		GET, POST
	}
}
