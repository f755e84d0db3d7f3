/*
 * Opens the camera once the preview surface exists and decodes preview frames one at a time. Each
 * one-shot callback tries a QR decode, and if nothing is found it asks for the next frame. On
 * success the text is stored under RESULT in the result intent and the screen finishes. The camera
 * is released when the surface is destroyed or when setup fails.
 */
package com.zalvivia.league.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvivia.league.StringDecryptor;

import java.util.List;

/**
 * Scans a QR code with the camera preview and returns its text (RESULT_OK) to the caller's onActivityResult.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    // the extra MainActivity, WebActivity and SettingActivity read the text from; hidden there as here
    public static final String RESULT = StringDecryptor.decrypt("");

    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        // Camera setup waits for surfaceCreated because setPreviewDisplay needs a live surface.
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where the device lists it; otherwise the default
            // parameters stay.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The preview size is the camera's default, and these numbers are used later as each
            // frame's dimensions when decoding.
            Camera.Size size = parameters.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // The rotation affects only what is shown on screen. The frames given to
            // onPreviewFrame stay unrotated, which is why decoding uses these unrotated width and
            // height.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // A one-shot callback delivers a single frame. The next frame is requested only after
            // decoding finishes, so frames never queue up.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure such as no camera or a camera already in use closes the screen without
            // calling setResult, so the caller gets RESULT_CANCELED.
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The field is null once the camera is released, so no further frame is requested after
        // release.
        if (!decodeFrame(data, previewWidth, previewHeight) && this.camera != null) {
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Looks for a QR code in one preview frame (NV21: its first width*height bytes are the luminance).
     * When one is found the text goes back to the caller and the screen closes.
     */
    public boolean decodeFrame(byte[] data, int width, int height) {
        try {
            // The whole frame is used as the luminance source, with no crop and no horizontal
            // flip.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
            Bundle bundle = new Bundle();
            bundle.putString(RESULT, result.getText());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } catch (ReaderException e) {
            return false;
        } finally {
            // The reader is reset after every frame, decoded or not, so no state carries over to
            // the next one.
            reader.reset();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, and the field is then nulled,
            // so onPreviewFrame and a second releaseCamera skip it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
