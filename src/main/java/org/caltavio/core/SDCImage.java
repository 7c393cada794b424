/*
 * Bitmap and EXIF helpers. They read the rotation from the orientation tag, advance that tag, and
 * read image bounds without decoding pixels. They also scale and rotate bitmaps and rotate an
 * image file in place. The bitmap methods recycle their input once a new bitmap exists and return
 * the current one. On OutOfMemoryError they return the input, so callers must use only the
 * returned reference.
 */
package org.caltavio.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class SDCImage {
	public SDCImage() {} 
	

	/**
	 * Returns 0, 90, 180 or 270. Mirrored orientations, a missing tag and a read failure all give
	 * 0.
	 */
	public int necessaryRotation(final String imageFile) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imageFile);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	// Advances the EXIF orientation tag by one quarter turn and saves it back to the file
	public boolean exifRotation(final String imageFile) {
		boolean r = false;
		try {
			ExifInterface exifInterface = new ExifInterface(imageFile);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Orientation values outside this cycle, such as mirrored ones, are left unchanged but
			// still saved, and the method still returns true.
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:  // 1
			case ExifInterface.ORIENTATION_UNDEFINED:  // 0
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
				break;
			case ExifInterface.ORIENTATION_ROTATE_180: // 3
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
				break;
			case ExifInterface.ORIENTATION_ROTATE_90: // 6
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
				break;
			case ExifInterface.ORIENTATION_ROTATE_270: // 8
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
				break;
			default:
				break;
			}
			exifInterface.saveAttributes();
			r = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * With inJustDecodeBounds set, decodeFile fills only the size and type fields of o and
	 * allocates no pixel memory.
	 */
	public BitmapFactory.Options getOptions(final String imageFile) {
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile, o);
		return o;
	}

	/**
	 * The same factor applies to both axes, so 0.5 halves both the width and the height.
	 */
	public Bitmap resize(Bitmap b, float scale) {
		if (b != null) {
			final Matrix m = new Matrix();
			m.setScale(scale, scale);
			try {
				final Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b2 != null && b2 != b) {
					// The input is recycled only once a new bitmap exists (an unscaled immutable
					// input comes back as itself); on OutOfMemoryError the original comes back
					// unchanged, so callers must always use the returned reference.
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError e) {
			}
		}
		return b;
	}

	/**
	 * Shrinks so the longer side fits maximagesize, keeping the aspect ratio. For example,
	 * 4000x3000 with a maximum of 1000 gives aw 4 and ah 3, so aa is 4 and scale is 0.25, giving
	 * 1000x750. bm must be non-null and maximagesize positive.
	 */
	public Bitmap resize(Bitmap bm, int maximagesize) {

		final float aw = ((float) bm.getWidth()) / maximagesize;
		final float ah = ((float) bm.getHeight()) / maximagesize;

		final float aa = Math.max(aw, ah);// > 1 이면 maximagesize 보다 큼
		float scale = 1.0f / aa;
		// Bitmaps already within the bound come back untouched, and this method never enlarges
		// them.
		if (aa > 1) {
			final int dstWidth   = (int) (bm.getWidth()  * scale);
			final int dstHeight  = (int) (bm.getHeight() * scale);
			try {
				final Bitmap bm2 = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, true);
				if (bm2 != null) {
					bm.recycle();
					bm = bm2;
				}
				
			} catch (OutOfMemoryError e) {
			}
		}
		return bm;
	}

	/**
	 * A negative ww or hh means the full bitmap width or height. The region taken from the source
	 * starts at (0,0). A degrees value of 0 returns the input with nothing allocated.
	 */
	public Bitmap rotate(Bitmap b, int degrees, int ww, int hh) {
		if (degrees != 0 && b != null) {
			if (ww < 0) ww = b.getWidth();
			if (hh < 0) hh = b.getHeight();
			final Matrix m = new Matrix();
			m.setRotate(degrees, ww / 2.0f, ww / 2.0f);
			try {
				final Bitmap b2 = Bitmap.createBitmap(b, 0, 0, ww, hh, m, true);
				if (b2 != null) {
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError e) {
			}
		}
		return b;
	}

	public Bitmap rotate(Bitmap b, int degrees) {
		return rotate(b, degrees, -1, -1);
	}

	/**
	 * Fixed quarter-turn shortcut that delegates to the full overload with the whole bitmap.
	 */
	public Bitmap rotate(Bitmap b) { // 90도 회전
		return rotate(b, 90, -1, -1);
	}

	/**
	 * Decodes the file at full resolution, rotates it and writes it back over the same path.
	 * Returns false if decoding fails, the rotated bitmap is null, or writing fails.
	 */
	public boolean rotate(String imagefilepath,int degrees) {
		boolean r = false;
		// Get Bitmap From File
		final BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = 1;// 1:원본 크기
		Bitmap bitmap = BitmapFactory.decodeFile(imagefilepath, o2);

		if (bitmap != null) {
			bitmap = rotate(bitmap,degrees);
			if (bitmap != null) {
				// the rotated image replaces the file, as PNG for a .png name and as JPEG otherwise
				try (FileOutputStream out = new FileOutputStream(imagefilepath)) {
					// Quality 100 sets the JPEG quality and is ignored for PNG, which is lossless.
					r = bitmap.compress(imagefilepath.toLowerCase(Locale.ROOT).endsWith(".png")
							? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
				} catch (IOException e) {
					r = false;
					e.printStackTrace();
				}
				// The rotated bitmap is recycled only after compress has finished writing it.
				bitmap.recycle();
			}
		}
		return r;
	}

}
