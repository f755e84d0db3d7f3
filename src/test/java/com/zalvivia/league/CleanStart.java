package com.zalvivia.league;

import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.util.EyeModeUtil;
import com.zalvivia.league.util.SdkInitManagerUtil;

import java.lang.reflect.Field;
import java.security.Permission;

/**
 * Test scaffolding: Robolectric gives each test a new Application but keeps the app's singletons
 * (one sandbox per JVM), so a test that starts the app "from a new process" drops them here first.
 */
public final class CleanStart {

    private CleanStart() {
    }

    /** The state of a newly started process: no singletons, empty preferences, API on this machine. */
    public static void reset() {
        set(AppPreferences.class, "instance", null);
        set(SdkInitManagerUtil.class, "instance", null);
        set(LocalDatabaseHelper.class, "_instance", null);
        set(RetrofitNewAdapter.class, "retrofit", null);
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        set(com.bumptech.glide.request.target.ViewTarget.class, "tagId", null);
        set(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
        LeakCanaryInternals.installedRefWatcher = null;
        RetrofitNewAdapter.API_BASE_URL = "http://127.0.0.1:9/";
        // EyeModeUtil reads its preference once per process; read it now, over empty preferences, so a
        // later read over another type's value (all keys are the hidden "") can't break the class for
        // the tests that follow in this JVM.
        EyeModeUtil.getInstance();
    }

    public static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action with System.exit trapped; returns the status it asked for, or null. */
    public static Integer exitStatus(Runnable action) {
        final Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            if (status[0] == null) throw e;
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }

    public static Throwable rootCause(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) t = t.getCause();
        return t;
    }
}
