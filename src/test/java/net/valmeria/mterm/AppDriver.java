package net.valmeria.mterm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;

import net.valmeria.mterm.fragments.base.BaseScanFragment;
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
        dropStaticState();
        server = MTermServer.start();
        new UserConfig(app).setCurrentDebugUrl(server.getBaseUrl());
    }

    private static void dropStaticState() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Ends the app as a device ends its process (the activities go, the singletons forget, the
     * stored preferences stay) and starts the launcher activity again, against the stand-in
     * running at that moment (or none, after server.stop()).
     */
    public AppDriver restart() throws Exception {
        boolean resumed = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.removeLast();
            if (resumed) {
                controller.pause().stop();
                resumed = false;
            }
            controller.destroy();
        }
        startIntents.clear();
        dropStaticState();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        return settle();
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
            stack.peekLast().windowFocusChanged(false).pause().stop();
        }
        // as on a device, the window on top has the focus (an AutoCompleteTextView shows its
        // suggestions only then)
        stack.addLast(started.setup().windowFocusChanged(true));
        startIntents.addLast(intent);
    }

    /**
     * A system dialog over the activity on top: it pauses and resumes without being stopped.
     */
    public AppDriver pauseAndResume() throws Exception {
        stack.peekLast().pause().resume();
        return settle();
    }

    /**
     * The screen turns: the activity on top is made anew from its saved state, and shows it
     * until the next settle.
     */
    public AppDriver recreate() {
        stack.peekLast().recreate();
        return this;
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
                below.restart().resume().windowFocusChanged(true);
                quietSince = System.currentTimeMillis();
            } else if (!shadowOf(Looper.getMainLooper()).isIdle() || requests.getActiveCount() > 0) {
                quietSince = System.currentTimeMillis();
            }
        }
        return this;
    }

    /**
     * The view with that id on the top activity's screen, or in the dialog showing over it; of
     * several with that id, one that is shown.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        Dialog dialog = dialog();
        View found = dialog != null ? find(dialog.getWindow().getDecorView(), id) : null;
        return (T) (found != null ? found : find(top().getWindow().getDecorView(), id));
    }

    private static View find(View root, int id) {
        View shown = findShown(root, id);
        return shown != null ? shown : root.findViewById(id);
    }

    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /**
     * Taps the view as a finger does (down, then up in its middle), for views that act on touch
     * events rather than on clicks.
     */
    public AppDriver tap(int id) throws Exception {
        View view = view(id);
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /**
     * Clicks what shows that text on the screen, or in the dialog showing over it: a list item, or
     * else the nearest clickable view holding the text.
     */
    public AppDriver clickText(String text) throws Exception {
        Dialog dialog = dialog();
        View view = findText((dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing on the screen shows \"" + text + "\"");
        }
        while (true) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            } else if (view.isClickable() || !(parent instanceof View)) {
                view.performClick();
                break;
            }
            view = (View) parent;
        }
        return settle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Picks an item of the top activity's options menu, as the activity builds and prepares it;
     * fails when the menu does not show that item.
     */
    public AppDriver menu(int itemId) throws Exception {
        Activity activity = top();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(itemId);
        if (item == null || !item.isVisible()) {
            throw new AssertionError("The menu of " + activity.getClass().getSimpleName() + " does not show "
                    + app.getResources().getResourceEntryName(itemId));
        }
        activity.onOptionsItemSelected(item);
        return settle();
    }

    /**
     * Picks an item of the pop-up menu showing (one an app's own button opens); fails when none
     * shows or it does not show that item.
     */
    public AppDriver popupMenu(int itemId) throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup != null && shadowOf(popup).isShowing() ? popup.getMenu().findItem(itemId) : null;
        if (item == null || !item.isVisible()) {
            throw new AssertionError("No pop-up menu shows the item " + itemId);
        }
        popup.dismiss();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        return settle();
    }

    /**
     * Picks the item with that title of the pop-up menu showing; fails when none shows or it does
     * not show that item.
     */
    public AppDriver popupMenu(String title) throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup != null && shadowOf(popup).isShowing() ? popup.getMenu() : null;
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return settle();
            }
        }
        throw new AssertionError("No pop-up menu shows \"" + title + "\"");
    }

    /**
     * Taps the entry at that position of the drop-down list showing (the suggestions of an
     * AutoCompleteTextView); fails when none shows.
     */
    public AppDriver pickFromDropDown(int position) throws Exception {
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        if (dropDown == null || !dropDown.isShowing() || dropDown.getListView() == null) {
            throw new AssertionError("No drop-down list is showing");
        }
        ListView list = dropDown.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return settle();
    }

    /**
     * The text the view with that id shows: a TextView's text, or the texts shown inside it, one
     * a line.
     */
    public String text(int id) {
        StringBuilder text = new StringBuilder();
        collectText(view(id), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(text.length() > 0 ? "\n" : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Gives the device a back and a front camera and the app the camera permission; call it
     * before the app opens a scanner.
     */
    public AppDriver withCameras() {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return this;
    }

    /**
     * Holds a code in front of the camera of the scanner on the screen: the scanner's preview
     * surface appears, and the camera delivers one preview frame (NV21 at the camera's preview
     * size) showing the code as zxing draws it in the given format, black on white.
     */
    public AppDriver scan(String contents, BarcodeFormat format) throws Exception {
        BaseScanFragment scanner = findScanner(((android.support.v4.app.FragmentActivity) top()).getSupportFragmentManager());
        if (scanner == null) {
            throw new AssertionError("No scanner on the screen of " + top().getClass().getSimpleName());
        }
        Field cameraField = BaseScanFragment.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(scanner);
        if (!shadowOf(camera).isPreviewing()) {
            SurfaceView surface = (SurfaceView) scanner.getView().findViewById(R.id.SurfaceViewCamera);
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(0, surface.getWidth(), surface.getHeight());
            settle();
        }

        Camera.Size size = camera.getParameters().getPreviewSize();
        boolean square = format == BarcodeFormat.QR_CODE;
        BitMatrix code = new MultiFormatWriter().encode(contents, format,
                square ? size.height * 2 / 3 : size.width * 2 / 3, square ? size.height * 2 / 3 : size.height / 3);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return settle();
    }

    private static BaseScanFragment findScanner(android.support.v4.app.FragmentManager fragmentManager) {
        if (fragmentManager.getFragments() == null) {
            return null;
        }
        for (android.support.v4.app.Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BaseScanFragment && fragment.isAdded() && fragment.getView() != null) {
                return (BaseScanFragment) fragment;
            }
            BaseScanFragment child = fragment != null && fragment.isAdded() ? findScanner(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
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
        // a state change of a drawable (a check box ticked or cleared) animates, which a device ends
        // within a moment; here the animation would stay at its first frame
        decor.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // a drop-down list showing (suggestions of a text field), below the view it belongs to
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        if (dropDown != null && dropDown.isShowing() && dropDown.getListView() != null && dropDown.getAnchorView() != null) {
            int[] anchor = new int[2];
            dropDown.getAnchorView().getLocationInWindow(anchor);
            canvas.save();
            canvas.translate(anchor[0], anchor[1] + dropDown.getAnchorView().getHeight());
            dropDown.getListView().getRootView().draw(canvas);
            canvas.restore();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            dialogDecor.jumpDrawablesToCurrentState();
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
