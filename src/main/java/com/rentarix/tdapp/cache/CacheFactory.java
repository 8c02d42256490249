package com.rentarix.tdapp.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.rentarix.tdapp.pluge.ui.CCPAppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Picture caches: one file per picture id under the app's cache dir, one folder per type.
 */
public class CacheFactory {

	/** 头像 */
	public static final int TYPE_HEAD = 2;

	/**
	 * @return the cache of that picture, null when id is empty
	 */
	public static IFileCache getICache(String id, int type) {
		// A null or empty id gives no cache, so callers must check for null.
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		// One folder per type, e.g. type 2 gives cacheDir/img_2.
		File dir = new File(CCPAppManager.getContext().getCacheDir(), "img_" + type);
		// '/' is replaced so an id such as "a/b.png" becomes the single file "a_b.png" and not a
		// subfolder.
		return new FileCache(new File(dir, id.replace('/', '_')));
	}

	private static class FileCache implements IFileCache {
		private final File mFile;

		FileCache(File file) {
			mFile = file;
		}

		@Override
		public boolean isExists() {
			return mFile.exists();
		}

		@Override
		public void put(Bitmap bitmap) {
			// The folder is made on the first write.
			mFile.getParentFile().mkdirs();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(mFile);
				// PNG is lossless, so the quality value 100 has no effect on the result.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public Bitmap getBitmap() {
			if (!mFile.exists()) {
				return null;
			}
			// our own stream rather than decodeFile, whose descriptor handling fails on Robolectric's JVM
			try (FileInputStream in = new FileInputStream(mFile)) {
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void delete() {
			mFile.delete();
		}
	}
}
