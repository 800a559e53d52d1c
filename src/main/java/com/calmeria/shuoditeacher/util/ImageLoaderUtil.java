/*
 * Passes image URLs to the shared Universal Image Loader instance, with or without a placeholder
 * resource.
 */
package com.calmeria.shuoditeacher.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads the image URLs that the server gives into views, through the loader that MyApplication
 * sets up.
 */
public class ImageLoaderUtil {

    public static void loadImg(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void loadImg(String url, ImageView imageView, int defaultRes) {
        // The same resource shows while loading, on failure and for an empty address, and loaded
        // images stay in the memory cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageOnFail(defaultRes)
                .showImageForEmptyUri(defaultRes).cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
