package com.seu.magicfilter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the magicfilter engine's picture saver: writes the frame as JPEG to the file. */
public class SavePictureTask {
    private final File file;
    private final boolean square;
    private final OnPictureSaveListener listener;

    public SavePictureTask(Context context, File file, boolean square, OnPictureSaveListener listener) {
        this.file = file;
        this.square = square;
        this.listener = listener;
    }

    public interface OnPictureSaveListener {
        void onSaved(String path);
    }

    /** Crops the frame to its centred square when asked, saves it, then reports on the main thread. */
    public void execute(Bitmap frame) {
        if (square) {
            int side = Math.min(frame.getWidth(), frame.getHeight());
            frame = Bitmap.createBitmap(frame, (frame.getWidth() - side) / 2, (frame.getHeight() - side) / 2, side, side);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSaved(file.getAbsolutePath()));
    }
}
