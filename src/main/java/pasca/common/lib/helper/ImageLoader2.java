/*
 * Shrinks, rotates and rewrites image files in place, decodes streams with down-sampling, and
 * loads images into ImageViews or Picasso targets through Glide and Picasso. The three save
 * methods share one pipeline. decodeSampledBitmap reads the file and decodes it at a reduced
 * sample size, scaleBitmap fits it to maxWidth, and the EXIF orientation is applied. The bitmap is
 * then written back over the same path, and the method recurses with limits 100 pixels smaller
 * while the result is still too large. The fallback and callback loaders first download through
 * Glide on the single-thread executor, then hand the file to Picasso on the main thread.
 */
package pasca.common.lib.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenroren.util.log.helper.LogWriter;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {

	private static boolean loadingFlag = false;

	/**
	 * The focused view's window token is needed to hide the keyboard, so nothing happens when no
	 * view has focus.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * A single worker thread, so downloads started through executeTask run one at a time in
	 * submission order.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor();

	// DECODE IMAGE UPLOAD
	public static void saveCompressedImage(String path, int maxWidth, int maxHeight, int maxSize, int jpegQuality, Bitmap.CompressFormat compressFormat) {
		// Decodes down-sampled, fits the longer side to maxWidth, applies the EXIF rotation and
		// overwrites path with compressFormat and jpegQuality. It recurses with limits 100 smaller
		// while the in-memory size exceeds maxSize bytes or either side is 2000 pixels or more.
		// For example, maxWidth 1200 retries at 1100, then 1000.
		try {
			InputStream in = new FileInputStream(path);
			Bitmap bitmap = decodeSampledBitmap(in, maxWidth, maxHeight);
			in.close();
			// Only maxWidth bounds the final size. maxHeight affects only the sample size chosen
			// while decoding.
			bitmap = scaleBitmap(bitmap, maxWidth, true);

			try {
				Uri uriFromPath = Uri.parse(path);
				// ExifInterface needs a filesystem path. A plain absolute path survives
				// Uri.parse(...).getPath() unchanged, and a file: URI yields its path part.
				ExifInterface exif = new ExifInterface(uriFromPath.getPath());

				// The tag is read before the file is overwritten. Bitmap.compress writes no EXIF,
				// so a recursive pass reads the default normal orientation and adds no second
				// rotation.
				float rotate = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

				Matrix matrix = new Matrix();
				if (rotate != 0) {
					matrix.preRotate(rotate);
				}
				// If reading EXIF or rotating fails, the exception is printed and the unrotated
				// bitmap is saved.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FileOutputStream fos = new FileOutputStream(path);
				bitmap.compress(compressFormat, jpegQuality, fos);

				int bitmapSize = getBitmapSize(bitmap);
				if (bitmapSize > maxSize || bitmap.getWidth() >= 2000 || bitmap.getHeight() >= 2000) {
					saveCompressedImage(path, maxWidth - 100, maxHeight - 100, maxSize, jpegQuality, compressFormat);
				}
				fos.close();
				in.close();
			} catch (Exception ex) {
				Log.e("Image", ex.getMessage(), ex);
			}
		} catch (Exception ex) {
			Log.e("Image", ex.getMessage(), ex);
		}
	}

	/**
	 * Same pipeline as saveCompressedImage, but it always writes PNG. PNG is lossless, so compress
	 * ignores jpegQuality here.
	 */
	public static void saveSmallerImage(String path, int maxWidth, int maxHeight, int maxSize, int jpegQuality) {
		try {
			InputStream in = new FileInputStream(path);
			Bitmap bitmap = decodeSampledBitmap(in, maxWidth, maxHeight);
			in.close();
			bitmap = scaleBitmap(bitmap, maxWidth, true);

			try {
				Uri uriFromPath = Uri.parse(path);
				Log.e("saveSmallerImage: ", uriFromPath.getPath());
				ExifInterface exif = new ExifInterface(uriFromPath.getPath());

				float rotate = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

				Matrix matrix = new Matrix();
				if (rotate != 0) {
					matrix.preRotate(rotate);
				}
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FileOutputStream fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, jpegQuality, fos);

				int bitmapSize = getBitmapSize(bitmap);
				if (bitmapSize > maxSize || bitmap.getWidth() >= 2000 || bitmap.getHeight() >= 2000) {
					saveSmallerImage(path, maxWidth - 100, maxHeight - 100, maxSize, jpegQuality);
				}
				fos.close();
				in.close();
			} catch (Exception ex) {
				Log.e("Image", ex.getMessage(), ex);
			}
		} catch (Exception ex) {
			Log.e("Image", ex.getMessage(), ex);
		}
	}


	/**
	 * Same as saveSmallerImage except for the retry test, which compares maxSize with the width
	 * and height in pixels rather than bytes; the streams are closed before any retry. With
	 * maxSize 1024 and maxWidth 1200, the 1200-wide result retries at 1100, then at 1000, and
	 * stops.
	 */
	public static void saveScaledImage(String path, int maxWidth, int maxHeight, int maxSize, int jpegQuality) {
		try {
			InputStream in = new FileInputStream(path);

			Bitmap bitmap = decodeSampledBitmap(in, maxWidth, maxHeight);
			in.close();
			bitmap = scaleBitmap(bitmap, maxWidth, true);

			try {
				Uri uriFromPath = Uri.parse(path);
				ExifInterface exif = new ExifInterface(uriFromPath.getPath());

				float rotate = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
				Matrix matrix = new Matrix();

				if (rotate != 0) {
					matrix.preRotate(rotate);
				}
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FileOutputStream fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, jpegQuality, fos);
				fos.close();
				in.close();

				if (bitmap.getWidth() >= maxSize || bitmap.getHeight() >= maxSize) {
					saveScaledImage(path, maxWidth - 100, maxHeight - 100, maxSize, jpegQuality);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// DECODE IMAGE STREAM
	public static Bitmap decodeSampledBitmap(InputStream in, int reqWidth, int reqHeight) {
		// Buffers the whole stream, growing to twice the needed length whenever a chunk would
		// overflow. The first 1024-byte chunk allocates 2048 bytes, and the third grows the buffer
		// to 6144. Only the first currlen bytes are decoded. Closing the stream is left to the
		// caller.
		byte[] imgBuffer = new byte[0];
		int readlen, currlen = 0;
		byte[] buffer = new byte[1024];
		Bitmap bmp = null;
		try {
			while ((readlen = in.read(buffer)) > -1) {
				// A zero-length read adds nothing and is skipped. The loop ends only at -1, end of
				// stream.
				if (readlen == 0) {
					continue;
				}
				if (currlen + readlen > imgBuffer.length) {
					byte[] tmpBuffer = new byte[(currlen + readlen) * 2];
					System.arraycopy(imgBuffer, 0, tmpBuffer, 0, currlen);
					imgBuffer = tmpBuffer;

				}

				System.arraycopy(buffer, 0, imgBuffer, currlen, readlen);
				currlen += readlen;

			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight, which calculateInSampleSize needs,
			// without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imgBuffer, 0, currlen, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inPurgeable = true;

			options.inInputShareable = true;

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			// decode bitmap byte image
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// Returns null when the bytes cannot be decoded or an exception is printed.
			bmp = BitmapFactory.decodeByteArray(imgBuffer, 0, currlen, options);
		} catch (Exception e) {
			e.printStackTrace();
		}


		return bmp;
	}

	// CALCULATE IMAGE SAMPLE SIZE
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		// Takes the smaller rounded ratio so neither side drops far below the request. A 4000x3000
		// image with a 1000x1000 request gives ratios 4 and 3, so the sample size is 3. A side far
		// below its request can round its ratio to 0, which BitmapFactory treats as 1, and it also
		// rounds other values down to a power of two.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	// IMAGE SCALING TO FIT WANTED WIDTH
	public static Bitmap scaleBitmap(Bitmap bitmap, float wantedWidth, boolean fiter) {
		// Scales by one factor so the longer side becomes wantedWidth, enlarging small images as
		// well as shrinking big ones. 4000x3000 into 1000 gives a factor of 0.25 and 1000x750.
		// 500x400 into 1000 gives a factor of 2 and 1000x800. The flag is createScaledBitmap's
		// filter argument.
		float output = Math.min(wantedWidth / bitmap.getWidth(), wantedWidth / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * output), Math.round(bitmap.getHeight() * output), fiter);
	}

	// IMAGE ROTATION DETECT
	private static int exifToDegrees(int exifOrientation) {
		// Only the three pure rotation values map to angles. Flipped, transposed or unknown
		// orientations give 0, so those images are saved uncorrected.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static int getBitmapSize(Bitmap bitmap) {
		// Gives the uncompressed pixel bytes, not the file size. For example, a 1000x750 ARGB_8888
		// bitmap is 3,000,000 bytes.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getRowBytes() * bitmap.getHeight() : bitmap.getByteCount();
	}

	/**
	 * From Honeycomb on, tasks run on the class's single-thread executor instead of the default
	 * execute(). An exception while starting a task is swallowed, so that image is simply not
	 * loaded.
	 */
	private static void executeTask(AsyncTask<Void, Void, Void> task) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(executor);
			} else {
				task.execute();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Calling Picasso.with once creates its shared instance up front.
	 */
	public static void init(Context context) {
		Picasso.with(context);
	}

	/**
	 * Glide is bound to the application context, so the request does not follow an activity's
	 * lifecycle.
	 */
	public static void loadImage(Context context, String url, ImageView view) {
		com.bumptech.glide.Glide.with(context.getApplicationContext()).load(url).into(view);
	}

	/**
	 * Downloads the original file through Glide on the background executor, then on the main
	 * thread Picasso shows it fitted within 800x800, skipping its memory cache. If the download
	 * fails, cacheFile stays null and Picasso loads the URL itself with the same sizing.
	 */
	public static void loadImageWithFallback(Context context, String url, ImageView view) {

		executeTask(new AsyncTask<Void, Void, Void>() {

			// Written by doInBackground on the worker and read in onPostExecute on the main
			// thread. AsyncTask orders these two calls, so no other synchronization is used.
			File cacheFile = null;

			@Override
			protected Void doInBackground(Void... params) {

				// get() blocks the worker until the download finishes and throws on failure. The
				// exception is swallowed, so only a null cacheFile signals it.
				try {
					LogWriter.logChat(context, "IMAGE", url);

					// download at original size
					cacheFile = com.bumptech.glide.Glide
							.with(context.getApplicationContext())
							.load(url)
							.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
							.get();
				} catch (Exception e) {
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				showResult(aVoid);
			}

			protected void showResult(Void bitmap) {
				super.onPostExecute(bitmap);

				if (cacheFile == null) {
					Picasso.with(context)
							.load(url)
							.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
							.resize(800, 800)
							.centerInside()
							.into(view);
				} else {
					LogWriter.logChat(context, "IMAGE STORAGE", cacheFile.getPath());
					Picasso.with(context)
							.load(cacheFile)
							.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
							.resize(800, 800)
							.centerInside()
							.into(view);
				}
			}
		});
	}

	/**
	 * Logs the URL, then runs the same Glide load as loadImage. displayStoredImage below does
	 * exactly the same.
	 */
	public static void loadStoredImage(Context context, String url, ImageView view) {
		LogWriter.logChat(context, "IMAGE STORAGE", url);
		com.bumptech.glide.Glide.with(context.getApplicationContext()).load(url).into(view);
	}

	public static void displayStoredImage(Context context, String url, ImageView view) {
		LogWriter.logChat(context, "IMAGE STORAGE", url);
		com.bumptech.glide.Glide.with(context.getApplicationContext()).load(url).into(view);
	}

	/**
	 * The placeholder resource stays in the view until Picasso delivers the image.
	 */
	public static void loadImagePlaceholder(Context context, String url, final ImageView view, int placeHolder) {
		LogWriter.logChat(context, "IMAGE", url);

		Picasso
				.with(context).load(url).placeholder(placeHolder).into(view);
	}


	/**
	 * Uses the same background Glide download as loadImageWithFallback, but with no fallback: the
	 * Target is called only when a cached file exists. Picasso holds Targets weakly, so the caller
	 * must keep a strong reference until it fires.
	 */
	public static void loadImageCallback(Context context, String url, Target callback) {

		executeTask(new AsyncTask<Void, Void, Void>() {

			File cacheFile = null;

			@Override
			protected Void doInBackground(Void... params) {

				try {
					// download at original size
					cacheFile = com.bumptech.glide.Glide
							.with(context.getApplicationContext())
							.load(url)
							.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
							.get();
				} catch (Exception e) {
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				showResult(aVoid);
			}

			protected void showResult(Void bitmap) {
				super.onPostExecute(bitmap);

				if (cacheFile != null) {
					Picasso.with(context)
							.load(cacheFile)
							.into(callback);
				}
			}
		});
	}

	/**
	 * Requests a center-cropped bitmap, caches both the source and the result on disk, and shows
	 * defId meanwhile. setResource replaces Glide's default bitmap assignment with a drawable
	 * built from the bitmap.
	 */
	public static void loadRoundedImage(Context context, String url, final ImageView view, int defId) {
		com.bumptech.glide.Glide.with(context.getApplicationContext())
				.load(url)
				.asBitmap()
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defId)
				.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
					@Override
					protected void setResource(Bitmap resource) {
						android.support.v4.a.a.f drawable = android.support.v4.a.a.h.a(context.getResources(), resource);
						drawable.a(true);
						view.setImageDrawable(drawable);
					}
				});
	}

	/**
	 * Issues the same request as loadRoundedImage.
	 */
	public static void loadRoundedImageAlt(Context context, String url, final ImageView view, int defId) {
		com.bumptech.glide.Glide.with(context.getApplicationContext())
				.load(url)
				.asBitmap()
				.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(defId)
				.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
					@Override
					protected void setResource(Bitmap resource) {
						android.support.v4.a.a.f drawable = android.support.v4.a.a.h.a(context.getResources(), resource);
						drawable.a(true);
						view.setImageDrawable(drawable);
					}
				});
	}

	/**
	 * Picasso loads the URI with defId as the placeholder and runs it through CircleTransform
	 * before display.
	 */
	public static void loadUriImage(Context context, Uri uri, ImageView view, int defId) {
		Picasso.with(context)
				.load(uri)
				.placeholder(defId)
				.transform(new CircleTransform())
				.into(view);
	}


	/**
	 * Same request as loadRoundedImage, without a placeholder.
	 */
	public static void loadCircleImage(Context context, String url, final ImageView view) {
		com.bumptech.glide.Glide.with(context.getApplicationContext())
				.load(url)

				.asBitmap()
				.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
					@Override
					protected void setResource(Bitmap resource) {
						android.support.v4.a.a.f drawable = android.support.v4.a.a.h.a(context.getResources(), resource);
						drawable.a(true);
						view.setImageDrawable(drawable);
					}
				});
	}

	public static void loadResourceImage(Context context, int id, ImageView view) {
		Picasso.with(context)
				.load(id)
				.into(view);
	}

	public static void loadCircleResource(Context context, int id, ImageView view) {
		Picasso.with(context)
				.load(id)
				.transform(new CircleTransform())
				.into(view);
	}

	/**
	 * Wrapping filePath in a File makes Picasso read from local storage rather than treat the
	 * string as a URL.
	 */
	public static void loadFileImage(Context context, String filePath, ImageView view) {
		LogWriter.logChat(context, "IMAGE STORAGE", filePath);
		Picasso.with(context)
				.load(new File(filePath))
				.transform(new CircleTransform())
				.into(view);
	}
}
