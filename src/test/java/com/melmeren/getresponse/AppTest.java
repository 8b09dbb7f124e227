package com.melmeren.getresponse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.kubatatami.judonetworking.observers.ObservableWrapper;
import com.google.firebase.FirebaseApp;
import com.melmeren.getresponse.activities.login.LoadingActivity_;
import com.melmeren.getresponse.data.DataContainer_;
import com.melmeren.getresponse.server.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app: the replacement API server on the port the api.server
 * setting names, a fresh Koin for each test's application, and the way Android starts activities.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start(Integer.getInteger("test.server.port"));
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** Android starts the manifest's FirebaseInitProvider with the app; Robolectric starts no provider. */
    @Before
    public void startFirebase() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /** Like a process's end: no Koin, and no generated singleton holding this test's context. */
    @After
    public void stopKoin() throws Exception {
        ContextFunctionsKt.stopKoin();
        FreshSingletons.drop();
    }

    /** Drops the app's data and the observers that earlier tests' screens left connected, as a fresh process. */
    protected static void dropDataObservers() throws Exception {
        DataContainer_ data = DataContainer_.getInstance_(RuntimeEnvironment.getApplication());
        data.clearAllObservers();
        Field observers = ObservableWrapper.class.getDeclaredField("observers");
        observers.setAccessible(true);
        for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                if (f.get(data) instanceof ObservableWrapper) ((List<?>) observers.get(f.get(data))).clear();
            }
    }

    /** The first view of the given type in a view's tree, the view itself included; null if none. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** A call to the replacement server with the account's API key, as another client would make it; the JSON body is sent if given. */
    protected static HttpURLConnection call(String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.server") + "/v3/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer demo-api-key");
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    /** The body of the server's answer to a call ("" if none), or its status code where it refuses. */
    protected static String server(String method, String path, String json) throws IOException {
        HttpURLConnection c = call(method, path, json);
        if (c.getResponseCode() >= 400) return String.valueOf(c.getResponseCode());
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Lets the main thread run what is queued, waiting for the server's answers in between. */
    protected static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity an intent names, as Android would, and shows it. */
    protected static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity the given one started last, started in turn; null if it started none. */
    protected static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Logs in to the replacement server's seeded account as LoginByPassword does; the main screen. */
    protected static Activity logIn() throws ClassNotFoundException {
        Activity loading = start(LoadingActivity_.intent(RuntimeEnvironment.getApplication())
                .email("demo@example.com").password("demo1234").domain("demo.example.com").get());
        idle();
        return follow(loading);
    }

    /** The activity's class and its visible fragments, as a screen's name. */
    protected static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity)
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
                if (f.isVisible()) out.append(" / ").append(f.getClass().getSimpleName());
        return out.toString();
    }

    /** Draws the activity's window at 720x1280 into target/screens/<name>.png. */
    protected static File savePng(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
