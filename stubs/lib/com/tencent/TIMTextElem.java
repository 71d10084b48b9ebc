// Stand-in for the Tencent IM SDK (com.tencent.TIMTextElem); not the real library.
package com.tencent;

public class TIMTextElem {
	private String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
