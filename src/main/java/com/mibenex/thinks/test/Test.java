/*
 * An Android test case whose constructor pulls the file-name stem out of a sample address and
 * prints it.
 */
package com.mibenex.thinks.test;

import android.test.AndroidTestCase;

public class Test extends AndroidTestCase {

	public Test() {
		
		String url = "http://www.weike-site.example/weike/content/201604/352.html";
		//最后一个 / 的位置
		int lastIndex = url.lastIndexOf("/");
		// Takes the text after the last slash and cuts it at the first dot, which is escaped
		// because split takes a regex; here the result is 352.
		String weiKeId =url.substring(lastIndex +1).split("\\.")[0];
		System.out.print(weiKeId);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

}
