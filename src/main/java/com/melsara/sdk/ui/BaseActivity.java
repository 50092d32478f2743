/*
 * Shared base for the SDK's screens, with two helpers. A permission request keeps one listener and
 * answers it from the system's result callback, so a second request made before the first answer
 * replaces the listener. Views pushed onto the stack are added full-size over the content and
 * removed in reverse order, one per pop.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Base of the SDK's screens: runtime permissions, and a stack of views shown over the content.
 */
public class BaseActivity extends Activity {
    /**
     * Request code that lets the result callback tell this class's own request from others.
     */
    private static final int PERMISSION_REQUEST = 1;
    private PermissionListener permissionListener;
    private final Stack<View> viewStack = new Stack<View>();

    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermission);
    }

    /**
     * Returns 0 when every permission is held. Otherwise asks for the missing ones and answers
     * the listener from onRequestPermissionsResult.
     */
    public int requestRunPermission(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<String>();
        // Before API 23 permissions are granted at install, so nothing counts as missing and the
        // method returns 0.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            return 0;
        }
        permissionListener = listener;
        requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST);
        // -1 means the answer comes later through the listener, not through this return value.
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replies to other request codes, or arriving with no listener set, are ignored here.
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        // Example: asking for camera and storage and getting granted then denied calls onDenied
        // with a list holding only storage.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            permissionListener.onDenied(denied);
        }
    }

    public void pushView2Stack(View view) {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The stack tracks only views added through this method; popOneView removes the most
        // recent of them.
        viewStack.push(view);
    }

    public void popOneView() {
        // Popping an empty stack does nothing, so extra back presses cause no error.
        if (!viewStack.isEmpty()) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            content.removeView(viewStack.pop());
        }
    }
}
