// Stand-in for the Tencent IM SDK (com.tencent.TIMConversationType); not the real library.
package com.tencent;

public enum TIMConversationType {
	Group
}
