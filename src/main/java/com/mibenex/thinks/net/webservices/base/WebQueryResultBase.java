/*
 * Status code, message and page count shared by query results.
 */
package com.mibenex.thinks.net.webservices.base;

public class WebQueryResultBase {

	public int mStatusCode = 0;
	public String mStatusMessage = null;
	public int totalPages = 0;
	
}
