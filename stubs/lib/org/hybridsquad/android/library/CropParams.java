// Stand-in for PhotoCropper (org.hybridsquad.android.library) CropParams, which no registry
// serves.
package org.hybridsquad.android.library;

import android.content.Context;
import android.net.Uri;

public class CropParams {

	public Context context;
	/** File URI the cropped image is written to. */
	public Uri uri;
	/** Crop the picked image to outputX x outputY (centre crop). */
	public boolean enable = true;
	/** Also write a copy scaled to fit compressWidth x compressHeight and call onCompressed. */
	public boolean compress = false;
	public int outputX = 300;
	public int outputY = 300;
	public int compressWidth = 640;
	public int compressHeight = 854;
	public int compressQuality = 90;

	public CropParams(Context context) {
		this.context = context;
		refreshUri();
	}

	/** A new target file, so every pick gets its own result. */
	public void refreshUri() {
		uri = CropHelper.generateUri();
	}
}
