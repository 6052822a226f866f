/*
 * Robolectric tests that build the camera activity with fake accelerometer and rotation-vector
 * sensors and an emptied DCIM/Camera folder. They drive it with touches, clicks, sensor events and
 * answers to the permission prompt, then check the activity's fields, CameraEngine's static state
 * and the files saved. Time moves only when the paused main looper is idled or stepped. Glide
 * decodes on its own threads, so thumbnail checks poll with waitFor.
 */
package com.mimera.hikconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.seu.magicfilter.camera.utils.CameraEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the camera screen does, driven as a user would: touches, clicks, sensors and permission answers. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Extras carried by the permission prompt's intent: the names asked for and, in the reply, one
     * result per name.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
            PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * The exact order in which the screen is expected to ask; the first test compares against it
     * element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private ActivityController<icameraos12_CameraActivity> controller;
    private icameraos12_CameraActivity activity;
    private SensorManager sensors;
    private File folder;

    @Before
    public void start() {
        // Sensors are added before the activity is built so that its setup finds them when it
        // registers listeners.
        sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        // Must be the same folder the app saves into, since files are counted and written here; it
        // is emptied so each test sees only its own files.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera");
        folder.mkdirs();
        for (File old : folder.listFiles()) {
            old.delete();
        }
        // setup runs create, start, resume and visible; the 1100 ms idle lets startup posts and
        // animations finish.
        controller = Robolectric.buildActivity(icameraos12_CameraActivity.class).setup();
        activity = controller.get();
        idle(1100);
    }

    private void idle(long millis) {
        // Advances the main looper's clock by the span and runs every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while Glide's threads work, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 20 ms real sleep plus 20 ms of looper time, about 4 s. The final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Answers the system's permission prompt, as the user does. */
    private Intent answerPermissions(int result) {
        // Robolectric records the permission request as an activity started for result. Taking it
        // here removes it from the queue, which the refusal test relies on when it later expects
        // none.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = prompt.getStringArrayExtra(PERMISSION_NAMES);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application makes later permission checks pass, as they would
            // after a real user agrees.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Delivering this reply makes the activity receive its permission result, with every name
        // given the same answer.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
        idle(100);
        return prompt;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // A second of looper time lets the animations and delayed posts started by the click
        // finish before assertions.
        idle(1000);
    }

    /** A touch from the first point to the second; held there, it ends without a fling. */
    private void touch(View target, float x0, float y0, float x1, float y1, boolean hold) {
        // All events share one down time. Five moves 10 ms apart reach the end point. Ending at 60
        // ms leaves a high velocity that GestureDetector reports as a fling. With hold, a last
        // move at 500 ms in the same spot makes the velocity near zero, so the gesture ends as a
        // plain drag.
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int step = 1; step <= 5; step++) {
            target.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5, 0));
        }
        long up = down + (hold ? 500 : 60);
        target.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_MOVE, x1, y1, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(1000);
    }

    private void swipe(float dx, float dy) {
        // Centred on (180, 240) in the main layout. For example, dx -300 runs from x 330 to x 30,
        // a fast leftward fling.
        touch(view(R.id.ctChinh), 180 - dx / 2, 240 - dy / 2, 180 + dx / 2, 240 + dy / 2, false);
    }

    /** Drags the mode list so that the mode at the given position comes to the centre. */
    private void scrollModesTo(int position) {
        // Each mode item is taken as 72 px wide. Going from mode 1 to 3 drags from x 180 to x 36,
        // held so the list settles without flinging past.
        touch(view(R.id.ronMot), 180, 20, 180 - (position - activity.CURRENT_MODE) * 72, 20, true);
        assertEquals(position, activity.CURRENT_MODE);
    }

    private File[] saved(String ending) {
        // Only names of digits plus the ending, like the app's millisecond names. matches tests
        // the whole name, and the ending's dot is escaped.
        return folder.listFiles((dir, name) -> name.matches("\\d+\\" + ending));
    }

    private File writeJpeg(String name, int color, long modified) throws Exception {
        // A tiny 8 by 6 solid image, so a thumbnail wider than 8 px can only come from a real
        // capture.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Set after the stream is closed, because writing updates the time. The app's listing
        // sorts on this value.
        file.setLastModified(modified);
        return file;
    }

    private Bitmap thumbnail() {
        Drawable drawable = ((ImageView) view(R.id.ivVAnhVideo)).getDrawable();
        // Null while nothing is shown or when the view holds anything other than a loaded rounded
        // bitmap.
        return drawable instanceof RoundedDrawable ? ((RoundedDrawable) drawable).getSourceBitmap() : null;
    }

    private boolean near(int color, int expected) {
        // Red and blue within 30 levels leaves room for JPEG's lossy colours. Green is not
        // compared.
        return Math.abs(Color.red(color) - Color.red(expected)) < 30 && Math.abs(Color.blue(color) - Color.blue(expected)) < 30;
    }

    @Test
    public void opensFullScreenInPhotoModeAndAsksPermissions() {
        // Mode 1 is photo in the mode list order. The preview is already running before any
        // permission answer.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(1, activity.CURRENT_MODE);
        assertTrue(activity.isPhoto);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(CameraEngine.isPreviewing);
    }

    @Test
    public void grantedPermissionsLoadTheNewestPhotoBeforeAnyVideo() throws Exception {
        // Modified at 1000, 2000 and 3000 ms: the mp4 is newest, yet the thumbnail must be the
        // newest photo, the blue one.
        writeJpeg("1.jpg", Color.RED, 1000);
        writeJpeg("2.jpg", Color.BLUE, 2000);
        writeJpeg("3.mp4", Color.GREEN, 3000);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> thumbnail() != null && near(thumbnail().getPixel(0, 0), Color.BLUE));
    }

    @Test
    public void thumbnailFallsBackToNewestVideoThenPlaceholder() throws Exception {
        // A frame the decoder can read stands in the video file, so its thumbnail shows.
        writeJpeg("1.mp4", Color.RED, 1000);
        // Both are videos only, so the newer one, blue, must be picked.
        writeJpeg("2.mp4", Color.BLUE, 2000);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> thumbnail() != null && near(thumbnail().getPixel(0, 0), Color.BLUE));

        // With the folder empty, initImage is expected to clear the image and leave a background
        // as the placeholder.
        new File(folder, "1.mp4").delete();
        new File(folder, "2.mp4").delete();
        activity.initImage();
        assertNull(((ImageView) view(R.id.ivVAnhVideo)).getDrawable());
        assertNotNull(view(R.id.ivVAnhVideo).getBackground());
    }

    @Test
    public void refusedPermissionsAreAskedAgainUntilRefusedForGood() {
        // With rationale allowed, a denial is expected to bring a second prompt for the same three
        // permissions.
        rationale(true);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(answerPermissions(PackageManager.PERMISSION_DENIED).getStringArrayExtra(PERMISSION_NAMES)));
        // Refused for good, a request fails at once, so it is not made again.
        rationale(false);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // No prompt was queued after this last denial.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private void rationale(boolean show) {
        for (String permission : PERMISSIONS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    @Test
    public void swipesAndTheModeListChangeModeAndItsControls() {
        // A left swipe steps from photo to square, and both crop bars must show.
        swipe(-300, 0);
        assertEquals(2, activity.CURRENT_MODE);
        assertEquals(View.VISIBLE, activity.vSquareTop.getVisibility());
        assertEquals(View.VISIBLE, activity.vSquareBottom.getVisibility());
        // Pano is not reached by swiping, only by the list.
        swipe(-300, 0);
        assertEquals(2, activity.CURRENT_MODE);
        // Pano shows its preview strip fully opaque and hides the flash and timer buttons.
        scrollModesTo(3);
        assertEquals(1f, activity.loPanoPreview.getAlpha(), 0);
        assertEquals(View.INVISIBLE, view(R.id.ivDoiFlash).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.ivAlarmChup).getVisibility());
        scrollModesTo(1);
        // A right swipe from photo reaches video, mode 0. It shows the record timer and hides the
        // square bars, and a further right swipe stays at 0.
        swipe(300, 0);
        assertEquals(0, activity.CURRENT_MODE);
        assertFalse(activity.isPhoto);
        assertEquals(View.VISIBLE, activity.tvRecordTime.getVisibility());
        assertEquals(View.GONE, activity.vSquareTop.getVisibility());
        swipe(300, 0);
        assertEquals(0, activity.CURRENT_MODE);
    }

    @Test
    public void shutterSavesJpegShownAsThumbnail() throws Exception {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // The saved photo must be a JPEG of exactly the preview view's pixel size.
        click(R.id.shot_click);
        File[] photos = saved(".jpg");
        assertEquals(1, photos.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos[0].getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);
        View preview = view(R.id.viewCam);
        assertEquals(preview.getWidth(), size.outWidth);
        assertEquals(preview.getHeight(), size.outHeight);
        // Wider than 8 px rules out anything but the captured photo.
        waitFor(() -> thumbnail() != null && thumbnail().getWidth() > 8);
    }

    @Test
    public void squareModeSavesSquareJpeg() {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // In square mode the photo's side equals the preview width.
        swipe(-300, 0);
        click(R.id.shot_click);
        Bitmap photo = BitmapFactory.decodeFile(saved(".jpg")[0].getPath());
        assertEquals(photo.getWidth(), photo.getHeight());
        assertEquals(view(R.id.viewCam).getWidth(), photo.getWidth());
    }

    @Test
    public void selfTimerCountsDownThenShootsAndOffShootsAtOnce() {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // Opening the timer shows the picker; choosing 3 s must label the timer and hide the shot
        // layout.
        click(R.id.ivAlarmChup);
        assertEquals(View.VISIBLE, view(R.id.layoutAlarmSelect).getVisibility());
        click(R.id.tv3s);
        assertEquals("3s", ((TextView) view(R.id.textThoiGian)).getText().toString());
        assertEquals(View.GONE, view(R.id.layoutAlarmShot).getVisibility());

        // Clicked without idling, so the first countdown value and the still-empty folder can be
        // seen before any delay runs.
        view(R.id.shot_click).performClick();
        assertEquals("3", activity.textCountdown.getText().toString());
        assertEquals(0, saved(".jpg").length);
        // After 3 s the photo exists and the countdown's last shown value was 1.
        idle(3000);
        assertEquals("1", activity.textCountdown.getText().toString());
        assertEquals(1, saved(".jpg").length);

        click(R.id.ivAlarmChup);
        click(R.id.tvOffHandler);
        assertEquals(View.INVISIBLE, view(R.id.textThoiGian).getVisibility());
        // With the timer off the shot needs at most a few milliseconds of looper time.
        view(R.id.shot_click).performClick();
        idle(10);
        assertEquals(2, saved(".jpg").length);

        // A timer shot still waiting when the screen closes is not taken.
        click(R.id.ivAlarmChup);
        click(R.id.tv10s);
        view(R.id.shot_click).performClick();
        // The 10 s shot is still pending here; the full 10 s is idled after destroy to prove it
        // never fires.
        controller.pause().stop().destroy();
        idle(10000);
        assertEquals(2, saved(".jpg").length);
    }

    @Test
    public void flashChoicesSetEngineModeLabelAndTint() {
        // Each row holds the option view, the expected CameraEngine.flashMode and the expected
        // label. Only on, mode 1, is drawn in the accent colour.
        int[][] choices = {{R.id.tvAuto, 2, R.string.auto}, {R.id.tvOn, 1, R.string.on}, {R.id.tvOff, 0, R.string.off}};
        for (int[] choice : choices) {
            click(R.id.ivDoiFlash);
            assertEquals(View.VISIBLE, view(R.id.layoutFlash).getVisibility());
            click(choice[0]);
            assertEquals(View.GONE, view(R.id.layoutFlash).getVisibility());
            assertEquals(choice[1], CameraEngine.flashMode);
            TextView label = view(R.id.tvFlash);
            assertEquals(activity.getString(choice[2]), label.getText().toString());
            assertEquals(activity.getColor(choice[1] == 1 ? R.color.colorAccent : android.R.color.white), label.getCurrentTextColor());
        }
    }

    @Test
    public void switchingCameraHidesFlashAndPanoForcesTheBackCamera() {
        // The front camera must hide the flash button.
        click(R.id.ivDoiCam);
        assertEquals(CameraEngine.FRONT, CameraEngine.cameraId);
        assertEquals(View.INVISIBLE, view(R.id.ivDoiFlash).getVisibility());
        // Entering pano switches back to the rear camera.
        scrollModesTo(3);
        assertEquals(CameraEngine.BACK, CameraEngine.cameraId);
        scrollModesTo(1);
        // Back on the rear camera, a tap on the flash opens its panel again, and destroy switches nothing.
        assertEquals(View.VISIBLE, view(R.id.ivDoiFlash).getVisibility());
        // A quick tap with no movement on the flash icon.
        touch(view(R.id.ivDoiFlash), 24, 24, 24, 24, false);
        assertEquals(View.VISIBLE, view(R.id.layoutFlash).getVisibility());
        controller.pause().stop().destroy();
        // Destroy must leave the engine on the rear camera, not switch cameras again.
        assertEquals(CameraEngine.BACK, CameraEngine.cameraId);
    }

    @Test
    public void shutterRecordsVideoUntilPressedAgain() {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        swipe(300, 0);
        // In video mode the first press starts recording and creates one mp4 at once.
        view(R.id.shot_click).performClick();
        File[] videos = saved(".mp4");
        assertEquals(1, videos.length);
        // The counter reposts itself at once, so the looper is stepped task by task, not idled.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        for (int task = 0; task < 5; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("00:00:01", activity.tvRecordTime.getText().toString());
        assertEquals(View.VISIBLE, activity.ivRedDot.getVisibility());

        click(R.id.shot_click);
        // Stopping is expected to broadcast a media-scanner request for the recorded file's path.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(videos[0].getPath(), scan.getData().getPath());
        // Stopping also resets the counter text and hides the dot.
        assertEquals("00:00:00", activity.tvRecordTime.getText().toString());
        assertEquals(View.INVISIBLE, activity.ivRedDot.getVisibility());

        // Leaving while recording stops the counter and the red dot with it.
        view(R.id.shot_click).performClick();
        controller.pause().stop().destroy();
        // Even after 2100 ms more and the same task steps, the text stays at zero, so no counter
        // runs after destroy.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        for (int task = 0; task < 5; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("00:00:00", activity.tvRecordTime.getText().toString());
    }

    private void turnCompass(float azimuth) {
        // A unit rotation vector (0, 0, sin(a/2), cos(a/2)) turns the device by a about the
        // vertical axis. The orientation helper reads its azimuth back as -a, so a is set to minus
        // the given azimuth, and turnCompass(100) reads back as 100 degrees.
        double half = Math.toRadians(-azimuth) / 2;
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build(), sensor);
    }

    @Test
    public void panoramaFramesFollowTheCompassAndMergeSideBySide() throws Exception {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        scrollModesTo(3);
        turnCompass(100);
        // The guide's top margin at the first frame's heading is taken as its centred position.
        int centred = activity.paramsPanoGuide.topMargin;
        // Done pressed before the first frame has arrived waits for it.
        view(R.id.shot_click).performClick();
        view(R.id.textXongpano).performClick();
        assertEquals(View.VISIBLE, view(R.id.textXongpano).getVisibility());
        // Two more shots make three frames, each one a row in the pano strip.
        for (int frame = 1; frame < 3; frame++) {
            click(R.id.shot_click);
        }
        assertEquals(3, ((RecyclerView) view(R.id.recyclerPano)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.textXongpano).getVisibility());
        turnCompass(90);
        // Turning 10 degrees back from the start moves the guide up by 30 px.
        assertEquals(centred - 30, activity.paramsPanoGuide.topMargin);

        // Done merges the frames into one JPEG three preview widths wide and one preview high. It
        // empties the strip and re-centres the guide, which then ignores further turns.
        click(R.id.textXongpano);
        turnCompass(80);
        assertEquals(centred, activity.paramsPanoGuide.topMargin);
        Bitmap pano = BitmapFactory.decodeFile(saved(".jpg")[0].getPath());
        View preview = view(R.id.viewCam);
        assertEquals(3 * preview.getWidth(), pano.getWidth());
        assertEquals(preview.getHeight(), pano.getHeight());
        assertEquals(3 * preview.getWidth(), thumbnail().getWidth());
        assertEquals(0, ((RecyclerView) view(R.id.recyclerPano)).getAdapter().getItemCount());
    }

    @Test
    public void tapShowsFocusAndSliderOnTheFarSideThenBothHide() {
        // 60 lies left of the 180 px centre and 300 lies right; each tap moves the engine's focus
        // point there.
        for (float x : new float[]{60, 300}) {
            touch(view(R.id.ctChinh), x, 200, x, 200, false);
            assertEquals((int) x, CameraEngine.focusX);
            ImageView ring = view(R.id.ivFocusss);
            // The ring's left margin is the tap minus half its width, so the ring is centred on
            // the tap, and it shows at 0.8 alpha.
            assertEquals((int) x - ring.getWidth() / 2, activity.paramsFocus.leftMargin);
            assertEquals(0.8f, ring.getAlpha(), 0.01f);
            assertTrue(activity.seekExposure.isEnabled());
            // The slider is turned upright about its centre.
            assertEquals(x < 180, activity.paramsExposure.leftMargin + activity.seekExposure.getWidth() / 2 > x);
            // Two seconds later both the ring and the slider hide.
            idle(2000);
            assertEquals(0f, ring.getAlpha(), 0);
            assertFalse(activity.seekExposure.isEnabled());
        }
    }

    @Test
    public void exposureIsTheSliderProgressMinusTheMaximum() {
        SeekBar slider = activity.seekExposure;
        // The slider maps 0 to 2 × MAX onto exposure -MAX to MAX and starts in the middle, at
        // exposure 0.
        assertEquals(2 * CameraEngine.MAX_EXPOSURE, slider.getMax());
        assertEquals(CameraEngine.MAX_EXPOSURE, slider.getProgress());
        slider.setProgress(slider.getMax());
        assertEquals(CameraEngine.MAX_EXPOSURE, CameraEngine.exposure);
        slider.setProgress(0);
        assertEquals(-CameraEngine.MAX_EXPOSURE, CameraEngine.exposure);
    }

    @Test
    public void filtersOpenByButtonOrSwipeAndThePickIsNamedAndSet() {
        // GREENVY is the starting filter, and its name is shown.
        assertEquals(MagicFilterType.GREENVY, activity.mgEngine.filterType);
        assertEquals(activity.getString(R.string.filter_greenvy), activity.textFilterName.getText().toString());
        click(R.id.ivHienFter);
        assertEquals(View.VISIBLE, activity.loFilter.getVisibility());
        RecyclerView filters = view(R.id.filter_listView);
        // Row 0 is NONE in the filter order.
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(1000);
        assertEquals(MagicFilterType.NONE, activity.mgEngine.filterType);
        assertEquals(activity.getString(R.string.filter_none), activity.textFilterName.getText().toString());
        // After a second the filter name has faded fully out.
        assertEquals(0f, activity.textFilterName.getAlpha(), 0);
        click(R.id.imgHideFilter);
        assertEquals(View.INVISIBLE, activity.loFilter.getVisibility());
        // An upward swipe opens the filter panel and a downward one closes it.
        swipe(0, -300);
        assertEquals(View.VISIBLE, activity.loFilter.getVisibility());
        swipe(0, 300);
        assertEquals(View.INVISIBLE, activity.loFilter.getVisibility());
    }

    @Test
    public void thumbnailOpensTheGalleryOfSavedPhotosAndVideos() throws Exception {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        click(R.id.shot_click);
        // One captured photo plus one written mp4 must give exactly two gallery rows.
        writeJpeg("1.mp4", Color.RED, 1000);
        click(R.id.ivVAnhVideo);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(icameraos12_GalleryActivity.class.getName(), started.getComponent().getClassName());
        // The gallery is built from the intent the thumbnail started, as the system would.
        icameraos12_GalleryActivity gallery = Robolectric.buildActivity(icameraos12_GalleryActivity.class, started).setup().get();
        assertEquals(2, ((LinearLayout) gallery.findViewById(R.id.loGallery)).getChildCount());
    }

    @Test
    public void turningTheDeviceRotatesIconsAndPictures() {
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Gravity along negative x means the device lies on its side. Icons must turn -90 degrees,
        // and the photo's width must equal the preview's height, a quarter turn.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{-9.8f, 0, 0}).build(), sensor);
        assertEquals(-90f, view(R.id.ivAlarmChup).getRotation(), 0);
        click(R.id.shot_click);
        Bitmap photo = BitmapFactory.decodeFile(saved(".jpg")[0].getPath());
        assertEquals(view(R.id.viewCam).getHeight(), photo.getWidth());
    }

    @Test
    public void pauseAndResumeKeepTheCameraAndDestroyReleasesIt() {
        click(R.id.ivDoiCam);
        // Pause stops the preview and leaves the engine on the rear camera; resume restarts it on
        // the front one chosen before.
        controller.pause();
        assertFalse(CameraEngine.isPreviewing);
        assertEquals(CameraEngine.BACK, CameraEngine.cameraId);
        controller.resume();
        assertTrue(CameraEngine.isPreviewing);
        assertEquals(CameraEngine.FRONT, CameraEngine.cameraId);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // After a back press finishes the screen, destroy must close the camera.
        controller.pause().stop().destroy();
        assertFalse(CameraEngine.isOpen);
    }
}
