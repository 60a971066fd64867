package com.ralnevex.main.function.aicards.healthcheck.yuv;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YuvColorUtilTest {

    /** An NV21 camera frame of one colour: the Y plane, then V,U pairs. */
    private static byte[] frame(int w, int h, int y, int v, int u) {
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, 0, w * h, (byte) y);
        for (int i = w * h; i < f.length; i += 2) {
            f[i] = (byte) v;
            f[i + 1] = (byte) u;
        }
        return f;
    }

    @Test
    public void averageRedAndGreenOfAnNv21Frame() {
        // A finger over the lit lens: red, almost no green.
        assertArrayEquals(new int[]{254, 0}, YuvColorUtil.averageRgb(frame(4, 4, 81, 240, 90), 4, 4));
        assertArrayEquals(new int[]{254, 254}, YuvColorUtil.averageRgb(frame(6, 2, 235, 128, 128), 6, 2));
        assertArrayEquals(new int[]{0, 0}, YuvColorUtil.averageRgb(frame(2, 2, 10, 128, 128), 2, 2));
        assertArrayEquals(new int[]{0, 0}, YuvColorUtil.averageRgb(null, 4, 4));
    }
}
