/*
 * Reverses an XOR-over-Base64 encoding of a string when a compression flag and a key string call
 * for it. decodeWithKey checks the flag and parses the key string. For scheme 1 it Base64-decodes
 * the data, XORs each byte and Base64-decodes again. Every other path returns the input unchanged.
 */
package com.ralnevex.voice.audiofocus;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 当前支持异或解码
 */

public class XorDecoder {
    /**
     * 根据key进一步解码
     * @param compression 标记值
     * @param compressionKey 以"_"分隔的参数, 第2段为方案, 第3段为异或key
     * @param originData 原始数据
     * @return 使用密钥解密后的数据, 不支持时返回原始数据
     */
    public static String decodeWithKey(int compression, String compressionKey,
                                       String originData) {
        if (!isSupportedScheme(compression)) {
            return originData;
        }

        if (TextUtils.isEmpty(compressionKey)) {
            return originData;
        }

        // The key string needs at least three "_"-separated parts. For example, "x_1_7" gives
        // scheme 1 and key 7, and the first part is ignored.
        String[] params = compressionKey.split("_");
        if (params.length >= 3) {
            Integer scheme;
            Integer keyValue;
            try {
                scheme = Integer.valueOf(params[1]);
                keyValue = Integer.valueOf(params[2]);
            } catch (Exception e) {
                return originData;
            }


            // Only scheme 1 decodes; any other scheme falls through and returns the original data.
            if (scheme == 1) { //异或运算
                try {
                    byte[] base64EncodeBytes = originData.getBytes("UTF-8");
                    // byteValue keeps only the low 8 bits, so a key of 300 XORs with 44.
                    byte[] xorBytes = xorBytes(Base64.decode(base64EncodeBytes, Base64.DEFAULT), keyValue.byteValue());
                    // The final bytes become text with the platform default charset, not the UTF-8
                    // used to read the input.
                    String xor = new String(Base64.decode(xorBytes, Base64.DEFAULT));
                    return xor;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return originData;
    }

    //按位异或
    private static byte[] xorBytes(byte[] input, byte xorKey) {
        if (input == null || input.length < 1) {
            return new byte[0];
        }
        int length = input.length;
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            result[i] = (byte) (input[i] ^ xorKey);
        }

        return result;
    }


    /**
     * 判断是否支持的数据格式
     * @param compression 标记值
     * @return 如果支持则返回true，否则返回false
     */
    private static boolean isSupportedScheme(int compression) {
        switch (compression) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }
}
