package com.rentarix.tdapp.cache;

import android.graphics.Bitmap;

/**
 * One cached picture.
 */
public interface IFileCache {

	/**
	 * True when the file exists, even if it cannot be decoded.
	 */
	boolean isExists();

	/** Writes the picture, replacing any older one. */
	void put(Bitmap bitmap);

	/** The cached picture, null when there is none. */
	Bitmap getBitmap();

	/**
	 * Afterwards getBitmap returns null.
	 */
	void delete();
}
