package com.seu.magicfilter.camera.utils;

/**
 * Stand-in for the magicfilter engine's camera (a device, which is not here): the state of the one
 * camera, kept as the real engine keeps it, in static fields.
 */
public class CameraEngine {
    public static final int BACK = 0, FRONT = 1, MAX_EXPOSURE = 4;
    public static boolean isOpen, isPreviewing;
    public static int cameraId = BACK, flashMode, exposure, focusX, focusY;

    /** Opens the back camera and starts its preview, as the view does once its surface exists. */
    public static void openCamera() {
        isOpen = true;
        cameraId = BACK;
        startPreview();
    }

    public static void startPreview() {
        isPreviewing = isOpen;
    }

    public static void stopPreview() {
        isPreviewing = false;
    }

    public static void releaseCamera() {
        stopPreview();
        isOpen = false;
    }
}
