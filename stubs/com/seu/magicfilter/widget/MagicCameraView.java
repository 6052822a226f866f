package com.seu.magicfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seu.magicfilter.camera.utils.CameraEngine;
import com.seu.magicfilter.helper.GetPictureTask;
import com.seu.magicfilter.helper.SavePictureTask;

import java.io.File;

/**
 * Stand-in for the magicfilter engine's preview (a GL surface showing the camera, which is not
 * here): a plain view whose frame is its own size and colour, turned by the degrees last given.
 */
public class MagicCameraView extends View {
    private static final int PREVIEW_COLOR = Color.DKGRAY;
    private OnCameraListener cameraListener;
    private File videoFile;
    private int degrees;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PREVIEW_COLOR);
    }

    public interface OnCameraListener {
        void onReady();
    }

    public void setCameraListener(OnCameraListener listener) {
        cameraListener = listener;
    }

    /** The camera opens when the preview surface appears, which is when the view is attached. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CameraEngine.openCamera();
        if (cameraListener != null) {
            cameraListener.onReady();
        }
    }

    public void setDgrees(int degrees) {
        this.degrees = degrees;
    }

    public void setFileOutputVideo(File file) {
        videoFile = file;
    }

    public File getFileOutputVideo() {
        return videoFile;
    }

    public void TouchFocusEvent(MotionEvent event) {
        CameraEngine.focusX = (int) event.getX();
        CameraEngine.focusY = (int) event.getY();
    }

    public void savePicture(SavePictureTask task) {
        task.execute(frame());
    }

    public void getAnhPano(GetPictureTask task) {
        task.execute(frame());
    }

    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(PREVIEW_COLOR);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
    }
}
