// Stand-in for the Tencent IM SDK (com.tencent.TIMValueCallBack); not the real library.
package com.tencent;

public interface TIMValueCallBack<T> {
	void onError(int code, String desc);

	void onSuccess(T t);
}
