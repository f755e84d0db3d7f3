package com.zalvivia.league.view.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

/**
 * J27 seek preview: the frame for a seek time comes from the sprite file of its five minutes (files named
 * by their number, as FileUtil.getPrePath writes them), at the row of its ten seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPreViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MediaPreView view = new MediaPreView(RuntimeEnvironment.getApplication());

    /** A preview folder of count sprite files, two frames each; file i is all red 20 × i, with the given blue. */
    private String sprites(String name, int count, int blue) throws IOException {
        File dir = folder.newFolder(name);
        for (int i = 0; i < count; i++) {
            Bitmap sheet = Bitmap.createBitmap(16, 360, Bitmap.Config.ARGB_8888);
            sheet.eraseColor(Color.rgb(20 * i, 0, blue));
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(i)))) {
                sheet.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        return dir.getPath();
    }

    private void assertFrame(long seekMs, int red, int blue) {
        view.setCurrentTimer(seekMs);
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(8, 90);
        assertEquals("red at " + seekMs, red, Color.red(pixel), 4);
        assertEquals("blue at " + seekMs, blue, Color.blue(pixel), 4);
    }

    @Test
    public void eachSeekShowsAFrameOfItsOwnFile() throws IOException {
        view.setBitmapDecodeDirectory(sprites("video", 11, 0));
        for (int i = 0; i <= 10; i++) {
            assertFrame(i * 300_000L, 20 * i, 0);
        }
    }

    @Test
    public void aNewVideosFolderShowsItsOwnFrames() throws IOException {
        view.setBitmapDecodeDirectory(sprites("first", 2, 0));
        assertFrame(300_000, 20, 0);
        view.setBitmapDecodeDirectory(sprites("second", 2, 200));
        assertFrame(300_000, 20, 200);
        assertFrame(0, 0, 200);
    }
}
