package alberia.store.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Two levels of page cache: decoded bitmaps in memory, and the fetched image files on disk under
 * the external cache folder, so that deleting that folder empties it.
 */
public class ImageCache {
	private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024;
	private LruCache<String, Bitmap> memoryCache;
	private DiskLruCache diskCache;

	public ImageCache(ImageCacheParams params) {
		// Sizes are counted in kilobytes.
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(bitmap.getByteCount() / 1024, 1);
			}
		};
		try {
			diskCache = DiskLruCache.open(params.diskCacheDir, 1, 1, DISK_CACHE_SIZE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	public void addBitmapToMemCache(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	/**
	 * Returns the stored file of this link, or null when it is not on disk.
	 */
	public byte[] getFromDiskCache(String url) {
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(hashKey(url));
			if (snapshot == null) return null;
			InputStream in = snapshot.getInputStream(0);
			byte[] data = ImageFetcher.readAll(in);
			snapshot.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public void addToDiskCache(String url, byte[] data) {
		try {
			DiskLruCache.Editor editor = diskCache.edit(hashKey(url));
			if (editor == null) return;
			OutputStream out = editor.newOutputStream(0);
			out.write(data);
			out.close();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void flush() {
		try {
			if (diskCache != null && !diskCache.isClosed()) diskCache.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			if (diskCache != null && !diskCache.isClosed()) diskCache.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disk cache keys allow only a few characters, so a link is stored under its MD5 in hex.
	 */
	static String hashKey(String url) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	public static class ImageCacheParams {
		File diskCacheDir;
		int memCacheSize = 4 * 1024;

		public ImageCacheParams(Context context, String dirName) {
			diskCacheDir = new File(Utilities.getExternalCacheDir(context), dirName);
		}

		/**
		 * Sets the memory cache to this share (0.01 to 0.8) of the app's memory.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
