package com.seu.magicfilter;

import android.content.Context;

import com.seu.magicfilter.camera.utils.CameraEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.utils.MagicParams;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.IOException;

/**
 * Stand-in for the magicfilter engine (camera and OpenGL renderer, which are not here): it keeps the
 * camera's state in CameraEngine and the chosen filter, and records into an empty file.
 */
public class MagicEngine {
    private final MagicCameraView view;
    public MagicFilterType filterType = MagicFilterType.NONE;

    private MagicEngine(MagicCameraView view) {
        this.view = view;
    }

    public void switchCamera() {
        CameraEngine.cameraId = CameraEngine.cameraId == CameraEngine.BACK ? CameraEngine.FRONT : CameraEngine.BACK;
    }

    /** 0 off, 1 on, 2 auto. */
    public void switchFlashlight(int mode) {
        CameraEngine.flashMode = mode;
    }

    public void setFilter(MagicFilterType type, Context context) {
        filterType = type;
    }

    public int getMaxLightCamera() {
        return CameraEngine.MAX_EXPOSURE;
    }

    public void setLightCamera(int value) {
        CameraEngine.exposure = value;
    }

    /** Creates the view's output file; no frames are written, as there is no camera. */
    public void startRecord() {
        try {
            view.getFileOutputVideo().createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stopRecord() {
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView view) {
            MagicParams.context = view.getContext();
            return new MagicEngine(view);
        }
    }
}
