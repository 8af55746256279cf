/*
 * Scans codes from the camera. onCreate limits the reader to five formats, onCreateView inflates
 * the layout given in the arguments and watches its preview surface, and onResume and onPause open
 * and release the camera. The preview starts once both the camera and the surface exist, started
 * by whichever of the two comes second. Frames arrive one at a time through a one-shot callback.
 * Each frame is decoded as it is and then turned by 90 degrees, and the callback is set again
 * until a code is found; it is then cleared and the AnalyzeCallback gets the text.
 */
package com.jalvador.lizengtong.erweimasaoma;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalvador.lizengtong.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码碎片：打开摄像头预览，逐帧解析二维码/条形码，扫到一次后回调 AnalyzeCallback 并停止解析。
 * 界面布局由 CodeUtils.setFragmentArgs 指定。
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Must be set before a code is found, since onPreviewFrame calls it without a null check.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback;
    /**
     * A single reader is reused for every frame; decode resets it after each attempt.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private SurfaceHolder surfaceHolder;
    /**
     * Tells onResume whether the surface already exists, so it can start the preview itself or
     * leave that to surfaceCreated.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * The preview size is read in onResume and used to read each frame's bytes; the turned frame
     * swaps width and height.
     */
    private int previewWidth;
    private int previewHeight;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 二维码，以及运单、商品上的条形码
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // POSSIBLE_FORMATS limits the decoders MultiFormatReader tries to these five formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8));
        multiFormatReader.setHints(hints);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold LAYOUT_ID, as CodeUtils.setFragmentArgs sets it; without
        // arguments this line throws. The layout must also contain a SurfaceView with the id
        // preview_view.
        View view = inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setDisplayOrientation(90); // 界面都是竖屏
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is turned on only when the camera lists it, because setParameters
        // rejects a mode the camera does not support.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // No preview size is ever set, so this is the camera's current size, and frames are read
        // with it.
        Camera.Size size = parameters.getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // The one-shot callback is registered before the preview starts, so the first frame is
        // already delivered.
        camera.setOneShotPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        // Releasing the camera and nulling the field means a surfaceCreated after a pause does not
        // start a preview on a released camera.
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    private void startPreview() {
        try {
            // If attaching the surface fails, the error is only printed and the preview is started
            // anyway.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera stays open until onPause.
        hasSurface = false;
    }

    // 预览帧（NV21）：先按原样解析，再把亮度转 90 度解析一次（竖屏横拿的条形码）
    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        // The turned buffer is height pixels wide and width pixels tall, so the second decode
        // passes the sizes swapped.
        Result result = decode(data, previewWidth, previewHeight);
        if (result == null) {
            result = decode(rotate(data, previewWidth, previewHeight), previewHeight, previewWidth);
        }
        if (result == null) {
            // A one-shot callback fires once, so registering it again asks for exactly one more
            // frame. The camera field is used here, not the c argument.
            camera.setOneShotPreviewCallback(this); // 没扫到，等下一帧
            return;
        }
        // Clearing the callback stops decoding while the preview keeps running, so each found code
        // is reported only once.
        camera.setOneShotPreviewCallback(null); // 扫到了，不再解析
        // A result with empty text counts as a failure; on success the bitmap argument is always
        // null.
        if (TextUtils.isEmpty(result.getText())) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(null, result.getText());
        }
    }

    private Result decode(byte[] data, int width, int height) {
        // Only the first width*height bytes are read, which is the luminance plane of an NV21
        // frame. The whole frame is used as the crop, with no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        try {
            // A ReaderException covers not found, checksum and format errors, and each of them
            // makes the frame count as having no code.
            return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after success and failure alike, so no state carries over into the next frame.
            multiFormatReader.reset();
        }
    }

    // 亮度平面顺时针转 90 度
    private static byte[] rotate(byte[] data, int width, int height) {
        // Source pixel (x, y) lands in row x, column height-1-y. Example: with width 4 and height
        // 2, pixel (0,0) goes to index 0*2+2-1-0 = 1, the top-right of the 2-wide result, which is
        // a clockwise turn.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return rotated;
    }
}
