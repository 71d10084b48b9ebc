// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams, which no registry serves.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This stub has only body fields and files, with no query-string parameters or headers, unlike
 * xUtils 2 RequestParams.
 */
public class RequestParams {

	// name/value pairs in the order added; HttpUtils reads both collections
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** A file turns the body into multipart/form-data. */
	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	public LinkedHashMap<String, File> getFileParams() {
		return fileParams;
	}
}
