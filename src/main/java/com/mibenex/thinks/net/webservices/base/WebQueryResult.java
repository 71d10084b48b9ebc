/*
 * Adds a typed payload, mValue, to the inherited status fields.
 */
package com.mibenex.thinks.net.webservices.base;

public class WebQueryResult<T> extends WebQueryResultBase {
	
	public T mValue = null;
		
}
