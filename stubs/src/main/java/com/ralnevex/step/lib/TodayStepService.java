// Stand-in for the step counter library's TodayStepService: a bound service that counts the day's
// steps from the step counter sensor (Sensor.TYPE_STEP_COUNTER, which gives the steps since boot),
// keeps one TodayStepData per day in SharedPreferences, and tells the registered StepCallbacks each
// time today's count changes. Without that sensor (e.g. on a desktop JVM) nothing is counted.
package com.ralnevex.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's service shows a notification while it runs and keeps its days in an SQLite
 * database; this one posts nothing and keeps everything in SharedPreferences.
 */
public class TodayStepService extends Service implements SensorEventListener {
    private static final String PREFS = "today_step_service";
    /** Last sensor reading taken into account; -1 when none (counting off, or never read). */
    private static final String KEY_LAST_SENSOR = "last_sensor";
    /** JSON array of TodayStepData, one per day. */
    private static final String KEY_DAYS = "days";
    /** Dates whose steps changed since the last upload. */
    private static final String KEY_PENDING = "pending_upload";
    private static final Object LOCK = new Object();

    private final Gson gson = new Gson();
    private final List<StepCallback> callbacks = new CopyOnWriteArrayList<>();
    private SharedPreferences prefs;
    private SensorManager sensorManager;
    private boolean counting;

    private final IStepCountService.Stub binder = new IStepCountService.Stub() {
        @Override
        public int getStepCount() {
            return (int) todaySteps();
        }

        @Override
        public void setStepCount(int stepCount) {
            setTodaySteps(stepCount);
            notifyCallbacks(stepCount);
        }

        @Override
        public void setCountingEnabled(boolean enabled) {
            if (enabled) {
                startCounting();
            } else {
                stopCounting();
            }
        }

        @Override
        public void clearStepData() {
            synchronized (LOCK) {
                prefs.edit().remove(KEY_DAYS).remove(KEY_PENDING).apply();
            }
            notifyCallbacks(0);
        }

        @Override
        public String getStepData() {
            synchronized (LOCK) {
                return gson.toJson(loadDays());
            }
        }

        @Override
        public String getUnuploadedStepsJson() {
            synchronized (LOCK) {
                Set<String> pending = prefs.getStringSet(KEY_PENDING, new HashSet<String>());
                List<TodayStepData> result = new ArrayList<>();
                for (TodayStepData day : loadDays()) {
                    if (pending.contains(day.getDate())) {
                        result.add(day);
                    }
                }
                return gson.toJson(result);
            }
        }

        @Override
        public void markStepsUploaded() {
            synchronized (LOCK) {
                prefs.edit().remove(KEY_PENDING).apply();
            }
        }

        @Override
        public void registerCallback(StepCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(StepCallback callback) {
            callbacks.remove(callback);
        }
    };

    /** Called by TodayStepShutdownReceiver: after the reboot the sensor counts again from 0. */
    static void onShutdown(Context context) {
        synchronized (LOCK) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putFloat(KEY_LAST_SENSOR, 0f).apply();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        startCounting();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopCounting();
        callbacks.clear();
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float reading = event.values[0];
        long steps;
        synchronized (LOCK) {
            float last = prefs.getFloat(KEY_LAST_SENSOR, -1f);
            prefs.edit().putFloat(KEY_LAST_SENSOR, reading).apply();
            long delta;
            if (last < 0) {
                delta = 0;
            } else if (reading < last) {
                // The counter went back: the device rebooted, and the reading is the steps since then.
                delta = (long) reading;
            } else {
                delta = (long) (reading - last);
            }
            if (delta == 0) {
                return;
            }
            steps = todaySteps() + delta;
            setTodaySteps(steps);
        }
        notifyCallbacks((int) steps);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void startCounting() {
        if (counting || sensorManager == null) {
            return;
        }
        // On a device without a step counter sensor, the library counts steps from the
        // accelerometer instead; here counting stays off and no steps are added.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            counting = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void stopCounting() {
        if (!counting) {
            return;
        }
        sensorManager.unregisterListener(this);
        counting = false;
        synchronized (LOCK) {
            prefs.edit().putFloat(KEY_LAST_SENSOR, -1f).apply();
        }
    }

    private long todaySteps() {
        synchronized (LOCK) {
            String today = today();
            for (TodayStepData day : loadDays()) {
                if (today.equals(day.getDate())) {
                    return day.getStep();
                }
            }
            return 0;
        }
    }

    private void setTodaySteps(long steps) {
        synchronized (LOCK) {
            String today = today();
            List<TodayStepData> days = loadDays();
            TodayStepData todayData = null;
            for (TodayStepData day : days) {
                if (today.equals(day.getDate())) {
                    todayData = day;
                }
            }
            if (todayData == null) {
                todayData = new TodayStepData(today, steps);
                days.add(todayData);
            }
            todayData.setStep(steps);
            Set<String> pending = new HashSet<>(prefs.getStringSet(KEY_PENDING, new HashSet<String>()));
            pending.add(today);
            prefs.edit().putString(KEY_DAYS, gson.toJson(days)).putStringSet(KEY_PENDING, pending).apply();
        }
    }

    private List<TodayStepData> loadDays() {
        List<TodayStepData> days = gson.fromJson(prefs.getString(KEY_DAYS, "[]"),
                new TypeToken<List<TodayStepData>>() {
                }.getType());
        return days;
    }

    private void notifyCallbacks(int steps) {
        for (StepCallback callback : callbacks) {
            try {
                callback.onStepCountChanged(steps);
            } catch (RemoteException e) {
                callbacks.remove(callback);
            }
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
