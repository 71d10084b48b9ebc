// Stand-in for the Tencent video player SDK (com.tencent.qcload.playersdk) PlayerListener, which
// no registry serves. States as the app reads them: 5 playing, 6 error.
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {
	void onStateChanged(int playerState);

	void onError(Exception e);
}
