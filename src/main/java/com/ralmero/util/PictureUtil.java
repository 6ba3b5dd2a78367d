package com.ralmero.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a camera photo for the portrait upload.
 */
public class PictureUtil {

	/**
	 * Returns the bitmap turned by degree (clockwise); for 0 the same bitmap.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		if (degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		if (rotated != bm) {
			bm.recycle();
		}
		return rotated;
	}

	/**
	 * Writes the bitmap as JPEG at the given quality to path, replacing the file.
	 */
	public static void saveImage(Bitmap bm, String path, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
