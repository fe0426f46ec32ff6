package com.galnetia.casaapp.utils;

import android.content.Context;

/**
 * Image loader held by LazyAdapter. The list's thumbnails are loaded by LazyAdapter's own
 * DownloadThumbTask, so nothing is asked of it beyond being built.
 */
public class ImageLoader {

	/**
	 * The context is not kept, and building it has no other effect.
	 */
	public ImageLoader(Context context) {
	}
}
