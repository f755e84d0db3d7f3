package com.zalvivia.league.ui.phone;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.CleanStart;
import com.zalvivia.league.api.ApiResponse;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.ui.phone.activity.MainActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import retrofit2.Response;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests (not a test). */
public final class HostSupport {

    /** Layout passes stopped in a pull-to-refresh header since freshApp (see idle). */
    public static int headerStops;

    /**
     * The API at this machine; this test's preferences (AppPreferences keeps its instance in a static);
     * ButterKnife's click debounce on again (an earlier test's click re-enables it only from a view in a window).
     */
    public static void freshApp() throws Exception {
        RetrofitNewAdapter.API_BASE_URL = "http://127.0.0.1/";
        headerStops = 0;
        CleanStart.set(AppPreferences.class, "instance", null);
        CleanStart.set(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Starts MainActivity. Its onResume stops on the one preference entry (onCreate stored the tab as an
     * int, UIBaseActivity.onResume reads the privacy flag as a boolean); the window is then shown by hand.
     */
    public static ActivityController<MainActivity> openMain(boolean visible) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
        try {
            main.resume();
            fail("MainActivity.onResume read the privacy flag from the tab's int entry");
        } catch (ClassCastException stop) {
            // the preference collision
        }
        if (visible) {
            try {
                main.visible();
            } catch (NullPointerException e) {
                countHeaderStop(e);
            }
        }
        idle();
        return main;
    }

    /**
     * Runs the main looper. A PtrPendulumHeader in a window stops each layout pass on the hidden
     * window-manager name (Utility.isTablet); those stops are counted, any other error is thrown.
     */
    public static void idle() {
        for (int stops = 0; ; stops++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (NullPointerException e) {
                if (stops > 50) throw e;
                countHeaderStop(e);
            }
        }
    }

    private static void countHeaderStop(NullPointerException e) {
        boolean header = false;
        for (StackTraceElement at : e.getStackTrace()) header |= at.getClassName().contains("PtrPendulumHeader");
        if (!header) throw e;
        headerStops++;
    }

    /** Idles until the condition holds (requests end on OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("condition never held");
    }

    /**
     * Hands a reply to the owner's own API listener (the one declaring {@code handler}) as Retrofit would:
     * JSON through Gson into ApiResponse of dataType. Captured booleans are true.
     */
    public static void deliver(Object owner, String handler, Class<?> dataType, String json) throws Exception {
        deliver(owner, handler, dataType, json, true);
    }

    /** As above, with the listener's captured booleans (a refresh flag, say) set to {@code captured}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(Object owner, String handler, Class<?> dataType, String json, boolean captured) throws Exception {
        for (int i = 1; i < 40; i++) {
            Class<?> type;
            try {
                type = Class.forName(owner.getClass().getName() + "$" + i);
            } catch (ClassNotFoundException e) {
                break;
            }
            boolean declares = false;
            for (Method m : type.getDeclaredMethods()) declares |= m.getName().equals(handler);
            if (!declares || !BaseApiListener.class.isAssignableFrom(type)) continue;
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            args[0] = owner;
            for (int j = 1; j < params.length; j++) args[j] = params[j] == boolean.class ? (Object) captured : null;
            Object body = new Gson().fromJson(json, TypeToken.getParameterized(ApiResponse.class, dataType).getType());
            ((BaseApiListener) constructor.newInstance(args)).onResponse(null, Response.success(body));
            idle();
            return;
        }
        throw new AssertionError(owner.getClass().getSimpleName() + " has no listener " + handler);
    }

    /** Lays a list out by hand where no window holds it. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static void assertShown(View view, boolean shown) {
        assertTrue(view + (shown ? " hidden" : " shown"), (view.getVisibility() == View.VISIBLE) == shown);
    }

    private HostSupport() {
    }
}
