package com.raltetra.qa.controls;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads product logos into list rows. Picasso does the downloading, caching and the cancelling
 * of a request when a recycled row is bound to another product.
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * A product without an image URL gets an empty icon, so a recycled row does not keep the
     * previous product's logo.
     */
    public void displayImage(String url, Context context, ImageView imageView) {
        Context ctx = context != null ? context : this.context;
        if (url == null || url.trim().length() == 0) {
            Picasso.with(ctx).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(ctx).load(url.trim()).into(imageView);
    }
}
