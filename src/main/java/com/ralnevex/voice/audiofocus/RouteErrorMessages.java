package com.ralnevex.voice.audiofocus;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：导航算路错误码映射工具
 * 说明：
 * - 主错误码：
 *   -1 路径计算失败
 *   2  网络超时或网络失败,请检查网络是否通畅
 *   3  路径规划起点经纬度不合法,请选择国内坐标点，确保经纬度格式正常
 *   4  协议解析错误,请稍后再试
 *   6  路径规划终点经纬度不合法,请选择国内坐标点，确保经纬度格式正常
 *   7  算路服务端编码失败
 *   10 起点附近没有找到可行道路,请对起点进行调整
 *   11 终点附近没有找到可行道路,请对终点进行调整
 *   12 途经点附近没有找到可行道路,请对途经点进行调整
 *   13 key鉴权失败
 *   14 请求的服务不存在,请稍后再试
 *   15 请求服务响应错误,请检查网络状况，稍后再试
 *   16 无权限访问此服务,请稍后再试
 *   17 请求超出配额
 *   18 请求参数非法
 *   19 未知错误
 *   20 起点/终点的距离太长
 *   21 途经点经纬度不合法
 *   22 MD5安全码验证未通过
 *   23 单位时间内访问过于频繁
 *   24 平台不匹配
 *   25 规划点不在中国陆地范围内
 *   26 起点终点距离过长
 * - 额外错误码：
 *   3000 请选择中国大陆范围内位置
 *   3001 规划点附近搜不到路
 *   3002 路线计算失败
 *   3003 起点、终点距离过长，请选择其他出行方式
 */
public class RouteErrorMessages {
    /**
     * Both maps are filled only in the static block and never written afterwards, so lookups see a
     * fixed set of codes.
     */
    private static Map<Integer, String> errorMessages = new HashMap<>();
    private static Map<Integer, String> extraErrorMessages;

    static {
        // Code -1 is the one ErrorCodes.isCalculationFailed tests for. Codes 0, 1, 5, 8 and 9 have
        // no entry.
        errorMessages.put(-1, "路径计算失败");
        errorMessages.put(2, "网络超时或网络失败,请检查网络是否通畅");
        errorMessages.put(3, "路径规划起点经纬度不合法,请选择国内坐标点，确保经纬度格式正常");
        errorMessages.put(4, "协议解析错误,请稍后再试");
        errorMessages.put(6, "路径规划终点经纬度不合法,请选择国内坐标点，确保经纬度格式正常");
        errorMessages.put(7, "算路服务端编码失败");
        errorMessages.put(10, "起点附近没有找到可行道路,请对起点进行调整");
        errorMessages.put(11, "终点附近没有找到可行道路,请对终点进行调整");
        errorMessages.put(12, "途经点附近没有找到可行道路,请对途经点进行调整");
        errorMessages.put(13, "key鉴权失败");
        errorMessages.put(14, "请求的服务不存在,请稍后再试");
        errorMessages.put(15, "请求服务响应错误,请检查网络状况，稍后再试");
        errorMessages.put(16, "无权限访问此服务,请稍后再试");
        errorMessages.put(17, "请求超出配额");
        errorMessages.put(18, "请求参数非法");
        errorMessages.put(19, "未知错误");
        errorMessages.put(20, "起点/终点的距离太长");
        errorMessages.put(21, "途经点经纬度不合法");
        errorMessages.put(22, "MD5安全码验证未通过");
        errorMessages.put(23, "单位时间内访问过于频繁");
        errorMessages.put(24, "平台不匹配");
        errorMessages.put(25, "规划点不在中国陆地范围内");
        errorMessages.put(26, "起点终点距离过长");

        // Codes 3000–3003 are kept apart from the main table above.
        extraErrorMessages = new HashMap<>();
        extraErrorMessages.put(3000, "请选择中国大陆范围内位置");
        extraErrorMessages.put(3001, "规划点附近搜不到路");
        extraErrorMessages.put(3002, "路线计算失败");
        extraErrorMessages.put(3003, "起点、终点距离过长，请选择其他出行方式");
    }

    /**
     * 根据导航错误码获取文案
     *
     * @param errCode 错误码
     * @return 文案
     */
    public static String getRouteErrorMessage(int errCode) {
        // The extra codes 3000-3003 are looked up when the main table has no entry. Any other code
        // without an entry, such as 0 or 5, yields null, so callers must handle null.
        String message = errorMessages.get(errCode);
        return message != null ? message : extraErrorMessages.get(errCode);
    }
}
