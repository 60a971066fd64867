/*
 * Controls the step-counting service and builds labels for the weekly step chart. The on/off
 * switch is stored in preferences. setStepCountOpen saves it and then applies it: it starts the
 * service through MainApplication.HELPER or stops counting through the app, then sets the counting
 * flag on the bound IStepCountService if one exists. setApp must run before methods that
 * dereference app. getYAxisByStage, getLast7Dates and getLast7DatesByNet turn a week of step data
 * into Y-axis tiers and newest-first X-axis labels.
 */
package com.ralnevex.main.common.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity;
import com.ralnevex.step.lib.IStepCountService;
import com.ralnevex.step.lib.TodayStepService;
import com.ralnevex.utils.sp.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StepCountManager {
    /**
     * Set only by setApp. stopStepService, applyStepCountState(false) and isServiceRunning all use
     * it, so they need setApp to have run first.
     */
    private static MainApplication app;
    public static void setApp(MainApplication app) {
        StepCountManager.app = app;
    }


    public static boolean isOpen() {
        // The switch defaults to off when the key has never been written.
        return SPUtils.getBoolean("switch_stepcount_status", false);
    }

    public static void setStepCountOpen(boolean open) {
        SPUtils.putBoolean("switch_stepcount_status", open);
        // The flag is persisted before the service is started or stopped.
        applyStepCountState(open);
    }

    /**
     * Synchronized on the class, so concurrent start and stop requests run one at a time. It does
     * not change the stored switch or the service's counting flag.
     */
    public static synchronized void setServiceEnabled(boolean enabled){
        if(enabled){//开始计步
            MainApplication app = StepCountManager.app;
            MainApplication.HELPER.startStepService();
        }else{//停止计步
            stopStepService();
        }
    }

    public static boolean isServiceRunning(){
        // The package name plus the simple name gives the fully qualified class name that
        // isServiceWork compares against.
        return isServiceWork(app, TodayStepService.class.getPackage().getName(), TodayStepService.class.getSimpleName());
    }

    public static void stopStepService(){
        Intent intentService = new Intent(app, TodayStepService.class);
        app.stopService(intentService);
    }
    private static boolean isServiceWork(Context mContext, String packageName, String serviceName) {
        boolean isWork = false;
        try {
            ActivityManager myAM = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> myList = myAM
                    .getRunningServices(Integer.MAX_VALUE);
            if (myList.size() <= 0) {
                return false;
            }
            String mName=packageName+"."+serviceName;//service的类型要输入完整的路径名
            for (int i = 0; i < myList.size(); i++) {
                String mainName = myList.get(i).service.getClassName().toString();
                if (mainName.equals(mName)) {
                    isWork = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWork;
    }

    /**
     * Starting or stopping happens first. The counting flag is then pushed only if a service
     * binding exists, so with no binding only the start or stop takes effect.
     */
    public static void applyStepCountState(boolean open){
        if(open){
            MainApplication app = StepCountManager.app;
            MainApplication.HELPER.startStepService();
        }else{
            app.stopStepCount();
        }
        MainApplication app = StepCountManager.app;
        IStepCountService service = MainApplication.HELPER.getStepService();
        if(null != service){
            try {
                service.setCountingEnabled(open);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no service is bound.
     */
    public static void clearData() {
        MainApplication app = StepCountManager.app;
        IStepCountService service = MainApplication.HELPER.getStepService();
        if(null != service){
            try {
                service.clearStepData();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks three evenly spaced Y-axis ticks from the week's highest step count. For example, a
     * maximum of 4200 falls in the 6000 tier and gives 2000, 4000, 6000, while anything over 18000
     * gives 12000, 24000, 36000. A null or empty list gets the smallest tier.
     */
    public static int[] getYAxisByStage(List<StepCountWeeklyEntity> steps){
        //暂时只按步数最大的那天的步数来计算
        if (steps == null || steps.size()<=0) {
            return new int[]{500,1000,1500};
        }
        // Starts at 0, so negative counts never raise the maximum.
        int maxStepCount = 0;
        int min = 0;
        for (int i = 0; i < steps.size(); i++) {
            StepCountWeeklyEntity entity = steps.get(i);
            int thisCount = entity.getStep();
            maxStepCount = maxStepCount < thisCount ? (int) Math.ceil(thisCount) : maxStepCount;
            min = min < thisCount ? thisCount : min;
        }
        if (maxStepCount <= 1500) {
            return new int[]{500,1000,1500};
        }
        if (maxStepCount <= 3000) {
            return new int[]{1000,2000,3000};
        }
        if (maxStepCount <= 6000) {
            return new int[]{2000,4000,6000};
        }
        if (maxStepCount <= 12000) {
            return new int[]{4000,8000,12000};
        }
        if (maxStepCount <= 18000) {
            return new int[]{6000,12000,18000};
        }
        return new int[]{12000,24000,36000};
    }

    public static String[] getLast7Dates() {
        String pattern = "M/d";
        String[] xPoints = new String[7];
        String result = null;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            cal.setTime(new Date(System.currentTimeMillis()));
            for (int i = 0; i < 7; i++) {
                // Int arithmetic fits: the largest offset, for i=6, is 518,400,000 ms. The
                // formatter uses the default time zone and does not read cal.
                long current = System.currentTimeMillis() - (i * 24 * 60 * 60 * 1000);
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                // Index 0 is today and index 1 is yesterday. The rest are M/d dates going back, so
                // the array runs newest first.
                if (i == 0) {
                    result = "今天";
                } else if (i == 1){
                    result = "昨天";
                } else {
                    result = formatter.format(current);
                }
                xPoints[i] = result;
            }
        } catch (Exception e1) {
            xPoints = null;
            e1.printStackTrace();
        }
        return xPoints;
    }

    //设置坐标
    /*
   x轴显示日期
    */
    public static String[] getLast7DatesByNet(List<StepCountWeeklyEntity> steps) {
        // Expects steps ordered oldest to newest and writes them reversed, so the last entry lands
        // at index 0. Labels follow position, not date: index 6 is today and 5 is yesterday. A
        // list shorter than 7 leaves trailing nulls. A longer one makes 6 - i negative and throws
        // ArrayIndexOutOfBoundsException.
        String pattern = "M/d";
        String[] xPoints = new String[7];
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        for (int i = steps.size() - 1; i >= 0; i--) {
            StepCountWeeklyEntity entity = steps.get(i);
            if (5 == i) {
                xPoints[6 - i] = "昨天";
            } else if (6 == i) {
                xPoints[6 - i] = "今天";
            } else {
                xPoints[6 - i] = formatDay(formatter, entity.getDate());
            }
        }
        return xPoints;
    }

    /**
     * uploadDate comes back as the yyyy-MM-dd text the step service uploaded, and format() takes
     * a Date, not a String. Text that does not parse is shown as it is.
     */
    private static String formatDay(SimpleDateFormat formatter, String day) {
        // Only ParseException is caught, so a null day throws NullPointerException out of parse.
        // Text after a valid yyyy-MM-dd prefix is ignored by parse.
        try {
            return formatter.format(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (ParseException e) {
            return day;
        }
    }
}
