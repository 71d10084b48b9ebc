// Stand-in for the Tencent video player SDK (com.tencent.qcload.playersdk) UiChangeInterface,
// which no registry serves. Called by VideoRootFrame.toggleFullScreen.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {
	void OnChange();
}
