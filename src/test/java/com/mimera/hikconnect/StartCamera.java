/*
 * Runs the camera activity under Robolectric through its whole setup and answers the permission
 * request it launches as if every permission were granted. It then lets the main looper run and
 * saves a PNG of the window's decor view.
 */
package com.mimera.hikconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the camera screen on Robolectric, its host, grants the permissions it asks for, and writes
 * what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCamera {
    @Test
    public void start() throws Exception {
        icameraos12_CameraActivity activity = Robolectric.buildActivity(icameraos12_CameraActivity.class).setup().get();
        // The permission request arrives as a started-for-result activity, and its intent lists
        // the names asked for; the same intent is needed again to send the reply back.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Granting in the shadow application makes later permission checks pass, not only the
        // result delivered below.
        shadowOf(activity.getApplication()).grantPermissions(names);
        int[] granted = new int[names.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        // Moves the paused main looper on by two seconds, so tasks posted after the grant, and
        // delayed ones due in that time, run before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size, and a zero width or height would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The camera screen is in " + png.getAbsolutePath());
    }
}
