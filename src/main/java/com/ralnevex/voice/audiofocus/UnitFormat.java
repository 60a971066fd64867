/*
 * Turns distances in meters and durations in seconds into short Chinese display strings.
 */
package com.ralnevex.voice.audiofocus;

public class UnitFormat {

  public static String formatDistance(float meter) {
    if (meter < 1000f) {
      return (int) meter + "米";
    } else if (meter < 1f * 10 * 1000 * 1000) {
      double dis = meter;
      // This keeps one decimal place in kilometers. For example, 1234 m gives 12.34, which rounds
      // to 12, then 1.2公里.
      dis = Math.round(dis / 100d) / 10d;
      return String.valueOf(dis) + "公里";
    } else {
      double dis = meter;
      // Dividing by a million and then by ten yields units of 10,000 km, so 25,000,000 m gives
      // 2.5万公里.
      dis = Math.round(dis / (1000d * 1000d)) / 10d;
      return String.valueOf(dis) + "万公里";
    }
  }

  public static String formatDuration(long seconds) {
    long time = seconds;
    if (time < 60) {//小于1分钟
      return time + "秒";
    } else if (time < 60 * 60) {//小于一小时
      long jia = time % 60 > 0 ? 1 : 0;
      return time / 60 + jia + "分";
    }
    if (time < 60 * 60 * 24) {
      long shi = time / 3600;
      long yu = time % 3600;
      // Leftover seconds round the minutes up, so 3601 s gives 1时1分.
      long fei = (yu / 60) + (yu % 60 > 0 ? 1 : 0);

      return shi + "时" + fei + "分";

    }

    long tian = time / (3600 * 24);

    long s1 = time % (3600 * 24);
    long fen = s1 % 3600;
    long shiFen = s1 / 3600;

    return tian + "天" + shiFen + "时" + (fen / 60 + (fen % 60 > 0 ? 1 : 0)) + "分";
  }

}
