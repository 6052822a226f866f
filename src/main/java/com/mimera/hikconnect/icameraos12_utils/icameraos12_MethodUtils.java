/*
 * Finds the app's media folder under public DCIM, creating it on first use. Saves bitmaps into it
 * as JPEGs named by the current millisecond, and lists its files by ending, newest first. Saving
 * and listing share the same folder lookup, so they always agree on the path. The image and video
 * helpers are single-ending filters over the general listing.
 */
package com.mimera.hikconnect.icameraos12_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.mimera.hikconnect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

/**
 * The app's photo folder, public DCIM + R.string.name_folder: saving into it and listing it.
 */
public class icameraos12_MethodUtils {
    private static File icameraos12_getFolder(Context context) {
        // The folder name is appended straight onto the DCIM path, so it must start with a
        // separator for the folder to land inside DCIM.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + context.getString(R.string.name_folder));
        if (!folder.exists()) {
            // If creation fails, listFiles below returns null, which the listing treats as empty.
            folder.mkdirs();
        }
        return folder;
    }

    public static void icameraos12_saveImage(Context context, Bitmap bitmap) {
        // The name is the clock in milliseconds plus .jpg, for example 1234567.jpg. This is the
        // digits-only pattern that the listing's tie-break sorts on.
        File pic = new File(icameraos12_getFolder(context), Calendar.getInstance().getTimeInMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // JPEG at quality 90. Try-with-resources closes the stream, and an IOException from
            // opening or closing it is rethrown unchecked, so callers need no catch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ArrayList<String> icameraos12_getImageInFolder(Context context) {
        return icameraos12_getMediaInFolder(context, ".jpg");
    }

    public static ArrayList<String> icameraos12_getVideoInFolder(Context context) {
        return icameraos12_getMediaInFolder(context, ".mp4");
    }

    /** Absolute paths of the folder's files with these endings, newest first. */
    public static ArrayList<String> icameraos12_getMediaInFolder(Context context, String... endings) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = icameraos12_getFolder(context).listFiles();
        // listFiles returns null when the path is missing or cannot be read, which gives an empty
        // list.
        if (files == null) {
            return paths;
        }
        // Files are named by their capture millis, which orders captures made within one second.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        // Files are checked in sorted order and matched against each ending in turn, so the result
        // stays newest first.
        for (File file : files) {
            for (String ending : endings) {
                if (file.getName().endsWith(ending)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
