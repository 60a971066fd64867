package com.dalmetia.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.media.AudioManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalmetia.stubserver.StubServer;
import com.ralnevex.main.function.main.fragment.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The phone's part that Robolectric leaves out, for the start and for tests of jobs: the app's
 * permissions granted, the music stream audible, sounds playing (a second each), frames waiting for
 * the clock, each screen that the app starts built and made the top screen with window focus (the
 * one below paused and stopped; back and finish take a screen away and hand its result back),
 * started services running (one instance a class, onCreate once, onStartCommand a start,
 * stopService and stopSelf ending it), bound services answering with their own binder
 * (Robolectric's robolectric.bindRealServices), and ActivityManager listing the running services
 * and the top screen. With -Dtrace it prints what it does.
 * <pre>
 *   &#64;BeforeClass public static void servers() throws Exception { Phone.startServer(); }
 *   &#64;AfterClass public static void stop() { Phone.stopServer(); }
 *   Phone phone = new Phone();
 *   Activity screen = phone.start("13800000001");   // the screen that the login reaches
 *   phone.ask("..."); phone.idle(4000);               // a question on the main screen
 *   phone.view("tv_title"); phone.fragment(MainFragment.class); phone.click("tv_left1"); phone.back();
 * </pre>
 */
public class Phone {
    /** How far the clock moves, and how long background threads run, between two looks at the app. */
    private static final long STEP = 50;
    private static StubServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /** Screens of the task, the top one first. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /** Services that the app started and that no binding had created (those are Robolectric's records). */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    private final Set<String> started = new HashSet<>();
    private Set<ServiceConnection> connections = new HashSet<>();
    private String running = "[]";
    /** Every activity intent that the app started, in order, those that leave the app included. */
    public final List<Intent> intents = new ArrayList<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final IntentForResult start;
        final Activity caller;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, IntentForResult start, Activity caller) {
            this.controller = controller;
            this.start = start;
            this.caller = caller;
        }
    }

    /** The stand-in servers, started before the Application, which reads the setting (call in @BeforeClass). */
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("sdk.server", "127.0.0.1:" + server.getPort());
        System.setProperty("sdk.location", System.getProperty("sdk.location", LOCATION));
    }

    public static void stopServer() {
        server.stop();
    }

    /** Where the phone is (the setting sdk.location, README) unless the command gives it. */
    public static final String LOCATION = "39.9087,116.3975,北京市,北京市,东城区,东长安街,1号,010";

    /**
     * The phone's clock shows hour:30 now (its time zone is set so). A test that is not about the daily
     * reminders puts the phone at 14:30, when none shows (the morning one shows from 5 to 10, the evening one
     * from 18 to 23, over the main screen).
     */
    public static void localHour(int hour) {
        long minuteOfDay = System.currentTimeMillis() / 60000 % (24 * 60);
        long offset = Math.floorMod(hour * 60 + 30 - minuteOfDay, 24 * 60);
        // a zone of a fixed offset, which java.time knows too (ZoneId.systemDefault)
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (offset > 12 * 60 ? offset - 24 * 60 : offset) * 60)));
    }

    /**
     * The phone's own contacts, calendar and call log providers (stand-ins in stubs/: rows in memory), registered
     * as a phone has them; a new Phone does it.
     */
    public static void phoneProviders() {
        Robolectric.setupContentProvider(com.dalmetia.stubphone.ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(com.dalmetia.stubphone.CalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(com.dalmetia.stubphone.CallLogProvider.class, android.provider.CallLog.AUTHORITY);
    }

    public Phone() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        loud(app);
        phoneProviders();
        devices();
    }

    /**
     * The host's page opens the SDK with this phone number (HostPage); returns the screen that the
     * login reaches, once it has had three seconds to load.
     */
    public Activity start(String phone) throws Exception {
        Activity page = open(new IntentForResult(new Intent(app, HostPage.Page.class), -1));
        HostPage.openXJManager(page, phone);
        for (int i = 0; i < 600 && (top() == page || top() instanceof CusActivity); i++) {
            idle(STEP);
        }
        idle(3000);
        return top();
    }

    /** Lets the phone run for ms: the clock moves on and background threads work. */
    public void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += STEP) {
            ShadowLooper.idleMainLooper(STEP, TimeUnit.MILLISECONDS);
            runServices();
            followScreens();
            Thread.sleep(STEP);
        }
    }

    /** Lets the phone run until this holds (what it waits for, such as a server's reply, has come), a minute at most; whether it holds. */
    public boolean until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1200 && !done.call(); i++) {
            idle(STEP);
        }
        return done.call();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().controller.get();
    }

    /** The dialog that shows on top, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Types the question in the main screen's box and sends it, as the keyboard's send key does. */
    public void ask(String question) {
        EditText input = first(fragment(MainFragment.class).requireView(), EditText.class);
        input.setText(question);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The shown view with this resource name, in the dialog first, then on the top screen; or null. */
    public View view(String id) {
        View v = dialog() == null ? null : find(dialog().getWindow().getDecorView(), id);
        return v != null ? v : find(top().getWindow().getDecorView(), id);
    }

    /** Taps the view with this resource name, then lets the phone run a second. */
    public void click(String id) throws Exception {
        View v = view(id);
        if (v == null) {
            throw new IllegalStateException("no view " + id + " shows on " + top());
        }
        v.performClick();
        idle(1000);
    }

    public void back() throws Exception {
        top().onBackPressed();
        idle(1000);
    }

    /** The top screen's added fragment of this type, at any depth; or null. */
    public <T extends Fragment> T fragment(Class<T> type) {
        return top() instanceof FragmentActivity ? find(((FragmentActivity) top()).getSupportFragmentManager().getFragments(), type) : null;
    }

    // cards-b: the phone's calls and its other apps
    /** The phone records a call (number, contact name or null, hours ago, CallLog.Calls type) in its call log. */
    public void call(String number, String name, long hoursAgo, int type) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.CallLog.Calls.NUMBER, number);
        values.put(android.provider.CallLog.Calls.CACHED_NAME, name);
        values.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis() - hoursAgo * 3600_000L);
        values.put(android.provider.CallLog.Calls.TYPE, type);
        app.getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * The phone's other apps are a dialer (tel:) and a browser (http, https), and no others: a screen that neither
     * they nor this app show can't open (ActivityNotFoundException), as on a phone without a map app.
     */
    public void onlyDialerAndBrowser() {
        org.robolectric.shadows.ShadowPackageManager apps = shadowOf(app.getPackageManager());
        String[][] others = {{"com.android.dialer", Intent.ACTION_DIAL, "tel"}, {"com.android.browser", Intent.ACTION_VIEW, "http"},
                {"com.android.browser", Intent.ACTION_VIEW, "https"}};
        for (String[] other : others) {
            ComponentName screen = new ComponentName(other[0], other[0] + ".Main");
            apps.addActivityIfNotPresent(screen);
            android.content.IntentFilter filter = new android.content.IntentFilter(other[1]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(other[2]);
            apps.addIntentFilterForActivity(screen, filter);
        }
        shadowOf(app).checkActivities(true);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() > 0 && v.getResources() != null && id.equals(name(v))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Builds each screen that the app started, and takes away those that finished. */
    private void followScreens() {
        List<IntentForResult> starts = new ArrayList<>();
        for (IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            starts.add(0, s);
        }
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult s : starts) {
            intents.add(s.intent);
            open(s);
        }
        for (Screen s : new ArrayList<>(screens)) {
            if (s.controller.get().isFinishing()) {
                close(s);
            }
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        if (!screens.isEmpty()) {
            task.topActivity = top().getComponentName();
            task.baseActivity = screens.peekLast().controller.get().getComponentName();
            task.numActivities = screens.size();
        }
        shadowOf(activityManager).setTasks(screens.isEmpty() ? Collections.emptyList() : Collections.singletonList(task));
    }

    private Activity open(IntentForResult start) {
        Intent intent = start.intent;
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            answer(start);
            return null; // another app's screen
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            screens.forEach(s -> s.controller.get().finish());
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Screen s : screens) {
                if (s.controller.get().getClass() == type) {
                    while (screens.peek() != s) {
                        screens.peek().controller.get().finish();
                        close(screens.peek());
                    }
                    s.controller.newIntent(intent);
                    return s.controller.get();
                }
            }
        }
        Screen below = screens.peek();
        if (below != null) {
            below.controller.windowFocusChanged(false).pause();
        }
        trace("open " + type.getName() + " " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper(STEP, TimeUnit.MILLISECONDS); // the first frame attaches the window
        controller.windowFocusChanged(true);
        loud(controller.get());
        focus(controller.get());
        screens.push(new Screen(controller, start, below == null ? null : below.controller.get()));
        TypedArray translucent = controller.get().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        if (below != null && !translucent.getBoolean(0, false)) {
            below.controller.stop();
            below.stopped = true;
        }
        translucent.recycle();
        return controller.get();
    }

    /** A finished screen goes; the one below comes back on top with its result. */
    private void close(Screen s) {
        trace("close " + s.controller.get().getClass().getName());
        boolean wasTop = screens.peek() == s;
        screens.remove(s);
        if (wasTop) {
            s.controller.windowFocusChanged(false).pause();
            Screen under = screens.peek();
            if (under != null) {
                if (under.stopped) {
                    under.controller.restart();
                    under.stopped = false;
                }
                if (s.start.requestCode >= 0 && s.caller == under.controller.get()) {
                    shadowOf(s.caller).receiveResult(s.start.intent, shadowOf(s.controller.get()).getResultCode(),
                            shadowOf(s.controller.get()).getResultIntent());
                }
                under.controller.resume().windowFocusChanged(true);
            }
        }
        if (!s.stopped) {
            s.controller.stop();
        }
        s.controller.destroy();
        stopAnimations(s.controller.get().getWindow().getDecorView());
    }

    /** A closed screen's window draws no more, so its views' animations stop where they are and none of them ends. */
    private static void stopAnimations(View v) {
        v.clearAnimation();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            stopAnimations(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Runs what the app started or stopped, and lists what runs. */
    private void runServices() throws Exception {
        Object bound = field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Map<ComponentName, Object> records = field(bound, "records");
        Map<ServiceConnection, Object> byConnection = field(bound, "recordsByConnection");
        // bindService records its intent among the started ones: a new binding is no start.
        Map<String, Integer> binds = new HashMap<>();
        Set<ServiceConnection> now = new HashSet<>(shadowOf(app).getBoundServiceConnections());
        for (ServiceConnection c : now) {
            Object record = byConnection.get(c);
            if (!connections.contains(c) && record != null) {
                binds.merge(((ComponentName) field(record, "component")).getClassName(), 1, Integer::sum);
            }
        }
        connections = now;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = serviceName(intent);
            if (name != null && binds.getOrDefault(name, 0) > 0) {
                binds.merge(name, -1, Integer::sum);
            } else if (name != null) {
                Service service = service(name, records);
                if (service == null) {
                    ServiceController<?> controller = Robolectric.buildService(
                            Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, controller);
                    service = controller.get();
                    loud(service);
                }
                started.add(name);
                trace("start " + intent);
                service.onStartCommand(intent, 0, startIds.merge(name, 1, Integer::sum));
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopService(serviceName(intent));
        }
        for (String name : new ArrayList<>(started)) {
            Service service = service(name, records);
            ShadowService shadow = service == null ? null : shadowOf(service);
            if (shadow == null || shadow.isStoppedBySelf()
                    && (shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == startIds.get(name))) {
                stopService(name);
            }
        }
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        Set<String> names = new TreeSet<>(services.keySet());
        records.keySet().forEach(c -> names.add(c.getClassName()));
        for (String name : names) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            info.started = started.contains(name);
            info.process = app.getPackageName();
            info.pid = Process.myPid();
            info.uid = Process.myUid();
            list.add(info);
        }
        if (!running.equals(names.toString())) {
            running = names.toString();
            trace("running " + running);
        }
        shadowOf(activityManager).setServices(list);
    }

    /** The live instance of a service: the started one, or the one that a binding holds. */
    private Service service(String name, Map<ComponentName, Object> records) throws Exception {
        if (services.containsKey(name)) {
            return services.get(name).get();
        }
        Object record = records.get(new ComponentName(app, name));
        return record == null ? null : field(record, "service");
    }

    private void stopService(String name) {
        if (started.remove(name)) {
            trace("stop " + name);
        }
        ServiceController<?> controller = services.remove(name);
        if (controller != null) {
            controller.destroy();
            startIds.remove(name);
        }
    }

    private String serviceName(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null ? null : info.serviceInfo.name;
    }

    // The phone's devices and apps beside the SDK: a step counter, a camera with a flash (PhoneCamera, the
    // finger on it), QQ.
    private static final String QQ = "com.tencent.mobileqq";
    /** The step counter's reading: steps since the phone started. */
    private static float stepsSinceBoot = 1000;

    private void devices() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        installs(QQ, Intent.ACTION_SEND, "image/*");
        installs(QQ, Intent.ACTION_SEND, "text/plain");
    }

    /**
     * The user walks, once the step counter has a listener (the counting started): the counter reports its new
     * reading, as the sensor does after some steps; then a second passes.
     */
    public void walk(int steps) throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        for (int i = 0; i < 100 && shadowOf(sensors).getListeners().isEmpty(); i++) {
            idle(STEP);
        }
        for (int i = 0; i < 2; i++) {
            // the first reading after the counting starts is where it counts from
            stepsSinceBoot += i * steps;
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(counter, new float[]{stepsSinceBoot}).build(), counter);
        }
        idle(1000);
    }

    /**
     * Asks the question on the main screen and gives the answer four seconds, and more until the card of that type
     * shows (a minute at most); returns that card, or null.
     */
    public <T extends Fragment> T card(String question, Class<T> type) throws Exception {
        ask(question);
        idle(4000);
        until(() -> fragment(type) != null);
        return fragment(type);
    }

    /** The text of the shown view with this resource name. */
    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The first shown view under root whose text holds this text, or null. */
    public static View withText(View root, String text) {
        return findText(root, text, false);
    }

    /** Taps the n-th target on the share board that shows. */
    public void shareTo(int n) throws Exception {
        PopupWindow board = shadowOf(app).getLatestPopupWindow();
        AdapterView<?> targets = first(board.getContentView(), AdapterView.class);
        targets.performItemClick(targets.getChildAt(n), n, n);
        idle(2000);
    }

    /** Whether the app shared an image to QQ (QQ's send screen started with one). */
    public boolean sharedToQQ() {
        for (Intent intent : intents) {
            if (Intent.ACTION_SEND.equals(intent.getAction()) && QQ.equals(intent.getPackage())
                    && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                return true;
            }
        }
        return false;
    }

    /** With -Dtrace, what the phone does is printed. */
    private static void trace(String s) {
        if (System.getProperty("trace") != null) {
            System.out.println("phone: " + s);
        }
    }

    /** The music stream is audible (each context has its own AudioManager here). */
    private static void loud(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws ReflectiveOperationException {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    // Focus, typing, the gallery, the crop screen and popup windows (the health archive and the new-user wizard).

    /** getCurrentFocus gives the focused view, as on a phone (Robolectric's gives only what a test set). */
    private static void focus(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        shadowOf(activity).setCurrentFocus(decor.findFocus());
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> shadowOf(activity).setCurrentFocus(to));
    }

    /** Taps the shown text that contains this text (in the dialog first, then on the top screen), where it is clickable. */
    public void clickText(String text) throws Exception {
        View v = dialog() == null ? null : findText(dialog().getWindow().getDecorView(), text, false);
        for (v = v != null ? v : findText(top().getWindow().getDecorView(), text, false); v != null && !v.isClickable(); ) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new IllegalStateException("no text " + text + " to tap on " + top());
        }
        v.performClick();
        idle(1000);
    }

    /** The first shown view under v whose text holds this text, with onScreen only one within the screen's bounds; or null. */
    private static View findText(View v, String text, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)
                && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text, onScreen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text field with this resource name, which takes the focus, and types the text into it. */
    public void type(String id, String text) throws Exception {
        View field = view(id);
        field.requestFocus();
        ((EditText) field).setText(text);
        idle(500);
    }

    /** The shown view with this resource name in the popup window on top, or null. */
    public View popupView(String id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? find(popup.getContentView(), id) : null;
    }

    /**
     * Other apps' screens that answer at once: the gallery hands back a picture file for a pick of images, the
     * crop screen writes the picture it was given to its "output" file; the result goes to the screen that asked.
     */
    private void answer(IntentForResult start) {
        Intent intent = start.intent;
        Intent result = new Intent();
        try {
            if (Intent.ACTION_PICK.equals(intent.getAction()) && String.valueOf(intent.getType()).startsWith("image/")) {
                File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.jpg");
                try (OutputStream out = new FileOutputStream(picture)) {
                    Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.setData(Uri.fromFile(picture));
            } else if ("com.android.camera.action.CROP".equals(intent.getAction())) {
                Uri from = intent.getData();
                try (InputStream in = "file".equals(from.getScheme()) ? new FileInputStream(from.getPath())
                        : app.getContentResolver().openInputStream(from);
                     OutputStream out = new FileOutputStream(((Uri) intent.getParcelableExtra("output")).getPath())) {
                    in.transferTo(out);
                }
            } else {
                return;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        trace("answer " + intent);
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, result);
    }

    // ---- [health] What a finger and a web page do, for the health screens' tests.

    /**
     * The app's process ends, as before the next test's start: its screens close, its services stop and
     * its bindings go, and what it posted to stay (sticky events) goes with it.
     */
    public void end() throws Exception {
        while (!screens.isEmpty()) {
            screens.peek().controller.get().finish();
            close(screens.peek());
        }
        for (ServiceConnection c : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            app.unbindService(c);
        }
        for (String name : new ArrayList<>(services.keySet())) {
            stopService(name);
        }
        ShadowLooper.idleMainLooper(STEP, TimeUnit.MILLISECONDS);
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
    }

    /** Every text that shows: the popup window's, the dialog's, then the top screen's, one a line. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            texts(root, out);
        }
        return out.toString();
    }

    /** A finger's tap on the view on screen whose text contains text (popup, dialog, then screen); then a second passes. */
    public void tap(String text) throws Exception {
        View v = null;
        for (View root : roots()) {
            v = v != null ? v : findText(root, text, true);
        }
        if (v == null) {
            throw new IllegalStateException("no text \"" + text + "\" shows on " + top() + ":\n" + texts());
        }
        tap(v);
    }

    /** A finger's tap on the middle of the view, sent to its window as the touch screen sends it; then a second passes. */
    public void tap(View v) throws Exception {
        tap(v, 0.5f);
    }

    /** A finger's tap on the view at this fraction of its width from the left (a slider's position), halfway down. */
    public void tap(View v, float across) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * across;
        float y = at[1] + v.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        e = android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        idle(1000);
    }

    /** The text of the toast shown last, whether a plain one or one with its own view; or null. */
    public String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        StringBuilder out = new StringBuilder();
        texts(toast.getView(), out);
        return out.toString().trim();
    }

    /** Another app is installed whose screen takes this action for this type of data (as a share target does). */
    public void installs(String packageName, String action, String type) throws Exception {
        ComponentName screen = new ComponentName(packageName, packageName + ".Screen");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    /** The renderer has loaded the page of each web view on the top screen (progress 100): it tells the web view's client. */
    public void pageLoaded() throws Exception {
        for (android.webkit.WebView web : webViews(top().getWindow().getDecorView(), new ArrayList<>())) {
            android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
            if (client != null) {
                client.onPageStarted(web, web.getUrl(), null);
                if (Shadow.extract(web) instanceof Renderer) {
                    ((Renderer) Shadow.extract(web)).progress = 100;
                }
                client.onPageFinished(web, web.getUrl());
            }
        }
        idle(1000);
    }

    /** The renderer's part of a web view that a test names in @Config(shadows): the load progress of its page. */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class Renderer extends org.robolectric.shadows.ShadowWebView {
        private int progress;

        @org.robolectric.annotation.Implementation
        public int getProgress() {
            return progress;
        }
    }

    /** The loaded page's script calls method on the object that the app added to the web view under that name. */
    public void pageCalls(String object, String method, String... args) throws Exception {
        pageCallsUnanswered(object, method, args);
        idle(1000);
    }

    /** As pageCalls, but the phone runs on only at the next step, so that what the call sent is not answered yet. */
    public void pageCallsUnanswered(String object, String method, String... args) throws Exception {
        for (android.webkit.WebView web : webViews(top().getWindow().getDecorView(), new ArrayList<>())) {
            Object bridge = shadowOf(web).getJavascriptInterface(object);
            if (bridge != null) {
                Class<?>[] types = new Class<?>[args.length];
                java.util.Arrays.fill(types, String.class);
                bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
            }
        }
    }

    /** The page's answer to the script that the app ran last (evaluateJavascript), as the page computes it. */
    public void pageAnswers(String value) throws Exception {
        for (android.webkit.WebView web : webViews(top().getWindow().getDecorView(), new ArrayList<>())) {
            if (shadowOf(web).getLastEvaluatedJavascriptCallback() != null) {
                shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
            }
        }
        idle(1000);
    }

    /** The scripts that the app ran in the top screen's web views (loadUrl "javascript:" and the last evaluated one). */
    public String pageScripts() {
        StringBuilder out = new StringBuilder();
        for (android.webkit.WebView web : webViews(top().getWindow().getDecorView(), new ArrayList<>())) {
            out.append(shadowOf(web).getLastLoadedUrl()).append('\n').append(shadowOf(web).getLastEvaluatedJavascript()).append('\n');
        }
        return out.toString();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView().getRootView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.append(((android.widget.TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<android.webkit.WebView> webViews(View v, List<android.webkit.WebView> found) {
        if (v instanceof android.webkit.WebView) {
            found.add((android.webkit.WebView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            webViews(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }
}
