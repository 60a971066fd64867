package com.dalmetia.client;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's camera with a finger on it (registered in robolectric.properties): Robolectric's shadow camera
 * that, while it previews, hands its preview callback a frame every 50 ms as a camera does, each frame an NV21
 * image of one brightness from /phone/finger.txt in turn (a heartbeat seen through a fingertip); and the
 * surface of a camera preview (a SurfaceView whose holder pushes buffers), created and sized once the view
 * shows, as the window system does.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    private static final long FRAME_MS = 50;
    private static int[] brightness;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int frame;
    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            if (isPreviewing() && !isReleased()) {
                invokePreviewCallback(nextFrame());
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        handler.removeCallbacks(delivery);
        handler.postDelayed(delivery, FRAME_MS);
    }

    /** The next frame: a Y plane of the brightness (red, as YuvColorUtil computes it) and neutral chroma. */
    private byte[] nextFrame() {
        Camera.Size size = getParameters().getPreviewSize();
        int pixels = size.width * size.height;
        int red = brightness()[frame++ % brightness().length];
        byte[] nv21 = new byte[pixels * 3 / 2];
        Arrays.fill(nv21, 0, pixels, (byte) Math.min(255, 16 + (red * 1024 + 1191) / 1192));
        Arrays.fill(nv21, pixels, nv21.length, (byte) 128);
        return nv21;
    }

    private static synchronized int[] brightness() {
        if (brightness == null) {
            List<Integer> values = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PhoneCamera.class.getResourceAsStream("/phone/finger.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.startsWith("#")) {
                        for (String v : line.trim().split("\\s+")) {
                            if (!v.isEmpty()) {
                                values.add(Integer.parseInt(v));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read /phone/finger.txt", e);
            }
            brightness = values.stream().mapToInt(Integer::intValue).toArray();
        }
        return brightness;
    }

    /** A camera preview's SurfaceView: its surface is created and sized once the view shows. */
    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        @RealObject
        private SurfaceView view;
        private final Holder holder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }

        private class Holder extends FakeSurfaceHolder {
            private int type;

            @Override
            public void setType(int type) {
                this.type = type;
            }

            @Override
            public void addCallback(SurfaceHolder.Callback callback) {
                super.addCallback(callback);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (type == SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS && view.isShown() && getCallbacks().contains(callback)) {
                        callback.surfaceCreated(this);
                        callback.surfaceChanged(this, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
                    }
                });
            }
        }
    }
}
