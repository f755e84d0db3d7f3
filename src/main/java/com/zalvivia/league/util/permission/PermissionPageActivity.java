/*
 * Starts a transparent-to-the-caller activity that opens the system details page for this package.
 * When the user comes back, it calls the stored listener once and finishes.
 */
package com.zalvivia.league.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opens the system page of this app's permissions and reports back when the user returns from it.
 */
public class PermissionPageActivity extends Activity {
    private static final int REQUEST_SETTING = 1;
    /**
     * Holds one pending request at a time. A second call before the first returns replaces the
     * first listener.
     */
    private static RequestListener sRequestListener;

    public interface RequestListener {
        void onRequestCallback();
    }

    public static void permissionSetting(Context context, RequestListener listener) {
        sRequestListener = listener;
        Intent intent = new Intent(context, PermissionPageActivity.class);
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI picks this app's own details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, REQUEST_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so it fires at most once and is not held
        // afterwards. It fires whatever result code the settings page returns.
        RequestListener listener = sRequestListener;
        sRequestListener = null;
        if (listener != null) {
            listener.onRequestCallback();
        }
        finish();
    }
}
