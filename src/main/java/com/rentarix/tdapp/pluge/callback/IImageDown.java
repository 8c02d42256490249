package com.rentarix.tdapp.pluge.callback;

import android.graphics.Bitmap;

/**
 * 图片下载回调
 */
public interface IImageDown {

	/** img is null when the download failed */
	void onDownload(String uri, Bitmap img);
}
