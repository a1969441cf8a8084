package net.valmeria.mterm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.server.MTermServer;

/**
 * Starts the app as a device would: the web service stand-in runs, the endpoint setting points
 * at it, the manifest's launcher activity starts, and the screen that the app settles on is saved
 * to target/start.png. Run with
 * {@code mvn test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * Activities the app started, the one on screen last, with the intents that started them.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MTermServer server = MTermServer.start();
        try {
            new UserConfig(app).setCurrentDebugUrl(server.getBaseUrl());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch(launch, -1);
            settle();
            screenshot(stack.peekLast().get(), new File("target/start.png"));
        } finally {
            server.stop();
        }
    }

    /**
     * Starts an activity on top; one started for a result learns its caller, as on a device.
     */
    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
        if (requestCode >= 0) {
            shadowOf(started.get()).setCallingActivity(stack.peekLast().get().getComponentName());
        }
        if (!stack.isEmpty()) {
            stack.peekLast().pause().stop();
        }
        stack.addLast(started.setup());
        startIntents.addLast(intent);
    }

    /**
     * Runs the main looper while the background requests answer, starts the activities the app
     * asks for and returns results from finished ones, until nothing changes for two seconds.
     */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            Thread.sleep(50);
            // the app's clock keeps pace with the real one, so animations and timers run as on a device
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Activity top = stack.peekLast().get();
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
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
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        dropEndedAnimations(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartRunner: " + activity.getClass().getSimpleName() + " saved to " + file.getAbsolutePath());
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
