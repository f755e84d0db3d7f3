/*
 * Wraps Android runtime-permission checks and requests so callers need no version test. Below API
 * 23 (M), permissions are granted at install time, so the checks report granted and requests do
 * nothing. The camera check works differently on old versions: it opens the camera to test it and
 * then releases it. getDeniedPermissions narrows a permission list to the entries that are not
 * granted.
 */
package com.zalvivia.league.util.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import com.zalvivia.league.StringDecryptor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 判断是否有相应的权限
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // 判断当前的Activity是否有这个权限
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取某个权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result arrives later in the activity's onRequestPermissionsResult with the same
            // requestCode; below M nothing is requested and no callback follows.
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 判断当前的Activity是否拥有这个权限
     */
    public static boolean hasCameraPermission(Context context, String permission) {
        // From M on, the permission string decides the answer; below M it is ignored and the
        // result comes only from the isCameraCanUse probe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            if (PermissionUtil.isCameraCanUse()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open throws when the camera is missing or held elsewhere, which marks it
            // unusable; if it returns null instead, the reflection step below throws, and that
            // exception is caught with canUse set to true.
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            try {
                // Reads a Boolean field of the camera object by reflection; if the field is
                // absent, inaccessible or not a Boolean, the exception is swallowed and the camera
                // counts as usable.
                Field field = mCamera.getClass().getDeclaredField(StringDecryptor.decrypt(""));
                field.setAccessible(true);
                canUse = (Boolean) field.get(mCamera);
            } catch (Exception e) {
                canUse = true;
            }
            // Releasing the probe camera frees it for other users; when open threw, there is
            // nothing to release.
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return canUse;
    }

    /**
     * Returns null, not an empty array, both below M and when every entry is granted, so callers
     * must null-check; the input order is kept, e.g. {CAMERA, READ_CONTACTS} with only CAMERA
     * granted gives {READ_CONTACTS}.
     */
    public static String[] getDeniedPermissions(Context context, String[] perms) {
        String[] deniedperms = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();

            for (int i = 0, size = perms.length; i < size; i++) {
                String perm = perms[i];

                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    list.add(perm);
                }
            }

            if (list.size() > 0) {
                deniedperms = list.toArray(new String[list.size()]);
            }
        }

        return deniedperms;
    }
}
