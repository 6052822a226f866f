package com.seu.magicfilter.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the magicfilter engine's frame grabber: hands the frame over on the main thread. */
public class GetPictureTask {
    private final OnGetListener listener;

    public GetPictureTask(OnGetListener listener) {
        this.listener = listener;
    }

    public interface OnGetListener {
        void onGeted(Bitmap bitmap);
    }

    public void execute(Bitmap frame) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGeted(frame));
    }
}
