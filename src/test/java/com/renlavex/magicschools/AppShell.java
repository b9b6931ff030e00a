package com.renlavex.magicschools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the device's part: hosts the app in Robolectric, starts the launcher activity (or the one given as argument)
 * and runs the commands read from standard input. Started by main() (see README); surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppShell {
    private static final List<String> BUTTONS = Arrays.asList("positive", "negative", "neutral");

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<?>, IntentForResult> startedBy = new HashMap<>();
    private IntentForResult pending;
    private ActivityController<?> pendingCaller;
    private int toastsSeen;
    private String pkg;

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("appshell.activity", args[0]);
        }
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(AppShell.class);
        result.getFailures().forEach(f -> System.out.println("shell failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static boolean loadable(String name) {
        try {
            return Class.forName(name) != null;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    @Test
    public void session() throws Exception {
        pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String name = found.isEmpty() ? null : found.get(0).activityInfo.name;
        if (name != null && !loadable(name)) {
            System.out.println("launcher " + name + " is not in the build yet");
            name = null;
        }
        String arg = System.getProperty("appshell.activity", "");
        main = arg.isEmpty() ? main : new Intent(Intent.ACTION_MAIN);
        name = arg.isEmpty() ? name : arg.startsWith(".") ? pkg + arg : arg;
        if (name == null) {
            System.out.println("nothing to start; give an activity class as argument");
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line = "start " + name;
        for (; line != null && !line.trim().equals("quit"); line = stack.isEmpty() ? null : in.readLine()) {
            String[] c = line.trim().split(" +", 3);
            if (c[0].isEmpty() || c[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                if (stack.isEmpty()) {
                    start(new IntentForResult(main.setClassName(pkg, name), -1));
                } else {
                    command(c);
                }
                run(0.6);
            } catch (IllegalArgumentException | IllegalStateException e) {
                System.out.println("error: " + e.getMessage());
            } catch (Throwable e) {
                report(e);
            }
            try {
                show();
            } catch (RuntimeException e) {
                report(e);
            }
        }
        System.out.println(line != null ? "bye" : stack.isEmpty() ? "no activity left" : "end of input");
    }

    private void command(String[] c) throws Exception {
        View front = windows().get(windows().size() - 1);
        Dialog d = dialogOf(front);
        if ((c[0].equals("choose") || c[0].equals("button")) && !(d instanceof AlertDialog)) {
            throw new IllegalStateException("no AlertDialog is in front");
        }
        switch (c[0]) {
            case "tap": find(c[1]).performClick(); break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(c[1]);
                int pos = Integer.parseInt(c[2]);
                if (list instanceof AbsSpinner) {
                    list.setSelection(pos);
                } else {
                    View row = list.getChildAt(pos - list.getFirstVisiblePosition());
                    list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                }
                break;
            case "type":
                EditText edit = (EditText) find(c[1]);
                edit.requestFocus();
                edit.setText(c.length > 2 ? c[2] : "");
                break;
            case "choose": shadowOf((AlertDialog) d).clickOnItem(Integer.parseInt(c[1])); break;
            case "button": ((AlertDialog) d).getButton(-1 - BUTTONS.indexOf(c[1])).performClick(); break;
            case "back":
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait": run(Double.parseDouble(c[1])); break;
            case "pick": pick(String.join(" ", Arrays.copyOfRange(c, 1, c.length))); break;
            case "shot": shot(c[1]); break;
            default: throw new IllegalArgumentException("unknown command " + c[0]);
        }
    }

    /** Prints an error of the app: the exception and its causes, each with its first frames. */
    private static void report(Throwable e) {
        for (String prefix = "app error: "; e != null; e = e.getCause(), prefix = "  caused by: ") {
            System.out.println(prefix + e);
            Arrays.stream(e.getStackTrace()).limit(8).forEach(f -> System.out.println("    at " + f));
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog whose window this is, or null. */
    private static Dialog dialogOf(View window) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getWindow().getDecorView() == window)
                .findFirst().orElse(null);
    }

    /** The foreground activity's window and the windows shown over it (dialogs, popups), frontmost last. */
    private List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        View decor = top().getWindow().getDecorView();
        int from = all.contains(decor) ? all.indexOf(decor) : all.size();
        List<View> front = new ArrayList<>(all.subList(from, all.size()));
        front.removeIf(w -> w == decor || !visible(w));
        front.add(0, decor);
        return front;
    }

    /** The visible view with this id name, in the frontmost window that has one. */
    private View find(String name) {
        int id = top().getResources().getIdentifier(name, "id", pkg);
        id = id != 0 ? id : top().getResources().getIdentifier(name, "id", "android");
        List<View> windows = windows();
        View v = null;
        for (int i = windows.size() - 1; i >= 0 && v == null && id != 0; i--) {
            v = search(windows.get(i), id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no visible view with id " + name);
        }
        return v;
    }

    private static View search(View v, int id) {
        View found = visible(v) && v.getId() == id ? v : null;
        int n = visible(v) && v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0;
        for (int i = 0; found == null && i < n; i++) {
            found = search(((ViewGroup) v).getChildAt(i), id);
        }
        return found;
    }

    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** Lets the app run for this long in real time: main looper, frames, background threads. */
    private void run(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        for (settle(); System.currentTimeMillis() < end && !stack.isEmpty(); settle()) {
            render();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs what is due on the main looper, then follows started and finished activities until nothing changes. */
    private void settle() throws ClassNotFoundException {
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<?> caller = stack.get(stack.size() - 1);
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            changed = !started.isEmpty();
            for (IntentForResult r : started) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getPackageName().equals(pkg)) {
                    start(r);
                } else {
                    System.out.println("outside app request: " + r.intent.toUri(0)
                            + (r.requestCode < 0 ? "" : " (answer: pick <file> | pick cancel)"));
                    pending = r.requestCode < 0 ? pending : r;
                    pendingCaller = r.requestCode < 0 ? pendingCaller : caller;
                }
            }
            for (int k = stack.size() - 1; k >= 0 && !changed; k--) {
                changed = stack.get(k).get().isFinishing();
                if (changed) {
                    finished(k);
                }
            }
            changed |= !stack.isEmpty() && turn();
        }
    }

    /** Turns the screen as the foreground activity asks (else holds it upright), as a device does; the activity is
     * recreated unless it handles the change itself. */
    private boolean turn() {
        int asked = top().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        int want = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation == want) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        stack.get(stack.size() - 1).configurationChange().visible();
        return true;
    }

    private void start(IntentForResult r) throws ClassNotFoundException {
        String name = r.intent.getComponent().getClassName();
        if (!loadable(name)) {
            System.out.println("activity " + name + " is not in the build yet");
            return;
        }
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null) {
            prev.pause();
        }
        ActivityController<? extends Activity> next =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), r.intent);
        stack.add(next);
        startedBy.put(next, r);
        next.setup();
        if (prev != null) {
            prev.stop();
        }
    }

    /** Removes a finished activity; its result goes to the activity below it, which resumes if it was on top. */
    private void finished(int k) {
        ActivityController<? extends Activity> done = stack.remove(k);
        IntentForResult r = startedBy.remove(done);
        boolean wasTop = k == stack.size();
        if (wasTop) {
            done.pause();
        }
        if (r != null && r.requestCode >= 0 && k > 0) {
            shadowOf(stack.get(k - 1).get()).receiveResult(r.intent, shadowOf(done.get()).getResultCode(),
                    shadowOf(done.get()).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            stack.get(k - 1).restart().resume().topActivityResumed(true);
        }
        (wasTop ? done.stop() : done).destroy();
        WindowManagerGlobal.getInstance().closeAllExceptView(done.get().getActivityToken(), null, "", "");
    }

    /** Answers the pending request of an outside app (gallery, camera, crop) with a file, as that app would. */
    private void pick(String what) throws Exception {
        IntentForResult r = pending;
        if (r == null) {
            throw new IllegalStateException("no outside app request is waiting for a result");
        }
        pending = null;
        Intent data = null;
        if (!what.equals("cancel")) {
            File file = new File(what).getAbsoluteFile();
            data = new Intent().setData(Uri.fromFile(file));
            Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out != null) {
                try (OutputStream s = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                        : pendingCaller.get().getContentResolver().openOutputStream(out)) {
                    Files.copy(file.toPath(), s);
                }
                data.setData(out);
            }
            if (r.intent.getBooleanExtra("return-data", false)
                    || (out == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()))) {
                data.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
            }
        }
        int code = data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        shadowOf(pendingCaller.get()).receiveResult(r.intent, code, data);
    }

    /** Draws the foreground windows as the screen does each frame (some animations move on only when drawn). */
    private Bitmap render() {
        Rect screen = new Rect(0, 0, top().getWindow().getDecorView().getWidth(),
                top().getWindow().getDecorView().getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.width(), 1), Math.max(screen.height(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            }
            Rect at = new Rect();
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private void shot(String path) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            render().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(path).getAbsolutePath());
    }

    /** Prints the foreground activity, new toasts, its visible views, and the dialogs and popups over it. */
    private void show() {
        if (stack.isEmpty()) {
            return;
        }
        System.out.println("activity: " + top().getClass().getName());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            View view = toasts.get(toastsSeen).getView();
            System.out.println("toast: " + quote(text != null ? text.toString()
                    : view instanceof TextView ? ((TextView) view).getText() : "(custom view)"));
        }
        System.out.println("views:");
        List<View> windows = windows();
        print(windows.get(0), 1);
        for (View w : windows.subList(1, windows.size())) {
            Dialog d = dialogOf(w);
            StringBuilder b = new StringBuilder(d == null ? "popup:" : "dialog: " + d.getClass().getSimpleName());
            b.append(d == null ? "" : part(" title ", shadowOf(d).getTitle()));
            if (d instanceof AlertDialog) {
                AlertDialog a = (AlertDialog) d;
                b.append(part(" message ", shadowOf(a).getMessage()));
                ListAdapter items = a.getListView() == null ? null : a.getListView().getAdapter();
                for (int i = 0; items != null && i < items.getCount(); i++) {
                    b.append(i == 0 ? " items " : ", ").append(i).append(part(" ", String.valueOf(items.getItem(i))));
                }
                for (int i = 0; i < 3; i++) {
                    Button button = a.getButton(-1 - i);
                    boolean shown = button != null && button.isShown();
                    b.append(shown ? part(" " + BUTTONS.get(i) + " ", button.getText()) : "");
                }
            }
            System.out.println(b);
            View content = d instanceof AlertDialog ? d.findViewById(android.R.id.custom) : w;
            if (content != null) {
                print(content, 1);
            }
        }
    }

    /** Prints visible views as "id class text", indented; containers without an app id are left out. */
    private void print(View v, int depth) {
        if (!visible(v)) {
            return;
        }
        String id = "-";
        boolean appId = false;
        if (v.getId() != View.NO_ID) {
            try {
                appId = pkg.equals(v.getResources().getResourcePackageName(v.getId()));
                id = (appId ? "" : "android:") + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "#" + Integer.toHexString(v.getId());
            }
        }
        boolean group = v instanceof ViewGroup;
        if (appId || v instanceof TextView || v instanceof AdapterView || (!group && v.getId() == View.NO_ID)) {
            StringBuilder b = new StringBuilder(new String(new char[depth * 2]).replace('\0', ' '));
            b.append(id).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                b.append(' ').append(quote(t.getText()));
                b.append(t instanceof EditText && t.length() == 0 ? part(" hint ", t.getHint()) : "");
            }
            b.append(v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : "");
            System.out.println(b);
            depth++;
        }
        for (int i = 0; group && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i), depth);
        }
    }

    private static String part(String label, CharSequence text) {
        return text == null || text.length() == 0 ? "" : label + quote(text);
    }

    private static String quote(CharSequence s) {
        String t = String.valueOf(s).replace("\n", "\\n");
        return "\"" + (t.length() > 80 ? t.substring(0, 77) + "..." : t) + "\"";
    }
}
