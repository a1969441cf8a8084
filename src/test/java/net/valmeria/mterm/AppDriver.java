package net.valmeria.mterm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.server.MTermServer;

/**
 * Does the device's part for the start runner and the job tests: runs the web service stand-in,
 * points the endpoint setting at it, launches the manifest's launcher activity, starts the
 * activities the app asks for, hands results back, and lets the background requests answer.
 */
public class AppDriver {

    /** The app's singletons; Robolectric keeps static state from one test to the next. */
    private static final String[] SINGLETONS = {
            "net.valmeria.mterm.manager.UserManager", "net.valmeria.mterm.manager.MTermManager",
            "net.valmeria.mterm.manager.ResourceManager", "net.valmeria.mterm.manager.CRManager",
            "net.valmeria.mterm.manager.boot.Booter", "net.valmeria.mterm.manager.InactivityMonitor",
            "net.valmeria.mterm.notifications.StartupNotification",
            "net.valmeria.mterm.tracking.CustomerRegistrationTracker",
            "net.valmeria.mterm.tracking.PinCodeRandy", "net.valmeria.mterm.tracking.RegularCustomerRandy"};

    public final Application app = RuntimeEnvironment.getApplication();
    public MTermServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();

    /**
     * Starts the stand-in and the launcher activity and runs until the app settles.
     */
    public static AppDriver start() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startServer();
        driver.launch(driver.app.getPackageManager().getLaunchIntentForPackage(driver.app.getPackageName()), -1);
        driver.settle();
        return driver;
    }

    public void startServer() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = MTermServer.start();
        new UserConfig(app).setCurrentDebugUrl(server.getBaseUrl());
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts an activity on top; one started for a result learns its caller, as on a device.
     */
    public void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
        if (requestCode >= 0) {
            shadowOf(started.get()).setCallingActivity(top().getComponentName());
        }
        if (!stack.isEmpty()) {
            stack.peekLast().pause().stop();
        }
        stack.addLast(started.setup());
        startIntents.addLast(intent);
    }

    public Activity top() {
        return stack.peekLast().get();
    }

    /**
     * Runs the main looper at the real clock's pace while the background requests answer, starts
     * the activities the app asks for and returns results from finished ones, until nothing has
     * happened for a second.
     */
    public AppDriver settle() throws Exception {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1000) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Activity top = top();
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(started.intent, started.requestCode);
                quietSince = System.currentTimeMillis();
            } else if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> finished = stack.removeLast();
                Intent request = startIntents.removeLast();
                finished.pause().stop().destroy();
                ActivityController<? extends Activity> below = stack.peekLast();
                shadowOf(below.get()).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                below.restart().resume();
                quietSince = System.currentTimeMillis();
            } else if (!shadowOf(Looper.getMainLooper()).isIdle() || requests.getActiveCount() > 0) {
                quietSince = System.currentTimeMillis();
            }
        }
        return this;
    }

    /** The view with that id on the top activity's screen, or in the dialog showing over it. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        Dialog dialog = dialog();
        View found = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        return (T) (found != null ? found : top().getWindow().getDecorView().findViewById(id));
    }

    public AppDriver type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    public AppDriver click(int id) throws Exception {
        View view = view(id);
        view.performClick();
        return settle();
    }

    /** The dialog showing over the app, if any. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Logs in on the login screen with the stand-in's seed dealer. */
    public AppDriver login(String dealerNumber, String username, String password) throws Exception {
        type(R.id.etDealerNumber, dealerNumber);
        type(R.id.etUsername, username);
        type(R.id.etPassword, password);
        return click(R.id.btnLogin);
    }

    /**
     * Saves the screen, with a dialog showing over it, as target/screens/NAME.png.
     */
    public void screenshot(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        dropEndedAnimations(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen of " + top().getClass().getSimpleName() + " saved to " + file.getAbsolutePath());
    }

    /**
     * Robolectric ends a view animation by clearing it, which leaves a removed view (a replaced
     * fragment) among its parent's disappearing children; a device drops it when the animation ends.
     */
    private static void dropEndedAnimations(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dropEndedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
