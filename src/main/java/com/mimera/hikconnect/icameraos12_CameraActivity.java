/*
 * Runs a full-screen camera screen on a filtering camera view and its engine. It sizes the preview
 * and wires up the mode carousel, swipe gestures and the flash, timer and filter panels. The
 * shutter button goes to a plain photo, a delayed timer photo, a panorama frame, or a video start
 * or stop. Handlers share state across these paths: CURRENT_MODE, isPhoto, timerDelay, flashMode,
 * isFrontCamera, isRecording, panoFrames and isCapturingPano. onCreate runs initScreen, which sets
 * the layout, reads the screen size, calls initView and then builds the engine from the camera
 * view; the permission check then loads the gallery thumbnail. The pause, resume and destroy
 * callbacks stop and restart the preview, move the engine off the front camera and back, and
 * finally release the camera.
 */
package com.mimera.hikconnect;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mimera.hikconnect.icameraos12_adapter.icameraos12_CameraModeAdapter;
import com.mimera.hikconnect.icameraos12_adapter.icameraos12_FilterAdapter;
import com.mimera.hikconnect.icameraos12_adapter.icameraos12_PanoAdapter;
import com.mimera.hikconnect.icameraos12_animation.icameraos12_AnimationUtils;
import com.mimera.hikconnect.icameraos12_helper.FilterTypeHelper;
import com.mimera.hikconnect.icameraos12_touch.icameraos12_OnSwipeTouchListener;
import com.mimera.hikconnect.icameraos12_utils.icameraos12_MethodUtils;
import com.mimera.hikconnect.icameraos12_view.icameraos12_Orientation;
import com.mimera.hikconnect.icameraos12_view.icameraos12_RotateViewListener;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.camera.utils.CameraEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.GetPictureTask;
import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.utils.MagicParams;
import com.seu.magicfilter.widget.MagicCameraView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class icameraos12_CameraActivity extends Activity implements View.OnClickListener,
        icameraos12_CameraModeAdapter.onClickCameraMode,
        DiscreteScrollView.OnItemChangedListener<icameraos12_CameraModeAdapter.ViewHolder>,
        DiscreteScrollView.ScrollStateChangeListener<icameraos12_CameraModeAdapter.ViewHolder> {
    /**
     * Delay in ms after the focus animation ends, or after the exposure bar is released, before
     * hideFocus hides the focus ring and the bar.
     */
    private final int DURATION_HIDE_FOCUS = 2000;
    /**
     * Fade-out time in ms of the vShowWhenShot overlay when the mode carousel stops. onScrollStart
     * sets the overlay back to full alpha.
     */
    private final int DURATION_SHOW_WHEN_SHOT = 100;
    /**
     * timerDelay changes only through selectTimer. takePhoto reads it, and the mode switches read
     * it to decide whether the textTimer label stays visible. sHeight is read from the display
     * metrics in initScreen.
     */
    private int timerDelay = 0, sHeight;
    public int sWidth;
    private final int MODE_PIC = 1, MODE_VIDEO = 2;
    /**
     * currentAzimuth is the latest compass azimuth cut to an int. panoStartAzimuth is the azimuth
     * saved when a panorama begins. countdown is the time in ms still shown on the timer text.
     */
    public int currentAzimuth, panoStartAzimuth, countdown;
    /**
     * Holds the carousel position. The branches of onCurrentItemChanged treat 0 as video, 1 as a
     * plain photo, 2 as a photo with the square bars and 3 as panorama. selectMode,
     * onCurrentItemChanged, onScroll and the horizontal swipes all write it.
     */
    public int CURRENT_MODE = 1;
    /**
     * Posts runShot for a delayed timer photo. onDestroy removes that callback.
     */
    private Handler shotHandler;
    /**
     * Schedules hideFocus. Each new tap and each touch on the exposure bar removes the pending
     * run, so the ring stays up for the full delay after the latest interaction.
     */
    public Handler hideFocusHandler;
    public TextView textCountdown;
    private TextView textFlashAuto, textFlashOff, textFlashOn;
    private View vShowWhenShot;
    public View vSquareTop, vSquareBottom;
    private RelativeLayout ctMain;
    /**
     * Supplies azimuth and pitch. Its listener, registered in initScreen, updates currentAzimuth
     * and moves the panorama guide. onDestroy stops it.
     */
    private icameraos12_Orientation icameraos12Orientation;
    public TextView textFilterName;
    ImageView btnShutter;
    public SeekBar seekExposure;
    public RelativeLayout.LayoutParams paramsPanoGuide;
    private RelativeLayout.LayoutParams paramsSquareTop, paramsSquareBottom, paramsMain;

    private ImageView ivHideFilter, ivShowFilter, ivTimer, ivFlash,
            ivSwitchCamera, ivHideFlash, ivHideTimer;
    public ImageView ivPanoGuide, ivFocus;
    /**
     * isFlashShown records whether the flash option row is open; it flips at the start of each
     * show or hide. isFrontCamera mirrors the camera the engine is using. It is toggled in
     * clickSwitchCamera and forced back to false when panorama mode is entered. isRecording flips
     * on each recordVideo call.
     */
    private boolean isSLA, isFlashShown, isFrontCamera = false, isSS, isRecording = false;
    private TextView text3s, text10s, textFlash, textTimerOff, textPanoDone, textTimer;
    public TextView tvRecordTime;
    public ImageView ivRedDot;
    private RecyclerView recyclerPano;
    private RelativeLayout rltLayBm;
    public RelativeLayout loPanoPreview;
    public LinearLayout loTimerSelect, loFlash, loFilter;
    public RelativeLayout loTimerShot;
    public RoundedImageView ivThumbnail;
    /**
     * Created in checkPermission. onRequestPermissionsResult passes every permission result to it.
     */
    private RequestPermissionHandler mRequestPermissionHandler;
    /**
     * Output file of the current or last recording. recordVideo sets it when recording starts and
     * reads it on stop for the media scan and the thumbnail.
     */
    File videoFile;
    public MagicEngine mgEngine;
    MagicCameraView cameraView;
    private RecyclerView filterListView;
    private icameraos12_CameraModeAdapter icameraos12CameraModeAdapter;
    public DiscreteScrollView scrollMode;
    private icameraos12_RotateViewListener rotateViewListener;
    /**
     * Panorama frames in the order their capture callbacks arrive. mergePano joins them side by
     * side and empties the list. Leaving panorama mode also clears it.
     */
    public ArrayList<Bitmap> panoFrames;
    private icameraos12_FilterAdapter filterAdapter;
    public boolean isPhoto = true;
    public icameraos12_PanoAdapter icameraos12PanoAdapter;

    /**
     * Hides the whole flash row when the slide-out finishes. The same listener is passed to all
     * three option animations, so the GONE call can run up to three times.
     */
    private Animator.AnimatorListener hideFlashListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            loFlash.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Makes the bottom square bar visible as it starts sliding in, because every mode except
     * position 2 sets it to GONE.
     */
    private Animator.AnimatorListener squareBottomListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            vSquareBottom.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Makes the top square bar visible as it starts sliding in, for the same reason as the bottom
     * bar.
     */
    private Animator.AnimatorListener squareTopListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            vSquareTop.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Shows the flash row as soon as the option labels start sliding out, so they are visible
     * throughout the motion.
     */
    private Animator.AnimatorListener showFlashListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            loFlash.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The timer container appears at the start of the slide. The row of delay choices is made
     * visible only when the slide ends.
     */
    private Animator.AnimatorListener showTimerListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            loTimerShot.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            loTimerSelect.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The reverse of showTimerListener: the delay row disappears first and the container goes when
     * the slide ends.
     */
    private Animator.AnimatorListener hideTimerListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            loTimerSelect.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            loTimerShot.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Switches the engine between cameras and keeps the screen in step with it. ivFlash's enabled
     * state flips on every switch, and the flash controls are hidden while the front camera is
     * active. onDestroy depends on the enabled state matching the active camera.
     */
    private void clickSwitchCamera() {
        mgEngine.switchCamera();
        ivFlash.setEnabled(!ivFlash.isEnabled());
        isFrontCamera = !isFrontCamera;
        if (isFrontCamera) {
            ivFlash.setVisibility(View.INVISIBLE);
            textFlash.setVisibility(View.INVISIBLE);
        } else {
            ivFlash.setVisibility(View.VISIBLE);
            textFlash.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The first press, while the list is still empty, starts a capture: it shows the Done button,
     * sets isCapturingPano and stores the start azimuth for the guide. Every press asks the camera
     * view for a frame through getAnhPano. The bitmap arrives later in onGeted, where it is
     * appended and the preview strip is refreshed. A second press before the first frame arrives
     * also sees an empty list and stores the start azimuth again.
     */
    private void takePano() {
        if (panoFrames.size() == 0) {
            textPanoDone.setVisibility(View.VISIBLE);
            isCapturingPano = true;
            panoStartAzimuth = currentAzimuth;
        }
        cameraView.getAnhPano(
                new GetPictureTask(new GetPictureTask.OnGetListener() {
                    @Override
                    public void onGeted(Bitmap bitmap) {
                        panoFrames.add(bitmap);
                        icameraos12PanoAdapter.update(panoFrames);
                    }
                })
        );
    }

    /**
     * Expects at least one frame; the Done branch in onClick checks isEmpty first. The canvas is
     * as wide as the frame count times the first frame's width and as tall as the first frame.
     * Three 480x640 frames give a 1440x640 image, drawn at x = 0, 480 and 960. The result is
     * saved, shown as the thumbnail, and the list and strip are cleared.
     */
    private void mergePano() {
        Bitmap tmp = Bitmap.createBitmap(panoFrames.size() * panoFrames.get(0).getWidth(), panoFrames.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        for (int i = 0; i < panoFrames.size(); i++) {
            canvas.drawBitmap(panoFrames.get(i), panoFrames.get(i).getWidth() * i, 0, null);
        }
        icameraos12_MethodUtils.icameraos12_saveImage(this, tmp);
        ivThumbnail.setImageBitmap(tmp);
        panoFrames.clear();
        icameraos12PanoAdapter.update(panoFrames);
    }

    /**
     * Toggles the flash option row based on isFlashShown.
     */
    private void clickFlash() {
        if (isFlashShown) {
            hideFlashPanel();
        } else {
            showFlashPanel();
        }
    }


    /**
     * Called by the mode adapter when a mode label is tapped. It only records the position; the
     * controls change when the carousel reports its new item.
     */
    @Override
    public void selectMode(int pos) {
        CURRENT_MODE = pos;
    }

    /**
     * Sets up the controls for the new carousel position. Every branch except position 3 drops
     * collected panorama frames and stops panorama capture. Position 3 hides the timer, flash and
     * switch controls and moves the engine back to the rear camera. The selected label is then
     * recoloured.
     */
    @Override
    public void onCurrentItemChanged(@Nullable icameraos12_CameraModeAdapter.ViewHolder viewHolder, int adapterPosition) {
        CURRENT_MODE = adapterPosition;
        if (adapterPosition == 2) {
            isPhoto = true;
            // The square bars slide by a third of the screen width in opposite directions. With
            // sWidth = 1080 the offsets are -360 px for the top bar and 360 px for the bottom bar.
            // Their listeners make the bars visible as the slide starts.
            icameraos12_AnimationUtils.icameraos12_translationViewSquare(vSquareTop, -sWidth / 3, squareTopListener);
            icameraos12_AnimationUtils.icameraos12_translationViewSquare(vSquareBottom, sWidth / 3, squareBottomListener);
            ivTimer.setVisibility(View.VISIBLE);
            tvRecordTime.setVisibility(View.INVISIBLE);
            ivRedDot.setVisibility(View.INVISIBLE);
            btnShutter.setImageResource(R.drawable.shuttle_btn);
            loPanoPreview.setAlpha(0);
            textPanoDone.setVisibility(View.INVISIBLE);
            // A half-captured panorama is discarded when the user moves to another photo mode.
            if (panoFrames.size() > 0) {
                panoFrames.clear();
                icameraos12PanoAdapter.update(panoFrames);
            }
            if (timerDelay == 0) {
                textTimer.setVisibility(View.INVISIBLE);
            } else {
                textTimer.setVisibility(View.VISIBLE);
            }
            isCapturingPano = false;
            textFlash.setVisibility(View.VISIBLE);
            ivFlash.setVisibility(View.VISIBLE);
            ivSwitchCamera.setVisibility(View.VISIBLE);
        } else if (adapterPosition == 1) {
            isPhoto = true;
            vSquareBottom.setVisibility(View.GONE);
            vSquareTop.setVisibility(View.GONE);
            ivTimer.setVisibility(View.VISIBLE);
            tvRecordTime.setVisibility(View.INVISIBLE);
            ivRedDot.setVisibility(View.INVISIBLE);
            btnShutter.setImageResource(R.drawable.shuttle_btn);
            loPanoPreview.setAlpha(0);
            textPanoDone.setVisibility(View.INVISIBLE);
            if (panoFrames.size() > 0) {
                panoFrames.clear();
                icameraos12PanoAdapter.update(panoFrames);
            }
            if (timerDelay == 0) {
                textTimer.setVisibility(View.INVISIBLE);
            } else {
                textTimer.setVisibility(View.VISIBLE);
            }
            isCapturingPano = false;
            textFlash.setVisibility(View.VISIBLE);
            ivFlash.setVisibility(View.VISIBLE);
            ivSwitchCamera.setVisibility(View.VISIBLE);
        } else if (adapterPosition == 3) {
            isPhoto = true;
            vSquareBottom.setVisibility(View.GONE);
            vSquareTop.setVisibility(View.GONE);
            ivTimer.setVisibility(View.VISIBLE);
            tvRecordTime.setVisibility(View.INVISIBLE);
            ivRedDot.setVisibility(View.INVISIBLE);
            btnShutter.setImageResource(R.drawable.shuttle_btn);
            ivTimer.setVisibility(View.INVISIBLE);
            loPanoPreview.setAlpha(1);
            textTimer.setVisibility(View.INVISIBLE);
            textFlash.setVisibility(View.INVISIBLE);
            ivFlash.setVisibility(View.INVISIBLE);
            ivSwitchCamera.setVisibility(View.INVISIBLE);
            // All three pieces of camera state are switched together, as in clickSwitchCamera, so
            // isFrontCamera, the engine and ivFlash's enabled state stay in step even though the
            // flash icon is hidden here.
            if (isFrontCamera) {
                isFrontCamera = false;
                mgEngine.switchCamera();
                ivFlash.setEnabled(!ivFlash.isEnabled());
            }


        } else if (adapterPosition == 0) {
            isPhoto = false;
            vSquareBottom.setVisibility(View.GONE);
            vSquareTop.setVisibility(View.GONE);
            ivTimer.setVisibility(View.INVISIBLE);
            tvRecordTime.setVisibility(View.VISIBLE);
            ivRedDot.setVisibility(View.INVISIBLE);
            // Video mode shows the video shutter icon and the recording time, and hides the timer
            // label because recordVideo never reads timerDelay.
            btnShutter.setImageResource(R.drawable.shuttle_btn_video);
            loPanoPreview.setAlpha(0);
            textPanoDone.setVisibility(View.INVISIBLE);
            if (panoFrames.size() > 0) {
                panoFrames.clear();
                icameraos12PanoAdapter.update(panoFrames);
            }
            textTimer.setVisibility(View.INVISIBLE);
            textFlash.setVisibility(View.VISIBLE);
            ivFlash.setVisibility(View.VISIBLE);
            isCapturingPano = false;
            ivSwitchCamera.setVisibility(View.VISIBLE);

        }
        // Pairs with onScrollStart, which clears the highlight on the label being left.
        if (viewHolder != null) {
            viewHolder.setColorTextSelected();
        }

    }

    /**
     * While the carousel is being dragged, CURRENT_MODE follows the target holder's position. It
     * can therefore change before onCurrentItemChanged updates the controls for that position.
     */
    @Override
    public void onScroll(float v, @NonNull icameraos12_CameraModeAdapter.ViewHolder viewHolder, @NonNull icameraos12_CameraModeAdapter.ViewHolder t1) {
        CURRENT_MODE = t1.getAdapterPosition();
    }

    @Override
    public void onScrollEnd(@NonNull icameraos12_CameraModeAdapter.ViewHolder viewHolder, int i) {

        // Fades out the overlay that onScrollStart put over the preview.
        vShowWhenShot.animate().alpha(0).setDuration(DURATION_SHOW_WHEN_SHOT).start();


    }

    @Override
    public void onScrollStart(@NonNull icameraos12_CameraModeAdapter.ViewHolder viewHolder, int i) {


        // Covers the preview with the overlay while the mode changes. onScrollEnd fades it away.
        vShowWhenShot.setAlpha(1);
        if (viewHolder != null) {
            viewHolder.setColorTextUnSelected();
        }
    }

    /**
     * Fills the gallery thumbnail. Images are preferred: the first entry of the image list is
     * used, and the video list is checked only when there are no images. Glide decodes the file
     * off the main thread and hands the bitmap to the target. With no media at all, the thumbnail
     * is cleared and given the placeholder background.
     */
    public void initImage() {
        if (icameraos12_MethodUtils.icameraos12_getImageInFolder(this).size() > 0) {
            lastMediaPath = icameraos12_MethodUtils.icameraos12_getImageInFolder(this).get(0);
            Glide.with(this).load(lastMediaPath).asBitmap().
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivThumbnail.setImageBitmap(bitmap);
                        }
                    });
        } else if (icameraos12_MethodUtils.icameraos12_getVideoInFolder(this).size() > 0) {
            lastMediaPath = icameraos12_MethodUtils.icameraos12_getVideoInFolder(this).get(0);
            Glide.with(this).load(lastMediaPath).asBitmap()
                    .placeholder(R.drawable.background_khong_co_anh)
                    .error(R.drawable.background_khong_co_anh).
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivThumbnail.setImageBitmap(bitmap);
                        }
                    });
        } else {
            ivThumbnail.setImageBitmap(null);
            ivThumbnail.setBackgroundResource(R.drawable.background_khong_co_anh);
        }
    }

    private String lastMediaPath;

    /**
     * Must run after setContentView and after sWidth is set. The frame list and handlers are
     * created first because the listeners wired below use them. Both square bars are sWidth wide
     * and a sixth of that tall, so 1080 px gives 180 px. The main container is 4:3, so 1080 px
     * gives 1440 px.
     */
    private void initView() {
        panoFrames = new ArrayList<>();
        shotHandler = new Handler();
        hideFocusHandler = new Handler();
        redDotHandler = new Handler();
        ivHideFilter = findViewById(R.id.imgHideFilter);
        ivShowFilter = findViewById(R.id.ivHienFter);
        ivThumbnail = findViewById(R.id.ivVAnhVideo);
        ctMain = findViewById(R.id.ctChinh);
        ivFocus = findViewById(R.id.ivFocusss);
        seekExposure = findViewById(R.id.xychba);
        textCountdown = findViewById(R.id.textCoountNguoc);
        vShowWhenShot = findViewById(R.id.vShowWhenShot);
        vSquareTop = findViewById(R.id.vTrenVuong);
        vSquareBottom = findViewById(R.id.vDuoiVuong);
        paramsSquareTop = (RelativeLayout.LayoutParams) vSquareTop.getLayoutParams();
        // sWidth must already be set; initScreen assigns it just before calling initView.
        paramsSquareTop.width = sWidth;
        paramsSquareTop.height = paramsSquareTop.width / 6;
        vSquareTop.setLayoutParams(paramsSquareTop);
        paramsSquareBottom = (RelativeLayout.LayoutParams) vSquareBottom.getLayoutParams();
        paramsSquareBottom.width = sWidth;
        paramsSquareBottom.height = paramsSquareBottom.width / 6;
        vSquareBottom.setLayoutParams(paramsSquareBottom);

        // These parameter objects are kept so that each focus tap can move the ring and the
        // exposure bar by changing their margins.
        paramsFocus = (RelativeLayout.LayoutParams) ivFocus.getLayoutParams();
        paramsExposure = (RelativeLayout.LayoutParams) seekExposure.getLayoutParams();
        paramsMain = (RelativeLayout.LayoutParams) ctMain.getLayoutParams();
        paramsMain.width = sWidth;
        paramsMain.height = paramsMain.width * 4 / 3;
        tvRecordTime = findViewById(R.id.textDemQuay);
        ivRedDot = findViewById(R.id.ivCham);
        rltLayBm = findViewById(R.id.rltLaybm);
        textPanoDone = findViewById(R.id.textXongpano);
        loPanoPreview = findViewById(R.id.loutXemTrcPano);
        recyclerPano = findViewById(R.id.recyclerPano);
        // The panorama strip is a horizontal list that takePano and mergePano refresh through
        // update.
        icameraos12PanoAdapter = new icameraos12_PanoAdapter(this);
        recyclerPano.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerPano.setAdapter(icameraos12PanoAdapter);
        ivPanoGuide = findViewById(R.id.ivTessssstt);
        textTimer = findViewById(R.id.textThoiGian);
        textFlash = findViewById(R.id.tvFlash);
        textFilterName = findViewById(R.id.textFterTen);
        ivTimer = findViewById(R.id.ivAlarmChup);
        ivFlash = findViewById(R.id.ivDoiFlash);
        ivSwitchCamera = findViewById(R.id.ivDoiCam);
        scrollMode = findViewById(R.id.ronMot);
        // The activity is both the adapter's mode callback and the carousel's item and scroll
        // listener. Position 1 is the start, which is the plain photo mode, and item transitions
        // take 80 ms.
        icameraos12CameraModeAdapter = new icameraos12_CameraModeAdapter(this, this);
        scrollMode.setAdapter(icameraos12CameraModeAdapter);
        scrollMode.addOnItemChangedListener(this);
        scrollMode.addScrollStateChangeListener(this);
        scrollMode.scrollToPosition(1);
        scrollMode.setItemTransitionTimeMillis(80);

        loFlash = findViewById(R.id.layoutFlash);
        textFlashAuto = findViewById(R.id.tvAuto);
        textFlashOff = findViewById(R.id.tvOff);
        textFlashOn = findViewById(R.id.tvOn);
        ivHideFlash = findViewById(R.id.imgHideLayoutFlash);
        loTimerShot = findViewById(R.id.layoutAlarmShot);
        loTimerSelect = findViewById(R.id.layoutAlarmSelect);
        ivHideTimer = findViewById(R.id.imgHideLayoutAlarmShot);
        text3s = findViewById(R.id.tv3s);
        textTimerOff = findViewById(R.id.tvOffHandler);
        text10s = findViewById(R.id.tv10s);

        loFilter = findViewById(R.id.layout_filter);
        filterListView = findViewById(R.id.filter_listView);


        // The filter list is horizontal and filled from FilterTypeHelper.types.
        // onFilterChangeListener is a field initialised when the activity is constructed, so it is
        // already set when it is attached here.
        LinearLayoutManager lln = new LinearLayoutManager(this);
        lln.setOrientation(RecyclerView.HORIZONTAL);
        filterListView.setLayoutManager(lln);
        filterAdapter = new icameraos12_FilterAdapter(this, FilterTypeHelper.types);
        filterListView.setAdapter(filterAdapter);
        filterAdapter.setOnFilterChangeListener(onFilterChangeListener);

        // The camera view takes the full display width and a 4:3 height; a 1080 px wide display
        // gives a 1080x1440 preview.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        cameraView = findViewById(R.id.viewCam);

        RelativeLayout.LayoutParams la = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
        la.width = size.x;
        la.height = la.width * 4 / 3;
        cameraView.setLayoutParams(la);
        // All of these views share the activity's onClick, which tells them apart by reference.
        ivHideTimer.setOnClickListener(this);
        text3s.setOnClickListener(this);
        textTimerOff.setOnClickListener(this);
        text10s.setOnClickListener(this);
        ivHideFlash.setOnClickListener(this);
        textFlashAuto.setOnClickListener(this);
        textFlashOff.setOnClickListener(this);
        textFlashOn.setOnClickListener(this);
        ivSwitchCamera.setOnClickListener(this);
        ivFlash.setOnClickListener(this);
        ivTimer.setOnClickListener(this);
        textPanoDone.setOnClickListener(this);
        ivShowFilter.setOnClickListener(this);
        ivHideFilter.setOnClickListener(this);
        ivThumbnail.setOnClickListener(this);
        btnShutter = findViewById(R.id.shot_click);
        // The write permission is checked on every press. If it is denied, the request uses the
        // button's view id as its request code, and the press ends without a shot, so the user has
        // to press again after granting.
        btnShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check permission write external storage
                if (PermissionChecker.checkSelfPermission(icameraos12_CameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(icameraos12_CameraActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, v.getId());
                    return;
                }
                takePhotoOrRecordVideo();
            }
        });
    }

    /**
     * Order matters here: the window flags and layout come first, then the screen size, then
     * initView, and only then the engine, which needs the camera view that initView found.
     */
    private void initScreen() {
        // Puts the screen in sticky immersive mode. The listener puts the same flags back whenever
        // the system clears the fullscreen flag, for example when the user swipes the bars into
        // view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int option) {
                if ((option & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
        setContentView(R.layout.atvt_cam);
        sWidth = getResources().getDisplayMetrics().widthPixels;
        sHeight = getResources().getDisplayMetrics().heightPixels;

        initView();


        // cameraView must already be assigned by initView, because the engine is built around it.
        mgEngine = new MagicEngine.Builder().build(cameraView);
        // The listed views are registered with the rotation listener so they follow device
        // rotation. Each rotation degree is also passed to the camera view through setDgrees.
        // onPause disables the listener and onResume enables it again.
        rotateViewListener = new icameraos12_RotateViewListener(this);
        rotateViewListener.setView(ivTimer);
        rotateViewListener.setView(ivFlash);
        rotateViewListener.setView(ivSwitchCamera);
        rotateViewListener.setView(textFlashAuto);
        rotateViewListener.setView(textFlashOff);
        rotateViewListener.setView(textFlashOn);
        rotateViewListener.setView(ivHideTimer);
        rotateViewListener.setView(ivHideFlash);
        rotateViewListener.setView(textTimerOff);
        rotateViewListener.setView(text3s);
        rotateViewListener.setView(text10s);
        rotateViewListener.setView(ivShowFilter);
        rotateViewListener.setView(ivThumbnail);
        rotateViewListener.setView(textFlash);
        rotateViewListener.setView(textTimer);
        rotateViewListener.enable();
        rotateViewListener.addRotateListener(new icameraos12_RotateViewListener.RotateListener() {
            @Override
            public void onRotate(int degree) {
                cameraView.setDgrees(degree);
            }
        });
        icameraos12Orientation = new icameraos12_Orientation(this);
        icameraos12Orientation.startListening(new icameraos12_Orientation.Listener() {
            @Override
            public void onOrientationChanged(float azimuth, float pitch) {
                // The float azimuth is cut to an int, so 123.7 becomes 123.
                currentAzimuth = (int) azimuth;
                if (isCapturingPano) {
                    // While a panorama is being captured, the guide image moves 3 px for every
                    // degree of azimuth since the first frame. For example, panoStartAzimuth = 100
                    // and currentAzimuth = 90 gives 30 px above the centred position. The moment
                    // capture stops, it snaps back to centre.
                    paramsPanoGuide.topMargin = (loPanoPreview.getHeight() - ivPanoGuide.getHeight()) / 2 - (panoStartAzimuth - currentAzimuth) * 3;
                    ivPanoGuide.setLayoutParams(paramsPanoGuide);
                } else {
                    paramsPanoGuide.topMargin = (loPanoPreview.getHeight() - ivPanoGuide.getHeight()) / 2;
                    ivPanoGuide.setLayoutParams(paramsPanoGuide);
                }
            }
        });


        // paramsPanoGuide is only assigned here, after the orientation listener has been
        // registered. That listener dereferences paramsPanoGuide, so a callback arriving earlier
        // than this line would hit a null field.
        paramsPanoGuide = (RelativeLayout.LayoutParams) ivPanoGuide.getLayoutParams();
        paramsPanoGuide.topMargin = (loPanoPreview.getHeight() - ivPanoGuide.getHeight()) / 2;
        ivPanoGuide.setLayoutParams(paramsPanoGuide);

        // A tap on the preview area focuses. Vertical swipes open and close the filter panel, and
        // horizontal swipes step through the modes.
        ctMain.setOnTouchListener(new icameraos12_OnSwipeTouchListener(this) {

            @Override
            public void onClick(MotionEvent event) {
                super.onClick(event);

                // The touch is passed to the camera view for focusing. Any pending hide is removed
                // so it cannot hide the ring in the middle of the new animation.
                cameraView.TouchFocusEvent(event);
                hideFocusHandler.removeCallbacks(hideFocus);
                ivFocus.clearAnimation();

                ivFocus.setAlpha(1f);
                ivFocus.setScaleX(2f);
                ivFocus.setScaleY(2f);
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Centres the ring on the touch point. A tap at (300, 500) with a 100x100 ring
                // gives margins of 250 and 450.
                int l = x - ivFocus.getWidth() / 2;
                int t = y - ivFocus.getHeight() / 2;
                paramsFocus.leftMargin = l;
                paramsFocus.topMargin = t;
                ivFocus.setLayoutParams(paramsFocus);

                // The exposure bar goes beside the ring on the side towards the screen centre. For
                // a tap at x = 300 on a 1080 px screen, with the ring at left 250 and a 400x40
                // bar: left = 250 + 100 - 200 + 20 = 170 and top = 450 - 20 + 50 = 480. On the
                // right half the left margin is the ring's left minus half the bar's width and
                // half its height.
                if (x < sWidth / 2) {
                    l = l + ivFocus.getWidth() - seekExposure.getWidth() / 2 + seekExposure.getHeight() / 2;
                    t = t - seekExposure.getHeight() / 2 + ivFocus.getHeight() / 2;
                } else {
                    l = l - seekExposure.getWidth() + seekExposure.getWidth() / 2 - seekExposure.getHeight() / 2;
                    t = t - seekExposure.getHeight() / 2 + ivFocus.getHeight() / 2;
                }

                paramsExposure.leftMargin = l;
                paramsExposure.topMargin = t;
                seekExposure.setLayoutParams(paramsExposure);

                // The ring shrinks from 2x to 1x and fades to 0.8 over 100 ms. When it starts, the
                // bar is hidden and the ring is tinted. When it ends, the bar fades in, is
                // enabled, and the automatic hide is scheduled.
                ivFocus.animate().alpha(0.8f).scaleX(1f).scaleY(1f).
                        setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        seekExposure.setAlpha(0);
                        ivFocus.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.color_text_mode_selected));

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        seekExposure.animate().alpha(0.8f).setDuration(100);
                        seekExposure.setEnabled(true);
                        hideFocusHandler.postDelayed(hideFocus, DURATION_HIDE_FOCUS);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();

            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                // The flag check keeps repeated up swipes from replaying the show animation.
                if (!isFilterShown) {
                    showFilters();
                }
            }


            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                if (isFilterShown) {
                    hideFilters();
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Swipes move one mode at a time between positions 0 and 2 here. Position 3 is
                // only reachable by scrolling the mode list. onCurrentItemChanged later resets
                // isPhoto for the selected position.
                if (CURRENT_MODE > 0) {
                    CURRENT_MODE--;

                    scrollMode.smoothScrollToPosition(CURRENT_MODE);
                    if (CURRENT_MODE != 0) {
                        isPhoto = true;
                    } else {
                        isPhoto = false;
                    }
                }

            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (CURRENT_MODE < 2) {
                    CURRENT_MODE++;
                    scrollMode.smoothScrollToPosition(CURRENT_MODE);
                    if (CURRENT_MODE != 0) {
                        isPhoto = true;
                    } else {
                        isPhoto = false;
                    }
                }


            }

        });


        // Once the camera is ready, the bar covers 0 to twice the engine's maximum exposure and
        // starts in the middle. With a maximum of 12 the range is 0 to 24 and the start is 12.
        // onProgressChanged subtracts the maximum, so progress 12 means 0 and progress 0 means
        // -12.
        cameraView.setCameraListener(new MagicCameraView.OnCameraListener() {
            @Override
            public void onReady() {
                seekExposure.setMax(mgEngine.getMaxLightCamera() * 2);
                seekExposure.setProgress(mgEngine.getMaxLightCamera());
            }
        });
        seekExposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                mgEngine.setLightCamera(progress - mgEngine.getMaxLightCamera());
            }

            // While the bar is being dragged it stays visible. The automatic hide is scheduled
            // again only when the finger lifts.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hideFocusHandler.removeCallbacks(hideFocus);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideFocusHandler.postDelayed(hideFocus, DURATION_HIDE_FOCUS);
            }
        });
    }


    /**
     * Saves the delay and plays the closing animation on ivHideTimer. The distance is half the
     * screen width minus one and a half timer icons: 1080 px and an 80 px icon give -(540 - 120) =
     * -420.
     */
    private void selectTimer(int i) {
        timerDelay = i;
        icameraos12_AnimationUtils.icameraos12_translationViewAlarmLtoR(ivHideTimer, -(getResources().getDisplayMetrics().widthPixels / 2 - ivTimer.getWidth() * 3 / 2), hideTimerListener);
    }

    /**
     * Opens the panel with the same distance as selectTimer, in the other direction, then
     * highlights the saved delay.
     */
    private void showTimerPanel() {
        icameraos12_AnimationUtils.icameraos12_translationViewAlarmRtoL(ivHideTimer, -(getResources().getDisplayMetrics().widthPixels / 2 - ivTimer.getWidth() * 3 / 2), showTimerListener);

        // timerDelay holds the timer delay in ms. Only 0 (off), 3000 and 10000 are ever set,
        // and only those three are highlighted.
        if (timerDelay == 0) {
            textTimerOff.setTextColor(getResources().getColor(R.color.color_selected));
            text3s.setTextColor(getResources().getColor(R.color.color_un_selected));
            text10s.setTextColor(getResources().getColor(R.color.color_un_selected));
        } else if (timerDelay == 3000) {
            textTimerOff.setTextColor(getResources().getColor(R.color.color_un_selected));
            text3s.setTextColor(getResources().getColor(R.color.color_selected));
            text10s.setTextColor(getResources().getColor(R.color.color_un_selected));
        } else if (timerDelay == 10000) {
            textTimerOff.setTextColor(getResources().getColor(R.color.color_un_selected));
            text3s.setTextColor(getResources().getColor(R.color.color_un_selected));
            text10s.setTextColor(getResources().getColor(R.color.color_selected));
        }
    }


    private int flashMode = 0;

    /**
     * The three flash labels slide out to two, four and six icon widths. A 60 px icon gives -120,
     * -240 and -360.
     */
    private void showFlashPanel() {
        // isFlashShown flips at the start of the show or hide animation, not at its end. A second
        // tap during the animation runs the opposite animation straight away.
        isFlashShown = !isFlashShown;
        icameraos12_AnimationUtils.icameraos12_animationShowFlash(textFlashAuto, -ivFlash.getWidth() * 2, showFlashListener);
        icameraos12_AnimationUtils.icameraos12_animationShowFlash(textFlashOn, -ivFlash.getWidth() * 4, showFlashListener);
        icameraos12_AnimationUtils.icameraos12_animationShowFlash(textFlashOff, -ivFlash.getWidth() * 6, showFlashListener);
        // flashMode holds the flash mode passed to switchFlashlight: 0 is off, 1 is on, 2 is auto.
        // It is used only to highlight the current choice when the panel opens.
        if (flashMode == 2) {
            textFlashAuto.setTextColor(getResources().getColor(R.color.colorAccent));
            textFlashOn.setTextColor(Color.WHITE);
            textFlashOff.setTextColor(Color.WHITE);
        } else if (flashMode == 0) {
            textFlashOff.setTextColor(getResources().getColor(R.color.colorAccent));
            textFlashOn.setTextColor(Color.WHITE);
            textFlashAuto.setTextColor(Color.WHITE);
        } else if (flashMode == 1) {
            textFlashOn.setTextColor(getResources().getColor(R.color.colorAccent));
            textFlashAuto.setTextColor(Color.WHITE);
            textFlashOff.setTextColor(Color.WHITE);
        }
    }

    /**
     * Slides the three labels back over the same distances. hideFlashListener removes the row when
     * the slide ends.
     */
    private void hideFlashPanel() {
        isFlashShown = !isFlashShown;
        icameraos12_AnimationUtils.icameraos12_animationHideFlash(textFlashAuto, -ivFlash.getWidth() * 2, hideFlashListener);
        icameraos12_AnimationUtils.icameraos12_animationHideFlash(textFlashOn, -ivFlash.getWidth() * 4, hideFlashListener);
        icameraos12_AnimationUtils.icameraos12_animationHideFlash(textFlashOff, -ivFlash.getWidth() * 6, hideFlashListener);
    }

    /**
     * Hides the focus ring and the exposure bar and disables the bar, so the invisible bar cannot
     * be dragged.
     */
    public Runnable hideFocus = new Runnable() {
        @Override
        public void run() {
            seekExposure.setAlpha(0);
            ivFocus.setAlpha(0f);
            seekExposure.setEnabled(false);
        }
    };
    /**
     * Created in initView. It drives the runRedDot blink while recording.
     */
    public Handler redDotHandler;

    /**
     * Saves into the public DCIM directory plus the name_folder string, creating the folders if
     * missing. The file name is the current epoch time in ms plus .jpg, so two shots in the same
     * millisecond would get the same name. The flag passed to SavePictureTask is true only in mode
     * 2. When the file is saved, Glide loads it into the thumbnail.
     */
    public void savePhoto() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + getString(R.string.name_folder));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File pic = new File(folder, Calendar.getInstance().getTimeInMillis() + ".jpg");

        cameraView.savePicture(new SavePictureTask(
                icameraos12_CameraActivity.this,
                pic,
                CURRENT_MODE == 2,
                new SavePictureTask.OnPictureSaveListener() {
                    @Override
                    public void onSaved(String path) {
                        Glide.with(icameraos12_CameraActivity.this).load(path).asBitmap()
                                .placeholder(R.drawable.background_khong_co_anh)
                                .error(R.drawable.background_khong_co_anh).
                                into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        ivThumbnail.setImageBitmap(bitmap);
                                    }
                                });
                    }
                }));
    }

    /**
     * Set to false by the delayed task posted on the first onResume, so the default filter is
     * applied only once.
     */
    Boolean isFirstResume = true;

    private void takePhotoOrRecordVideo() {
        // isPhoto selects photo or video. Only position 0 in onCurrentItemChanged clears it.
        if (isPhoto) {
            takePhoto();
        } else {
            recordVideo();
        }
    }

    /**
     * startTime comes from uptimeMillis when recording starts. timeInMillis and updatedTime are
     * recalculated on each tick of runRecordTime.
     */
    public long startTime = 0L, timeSwap = 0L, updatedTime = 0L, timeInMillis = 0L;
    public Handler recordTimeHandler = new Handler();

    private Runnable runRecordTime = new Runnable() {

        public void run() {
            timeInMillis = SystemClock.uptimeMillis() - startTime;
            // timeSwap is added to the elapsed time, but nothing here sets it, so it stays 0
            // and the time counts from startTime.
            updatedTime = timeSwap + timeInMillis;
            // Splits the elapsed time into fields. 3,725,400 ms gives s = 3725, m = 62 and h = 1,
            // shown as 01:02:05. Hours are taken modulo 60 as well.
            int s = (int) (updatedTime / 1000),
                    m = s / 60,
                    h = m / 60;
            tvRecordTime.setText(String.format("%02d", h % 60) + ":" + String.format("%02d", m % 60) + ":" + String.format("%02d", s % 60));
            // The runnable reposts itself with no delay, so it runs on every main-thread loop
            // until recordVideo removes it.
            recordTimeHandler.postDelayed(this, 0);
        }
    };

    /**
     * Blinks the red dot once a second: it shows, hides after 500 ms on a separate Handler, and
     * the runnable posts itself again after 1000 ms. Stopping the recording removes only the
     * repeating part.
     */
    private Runnable runRedDot = new Runnable() {
        public void run() {
            ivRedDot.setVisibility(View.VISIBLE);
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            ivRedDot.setVisibility(View.INVISIBLE);
                        }
                    },
                    500);
            redDotHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Set by the first panorama press and cleared by Done or by leaving panorama mode. The
     * orientation listener reads it to decide whether the guide follows the azimuth.
     */
    boolean isCapturingPano;

    /**
     * In panorama mode every press grabs a frame and the timer is ignored. In the other photo
     * modes a zero delay saves at once.
     */
    private void takePhoto() {
        Log.e("chupanh", "" + CURRENT_MODE);
        if (CURRENT_MODE == 3) {
            takePano();
        } else {
            if (timerDelay == 0) {
                savePhoto();
            } else {
                // Countdown for the timer. For 3000 ms the text shows 3 right away, then 2 after 1
                // s, then 1 after 2 s, and stops when countdown reaches 1000. The photo itself is
                // scheduled separately on shotHandler for the full delay.
                countdown = timerDelay;
                textCountdown.setAlpha(1);
                textCountdown.setText(timerDelay / 1000 + "");
                textCountdown.animate().alpha(0).setDuration(1000).start();
                Handler countdownHandler = new Handler();
                countdownHandler.postDelayed(new Runnable() {
                    public void run() {
                        textCountdown.setAlpha(1);
                        countdown -= 1000;
                        textCountdown.setText(countdown / 1000 + "");
                        textCountdown.animate().alpha(0).setDuration(1000).start();
                        // keep counting down every second until the last second
                        if (countdown > 1000) {
                            countdownHandler.postDelayed(this, 1000);
                        } else {
                            countdownHandler.removeCallbacks(this);
                            textCountdown.setAlpha(0);
                        }
                    }
                }, 1000);

                // The shot runs after the full delay whatever the countdown shows. Pressing again
                // during a countdown starts another countdown and schedules another shot.
                shotHandler.postDelayed(runShot, timerDelay);
            }
        }
    }

    /**
     * Posted by takePhoto with the timer delay and removed in onDestroy.
     */
    private Runnable runShot = new Runnable() {
        public void run() {
            savePhoto();
        }
    };

    /**
     * Each call toggles recording. Starting creates the output file, starts the engine, and begins
     * the time counter and the blinking dot at once. Stopping ends the engine recording, asks the
     * media scanner to index the file, stops both loops, resets the time text and later shows the
     * video's frame as the thumbnail.
     */
    private void recordVideo() {
        if (isRecording) {
            // The scan broadcast is sent through MagicParams.context and only when a file was set.
            mgEngine.stopRecord();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            if (videoFile != null) {
                intent.setData(Uri.fromFile(videoFile));
                MagicParams.context.sendBroadcast(intent);
            }
            isRecording = !isRecording;
            recordTimeHandler.removeCallbacks(runRecordTime);
            redDotHandler.removeCallbacks(runRedDot);
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            ivRedDot.setVisibility(View.INVISIBLE);
                        }
                    },
                    500);
            tvRecordTime.setText("00:00:00");
            // One second after stopping, Glide loads a frame of the finished file into the
            // thumbnail.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Glide.with(icameraos12_CameraActivity.this).load(Uri.fromFile(videoFile)).asBitmap()
                            .placeholder(R.drawable.background_khong_co_anh)
                            .error(R.drawable.background_khong_co_anh)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    ivThumbnail.setImageBitmap(bitmap);

                                }
                            });
                }
            }, 1000);
        } else {
            // Videos go to the same DCIM folder as photos and are named by epoch ms with .mp4. The
            // output file is set on the view before the engine starts recording.
            File folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + getString(R.string.name_folder));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            videoFile = new File(
                    folder,
                    Calendar.getInstance().getTimeInMillis() + ".mp4");
            cameraView.setFileOutputVideo(videoFile);
            mgEngine.startRecord();

            isRecording = !isRecording;
            startTime = SystemClock.uptimeMillis();
            recordTimeHandler.postDelayed(runRecordTime, 0);
            redDotHandler.postDelayed(runRedDot, 0);
        }
    }

    public void showFilters() {
        // isFilterShown flips at the start, and the panel slides up from its own height to 0 over
        // 200 ms.
        isFilterShown = !isFilterShown;
        final ObjectAnimator mAnimator = ObjectAnimator.ofFloat(loFilter, "translationY", loFilter.getHeight(), 0f);
        mAnimator.setDuration(200);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                loFilter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.start();
    }

    /**
     * Slides the panel down by its own height over 200 ms. INVISIBLE, unlike GONE, keeps the panel
     * laid out, so loFilter.getHeight() still gives the slide distance the next time it is shown.
     */
    public void hideFilters() {
        isFilterShown = !isFilterShown;
        final ObjectAnimator mAnimator = ObjectAnimator.ofFloat(loFilter, "translationY", 0f, loFilter.getHeight());
        mAnimator.setDuration(200);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loFilter.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide also hides the panel, so it never stays half visible.
                loFilter.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.start();

    }

    /**
     * Flipped at the start of showFilters and hideFilters. The swipe handlers and the filter
     * button read it to choose a direction.
     */
    public boolean isFilterShown;

    /**
     * super finishes the activity first, then AdsManager.destroyBanner is called.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdsManager.destroyBanner();
    }

    /**
     * Dispatch is by view identity. Each flash choice closes the row, sets the engine's flashlight
     * mode, saves flashMode and updates the label and icon; only "on" is tinted with the accent
     * colour.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        if (view == ivShowFilter) {
            if (isFilterShown) {
                hideFilters();
            } else {
                showFilters();
            }
        } else if (view == textFlashAuto) {
            hideFlashPanel();
            mgEngine.switchFlashlight(2);
            flashMode = 2;
            textFlash.setText(getString(R.string.auto));
            textFlash.setTextColor(Color.WHITE);
            ivFlash.setColorFilter(Color.WHITE);
        } else if (view == textFlashOn) {
            hideFlashPanel();
            mgEngine.switchFlashlight(1);
            flashMode = 1;
            textFlash.setText(getString(R.string.on));
            textFlash.setTextColor(getResources().getColor(R.color.colorAccent));
            ivFlash.setColorFilter(getResources().getColor(R.color.colorAccent));
        } else if (view == textFlashOff) {
            hideFlashPanel();
            mgEngine.switchFlashlight(0);
            flashMode = 0;

            textFlash.setText(getString(R.string.off));
            textFlash.setTextColor(Color.WHITE);
            ivFlash.setColorFilter(Color.WHITE);
        } else if (view == ivHideFlash) {
            hideFlashPanel();
        } else if (view == ivTimer) {
            showTimerPanel();
        } else if (view == ivHideTimer) {
            // This closes the timer panel with the same animation as selectTimer, but leaves the
            // chosen delay unchanged.
            icameraos12_AnimationUtils.icameraos12_translationViewAlarmLtoR(ivHideTimer, -(getResources().getDisplayMetrics().widthPixels / 2 - ivTimer.getWidth() * 3 / 2), hideTimerListener);
        } else if (view == textTimerOff) {
            selectTimer(0);
            // A colour filter of 0 is fully transparent, and with the SRC_ATOP mode ImageView uses
            // for an int colour it leaves the icon unchanged, which removes the accent tint.
            ivTimer.setColorFilter(0);
            textTimer.setVisibility(View.INVISIBLE);
        } else if (view == text3s) {
            textTimer.setVisibility(View.VISIBLE);
            selectTimer(3000);
            ivTimer.setColorFilter(getResources().getColor(R.color.colorAccent));
            textTimer.setText(getResources().getString(R.string._3s));
            textTimer.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (view == text10s) {
            textTimer.setVisibility(View.VISIBLE);
            selectTimer(10000);
            ivTimer.setColorFilter(getResources().getColor(R.color.colorAccent));
            textTimer.setText(getResources().getString(R.string._10s));
            textTimer.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (view == ivFlash) {
            clickFlash();
        } else if (view == ivSwitchCamera) {
            clickSwitchCamera();
        } else if (view == ivHideFilter) {
            hideFilters();
        } else if (view == ivThumbnail) {
            // The thumbnail opens the gallery activity through AdsManager.loadInterstitial with
            // the intent, then destroys the banner.
            AdsManager.loadInterstitial(this, new Intent(this, icameraos12_GalleryActivity.class));
            AdsManager.destroyBanner();
        } else if (view == textPanoDone && !panoFrames.isEmpty()) {
            textPanoDone.setVisibility(View.INVISIBLE);
            // The Done button merges the frames collected so far. It shows at the first shutter
            // press, before that frame arrives, so until then a tap does nothing.
            mergePano();
            isCapturingPano = false;
        }

    }

    /**
     * requestWindowFeature has to come before any content is added, so it runs before initScreen
     * calls setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // hide status bar

        initScreen();
        // From Android M onwards, permissions are requested at runtime and the thumbnail loads
        // only after they are granted. Earlier versions grant them at install, so the thumbnail
        // loads straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            initImage();
        }
    }

    /**
     * Requests storage and camera access together through the helper with request code 123.
     * onSuccess fills the thumbnail.
     */
    public void checkPermission() {
        mRequestPermissionHandler = new RequestPermissionHandler();
        mRequestPermissionHandler.requestPermission(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                initImage();
            }

            @Override
            public void onFailed() {
                // Ask again until the permissions are granted, unless they were refused for good:
                // then the system shows no prompt and every request fails at once.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    checkPermission();
                }
            }
        });
    }


    private Bitmap picEnd = null;
    /**
     * Shows the new filter name fully opaque, then fades it out over 800 ms after a 200 ms delay.
     * clearAnimation and the alpha reset let a quick second change restart the label. The filter
     * is then applied to the engine.
     */
    private icameraos12_FilterAdapter.onFilterChangeListener onFilterChangeListener = new icameraos12_FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType) {

            textFilterName.clearAnimation();
            textFilterName.setAlpha(1f);
            textFilterName.setVisibility(View.VISIBLE);
            textFilterName.animate().alpha(0).setDuration(800).setStartDelay(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            textFilterName.setText(FilterTypeHelper.FilterType2Name(filterType));
            mgEngine.setFilter(filterType, icameraos12_CameraActivity.this);
        }
    };


    /**
     * Every result, including the shutter button's request with its view id as the code, goes
     * through mRequestPermissionHandler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A timer shot still waiting would run on the released camera.
        shotHandler.removeCallbacks(runShot);
        // A recording still running is finished, and its counter and red dot stop.
        if (isRecording) {
            mgEngine.stopRecord();
            recordTimeHandler.removeCallbacks(runRecordTime);
            redDotHandler.removeCallbacks(runRedDot);
        }
        // ivFlash's enabled state is toggled on every camera switch, so disabled means the front
        // camera is active. The engine is switched back before the camera is released.
        if (!ivFlash.isEnabled()) {
            mgEngine.switchCamera();
        }
        // cameraView is set to null only after the camera is released.
        CameraEngine.releaseCamera();
        cameraView = null;
        if (icameraos12Orientation != null) {
            icameraos12Orientation.stopListening();
        }
    }

    /**
     * Order: the preview view is hidden, the engine leaves the front camera, the preview stops and
     * rotation tracking turns off. isFrontCamera keeps its value so onResume can restore the same
     * camera.
     */
    @Override
    public void onPause() {
        cameraView.setVisibility(View.INVISIBLE);
        // The front camera is switched away before the preview stops. onResume switches again when
        // isFrontCamera is still set, so the user comes back to the same camera.
        if (isFrontCamera) {
            mgEngine.switchCamera();
        }
        CameraEngine.stopPreview();
        rotateViewListener.disable();
        super.onPause();
    }


    /**
     * The preview restarts before the switch back to the front camera. The fullscreen and
     * immersive flags are set again in case they were cleared while the activity was away. Only on
     * the first resume, after 1000 ms, the GREENVY filter is applied through the same listener
     * that the filter list uses, so its name is shown too.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraView.setVisibility(View.VISIBLE);
        CameraEngine.startPreview();
        if (isFrontCamera) {
            mgEngine.switchCamera();
        }
        rotateViewListener.enable();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // hide status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int option) {
                if ((option & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
        if (isFirstResume) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onFilterChangeListener.onFilterChanged(MagicFilterType.GREENVY);
                            isFirstResume = false;
                        }
                    }, 1000);
                }
            });

        }
    }

    /**
     * The camera view is hidden on stop. onResume makes it visible again.
     */
    @Override
    public void onStop() {
        super.onStop();
        cameraView.setVisibility(View.INVISIBLE);
    }

    /**
     * Taken from the layout in initView and changed on every focus tap to move the ring and the
     * exposure bar.
     */
    public RelativeLayout.LayoutParams paramsFocus, paramsExposure;

}
