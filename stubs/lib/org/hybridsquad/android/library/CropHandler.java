// Stand-in for PhotoCropper (org.hybridsquad.android.library) CropHandler, which no registry
// serves. CropHelper.handleResult reports to it.
package org.hybridsquad.android.library;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCompressed(Uri uri);

	void onCancel();

	void onFailed(String message);

	void handleIntent(Intent intent, int requestCode);

	CropParams getCropParams();
}
