/*
 * Bundles a URL, content and title for a web view, with a flag to hide its title bar.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

/**
 * WebView的链接 标题 内容
 * 
 */
public class WebBean implements Serializable {
	private static final long serialVersionUID = -6571114313704850531L;

	public WebBean() {

	}

	/**
	 * Arguments go in the order url, content, title; the hide flag keeps its false default.
	 */
	public WebBean(String str_url, String str_content, String str_title) {
		super();
		this.str_url = str_url;
		this.str_content = str_content;
		this.str_title = str_title;
	}

	public String str_url;
	public String str_content;
	public String str_title;
	public boolean isNeedHideTitleBar = false;

}
