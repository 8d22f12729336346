package alberia.store.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads page images off the main thread: from the memory cache, else from the disk cache, else
 * over HTTP. Images are decoded scaled down to about imageSize and set on the ImageView on the
 * main thread.
 */
public class ImageFetcher {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int imageSize;
	private ImageCache imageCache;
	private boolean fadeIn;
	private volatile boolean exitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		imageCache = new ImageCache(cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/**
	 * Once set, queued and running loads stop without touching their ImageView.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void flushCache() {
		imageCache.flush();
	}

	public void closeCache() {
		imageCache.close();
	}

	public void loadImage(final String url, final ImageView imageView) {
		Bitmap cached = imageCache.getBitmapFromMemCache(url);
		// The tag marks the link the view waits for, so a late load of an older link is dropped.
		imageView.setTag(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			public void run() {
				if (exitTasksEarly) return;
				final Bitmap bitmap = fetchBitmap(url);
				if (bitmap == null || exitTasksEarly) return;
				handler.post(new Runnable() {
					public void run() {
						if (!exitTasksEarly && url.equals(imageView.getTag())) setImage(imageView, bitmap);
					}
				});
			}
		});
	}

	private void setImage(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		if (fadeIn) {
			imageView.setAlpha(0f);
			imageView.animate().alpha(1f).setDuration(200);
		}
	}

	private Bitmap fetchBitmap(String url) {
		byte[] data = imageCache.getFromDiskCache(url);
		if (data == null) {
			try {
				data = download(url);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			imageCache.addToDiskCache(url, data);
		}
		Bitmap bitmap = decodeScaled(data, imageSize);
		if (bitmap != null) imageCache.addBitmapToMemCache(url, bitmap);
		return bitmap;
	}

	static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Halves the decoded size while the longer side stays at least size. A 2000x3000 image for
	 * size 640 is decoded at a quarter of each side, 500x750.
	 */
	static Bitmap decodeScaled(byte[] data, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (longest / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
