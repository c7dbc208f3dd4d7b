/*
 * Adapts GalleryFinal's loader call to one Picasso request per call, built up step by step and
 * started by into.
 */
package com.lorvetro.evop.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal image loader backed by Picasso: shows a local photo file, scaled down to fit the
 * requested size, with the default drawable while loading and on error.
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                             int width, int height) {
        // The path is wrapped in a File, so it must be a local file path, not a URI.
        RequestCreator creator = Picasso.with(activity).load(new File(path));
        if (defaultDrawable != null) {
            creator.placeholder(defaultDrawable).error(defaultDrawable);
        }
        if (width > 0 && height > 0) {
            // centerInside scales down to fit within width x height while keeping the aspect
            // ratio; without a positive size the full image is decoded.
            creator.resize(width, height).centerInside();
        }
        creator.into(imageView);
    }
}
