// Stand-in for ActivityRouter's Routers (com.github.mzule:activityrouter), which no registry serves.
// The app's route table is gone, so a URL is routed the Android way: to the activity of this app whose
// intent filter (in the manifest) takes it as ACTION_VIEW data. The URL's query parameters become string
// extras, and the whole URL is kept under KEY_RAW_URL. No activity takes it: resolve gives null.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class Routers {

    public static final String KEY_RAW_URL = "raw_url";

    public static Intent resolve(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        intent.putExtra(KEY_RAW_URL, url);
        return intent;
    }

    public static boolean open(Context context, String url) {
        Intent intent = resolve(context, url);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
