// Stand-in for PhotoCropper (org.hybridsquad.android.library) CropHelper, which no registry
// serves. Instead of the system crop activity it crops itself: the camera photo or the gallery
// pick is decoded, centre-cropped and scaled to outputX x outputY, and written to params.uri.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the PhotoCropper library, which hands the photo to the system crop activity and reports
 * from that activity's later result, handleResult here decodes, crops and writes the files on the
 * calling thread and calls the handler before it returns.
 */
public class CropHelper {

	public static final int REQUEST_GALLERY = 127;
	public static final int REQUEST_CAMERA = 128;
	public static final String CROP_CACHE_FOLDER = "PhotoCropper";

	public static Intent buildCameraIntent(CropParams params) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	public static Intent buildGalleryIntent(CropParams params) {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}

	/** Handles the results of the camera (128) and gallery (127) intents; other codes are ignored. */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onCancel();
			return;
		}
		CropParams params = handler.getCropParams();
		Uri source = requestCode == REQUEST_CAMERA ? params.uri : data == null ? null : data.getData();
		if (source == null) {
			handler.onFailed("Returned data is null " + data);
			return;
		}
		try {
			if (params.enable) {
				Bitmap bitmap = decodeSampled(params.context, source, Math.max(params.outputX, params.outputY));
				if (bitmap == null) {
					handler.onFailed("Cannot decode image " + source);
					return;
				}
				save(centreCrop(bitmap, params.outputX, params.outputY), params.uri, 100);
			} else if (!source.equals(params.uri)) {
				copy(params.context, source, params.uri);
			}
			handler.onPhotoCropped(params.uri);
			if (params.compress) {
				Bitmap bitmap = decodeSampled(params.context, params.uri,
						Math.min(params.compressWidth, params.compressHeight));
				float scale = Math.min(1f, Math.min((float) params.compressWidth / bitmap.getWidth(),
						(float) params.compressHeight / bitmap.getHeight()));
				Uri compressed = generateUri();
				save(Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
						Math.round(bitmap.getHeight() * scale), true), compressed, params.compressQuality);
				handler.onCompressed(compressed);
			}
		} catch (IOException e) {
			handler.onFailed(e.getMessage());
		}
	}

	/** Deletes the files written into the cache folder. */
	public static void clearCacheDir() {
		File[] files = cacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	static Uri generateUri() {
		File dir = cacheDir();
		dir.mkdirs();
		return Uri.fromFile(new File(dir, "image-" + System.nanoTime() + ".jpg"));
	}

	private static File cacheDir() {
		return new File(Environment.getExternalStorageDirectory(), CROP_CACHE_FOLDER);
	}

	/** Decodes with the largest power-of-two sample size that keeps the short side >= minSide. */
	private static Bitmap decodeSampled(Context context, Uri uri, int minSide) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapUtil.decode(context, uri, options);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (shortSide / (options.inSampleSize * 2) >= minSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapUtil.decode(context, uri, options);
	}

	private static Bitmap centreCrop(Bitmap src, int outX, int outY) {
		int w = src.getWidth(), h = src.getHeight();
		int cw = w, ch = h;
		if ((long) w * outY > (long) h * outX) {
			cw = h * outX / outY;
		} else {
			ch = w * outY / outX;
		}
		Bitmap cropped = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
		return Bitmap.createScaledBitmap(cropped, outX, outY, true);
	}

	private static void save(Bitmap bitmap, Uri target, int quality) throws IOException {
		OutputStream out = new FileOutputStream(target.getPath());
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	private static void copy(Context context, Uri source, Uri target) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(source);
		OutputStream out = new FileOutputStream(target.getPath());
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
