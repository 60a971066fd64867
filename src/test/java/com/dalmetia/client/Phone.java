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
import android.net.Uri;
import android.os.Environment;
import android.media.AudioManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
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
     * The phone's own contacts and calendar providers (stand-ins in stubs/: rows in memory), registered
     * as a phone has them; a new Phone does it.
     */
    public static void phoneProviders() {
        Robolectric.setupContentProvider(com.dalmetia.stubphone.ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(com.dalmetia.stubphone.CalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
    }

    public Phone() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        loud(app);
        phoneProviders();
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
        View v = dialog() == null ? null : findText(dialog().getWindow().getDecorView(), text);
        for (v = v != null ? v : findText(top().getWindow().getDecorView(), text); v != null && !v.isClickable(); ) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new IllegalStateException("no text " + text + " to tap on " + top());
        }
        v.performClick();
        idle(1000);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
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
}
