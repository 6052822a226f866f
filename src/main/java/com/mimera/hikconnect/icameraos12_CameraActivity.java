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

/**
 * Camera screen with four modes, chosen by adapter position in the mode scroller: 0 records video,
 * 1 and 2 take photos (2 also shows the square crop bars), and 3 builds a panorama. It also drives
 * flash, the self-timer, tap-to-focus, exposure and filters.
 */
public class icameraos12_CameraActivity extends Activity implements View.OnClickListener,
        icameraos12_CameraModeAdapter.onClickCameraMode,
        DiscreteScrollView.OnItemChangedListener<icameraos12_CameraModeAdapter.ViewHolder>,
        DiscreteScrollView.ScrollStateChangeListener<icameraos12_CameraModeAdapter.ViewHolder> {
    private final int DURATION_HIDE_FOCUS = 2000;
    private final int DURATION_VIEW_HIEN_KHI_CHUP = 100;
    private int HANDLER_CHUPANH = 0, sHeight;
    public int sWidth;
    private final int MODE_PIC = 1, MODE_VIDEO = 2;
    public int x, x0, demlui;
    public int CURRENT_MODE = 1;
    private Handler hlerCAnh;
    public Handler hlerHFocus;
    public TextView textCoutNg;
    private TextView fTudong, fTat, fBat;
    private View vShowWhenShot;
    public View vVuongTren, vVuongDuoi;
    private RelativeLayout ctMain;
    private icameraos12_Orientation icameraos12Orientation;
    public TextView textFterTen;
    ImageView btnShutter;
    public SeekBar xich3;
    public RelativeLayout.LayoutParams pPano;
    private RelativeLayout.LayoutParams paramsvVuongTren, paramsvVuongDuoi, paraChinh;

    private ImageView ivHFter, ivSFter, ivAShot, ivFLLight,
            ivSwCam, ivAnLoF, ivAnLoHenGioChup;
    public ImageView ivTet, ivPhocus;
    private boolean isSLA, isSLOF, isDangTruoc = false, isSS, isRcd = false;
    private TextView bagiay, muoigiay, textF, textTatHler, textXongAnhDai, textThoiGian;
    public TextView tvDemQuay;
    public ImageView ivCham;
    private RecyclerView recyclerPano;
    private RelativeLayout rltLayBm;
    public RelativeLayout loXemtrcpano;
    public LinearLayout loHenGioChon, loutF, mflout;
    public RelativeLayout loHenGioShot;
    public RoundedImageView ivVAnhVideo;
    private RequestPermissionHandler mRequestPermissionHandler;
    File videoFile;
    public MagicEngine mgEngine;
    MagicCameraView cameraView;
    private RecyclerView mflview;
    private icameraos12_CameraModeAdapter icameraos12CameraModeAdapter;
    public DiscreteScrollView srolMot;
    private icameraos12_RotateViewListener rotateViewListener;
    public ArrayList<Bitmap> dsBmPana;
    private icameraos12_FilterAdapter ftadapter;
    public boolean isTPoto = true;
    public icameraos12_PanoAdapter icameraos12PanoAdapter;

    /**
     * The flash panel is set to GONE only after its hide animation ends, so the options stay
     * visible while sliding.
     */
    private Animator.AnimatorListener langngheAnF = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            loutF.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * The bars are made visible when their slide starts, because other modes leave them GONE.
     */
    private Animator.AnimatorListener langngheDichuyenVuongBot = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            vVuongDuoi.setVisibility(View.VISIBLE);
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

    private Animator.AnimatorListener langngheDichuyenVuongTop = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            vVuongTren.setVisibility(View.VISIBLE);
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

    private Animator.AnimatorListener langngheHienF = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            loutF.setVisibility(View.VISIBLE);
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
     * Opening the timer shows the shot layout first and the choices only after the slide. Closing
     * reverses this order.
     */
    private Animator.AnimatorListener langnghePtoT = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            loHenGioShot.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            loHenGioChon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    private Animator.AnimatorListener langngheTtoP = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            loHenGioChon.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            loHenGioShot.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    private void bamchuyenCam() {
        mgEngine.switchCamera();
        // The enabled flag mirrors the active camera, and onDestroy relies on it. Keep this toggle
        // paired with every switchCamera call made from here.
        ivFLLight.setEnabled(!ivFLLight.isEnabled());
        isDangTruoc = !isDangTruoc;
        if (isDangTruoc) {
            ivFLLight.setVisibility(View.INVISIBLE);
            textF.setVisibility(View.INVISIBLE);
        } else {
            ivFLLight.setVisibility(View.VISIBLE);
            textF.setVisibility(View.VISIBLE);
        }

    }

    private void takePano() {
        // The first frame of a panorama starts capture mode and records the current azimuth as the
        // baseline that the guide offset is measured from.
        if (dsBmPana.size() == 0) {
            textXongAnhDai.setVisibility(View.VISIBLE);
            isCapturingPano = true;
            x0 = x;
        }
        cameraView.getAnhPano(
                new GetPictureTask(new GetPictureTask.OnGetListener() {
                    @Override
                    public void onGeted(Bitmap bitmap) {
                        // The frame arrives in a callback, so the list and preview grow only after
                        // the view hands back the bitmap, not when the shutter is pressed.
                        dsBmPana.add(bitmap);
                        icameraos12PanoAdapter.update(dsBmPana);
                    }
                })
        );
    }

    private void taoAnhPano() {
        // The strip is as wide as the frame count times the first frame's width, and as tall as
        // the first frame. It assumes every frame shares that size. With 3 frames of 480x640 the
        // result is 1440x640. An empty list throws here, so this must only run after at least one
        // frame exists.
        Bitmap tmp = Bitmap.createBitmap(dsBmPana.size() * dsBmPana.get(0).getWidth(), dsBmPana.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        for (int i = 0; i < dsBmPana.size(); i++) {
            // Each frame is placed side by side at i times its own width, left to right in capture
            // order.
            canvas.drawBitmap(dsBmPana.get(i), dsBmPana.get(i).getWidth() * i, 0, null);
        }
        icameraos12_MethodUtils.icameraos12_saveImage(this, tmp);
        ivVAnhVideo.setImageBitmap(tmp);
        // The list is cleared only after the strip is drawn and saved, because the canvas reads
        // these bitmaps.
        dsBmPana.clear();
        icameraos12PanoAdapter.update(dsBmPana);
    }

    private void bamFlash() {
        if (isSLOF) {
            anLoF();
        } else {
            hienthiLoF();
        }
    }


    @Override
    public void selectMode(int pos) {
        CURRENT_MODE = pos;
    }

    @Override
    public void onCurrentItemChanged(@Nullable icameraos12_CameraModeAdapter.ViewHolder viewHolder, int adapterPosition) {
        CURRENT_MODE = adapterPosition;
        if (adapterPosition == 2) {
            isTPoto = true;
            // Square mode slides the bars a third of the screen width up and down from their
            // positions.
            icameraos12_AnimationUtils.icameraos12_translationViewSquare(vVuongTren, -sWidth / 3, langngheDichuyenVuongTop);
            icameraos12_AnimationUtils.icameraos12_translationViewSquare(vVuongDuoi, sWidth / 3, langngheDichuyenVuongBot);
            ivAShot.setVisibility(View.VISIBLE);
            tvDemQuay.setVisibility(View.INVISIBLE);
            ivCham.setVisibility(View.INVISIBLE);
            btnShutter.setImageResource(R.drawable.shuttle_btn);
            loXemtrcpano.setAlpha(0);
            textXongAnhDai.setVisibility(View.INVISIBLE);
            // Leaving panorama throws away any frames that have not been merged.
            if (dsBmPana.size() > 0) {
                dsBmPana.clear();
                icameraos12PanoAdapter.update(dsBmPana);
            }
            if (HANDLER_CHUPANH == 0) {
                textThoiGian.setVisibility(View.INVISIBLE);
            } else {
                textThoiGian.setVisibility(View.VISIBLE);
            }
            isCapturingPano = false;
            textF.setVisibility(View.VISIBLE);
            ivFLLight.setVisibility(View.VISIBLE);
            ivSwCam.setVisibility(View.VISIBLE);
        } else if (adapterPosition == 1) {
            isTPoto = true;
            vVuongDuoi.setVisibility(View.GONE);
            vVuongTren.setVisibility(View.GONE);
            ivAShot.setVisibility(View.VISIBLE);
            tvDemQuay.setVisibility(View.INVISIBLE);
            ivCham.setVisibility(View.INVISIBLE);
            btnShutter.setImageResource(R.drawable.shuttle_btn);
            loXemtrcpano.setAlpha(0);
            textXongAnhDai.setVisibility(View.INVISIBLE);
            if (dsBmPana.size() > 0) {
                dsBmPana.clear();
                icameraos12PanoAdapter.update(dsBmPana);
            }
            if (HANDLER_CHUPANH == 0) {
                textThoiGian.setVisibility(View.INVISIBLE);
            } else {
                textThoiGian.setVisibility(View.VISIBLE);
            }
            isCapturingPano = false;
            textF.setVisibility(View.VISIBLE);
            ivFLLight.setVisibility(View.VISIBLE);
            ivSwCam.setVisibility(View.VISIBLE);
        } else if (adapterPosition == 3) {
            isTPoto = true;
            vVuongDuoi.setVisibility(View.GONE);
            vVuongTren.setVisibility(View.GONE);
            ivAShot.setVisibility(View.VISIBLE);
            tvDemQuay.setVisibility(View.INVISIBLE);
            ivCham.setVisibility(View.INVISIBLE);
            btnShutter.setImageResource(R.drawable.shuttle_btn);
            ivAShot.setVisibility(View.INVISIBLE);
            loXemtrcpano.setAlpha(1);
            textThoiGian.setVisibility(View.INVISIBLE);
            textF.setVisibility(View.INVISIBLE);
            ivFLLight.setVisibility(View.INVISIBLE);
            ivSwCam.setVisibility(View.INVISIBLE);
            // Panorama always uses the rear camera. The switch button and flash are hidden in this
            // mode, so the user cannot move back to the front camera.
            if (isDangTruoc) {
                isDangTruoc = false;
                mgEngine.switchCamera();
                ivFLLight.setEnabled(!ivFLLight.isEnabled());
            }


        } else if (adapterPosition == 0) {
            isTPoto = false;
            vVuongDuoi.setVisibility(View.GONE);
            vVuongTren.setVisibility(View.GONE);
            ivAShot.setVisibility(View.INVISIBLE);
            tvDemQuay.setVisibility(View.VISIBLE);
            ivCham.setVisibility(View.INVISIBLE);
            btnShutter.setImageResource(R.drawable.shuttle_btn_video);
            loXemtrcpano.setAlpha(0);
            textXongAnhDai.setVisibility(View.INVISIBLE);
            if (dsBmPana.size() > 0) {
                dsBmPana.clear();
                icameraos12PanoAdapter.update(dsBmPana);
            }
            textThoiGian.setVisibility(View.INVISIBLE);
            textF.setVisibility(View.VISIBLE);
            ivFLLight.setVisibility(View.VISIBLE);
            isCapturingPano = false;
            ivSwCam.setVisibility(View.VISIBLE);

        }
        if (viewHolder != null) {
            viewHolder.setColorTextSelected();
        }

    }

    @Override
    public void onScroll(float v, @NonNull icameraos12_CameraModeAdapter.ViewHolder viewHolder, @NonNull icameraos12_CameraModeAdapter.ViewHolder t1) {
        // CURRENT_MODE follows the target item while scrolling, so a shutter press during a scroll
        // uses the incoming mode.
        CURRENT_MODE = t1.getAdapterPosition();
    }

    @Override
    public void onScrollEnd(@NonNull icameraos12_CameraModeAdapter.ViewHolder viewHolder, int i) {

        vShowWhenShot.animate().alpha(0).setDuration(100).start();


    }

    @Override
    public void onScrollStart(@NonNull icameraos12_CameraModeAdapter.ViewHolder viewHolder, int i) {


        // The cover is made opaque at scroll start and faded out over 100 ms at scroll end, which
        // hides the preview while the mode changes.
        vShowWhenShot.setAlpha(1);
        if (viewHolder != null) {
            viewHolder.setColorTextUnSelected();
        }
    }

    public void initImage() {
        // The image folder is listed twice, once for the size check and once for the first entry.
        // A photo takes priority over a video.
        if (icameraos12_MethodUtils.icameraos12_getImageInFolder(this).size() > 0) {
            dgdanPicEnd = (String) icameraos12_MethodUtils.icameraos12_getImageInFolder(this).get(0);
            Glide.with(this).load(dgdanPicEnd).asBitmap().
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivVAnhVideo.setImageBitmap(bitmap);
                        }
                    });
        } else if (icameraos12_MethodUtils.icameraos12_getVideoInFolder(this).size() > 0) {
            dgdanPicEnd = (String) icameraos12_MethodUtils.icameraos12_getVideoInFolder(this).get(0);
            Glide.with(this).load(dgdanPicEnd).asBitmap()
                    .placeholder(R.drawable.background_khong_co_anh)
                    .error(R.drawable.background_khong_co_anh).
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivVAnhVideo.setImageBitmap(bitmap);
                        }
                    });
        } else {
            // When neither folder has anything, the placeholder background is shown instead of a
            // bitmap.
            ivVAnhVideo.setImageBitmap(null);
            ivVAnhVideo.setBackgroundResource(R.drawable.background_khong_co_anh);
        }
    }

    private String dgdanPicEnd;

    private void initView() {
        dsBmPana = new ArrayList<>();
        hlerCAnh = new Handler();
        hlerHFocus = new Handler();
        hlerCDo = new Handler();
        ivHFter = findViewById(R.id.imgHideFilter);
        ivSFter = findViewById(R.id.ivHienFter);
        ivVAnhVideo = findViewById(R.id.ivVAnhVideo);
        ctMain = findViewById(R.id.ctChinh);
        ivPhocus = findViewById(R.id.ivFocusss);
        xich3 = findViewById(R.id.xychba);
        textCoutNg = findViewById(R.id.textCoountNguoc);
        vShowWhenShot = findViewById(R.id.vShowWhenShot);
        vVuongTren = findViewById(R.id.vTrenVuong);
        vVuongDuoi = findViewById(R.id.vDuoiVuong);
        paramsvVuongTren = (RelativeLayout.LayoutParams) vVuongTren.getLayoutParams();
        // sWidth must already be set; initviews assigns it just before calling initView.
        paramsvVuongTren.width = sWidth;
        // Each crop bar is one sixth of the screen width tall. For example, 1080 px gives 180 px.
        paramsvVuongTren.height = paramsvVuongTren.width / 6;
        vVuongTren.setLayoutParams(paramsvVuongTren);
        paramsvVuongDuoi = (RelativeLayout.LayoutParams) vVuongDuoi.getLayoutParams();
        paramsvVuongDuoi.width = sWidth;
        paramsvVuongDuoi.height = paramsvVuongDuoi.width / 6;
        vVuongDuoi.setLayoutParams(paramsvVuongDuoi);

        pPhocus = (RelativeLayout.LayoutParams) ivPhocus.getLayoutParams();
        pXich3 = (RelativeLayout.LayoutParams) xich3.getLayoutParams();
        paraChinh = (RelativeLayout.LayoutParams) ctMain.getLayoutParams();
        paraChinh.width = sWidth;
        // The preview area is 4:3 portrait. For example, a width of 1080 px gives a height of 1440
        // px.
        paraChinh.height = paraChinh.width * 4 / 3;
        tvDemQuay = findViewById(R.id.textDemQuay);
        ivCham = findViewById(R.id.ivCham);
        rltLayBm = findViewById(R.id.rltLaybm);
        textXongAnhDai = findViewById(R.id.textXongpano);
        loXemtrcpano = findViewById(R.id.loutXemTrcPano);
        recyclerPano = findViewById(R.id.recyclerPano);
        icameraos12PanoAdapter = new icameraos12_PanoAdapter(this);
        recyclerPano.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerPano.setAdapter(icameraos12PanoAdapter);
        ivTet = findViewById(R.id.ivTessssstt);
        textThoiGian = findViewById(R.id.textThoiGian);
        textF = findViewById(R.id.tvFlash);
        textFterTen = findViewById(R.id.textFterTen);
        ivAShot = findViewById(R.id.ivAlarmChup);
        ivFLLight = findViewById(R.id.ivDoiFlash);
        ivSwCam = findViewById(R.id.ivDoiCam);
        srolMot = findViewById(R.id.ronMot);
        icameraos12CameraModeAdapter = new icameraos12_CameraModeAdapter(this, this);
        srolMot.setAdapter(icameraos12CameraModeAdapter);
        srolMot.addOnItemChangedListener(this);
        srolMot.addScrollStateChangeListener(this);
        srolMot.scrollToPosition(1);
        srolMot.setItemTransitionTimeMillis(80);

        loutF = findViewById(R.id.layoutFlash);
        fTudong = findViewById(R.id.tvAuto);
        fTat = findViewById(R.id.tvOff);
        fBat = findViewById(R.id.tvOn);
        ivAnLoF = findViewById(R.id.imgHideLayoutFlash);
        loHenGioShot = findViewById(R.id.layoutAlarmShot);
        loHenGioChon = findViewById(R.id.layoutAlarmSelect);
        ivAnLoHenGioChup = findViewById(R.id.imgHideLayoutAlarmShot);
        bagiay = findViewById(R.id.tv3s);
        textTatHler = findViewById(R.id.tvOffHandler);
        muoigiay = findViewById(R.id.tv10s);

        mflout = findViewById(R.id.layout_filter);
        mflview = findViewById(R.id.filter_listView);


        LinearLayoutManager lln = new LinearLayoutManager(this);
        lln.setOrientation(RecyclerView.HORIZONTAL);
        mflview.setLayoutManager(lln);
        ftadapter = new icameraos12_FilterAdapter(this, FilterTypeHelper.types);
        mflview.setAdapter(ftadapter);
        ftadapter.setOnFilterChangeListener(onFilterChangeListener);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        cameraView = findViewById(R.id.viewCam);

        RelativeLayout.LayoutParams la = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
        la.width = size.x;
        // The camera view uses the same 4:3 size as ctMain, but its width comes from the window's
        // display size rather than from sWidth.
        la.height = la.width * 4 / 3;
        cameraView.setLayoutParams(la);
        ivAnLoHenGioChup.setOnClickListener(this);
        bagiay.setOnClickListener(this);
        textTatHler.setOnClickListener(this);
        muoigiay.setOnClickListener(this);
        ivAnLoF.setOnClickListener(this);
        fTudong.setOnClickListener(this);
        fTat.setOnClickListener(this);
        fBat.setOnClickListener(this);
        ivSwCam.setOnClickListener(this);
        ivFLLight.setOnClickListener(this);
        ivAShot.setOnClickListener(this);
        textXongAnhDai.setOnClickListener(this);
        ivSFter.setOnClickListener(this);
        ivHFter.setOnClickListener(this);
        ivVAnhVideo.setOnClickListener(this);
        btnShutter = findViewById(R.id.shot_click);
        btnShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check permission write external storage
                if (PermissionChecker.checkSelfPermission(icameraos12_CameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // The clicked view's id is used as the request code. After a grant the user
                    // has to press the shutter again, because nothing here retries the capture.
                    ActivityCompat.requestPermissions(icameraos12_CameraActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, v.getId());
                    return;
                }
                quayVideoHaychupAnh();
            }
        });
    }

    private void initviews() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int option) {
                // When the system bars reappear because the fullscreen flag was dropped, immersive
                // fullscreen is applied again.
                if ((option & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        });
        setContentView(R.layout.atvt_cam);
        sWidth = getResources().getDisplayMetrics().widthPixels;
        sHeight = getResources().getDisplayMetrics().heightPixels;

        initView();


        // The engine needs cameraView, which initView looks up, so it must be built after
        // initView.
        mgEngine = new MagicEngine.Builder().build(cameraView);
        rotateViewListener = new icameraos12_RotateViewListener(this);
        rotateViewListener.setView(ivAShot);
        rotateViewListener.setView(ivFLLight);
        rotateViewListener.setView(ivSwCam);
        rotateViewListener.setView(fTudong);
        rotateViewListener.setView(fTat);
        rotateViewListener.setView(fBat);
        rotateViewListener.setView(ivAnLoHenGioChup);
        rotateViewListener.setView(ivAnLoF);
        rotateViewListener.setView(textTatHler);
        rotateViewListener.setView(bagiay);
        rotateViewListener.setView(muoigiay);
        rotateViewListener.setView(ivSFter);
        rotateViewListener.setView(ivVAnhVideo);
        rotateViewListener.setView(textF);
        rotateViewListener.setView(textThoiGian);
        rotateViewListener.enable();
        rotateViewListener.addRotateListener(new icameraos12_RotateViewListener.RotateListener() {
            @Override
            public void onRotate(int degree) {
                // The view is told the device rotation, which may affect how captured pictures are
                // oriented.
                cameraView.setDgrees(degree);
            }
        });
        icameraos12Orientation = new icameraos12_Orientation(this);
        icameraos12Orientation.startListening(new icameraos12_Orientation.Listener() {
            @Override
            public void onOrientationChanged(float azimuth, float pitch) {
                x = (int) azimuth;
                if (isCapturingPano) {
                    // While a panorama is being captured, the guide image moves 3 px for every
                    // degree of azimuth since the first frame. For example, x0 = 100 and x = 90
                    // gives 30 px above the centred position. The moment capture stops, it snaps
                    // back to centre.
                    pPano.topMargin = (loXemtrcpano.getHeight() - ivTet.getHeight()) / 2 - (x0 - x) * 3;
                    ivTet.setLayoutParams(pPano);
                } else {
                    pPano.topMargin = (loXemtrcpano.getHeight() - ivTet.getHeight()) / 2;
                    ivTet.setLayoutParams(pPano);
                }
            }
        });


        // pPano is only assigned here, after the orientation listener has been registered. That
        // listener dereferences pPano, so a callback arriving earlier than this line would hit a
        // null field.
        pPano = (RelativeLayout.LayoutParams) ivTet.getLayoutParams();
        // At this point in onCreate, layout has not run yet, so both heights are probably still 0
        // and the margin starts at 0. The orientation callback recentres it afterwards.
        pPano.topMargin = (loXemtrcpano.getHeight() - ivTet.getHeight()) / 2;
        ivTet.setLayoutParams(pPano);

        ctMain.setOnTouchListener(new icameraos12_OnSwipeTouchListener(this) {

            @Override
            public void onClick(MotionEvent event) {
                super.onClick(event);

                cameraView.TouchFocusEvent(event);
                // Any pending hide from an earlier tap is cancelled so the new ring stays visible
                // for the full 2 s.
                hlerHFocus.removeCallbacks(anFocuss);
                ivPhocus.clearAnimation();

                ivPhocus.setAlpha(1f);
                ivPhocus.setScaleX(2f);
                ivPhocus.setScaleY(2f);
                int x = (int) event.getX();
                int y = (int) event.getY();
                int l = x - ivPhocus.getWidth() / 2;
                int t = y - ivPhocus.getHeight() / 2;
                pPhocus.leftMargin = l;
                pPhocus.topMargin = t;
                ivPhocus.setLayoutParams(pPhocus);

                if (x < sWidth / 2) {
                    // The exposure slider goes to the right of the focus ring when the tap is on
                    // the left half of the screen, and to the left otherwise. The half-height
                    // terms offset its position to centre it vertically on the ring.
                    l = l + ivPhocus.getWidth() - xich3.getWidth() / 2 + xich3.getHeight() / 2;
                    t = t - xich3.getHeight() / 2 + ivPhocus.getHeight() / 2;
                } else {
                    l = l - xich3.getWidth() + xich3.getWidth() / 2 - xich3.getHeight() / 2;
                    t = t - xich3.getHeight() / 2 + ivPhocus.getHeight() / 2;
                }

                pXich3.leftMargin = l;
                pXich3.topMargin = t;
                xich3.setLayoutParams(pXich3);

                ivPhocus.animate().alpha(0.8f).scaleX(1f).scaleY(1f).
                        setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        xich3.setAlpha(0);
                        ivPhocus.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.color_text_mode_selected));

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        xich3.animate().alpha(0.8f).setDuration(100);
                        xich3.setEnabled(true);
                        // This is the same 2 s as DURATION_HIDE_FOCUS, which is not referenced
                        // here.
                        hlerHFocus.postDelayed(anFocuss, 2000);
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
                if (!isSFter) {
                    hienthiFter();
                }
            }


            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                if (isSFter) {
                    anFter();
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Swipes move one mode at a time between positions 0 and 2 here. Position 3 is
                // only reachable by scrolling the mode list. onCurrentItemChanged later resets
                // isTPoto for the selected position.
                if (CURRENT_MODE > 0) {
                    CURRENT_MODE = --CURRENT_MODE;

                    srolMot.smoothScrollToPosition(CURRENT_MODE);
                    if (CURRENT_MODE != 0) {
                        isTPoto = true;
                    } else {
                        isTPoto = false;
                    }
                }

            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (CURRENT_MODE < 2) {
                    CURRENT_MODE = ++CURRENT_MODE;
                    srolMot.smoothScrollToPosition(CURRENT_MODE);
                    if (CURRENT_MODE != 0) {
                        isTPoto = true;
                    } else {
                        isTPoto = false;
                    }
                }


            }

        });


        cameraView.setCameraListener(new MagicCameraView.OnCameraListener() {
            @Override
            public void onReady() {
                // The seek bar cannot go negative, so exposure is shifted by the maximum. With a
                // maximum of 4 the bar runs 0..8 and starts at 4, which means no compensation.
                xich3.setMax(mgEngine.getMaxLightCamera() * 2);
                xich3.setProgress(mgEngine.getMaxLightCamera());
            }
        });
        xich3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // This maps the bar back to a signed exposure value. Continuing the example,
                // progress 6 gives +2 and progress 0 gives -4.
                mgEngine.setLightCamera(progress - mgEngine.getMaxLightCamera());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The focus UI stays up while the slider is being dragged, and the 2 s hide
                // restarts on release.
                hlerHFocus.removeCallbacks(anFocuss);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hlerHFocus.postDelayed(anFocuss, 2000);
            }
        });
    }


    private void hlerCAnh(int i) {
        HANDLER_CHUPANH = i;
        icameraos12_AnimationUtils.icameraos12_translationViewAlarmLtoR(ivAnLoHenGioChup, -(float) (getResources().getDisplayMetrics().widthPixels / 2 - ivAShot.getWidth() * 3 / 2), langngheTtoP);
    }

    private void hienthiAlChup() {
        icameraos12_AnimationUtils.icameraos12_translationViewAlarmRtoL(ivAnLoHenGioChup, -(float) (getResources().getDisplayMetrics().widthPixels / 2 - ivAShot.getWidth() * 3 / 2), langnghePtoT);

        // HANDLER_CHUPANH holds the timer delay in ms. Only 0 (off), 3000 and 10000 are ever set,
        // and only those three are highlighted.
        if (HANDLER_CHUPANH == 0) {
            textTatHler.setTextColor(getResources().getColor(R.color.color_selected));
            bagiay.setTextColor(getResources().getColor(R.color.color_un_selected));
            muoigiay.setTextColor(getResources().getColor(R.color.color_un_selected));
        } else if (HANDLER_CHUPANH == 3000) {
            textTatHler.setTextColor(getResources().getColor(R.color.color_un_selected));
            bagiay.setTextColor(getResources().getColor(R.color.color_selected));
            muoigiay.setTextColor(getResources().getColor(R.color.color_un_selected));
        } else if (HANDLER_CHUPANH == 10000) {
            textTatHler.setTextColor(getResources().getColor(R.color.color_un_selected));
            bagiay.setTextColor(getResources().getColor(R.color.color_un_selected));
            muoigiay.setTextColor(getResources().getColor(R.color.color_selected));
        }
    }


    private int flGido = 0;

    private void hienthiLoF() {
        // isSLOF flips at the start of the show or hide animation, not at its end. A second tap
        // during the animation runs the opposite animation straight away.
        isSLOF = !isSLOF;
        // The three options slide out to 2, 4 and 6 button widths left of the flash icon, so they
        // do not overlap.
        icameraos12_AnimationUtils.icameraos12_animationShowFlash(fTudong, -ivFLLight.getWidth() * 2, langngheHienF);
        icameraos12_AnimationUtils.icameraos12_animationShowFlash(fBat, -ivFLLight.getWidth() * 4, langngheHienF);
        icameraos12_AnimationUtils.icameraos12_animationShowFlash(fTat, -ivFLLight.getWidth() * 6, langngheHienF);
        // flGido holds the flash mode passed to switchFlashlight: 0 is off, 1 is on, 2 is auto. It
        // is used only to highlight the current choice when the panel opens.
        if (flGido == 2) {
            fTudong.setTextColor(getResources().getColor(R.color.colorAccent));
            fBat.setTextColor(Color.WHITE);
            fTat.setTextColor(Color.WHITE);
        } else if (flGido == 0) {
            fTat.setTextColor(getResources().getColor(R.color.colorAccent));
            fBat.setTextColor(Color.WHITE);
            fTudong.setTextColor(Color.WHITE);
        } else if (flGido == 1) {
            fBat.setTextColor(getResources().getColor(R.color.colorAccent));
            fTudong.setTextColor(Color.WHITE);
            fTat.setTextColor(Color.WHITE);
        }
    }

    private void anLoF() {
        isSLOF = !isSLOF;
        // The hide listener sets the whole flash panel to GONE when each of the three animations
        // ends.
        icameraos12_AnimationUtils.icameraos12_animationHideFlash(fTudong, -ivFLLight.getWidth() * 2, langngheAnF);
        icameraos12_AnimationUtils.icameraos12_animationHideFlash(fBat, -ivFLLight.getWidth() * 4, langngheAnF);
        icameraos12_AnimationUtils.icameraos12_animationHideFlash(fTat, -ivFLLight.getWidth() * 6, langngheAnF);
    }

    public Runnable anFocuss = new Runnable() {
        @Override
        public void run() {
            xich3.setAlpha(0);
            ivPhocus.setAlpha(0f);
            // The slider is disabled while hidden so that invisible touches do not change
            // exposure.
            xich3.setEnabled(false);
        }
    };
    public Handler hlerCDo;

    public void chupAnh() {
        // Photos and videos share the folder named by R.string.name_folder under public DCIM,
        // which is created if it is missing.
        File file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + getString(R.string.name_folder));
        if (!file1.exists()) {
            file1.mkdirs();
        }
        // The file is named by current time in ms, so two shots within the same millisecond would
        // share a name.
        File pic = new File(file1, Calendar.getInstance().getTimeInMillis() + ".jpg");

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
                                        ivVAnhVideo.setImageBitmap(bitmap);
                                    }
                                });
                    }
                }));
    }

    Boolean isFirstResume = true;

    private void quayVideoHaychupAnh() {
        // isTPoto selects photo or video. Only position 0 in onCurrentItemChanged clears it.
        if (isTPoto) {
            chupanh();
        } else {
            quayVideo();
        }
    }

    public long batdauTime = 0L, thoigianSwap = 0L, thoigiancuoi = 0L, thoigianMillies = 0L;
    public Handler hdlerDemQuayV = new Handler();

    private Runnable runQuay = new Runnable() {

        public void run() {
            thoigianMillies = SystemClock.uptimeMillis() - batdauTime;
            // thoigianSwap is added to the elapsed time, but nothing here sets it, so it stays 0
            // and the time counts from batdauTime.
            thoigiancuoi = thoigianSwap + thoigianMillies;
            int s = (int) (thoigiancuoi / 1000),
                    m = s / 60,
                    h = m / 60;
            int dob = (int) (thoigiancuoi % 1000);
            // Elapsed time is shown as hh:mm:ss. For example, 3,725,000 ms gives s = 3725, m = 62
            // and h = 1, which displays as 01:02:05.
            tvDemQuay.setText(String.format("%02d", h % 60) + ":" + String.format("%02d", m % 60) + ":" + String.format("%02d", s % 60));
            // The runnable reposts itself with no delay, so it runs on every main-thread loop
            // until quayVideo removes it.
            hdlerDemQuayV.postDelayed(this, 0);
        }
    };

    private Runnable runRedDot = new Runnable() {
        public void run() {
            ivCham.setVisibility(View.VISIBLE);
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            ivCham.setVisibility(View.INVISIBLE);
                        }
                    },
                    500);
            // The red dot shows for 500 ms out of every 1000 ms. The hide callback uses a separate
            // handler, so stopping only removes the repeat. That is why the stop path hides the
            // dot again after 500 ms.
            hlerCDo.postDelayed(this, 1000);
        }
    };

    boolean isCapturingPano;

    private void chupanh() {
        Log.e("chupanh", "" + CURRENT_MODE);
        if (CURRENT_MODE == 3) {
            takePano();
        } else {
            if (HANDLER_CHUPANH == 0) {
                chupAnh();
            } else {
                // Countdown for the timer. For 3000 ms the text shows 3 right away, then 2 after 1
                // s, then 1 after 2 s, and stops when demlui reaches 1000. The photo itself is
                // scheduled separately on hlerCAnh for the full delay.
                demlui = HANDLER_CHUPANH;
                textCoutNg.setAlpha(1);
                textCoutNg.setText(HANDLER_CHUPANH / 1000 + "");
                textCoutNg.animate().alpha(0).setDuration(1000).start();
                android.os.Handler caidatdem = new android.os.Handler();
                caidatdem.postDelayed(new Runnable() {
                    public void run() {
                        textCoutNg.setAlpha(1);
                        demlui -= 1000;
                        textCoutNg.setText(demlui / 1000 + "");
                        textCoutNg.animate().alpha(0).setDuration(1000).start();
                        // keep counting down every second until the last second
                        if (demlui > 1000) {
                            caidatdem.postDelayed(this, 1000);
                        } else {
                            caidatdem.removeCallbacks(this);
                            textCoutNg.setAlpha(0);
                        }
                    }
                }, 1000);

                // The shot runs independently of the countdown text. Changing one delay without
                // the other makes the display disagree with the capture moment.
                hlerCAnh.postDelayed(runShot, HANDLER_CHUPANH);
            }
        }
    }

    private Runnable runShot = new Runnable() {
        public void run() {
            chupAnh();
        }
    };

    private void quayVideo() {
        if (isRcd) {
            mgEngine.stopRecord();
            // The media scanner is told about the finished file so that it appears in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            if (videoFile != null) {
                intent.setData(Uri.fromFile(videoFile));
                MagicParams.context.sendBroadcast(intent);
            }
            isRcd = !isRcd;
            hdlerDemQuayV.removeCallbacks(runQuay);
            hlerCDo.removeCallbacks(runRedDot);
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            ivCham.setVisibility(View.INVISIBLE);
                        }
                    },
                    500);
            tvDemQuay.setText("00:00:00");
            android.os.Handler ggg = new android.os.Handler();
            // The thumbnail is loaded 1 s after stopping, presumably giving the recorder time to
            // finalize the file. It reads videoFile, which was set when recording started.
            ggg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Glide.with(icameraos12_CameraActivity.this).load(Uri.fromFile(videoFile)).asBitmap()
                            .placeholder(R.drawable.background_khong_co_anh)
                            .error(R.drawable.background_khong_co_anh)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    ivVAnhVideo.setImageBitmap(bitmap);

                                }
                            });
                }
            }, 1000);
        } else {
            File file1 = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + getString(R.string.name_folder));
            if (!file1.exists()) {
                file1.mkdirs();
            }
            videoFile = new File(
                    file1,
                    Calendar.getInstance().getTimeInMillis() + ".mp4");
            // The output file must be set before startRecord.
            cameraView.setFileOutputVideo(videoFile);
            mgEngine.startRecord();

            isRcd = !isRcd;
            batdauTime = SystemClock.uptimeMillis();
            hdlerDemQuayV.postDelayed(runQuay, 0);
            hlerCDo.postDelayed(runRedDot, 0);
        }
    }

    public void hienthiFter() {
        // isSFter flips at the start, and the panel slides up from its own height to 0 over 200
        // ms.
        isSFter = !isSFter;
        final ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mflout, "translationY", mflout.getHeight(), 0f);
        mAnimator.setDuration(200);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mflout.setVisibility(View.VISIBLE);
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

    public void anFter() {
        isSFter = !isSFter;
        final ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mflout, "translationY", 0f, mflout.getHeight());
        mAnimator.setDuration(200);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel is made invisible whether the slide ends or is cancelled, so it never
                // remains on screen half-hidden.
                mflout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mflout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.start();

    }

    public boolean isSFter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The banner is torn down when leaving by back, just as when opening the gallery.
        AdsManager.destroyBanner();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        if (view == ivSFter) {
            if (isSFter) {
                anFter();
            } else {
                hienthiFter();
            }
        } else if (view == fTudong) {
            anLoF();
            mgEngine.switchFlashlight(2);
            flGido = 2;
            textF.setText(getString(R.string.auto));
            textF.setTextColor(Color.WHITE);
            ivFLLight.setColorFilter(Color.WHITE);
        } else if (view == fBat) {
            anLoF();
            mgEngine.switchFlashlight(1);
            flGido = 1;
            textF.setText(getString(R.string.on));
            textF.setTextColor(getResources().getColor(R.color.colorAccent));
            ivFLLight.setColorFilter(getResources().getColor(R.color.colorAccent));
        } else if (view == fTat) {
            anLoF();
            mgEngine.switchFlashlight(0);
            flGido = 0;

            textF.setText(getString(R.string.off));
            textF.setTextColor(Color.WHITE);
            ivFLLight.setColorFilter(Color.WHITE);
        } else if (view == ivAnLoF) {
            anLoF();
        } else if (view == ivAShot) {
            hienthiAlChup();
        } else if (view == ivAnLoHenGioChup) {
            // This closes the timer panel with the same animation as hlerCAnh, but leaves the
            // chosen delay unchanged.
            icameraos12_AnimationUtils.icameraos12_translationViewAlarmLtoR(ivAnLoHenGioChup, -(float) (getResources().getDisplayMetrics().widthPixels / 2 - ivAShot.getWidth() * 3 / 2), langngheTtoP);
        } else if (view == textTatHler) {
            hlerCAnh(0);
            // Colour filter 0 is fully transparent, which removes the accent tint from the timer
            // icon.
            ivAShot.setColorFilter(0);
            textThoiGian.setVisibility(View.INVISIBLE);
        } else if (view == bagiay) {
            textThoiGian.setVisibility(View.VISIBLE);
            hlerCAnh(3000);
            ivAShot.setColorFilter(getResources().getColor(R.color.colorAccent));
            textThoiGian.setText(getResources().getString(R.string._3s));
            textThoiGian.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (view == muoigiay) {
            textThoiGian.setVisibility(View.VISIBLE);
            hlerCAnh(10000);
            ivAShot.setColorFilter(getResources().getColor(R.color.colorAccent));
            textThoiGian.setText(getResources().getString(R.string._10s));
            textThoiGian.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (view == ivFLLight) {
            bamFlash();
        } else if (view == ivSwCam) {
            bamchuyenCam();
        } else if (view == ivHFter) {
            anFter();
        } else if (view == ivVAnhVideo) {
            // Opening the gallery goes through the interstitial helper, which is given the intent
            // to start.
            AdsManager.loadInterstitial(this, new Intent(this, icameraos12_GalleryActivity.class));
            AdsManager.destroyBanner();
        } else if (view == textXongAnhDai && !dsBmPana.isEmpty()) {
            textXongAnhDai.setVisibility(View.INVISIBLE);
            // The Done button merges the frames collected so far. It shows at the first shutter
            // press, before that frame arrives, so until then a tap does nothing.
            taoAnhPano();
            isCapturingPano = false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //will hide the title
        // setFlags takes a value and a mask. Only FLAG_FULLSCREEN is in the value, so
        // FLAG_KEEP_SCREEN_ON is in the mask only and is therefore cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // hide status bar

        initviews();
        // Below API 23, permissions are granted at install time, so the gallery thumbnail loads
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            initImage();
        }
    }

    public void checkPermission() {
        mRequestPermissionHandler = new RequestPermissionHandler();
        mRequestPermissionHandler.requestPermission(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // The last-capture thumbnail needs storage read access, so it loads only after the
                // grant.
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
    private icameraos12_FilterAdapter.onFilterChangeListener onFilterChangeListener = new icameraos12_FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType) {

            // Cancelling and resetting alpha lets a new selection restart the name fade, from
            // fully visible, over 800 ms after a 200 ms delay.
            textFterTen.clearAnimation();
            textFterTen.setAlpha(1f);
            textFterTen.setVisibility(View.VISIBLE);
            textFterTen.animate().alpha(0).setDuration(800).setStartDelay(200).setListener(new Animator.AnimatorListener() {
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
            textFterTen.setText(FilterTypeHelper.FilterType2Name(filterType));
            mgEngine.setFilter(filterType, icameraos12_CameraActivity.this);
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permission results are handed to the helper that issued the request.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A timer shot still waiting would run on the released camera.
        hlerCAnh.removeCallbacks(runShot);
        // A recording still running is finished, and its counter and red dot stop.
        if (isRcd) {
            mgEngine.stopRecord();
            hdlerDemQuayV.removeCallbacks(runQuay);
            hlerCDo.removeCallbacks(runRedDot);
        }
        // ivFLLight's enabled state is toggled on every camera switch, so disabled means the front
        // camera is active. The engine is switched back before the camera is released.
        if (!ivFLLight.isEnabled()) {
            mgEngine.switchCamera();
        }
        CameraEngine.releaseCamera();
        // cameraView is nulled after release, so any later callback that touches it would fail.
        cameraView = null;
        if (icameraos12Orientation != null) {
            icameraos12Orientation.stopListening();
        }
    }

    @Override
    public void onPause() {
        cameraView.setVisibility(View.INVISIBLE);
        // The front camera is switched away before the preview stops. onResume switches again when
        // isDangTruoc is still set, so the user comes back to the same camera.
        if (isDangTruoc) {
            mgEngine.switchCamera();
        }
        // The preview is stopped after the camera switch-back and restarted in onResume before
        // switching again. Keep this order.
        CameraEngine.stopPreview();
        rotateViewListener.disable();
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        cameraView.setVisibility(View.VISIBLE);
        CameraEngine.startPreview();
        if (isDangTruoc) {
            mgEngine.switchCamera();
        }
        rotateViewListener.enable();

        // Fullscreen and the bar listener are reapplied on every resume, since another activity
        // may have changed them.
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
        // The default filter is applied 1 s after the first resume only. Later resumes keep
        // whatever filter the user picked.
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

    @Override
    public void onStop() {
        super.onStop();
        // The preview is hidden on stop and shown again in onResume.
        cameraView.setVisibility(View.INVISIBLE);
    }

    public RelativeLayout.LayoutParams pPhocus, pXich3;

}
