/*
 * Averages the red and green channels of an interleaved YUV 4:2:0 frame. sumRgb converts each
 * pixel to packed RGB in integer arithmetic and totals only red and green, and averageRgb divides
 * those totals by the pixel count.
 */
package com.ralnevex.main.function.aicards.healthcheck.yuv;

import android.graphics.Color;

/**
 * Android yuv420sp图片转换RGB图片，再提取rgb值
 */
public class YuvColorUtil {

    private static int[] sumRgb(byte[] yuv420sp, int width, int height) {
        if (yuv420sp == null) {
            return new int[]{0, 0};
        }

        final int frameSize = width * height;
        int r = 0, g = 0, b = 0, y1192 = 0, rgbG = 0;
        int allR = 0, allG = 0;

        int i = 0, y = 0, yp = 0, uvp = 0, u = 0, v = 0, rgb = 0;
        for (int j = 0; j < height; j++) {
            // The chroma data starts after the width*height luma bytes, and each chroma row serves
            // two luma rows, hence j >> 1.
            uvp = frameSize + (j >> 1) * width;
            u = 0;
            v = 0;

            for (i = 0; i < width; i++, yp++) {
                y = (0xff & ((int) yuv420sp[yp])) - 16;

                if (y < 0) {
                    y = 0;
                }

                // A V-then-U byte pair is read on even columns and reused for the odd column
                // beside it.
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                y1192 = 1192 * y;
                r = (y1192 + 1634 * v);
                rgbG = y1192 - (833 * v);
                g = (rgbG - 400 * u);
                b = (y1192 + 2066 * u);

                // Clamping to 0..262143 means each channel lands in 0..255 once its low 10 bits
                // are dropped in the packing below.
                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
                b = b < 0 ? 0 : (b > 262143 ? 262143 : b);

                rgb = (0xff000000) | ((r << 6) & 0xff0000)
                        | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);

                int R = (rgb >> 16) & 0xff;
                int G = Color.green(rgb);
                allR += R;
                allG += G;
            }
        }

        return new int[]{allR, allG};
    }

    /**
     * 计算图片中红、绿通道的平均值
     */
    public static int[] averageRgb(byte[] yuv420sp, int width, int height) {
        if (yuv420sp == null) {
            return new int[]{0, 0};
        }

        final int frameSize = width * height;
        int[] all = sumRgb(yuv420sp, width, height);

        // width and height must be positive, since frameSize is the divisor; the integer division
        // drops any fraction.
        int averageRed = all[0] / frameSize;
        int averageGreen = all[1] / frameSize;

        return new int[]{averageRed, averageGreen};
    }
}
