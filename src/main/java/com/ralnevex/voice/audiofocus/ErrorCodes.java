package com.ralnevex.voice.audiofocus;

/**
 * 描述：错误码相关的工具类，
 * 说明：用于错误码的条件判断
 */
public class ErrorCodes {

    /**
     * 错误信息是否为不可恢复错误
     *
     * @param errorCode 错误码
     * @return 错误码为 1001-1007、3001-3004、5001 时返回 false，其余返回 true
     */
    public static boolean isUnrecoverableError(int errorCode) {

        // Only the listed codes count as recoverable. Every other code, including 0 and -1, is
        // treated as unrecoverable.
        switch (errorCode) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 3001:
            case 3002:
            case 3003:
            case 3004:
            case 5001:
                return false;
            default:
                return true;
        }
    }

    /**
     * 错误码是否为导航计算失败
     *
     * @param errorCode 错误码
     * @return 是导航计算失败
     */
    public static boolean isCalculationFailed(int errorCode) {
        // Matches the -1 entry "路径计算失败" in RouteErrorMessages.
        return errorCode == -1;
    }
}
