package com.mimera.hikconnect;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a set of permissions and tells its listener whether all of them were granted.
 */
public class RequestPermissionHandler {
    private int requestCode;
    private RequestPermissionListener listener;

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * If any permission is missing, the whole set is asked for and the answer arrives later
     * through onRequestPermissionsResult. Only when all are already held does onSuccess run here,
     * at once.
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode, RequestPermissionListener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        listener.onSuccess();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results of other requests, such as the shutter's, are not this handler's.
        if (requestCode != this.requestCode) {
            return;
        }
        // An interrupted request comes back with no results, which grants nothing.
        boolean granted = grantResults.length > 0;
        // A single refusal among the results turns the whole answer into failure.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }
}
