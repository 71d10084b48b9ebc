// Stand-in for PhotoCropper (org.hybridsquad.android.library) BitmapUtil, which no registry
// serves.
package org.hybridsquad.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/** Returns null when the URI cannot be opened or holds no image. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			return decode(context, uri, null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
