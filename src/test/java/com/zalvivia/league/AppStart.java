/*
 * Starts one activity under Robolectric with native graphics and reports what it shows, even when
 * start-up throws. start() picks the screen from a system property, sets the API base URL, drives
 * the activity through setup and drains the main looper. layOut gives a window a size only when no
 * layout pass ran. printTexts walks the view tree depth-first. The decor view is then drawn into a
 * bitmap, with the latest showing dialog centred over a darkened backdrop, and saved as a PNG.
 */
package com.zalvivia.league;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.ui.phone.activity.MainActivity;
import com.zalvivia.league.ui.phone.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for README's start command: Robolectric starts App and the launcher SplashActivity
 * (or MainActivity with -Dscreen=main), prints the visible texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Any value other than exactly "main", including no property at all, gives SplashActivity.
        Class<? extends Activity> screen = "main".equals(System.getProperty("screen")) ? MainActivity.class : SplashActivity.class;
        // Set before the activity is built, so the value is already in place when setup runs;
        // without -Dapi it is the loopback address.
        RetrofitNewAdapter.API_BASE_URL = System.getProperty("api", "http://127.0.0.1/");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen);
        try {
            // Errors are caught as well as runtime exceptions, so a crash anywhere in the
            // lifecycle still leads to the printout and the screenshot.
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException | Error e) {
            System.out.println("The app stopped: " + e + (e.getCause() != null ? " <- " + e.getCause() : "")); e.printStackTrace(System.out);
            // Idling again runs the tasks that were posted before the throw.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // controller.get() returns the instance built by buildActivity, so it exists even when
        // setup failed partway.
        DisplayMetrics metrics = controller.get().getResources().getDisplayMetrics();
        View root = controller.get().getWindow().getDecorView();
        layOut(root, metrics.widthPixels, metrics.heightPixels, View.MeasureSpec.EXACTLY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as no dialog.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        // Width is exact but height is AT_MOST, so the dialog takes its content height, capped at
        // the screen height.
        if (top != null) layOut(top, metrics.widthPixels, metrics.heightPixels, View.MeasureSpec.AT_MOST);
        System.out.println("== " + screen.getSimpleName());
        printTexts(root);
        if (top != null) {
            System.out.println("== dialog");
            printTexts(top);
        }
        // createBitmap rejects a zero size, so a decor view left at 0×0 still yields a 1×1 image
        // instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (top != null) {
            canvas.drawColor(0x99000000);
            // Centres the dialog: with a root 1080 wide and a dialog 900 wide, the canvas moves 90
            // pixels right.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /** Lays a window out by hand where the app stopped before its first layout pass. */
    private static void layOut(View view, int width, int height, int mode) {
        // A positive width means a real layout pass already ran; only a view still at zero width
        // is measured again.
        if (view.getWidth() > 0) return;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
