/*
 * Lists the app folder's .jpg and .mp4 files, newest first, and adds one image view per file to
 * the gallery layout. Glide loads each path and falls back to a placeholder drawable when a file
 * cannot be decoded.
 */
package com.mimera.hikconnect;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mimera.hikconnect.icameraos12_utils.icameraos12_MethodUtils;

/**
 * Gallery screen opened from the camera's thumbnail: the saved photos and videos, newest first.
 */
public class icameraos12_GalleryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_gallery);
        LinearLayout loGallery = findViewById(R.id.loGallery);
        for (String path : icameraos12_MethodUtils.icameraos12_getMediaInFolder(this, ".jpg", ".mp4")) {
            // Inflated with attachToRoot false so that the item keeps its own layout params; the
            // next line attaches it, in listing order.
            ImageView ivMedia = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_gallery, loGallery, false);
            loGallery.addView(ivMedia);
            Glide.with(this).load(path).error(R.drawable.background_khong_co_anh).into(ivMedia);
        }
    }
}
