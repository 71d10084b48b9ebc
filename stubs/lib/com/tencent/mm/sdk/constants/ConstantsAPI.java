// Stand-in for the WeChat SDK (com.tencent.mm.sdk) ConstantsAPI, which no registry serves.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;
}
