package com.rentarix.tdapp.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentarix.tdapp.pluge.callback.IImageDown;
import com.rentarix.tdapp.util.ConsultImageUtil;

/**
 * Shows head pictures by photo id: the cached file, else the default picture while the picture is
 * downloaded into the cache.
 */
public class CacheManager {

	/** 个人页的头像 */
	public static void inflateImage(String photo, ImageView iv, int defaultResId) {
		// All three entry points currently behave the same.
		inflate(photo, iv, defaultResId);
	}

	/** 详情页的头像 */
	public static void inflateHead(String photo, ImageView iv, int defaultResId) {
		inflate(photo, iv, defaultResId);
	}

	/** 列表中的头像 */
	public static void inflateHeadFront(String photo, ImageView iv, int defaultResId) {
		inflate(photo, iv, defaultResId);
	}

	private static void inflate(final String photo, final ImageView iv, int defaultResId) {
		// the tag tells a reused list row that a late download belongs to another photo
		iv.setTag(photo);
		// For an empty photo the cache is null, so only the default picture is shown and nothing
		// is downloaded.
		final IFileCache cache = CacheFactory.getICache(photo, CacheFactory.TYPE_HEAD);
		// The file is read and decoded on the calling thread.
		Bitmap bmp = cache == null ? null : cache.getBitmap();
		if (bmp != null) {
			iv.setImageBitmap(bmp);
			return;
		}
		iv.setImageResource(defaultResId);
		if (TextUtils.isEmpty(photo)) {
			return;
		}
		ConsultImageUtil.downLoad(photo, new IImageDown() {
			@Override
			public void onDownload(String uri, final Bitmap img) {
				if (img == null) {
					return;
				}
				// The picture is cached even when the view has moved on. Only the view update is
				// posted to the main thread.
				cache.put(img);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Skips the late picture when the row now shows another photo.
						if (photo.equals(iv.getTag())) {
							iv.setImageBitmap(img);
						}
					}
				});
			}
		});
	}
}
