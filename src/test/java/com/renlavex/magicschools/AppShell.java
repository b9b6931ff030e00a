/*
 * Runs an Android app inside Robolectric as a device driven by text: the single JUnit test,
 * session, starts an activity and then takes commands line by line from a reader thread through a
 * queue. Each command acts on the frontmost window that windows() reports. run and frame then move
 * the main looper's clock in step with real time, while settle follows activity starts, finishes,
 * orientation and permission requests on a stack of activity controllers. After each command, show
 * and print write the screen as an indented tree of views. Calls share several pieces of state:
 * the stack, the waiting outside-app request and its caller, the waiting permission request and
 * its caller, and the static TOASTS and GALLERY lists that the shadows and the content provider
 * fill.
 */
package com.renlavex.magicschools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the device's part: hosts the app in Robolectric, starts the launcher activity (or the one given as argument,
 * with key=value string extras) and runs the commands read from standard input while the app's clock follows the
 * real one. Started by main() (see README); surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp", shadows = {AppShell.LoopingMediaPlayer.class, AppShell.ShownToast.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppShell {
    // Index i stands for AlertDialog button -1 - i: positive is BUTTON_POSITIVE (-1), negative is
    // -2 and neutral is -3. Both the button command and show rely on this order.
    private static final List<String> BUTTONS = Arrays.asList("positive", "negative", "neutral");
    /** The commands that touch or type into the screen, which a permission request in front keeps from it. */
    private static final List<String> MODAL = Arrays.asList("tap", "doubletap", "item", "type", "choose", "button");
    /** How long each sound or video file plays. */
    private static final int MEDIA_MS = 10000;
    /** The pictures of the media store (gallery answers and scanned files); content://media/external/images/media/n is
     * the n-th. */
    private static final List<File> GALLERY = new ArrayList<>();
    // A separate String instance, compared by reference (!=) in session, so a typed line that
    // reads "end of input" is never taken for the end of standard input.
    private static final String END_OF_INPUT = new String("end of input");
    /** The toasts shown since the screen was last printed, with their text when shown. */
    private static final List<String> TOASTS = new ArrayList<>();

    // Controllers of the started activities, bottom first; the last one is the foreground activity
    // that top() returns. When it becomes empty, the session loop stops waiting for input.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // The request each activity was started with, so that finished() can hand the activity's
    // result, with its request code, to the activity below it.
    private final Map<ActivityController<?>, IntentForResult> startedBy = new HashMap<>();
    // The outside-app request that waits for pick. Only requests with a request code of zero or
    // more are kept, and a later one replaces an earlier one.
    private IntentForResult pending;
    // The activity that was on top when the pending request was made; pick delivers the result to
    // it whether or not it is still on top.
    private ActivityController<?> pendingCaller;
    // Requests already answered or waiting, compared by identity. getLastRequestedPermission keeps
    // returning the last request, so without this set settle would raise the same request again on
    // every pass.
    private final Set<PermissionsRequest> permissionsAsked = Collections.newSetFromMap(new IdentityHashMap<>());
    private PermissionsRequest permissionPending;
    private ActivityController<?> permissionCaller;
    private String pkg;
    // Real time of the previous frame in ms. At 0, before the first frame, frame advances the
    // clock by a plain 16 ms.
    private long lastFrame;

    /** A mistake in a command (not an error of the app). */
    private static class CommandError extends RuntimeException {
        CommandError(String message) {
            super(message);
        }
    }

    /** Robolectric's media player with one pending playback event per player: a looping player posts its next
     * loop's events twice at each end, and they would double with each loop. */
    @Implements(MediaPlayer.class)
    public static class LoopingMediaPlayer extends ShadowMediaPlayer {
        @Override
        public void postEventDelayed(MediaEvent e, long delay) {
            // Removing any queued message for this same event object first keeps at most one copy
            // of it pending, whatever the delay.
            getHandler().removeMessages(MEDIA_EVENT, e);
            super.postEventDelayed(e, delay);
        }
    }

    /** Robolectric's toast, noting its text when it is shown: the app shows one Toast again with new text. */
    @Implements(Toast.class)
    public static class ShownToast extends ShadowToast {
        @Override
        @Implementation
        protected void show() {
            super.show();
            // The shadow's private text field is read by reflection. When it is null, as for a
            // toast built with setView, the text of a TextView view is used, or else a
            // placeholder. Recording the text at show time keeps it from changing when the same
            // Toast is reused with new text.
            Object text = ReflectionHelpers.getField(this, "text");
            TOASTS.add(quote(text != null ? text.toString()
                    : getView() instanceof TextView ? ((TextView) getView()).getText() : "(custom view)"));
        }
    }

    /** The media store: hands out its pictures with its columns, and scans a file into it (as a camera request's file
     * output is, from Android 11). */
    public static class Gallery extends ContentProvider {
        /**
         * The new URI's id is the file's index in GALLERY: the first file added becomes
         * .../images/media/0. Ids are never reused, so a file added twice gets two ids.
         */
        static Uri add(File file) {
            GALLERY.add(file);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GALLERY.size() - 1);
        }

        private static File file(Uri uri) throws FileNotFoundException {
            // Any id at or past the end of the list counts as an unknown picture, reported the way
            // a provider reports a missing file.
            long n = ContentUris.parseId(uri);
            if (n >= GALLERY.size()) {
                throw new FileNotFoundException(uri.toString());
            }
            return GALLERY.get((int) n);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The four columns a picture query reads. A known id gives one row and an unknown id
            // gives an empty cursor, never an exception.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE});
            try {
                File f = file(uri);
                c.addRow(new Object[] {uri.getLastPathSegment(), f.getPath(), f.getName(), f.length()});
            } catch (FileNotFoundException e) {
                // an unknown picture: no row
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string, such as "r" or "rw", is turned into ParcelFileDescriptor flags, and
            // the file on the host disk is opened directly.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The method name is not looked at: the path is registered as a new picture, and its
            // content URI is returned under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as an image, whatever file it points to.
            return "image/*";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void main(String[] args) {
        // JUnitCore cannot pass arguments to a test, so they travel through a system property as
        // lines. The first line is the activity and the other lines are key=value extras.
        System.setProperty("appshell.start", String.join("\n", args));
        // Set only when the property is missing, so a value given with -D on the command line
        // wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(AppShell.class);
        result.getFailures().forEach(f -> System.out.println("shell failed: " + f.getTrace()));
        // The exit code tells the caller whether the session test passed (0) or failed (1).
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static boolean loadable(String name) {
        try {
            // Class.forName also initializes the class, so a class that is present but refers to
            // missing classes fails with a LinkageError and counts as not loadable.
            return Class.forName(name) != null;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    @Test
    public void session() throws Exception {
        // The package name chooses both the launcher query and which started intents the shell
        // runs itself in settle.
        pkg = RuntimeEnvironment.getApplication().getPackageName();
        device();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // The launcher is the first activity that answers MAIN with the LAUNCHER category in this
        // package.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String name = found.isEmpty() ? null : found.get(0).activityInfo.name;
        if (name != null && !loadable(name)) {
            System.out.println("launcher " + name + " is not in the build yet");
            name = null;
        }
        // With no arguments the property holds "", and splitting it gives [""], so an empty
        // args[0] means that no activity was named.
        String[] args = System.getProperty("appshell.start", "").split("\n");
        // A named activity gets a plain ACTION_MAIN intent without the launcher category; a name
        // such as ".Settings" becomes pkg + ".Settings".
        main = args[0].isEmpty() ? main : new Intent(Intent.ACTION_MAIN);
        name = args[0].isEmpty() ? name : args[0].startsWith(".") ? pkg + args[0] : args[0];
        for (String extra : Arrays.copyOfRange(args, 1, args.length)) {
            // The split limit of 2 keeps later '=' signs in the value: "a=b=c" gives key "a" and
            // value "b=c", and "flag" alone gives the value "".
            String[] pair = extra.split("=", 2);
            main.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
        }
        if (name == null) {
            System.out.println("nothing to start; give an activity class as argument");
            return;
        }
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        // Reading standard input blocks, so it happens on its own thread, and the test thread can
        // keep drawing frames while it waits. END_OF_INPUT is queued after end of file or after a
        // read error.
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                for (String l; (l = in.readLine()) != null; ) {
                    input.add(l);
                }
            } catch (Exception e) {
                System.out.println("input: " + e);
            }
            input.add(END_OF_INPUT);
        });
        // A daemon thread, so a read that is still blocked does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // The first pass handles this made-up line: the stack is still empty, so start() runs
        // instead of command().
        String line = "start " + name;
        while (line != END_OF_INPUT && !line.trim().equals("quit")) {
            // The line is split on runs of spaces. Blank lines and lines starting with # are
            // skipped without being echoed.
            String[] c = line.trim().split(" +");
            if (!c[0].isEmpty() && !c[0].startsWith("#")) {
                System.out.println("> " + line.trim());
                try {
                    if (stack.isEmpty()) {
                        start(new IntentForResult(main.setClassName(pkg, name), -1));
                    } else {
                        command(c);
                    }
                    // After each command, 0.6 s of the app's clock runs, so its effects settle
                    // before the screen is printed.
                    run(0.6);
                } catch (CommandError e) {
                    System.out.println("error: " + e.getMessage());
                } catch (Throwable e) {
                    // Any other throwable is an error of the app: its cause chain is printed and
                    // the session goes on.
                    report(e);
                }
                try {
                    show();
                } catch (RuntimeException e) {
                    report(e);
                }
            }
            // The line is reset to the sentinel, so the loop ends once the stack is empty. While
            // no input waits, frames keep running.
            line = END_OF_INPUT;
            while (!stack.isEmpty() && (line = input.poll()) == null) {
                frame(); // the device runs on while the user thinks
            }
        }
        // The session ends with one of three messages: quit typed, every activity finished, or
        // standard input closed.
        System.out.println(line != END_OF_INPUT ? "bye" : stack.isEmpty() ? "no activity left" : "end of input");
    }

    /** The device's screen, storage, media and gallery: a frame each 16 ms of the app's clock, mounted external
     * storage with the host disk's free space, media files that play for MEDIA_MS when they exist, and the gallery
     * app's content provider. */
    private static void device() {
        // The paused choreographer runs frame callbacks only when the looper's clock is advanced,
        // which keeps them in step with frame() and run().
        ShadowChoreographer.setPaused(true); // frames (and view animations) move on only as the clock does
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        // StatFs reports sizes in blocks, so the host disk's byte counts are converted to blocks.
        ShadowStatFs.registerStats(sd, blocks(sd.getTotalSpace()), blocks(sd.getFreeSpace()), blocks(sd.getUsableSpace()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            path = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
            return !path.startsWith("/") || new File(path).isFile() ? new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0)
                    : AppShell.<RuntimeException>missing(path);
        });
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    private static int blocks(long bytes) {
        // The count is capped at Integer.MAX_VALUE, so a large disk does not overflow the int that
        // registerStats takes.
        return (int) Math.min(bytes / ShadowStatFs.BLOCK_SIZE, Integer.MAX_VALUE);
    }

    /** Throws what a device's MediaPlayer.setDataSource throws for a missing file (an IOException). */
    @SuppressWarnings("unchecked")
    private static <E extends Exception> ShadowMediaPlayer.MediaInfo missing(String path) throws E {
        // The unchecked cast lets the checked FileNotFoundException leave the media info lambda,
        // whose interface does not declare it; the call site picks RuntimeException for E.
        throw (E) new FileNotFoundException(path);
    }

    private static String arg(String[] c, int i) {
        // c[0] is the command's name, so argument i counts from 1.
        if (c.length <= i) {
            throw new CommandError(c[0] + ": an argument is missing");
        }
        return c[i];
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CommandError("not a number: " + s);
        }
    }

    /** The rest of the command from argument i on, as typed. */
    private static String rest(String[] c, int i) {
        // For "type name Ann   Lee", rest(c, 2) gives "Ann Lee": runs of spaces are already
        // collapsed by the split. Math.min turns an i past the end into an empty string.
        return String.join(" ", Arrays.copyOfRange(c, Math.min(i, c.length), c.length));
    }

    private void command(String[] c) throws Exception {
        // The frontmost visible window: the foreground activity's decor view when nothing is shown
        // over it.
        View front = windows().get(windows().size() - 1);
        Dialog d = dialogOf(front);
        // A waiting permission request blocks only the commands that touch the screen; back, wait,
        // pick and shot still work.
        if (permissionPending != null && MODAL.contains(c[0])) {
            throw new CommandError("a permission request is waiting (answer: allow | deny | back)");
        }
        if ((c[0].equals("choose") || c[0].equals("button")) && !(d instanceof AlertDialog)) {
            throw new CommandError("no AlertDialog is in front");
        }
        switch (c[0]) {
            case "tap": tap(find(rest(c, 1))); break;
            case "doubletap": doubleTap(c.length > 1 ? find(rest(c, 1)) : front); break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(arg(c, 1));
                int pos = (int) number(arg(c, 2));
                // A spinner only changes its selection. A list clicks the row's child view, whose
                // index counts from the first visible row: with row 5 first on screen, item 7 is
                // child 2.
                if (list instanceof AbsSpinner) {
                    list.setSelection(pos);
                } else {
                    View row = list.getChildAt(pos - list.getFirstVisiblePosition());
                    list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                }
                break;
            case "type":
                EditText edit = (EditText) find(arg(c, 1));
                edit.requestFocus();
                // Only a field in the activity's own window is recorded as the activity's current
                // focus; a field in a dialog only requests focus.
                if (edit.getRootView() == top().getWindow().getDecorView()) {
                    shadowOf(top()).setCurrentFocus(edit); // the field typed into is the window's focus
                }
                // setText replaces what the field held, so typing twice keeps only the second
                // text.
                edit.setText(rest(c, 2));
                break;
            case "choose": shadowOf((AlertDialog) d).clickOnItem((int) number(arg(c, 1))); break;
            case "button":
                int which = BUTTONS.indexOf(arg(c, 1));
                if (which < 0) {
                    throw new CommandError("button positive|negative|neutral");
                }
                ((AlertDialog) d).getButton(-1 - which).performClick();
                break;
            case "back":
                if (permissionPending != null) { // the system's dialog takes back as a denial
                    answerPermission(false);
                    break;
                }
                // Back is sent as a down/up pair to the front window, so a dialog or popup in
                // front gets it before the activity does.
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            // The number of seconds may have a fraction, such as 2.5.
            case "wait": run(number(arg(c, 1))); break;
            case "pick": pick(rest(c, 1)); break;
            case "allow": case "deny": answerPermission(c[0].equals("allow")); break;
            case "shot": shot(arg(c, 1)); break;
            default: throw new CommandError("unknown command " + c[0]);
        }
    }

    /** A tap on a view: the view, or the nearest clickable view holding it, takes the click. */
    private static void tap(View v) {
        View target = v;
        // The search climbs parents until one is clickable. If none is, the original view gets
        // performClick anyway.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : v).performClick();
    }

    /** Two quick taps on the middle of a view (or of the front window), delivered to its window as the touch screen
     * does. */
    private void doubleTap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre in window coordinates: a view at (20, 100) that is 200x50 is tapped at (120,
        // 125).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        Dialog d = dialogOf(window);
        long t = SystemClock.uptimeMillis();
        // Each row holds the down-time offset, the event-time offset and the action: the first tap
        // goes down at 0 and up at 50 ms, the second goes down at 100 and up at 150 ms, as a new
        // gesture.
        for (long[] e : new long[][] {{0, 0, MotionEvent.ACTION_DOWN}, {0, 50, MotionEvent.ACTION_UP},
                {100, 100, MotionEvent.ACTION_DOWN}, {100, 150, MotionEvent.ACTION_UP}}) {
            MotionEvent event = MotionEvent.obtain(t + e[0], t + e[1], (int) e[2], x, y, 0);
            // Going through Activity or Dialog dispatch lets their touch hooks run. A popup's root
            // view takes the event directly.
            if (window == top().getWindow().getDecorView()) {
                top().dispatchTouchEvent(event);
            } else if (d != null) {
                d.dispatchTouchEvent(event);
            } else {
                window.dispatchTouchEvent(event);
            }
        }
    }

    /** Answers the pending permission request as the system's dialog does: the activity gets the result and resumes. */
    private void answerPermission(boolean allow) {
        PermissionsRequest r = permissionPending;
        if (r == null) {
            throw new CommandError("no permission request is waiting");
        }
        // The request is cleared before the app's callback, so an exception in that callback does
        // not leave it waiting.
        permissionPending = null;
        int[] results = new int[r.requestedPermissions.length];
        if (allow) {
            // Permissions are granted only on allow, so later permission checks pass. A denial
            // grants nothing and takes back nothing granted before.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        }
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        permissionCaller.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        // The caller resumes only if it is still on top; otherwise it stays paused until the
        // activities above it finish.
        if (stack.indexOf(permissionCaller) == stack.size() - 1) {
            permissionCaller.resume().topActivityResumed(true);
        }
    }

    /** Prints an error of the app: the exception and its causes, each with its first frames. */
    private static void report(Throwable e) {
        // The walk follows getCause until it is null, printing at most 8 stack frames for each
        // exception.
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
        // Dialogs are matched by their decor view, so a popup window, which belongs to no dialog,
        // gives null.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getWindow().getDecorView() == window)
                .findFirst().orElse(null);
    }

    /** The foreground activity's window and the windows shown over it (dialogs, popups), frontmost last. */
    private List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        View decor = top().getWindow().getDecorView();
        // The window manager lists windows in the order they were added, so windows before the top
        // decor belong to the activities below and are cut off. With [A decor, B decor, B dialog]
        // and B on top, the result is [B decor, B dialog].
        int from = all.contains(decor) ? all.indexOf(decor) : all.size();
        List<View> front = new ArrayList<>(all.subList(from, all.size()));
        // Hidden windows are dropped and the decor is put back first, so the activity's window is
        // always at index 0.
        front.removeIf(w -> w == decor || !visible(w));
        front.add(0, decor);
        return front;
    }

    /** The visible view with this id name, in the frontmost window that has one; where no id has this name, the
     * visible text view that shows this text. */
    private View find(String name) {
        // The id name is looked up in the app's package first and then in the framework's. An id
        // of 0 means that neither has it, and search then matches by text instead.
        int id = top().getResources().getIdentifier(name, "id", pkg);
        id = id != 0 ? id : top().getResources().getIdentifier(name, "id", "android");
        List<View> windows = windows();
        View v = null;
        // The frontmost window is searched first. An empty name finds nothing and gives a
        // CommandError.
        for (int i = windows.size() - 1; i >= 0 && v == null && !name.isEmpty(); i--) {
            v = search(windows.get(i), id, name);
        }
        if (v == null) {
            throw new CommandError("no visible view with id or text " + name);
        }
        return v;
    }

    private static View search(View v, int id, String text) {
        // In text mode the trimmed text must match exactly. Matching by id ignores text
        // altogether.
        boolean shows = id == 0 && v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text);
        View found = visible(v) && (id != 0 ? v.getId() == id : shows) ? v : null;
        // The children of a hidden group are never searched. The search goes depth first and
        // returns the first match in child order.
        int n = visible(v) && v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0;
        for (int i = 0; found == null && i < n; i++) {
            found = search(((ViewGroup) v).getChildAt(i), id, text);
        }
        return found;
    }

    private static boolean visible(View v) {
        // isShown also checks the visibility of the ancestors. getGlobalVisibleRect is false for a
        // view clipped away entirely or of zero size.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** Lets the app run for this long of its clock, which follows the real one: main looper, frames, background
     * threads. */
    private void run(double seconds) throws Exception {
        // The end is measured on the app's clock, and frames move that clock by real elapsed time,
        // so run(0.6) lasts about 0.6 real seconds. settle runs at least once, even for 0 seconds.
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        for (settle(); SystemClock.uptimeMillis() < end && !stack.isEmpty(); ) {
            frame();
        }
    }

    /** One frame: the screen is drawn, the app's clock moves on by the real time since the last frame, and what is
     * due runs. */
    private void frame() throws Exception {
        render();
        // Sleeping one frame's length paces the loop at about 60 frames a second of real time.
        Thread.sleep(16);
        long now = System.nanoTime() / 1_000_000;
        // The clock moves by the real ms since the last frame, so a slow 40 ms frame makes two or
        // more 16 ms frame callbacks due at once.
        shadowOf(Looper.getMainLooper()).idleFor(lastFrame == 0 ? 16 : now - lastFrame, TimeUnit.MILLISECONDS);
        lastFrame = now;
        settle();
    }

    /** Runs what is due on the main looper, then follows started and finished activities until nothing changes. */
    private void settle() throws ClassNotFoundException {
        // Passes repeat until one changes nothing: no activity started, finished or turned.
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<?> caller = stack.get(stack.size() - 1);
            List<IntentForResult> started = new ArrayList<>();
            // Inserting each request at the front reverses the order in which they are handed out.
            for (IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            changed = !started.isEmpty();
            for (IntentForResult r : started) {
                // Only explicit intents for this package start inside the shell. Permission
                // requests are left to the check after this loop, and anything else is an outside
                // app.
                if (r.intent.getComponent() != null && r.intent.getComponent().getPackageName().equals(pkg)) {
                    start(r);
                } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) { // see below
                    System.out.println("outside app request: " + r.intent.toUri(0)
                            + (r.requestCode < 0 ? "" : " (answer: pick <file> | pick cancel)"));
                    // A request code below zero means that no result is expected: the request is
                    // printed but not kept.
                    pending = r.requestCode < 0 ? pending : r;
                    pendingCaller = r.requestCode < 0 ? pendingCaller : caller;
                }
            }
            // The scan goes from the top down and stops at the first finishing activity; the next
            // pass handles any others.
            for (int k = stack.size() - 1; k >= 0 && !changed; k--) {
                changed = stack.get(k).get().isFinishing();
                if (changed) {
                    finished(k);
                }
            }
            // Turning the screen recreates the activity, so it counts as a change.
            changed |= !stack.isEmpty() && turn();
        }
        // Permission requests are checked only after everything else has settled, and only on the
        // top activity.
        PermissionsRequest asked = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
        if (asked != null && permissionsAsked.add(asked)) {
            permissionPending = asked;
            permissionCaller = stack.get(stack.size() - 1);
            // The caller is paused, as the system dialog in front would pause it.
            permissionCaller.pause(); // the system's permission dialog comes in front
            System.out.println("permission request: " + String.join(", ", asked.requestedPermissions)
                    + " (answer: allow | deny)");
        }
    }

    /** Turns the screen as the foreground activity asks (else holds it upright), as a device does; the activity is
     * recreated unless it handles the change itself. */
    private boolean turn() {
        int asked = top().getRequestedOrientation();
        // Only these three constants count as landscape. Any other request, including unspecified
        // or SCREEN_ORIENTATION_SENSOR, holds the screen upright.
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        int want = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation == want) {
            return false;
        }
        // The "+" adds to the current qualifiers, such as w360dp-h640dp, rather than replacing
        // them.
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        stack.get(stack.size() - 1).configurationChange().visible();
        return true;
    }

    private void start(IntentForResult r) throws ClassNotFoundException {
        String name = r.intent.getComponent().getClassName();
        // An activity that cannot be loaded is reported and skipped, and the activity that asked
        // for it stays resumed.
        if (!loadable(name)) {
            System.out.println("activity " + name + " is not in the build yet");
            return;
        }
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null) {
            // The lifecycle runs in device order: the old activity pauses, the new one is created
            // and resumed, and then the old one stops.
            prev.pause();
        }
        ActivityController<? extends Activity> next =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), r.intent);
        stack.add(next);
        startedBy.put(next, r);
        // setup takes the new activity through create, start, resume and visible.
        next.setup();
        if (prev != null) {
            prev.stop();
        }
    }

    /** Removes a finished activity; its result goes to the activity below it, which resumes if it was on top. */
    private void finished(int k) {
        ActivityController<? extends Activity> done = stack.remove(k);
        IntentForResult r = startedBy.remove(done);
        // After the removal, k equals the size only when the removed activity was last, that is,
        // on top.
        boolean wasTop = k == stack.size();
        if (wasTop) {
            done.pause();
        }
        // A result goes only to an activity started for a result (request code 0 or more), and
        // only to the activity directly below the finished one.
        if (r != null && r.requestCode >= 0 && k > 0) {
            shadowOf(stack.get(k - 1).get()).receiveResult(r.intent, shadowOf(done.get()).getResultCode(),
                    shadowOf(done.get()).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            // The activity now on top is restarted and resumed, as after returning from another
            // activity.
            stack.get(k - 1).restart().resume().topActivityResumed(true);
        }
        (wasTop ? done.stop() : done).destroy();
        // Windows this activity left open, such as dialogs, are removed, so windows() no longer
        // lists them.
        WindowManagerGlobal.getInstance().closeAllExceptView(done.get().getActivityToken(), null, "", "");
    }

    /** Answers the pending request of an outside app (gallery, camera, crop) with a file, as that app would. */
    private void pick(String what) throws Exception {
        IntentForResult r = pending;
        if (r == null) {
            throw new CommandError("no outside app request is waiting for a result");
        }
        // A relative path is taken against the working directory. "cancel" needs no file.
        File file = new File(what).getAbsoluteFile();
        if (!what.equals("cancel") && !file.isFile()) {
            throw new CommandError("no such file: " + file);
        }
        // The request is cleared only after the path is checked, so a mistyped file can be tried
        // again.
        pending = null;
        Intent data = null;
        // A chooser is unwrapped to the intent inside it for the action checks; EXTRA_OUTPUT and
        // return-data are still read from the outer intent.
        Intent asked = Intent.ACTION_CHOOSER.equals(r.intent.getAction())
                ? r.intent.getParcelableExtra(Intent.EXTRA_INTENT) : r.intent;
        if (!what.equals("cancel")) {
            data = new Intent().setData(Uri.fromFile(file));
            if (Intent.ACTION_PICK.equals(asked.getAction()) || Intent.ACTION_GET_CONTENT.equals(asked.getAction())) {
                data.setData(Gallery.add(file)); // a gallery answers with its content URI of the picture
            }
            Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out != null) {
                // A file: output URI is written directly; any other URI is opened through the
                // caller's content resolver. The result data then points at the output.
                try (OutputStream s = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                        : pendingCaller.get().getContentResolver().openOutputStream(out)) {
                    Files.copy(file.toPath(), s);
                }
                data.setData(out);
            }
            if (r.intent.getBooleanExtra("return-data", false)
                    || (out == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()))) {
                // A small bitmap goes into the "data" extra when return-data is asked for, or for
                // a capture request with no output URI.
                data.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
            }
        }
        // No data means cancel, so "pick cancel" gives RESULT_CANCELED.
        int code = data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        shadowOf(pendingCaller.get()).receiveResult(r.intent, code, data);
    }

    /** Draws the foreground windows as the screen does each frame (some animations move on only when drawn). */
    private Bitmap render() {
        Rect screen = new Rect(0, 0, top().getWindow().getDecorView().getWidth(),
                top().getWindow().getDecorView().getHeight());
        // The bitmap is at least 1x1, since createBitmap refuses a zero size before the decor is
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.width(), 1), Math.max(screen.height(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The black dim takes its alpha from dimAmount: 0.6 gives 153 in the top byte.
                canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            }
            Rect at = new Rect();
            // Gravity.apply places the window, at its own size, inside the screen and shifts it by
            // the x and y offsets.
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            // the frame's time, as the window's ViewRootImpl sets it: view animations move on as they are drawn
            Object attached = ReflectionHelpers.getField(w, "mAttachInfo");
            // A window that is not attached has no attach info, and its drawing time is left as it
            // is.
            if (attached != null) {
                ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
            }
            w.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private void shot(String path) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            // The PNG is lossless, so the quality of 100 has no effect.
            render().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A relative path is saved against the working directory, and the absolute path is
        // printed.
        System.out.println("saved " + new File(path).getAbsolutePath());
    }

    /** Prints the foreground activity, new toasts, its visible views, and the dialogs and popups over it. */
    private void show() {
        if (stack.isEmpty()) {
            return;
        }
        System.out.println("activity: " + top().getClass().getName());
        TOASTS.forEach(t -> System.out.println("toast: " + t));
        // Toasts are printed once and then cleared, so each appears after only one command.
        TOASTS.clear();
        System.out.println("views:");
        List<View> windows = windows();
        // The activity's window always comes first; the windows after it are dialogs and popups,
        // printed in order from back to front.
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
                    // Items are listed by index and text, as in: items 0 "Red", 1 "Blue".
                    b.append(i == 0 ? " items " : ", ").append(i).append(part(" ", String.valueOf(items.getItem(i))));
                }
                // i from 0 to 2 gives buttons -1, -2 and -3, named from BUTTONS in the same order;
                // only buttons that are shown are listed.
                for (int i = 0; i < 3; i++) {
                    Button button = a.getButton(-1 - i);
                    boolean shown = button != null && button.isShown();
                    b.append(shown ? part(" " + BUTTONS.get(i) + " ", button.getText()) : "");
                }
            }
            System.out.println(b);
            // For an AlertDialog only the custom view area is printed, since its title, message,
            // items and buttons are already on the header line.
            View content = d instanceof AlertDialog ? d.findViewById(android.R.id.custom) : w;
            if (content != null) {
                print(content, 1);
            }
        }
        if (permissionPending != null) {
            // The permission dialog has no window of its own, so it is printed from the waiting
            // request.
            System.out.println("dialog: permission request " + String.join(", ", permissionPending.requestedPermissions)
                    + " buttons allow, deny");
        }
    }

    /** Prints visible views as "id class text", indented; containers without an app id are left out. */
    private void print(View v, int depth) {
        // A hidden view is skipped together with all its children.
        if (!visible(v)) {
            return;
        }
        String id = "-";
        boolean appId = false;
        if (v.getId() != View.NO_ID) {
            try {
                // An id from any other resource package is prefixed "android:". An id whose name
                // cannot be found is printed in hex.
                appId = pkg.equals(v.getResources().getResourcePackageName(v.getId()));
                id = (appId ? "" : "android:") + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "#" + Integer.toHexString(v.getId());
            }
        }
        boolean group = v instanceof ViewGroup;
        // A view is printed only if it has an app id, is a text or adapter view, or is a leaf with
        // no id. Any other view is left out, but its children are still printed at the same depth.
        if (appId || v instanceof TextView || v instanceof AdapterView || (!group && v.getId() == View.NO_ID)) {
            // A char array of NULs, with each NUL turned into a space, gives depth * 2 spaces of
            // indent.
            StringBuilder b = new StringBuilder(new String(new char[depth * 2]).replace('\0', ' '));
            b.append(id).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                b.append(' ').append(quote(t.getText()));
                // The hint is shown only for an empty EditText.
                b.append(t instanceof EditText && t.length() == 0 ? part(" hint ", t.getHint()) : "");
            }
            b.append(v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : "");
            System.out.println(b);
            // Children are indented one step further only under a view that was printed.
            depth++;
        }
        for (int i = 0; group && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i), depth);
        }
    }

    private static String part(String label, CharSequence text) {
        // A null or empty text leaves out both the label and the quotes.
        return text == null || text.length() == 0 ? "" : label + quote(text);
    }

    private static String quote(CharSequence s) {
        String t = String.valueOf(s).replace("\n", "\\n");
        // Newlines are escaped before the length is counted. Over 80 characters, the first 77 are
        // kept and "..." is added, for 80 in all.
        return "\"" + (t.length() > 80 ? t.substring(0, 77) + "..." : t) + "\"";
    }
}
