/*
 * Boots the app from its launch intent under Robolectric with native graphics, then treats each
 * whitespace-separated word of the actions system property as a user action. After each action it
 * prints what is on screen and saves a PNG. Activities live in a private stack of controllers:
 * report starts the in-app intents the front activity queued, and pops finished activities while
 * handing their results to the one below. act chooses what a word does from the current state and
 * idles the main looper so that report sees the effects.
 */
package com.melvivel.love.heart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: boots the app under Robolectric as a phone would, then does the actions of
 * -Dactions one by one, printing the screen after each and saving it as target/screen-N-action.png.
 * The README's start command runs it; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Controllers of the open activities, with the front one first and the launcher, pushed first,
     * as the last element.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    /**
     * Number of toasts already printed, so that only a newly shown toast is reported.
     */
    private int toasts;
    /**
     * Count of onChanged calls on any grid adapter since the run began.
     */
    private int refreshes;
    /**
     * Count of screenshots saved, used as N in each file name.
     */
    private int step;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // External storage starts mounted so that shares can write; the unmount action turns it
        // off.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("== start");
        report("start");
        // An unset property gives one empty word, which is skipped, so only the start screen is
        // reported. For example, the actions "gif item:3 share" open the GIF grid, preview its
        // third cell and share it.
        for (String action : System.getProperty("actions", "").trim().split("\\s+")) {
            // Once the last activity has finished, the remaining words are dropped with a message.
            if (stack.isEmpty()) {
                System.out.println("the app has closed; " + action + " is not done");
                return;
            }
            if (!action.isEmpty()) {
                System.out.println("== " + action);
                act(action);
                report(action);
            }
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void open(Intent intent) throws Exception {
        // This follows a real start: the activity below is paused before the new one is created
        // and shown, and it is stopped only afterwards.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup().visible());
        if (below != null) {
            below.stop();
        }
        // Only grid screens get a counting observer, registered once when the screen opens.
        GridView grid = top().findViewById(R.id.stickers_grid);
        if (grid != null) {
            grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshes++;
                }
            });
        }
    }

    private void act(String action) throws InterruptedException {
        Activity top = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = top.findViewById(R.id.stickers_grid);
        // item:N is one-based in the word and zero-based here, so item:3 taps position 2. A
        // non-numeric N throws NumberFormatException.
        int position = action.startsWith("item:") ? Integer.parseInt(action.substring(5)) - 1 : -1;
        // Permission requests are read from the bottom activity, the launcher, even while a grid
        // is in front.
        ShadowActivity.PermissionsRequest request = shadowOf(stack.peekLast().get()).getLastRequestedPermission();
        boolean dialogOpen = dialog != null && dialog.isShowing();
        if (action.equals("unmount")) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        } else if (action.equals("notify")) {
            app.sendBroadcast(new Intent("notify_adapter"));
        } else if ((action.equals("grant") || action.equals("deny")) && request != null) {
            int[] results = new int[request.requestedPermissions.length];
            if (action.equals("grant")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            stack.peekLast().get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (dialogOpen && (action.equals("share") || action.equals("cancel"))) {
            dialog.findViewById(action.equals("share") ? R.id.Share_button : R.id.cancel_button).performClick();
        } else if (dialogOpen && action.equals("back")) {
            dialog.onBackPressed();
        } else if (dialogOpen) {
            System.out.println("the preview is in front: nothing to do for " + action);
        } else if (action.equals("gif") || action.equals("stickers")) {
            Phone.click(top, action.equals("gif") ? "Heart GIFs" : "Love Stickers");
        } else if ((action.equals("rate") || action.equals("more")) && top instanceof LoveHeartLauncherActivity) {
            top.findViewById(action.equals("rate") ? R.id.rate_button : R.id.more_button).performClick();
        } else if (grid != null && position >= 0 && position < grid.getCount()) {
            Phone.tapCell(top, position);
        } else if (action.equals("up") && grid != null) {
            Phone.up(top);
        } else if (action.equals("back")) {
            top.onBackPressed();
        } else {
            System.out.println("nothing to do for " + action + " here");
        }
        // Posted work such as broadcasts and click handlers runs now, before report looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report(String action) throws Exception {
        ShadowActivity.IntentForResult sent;
        // In-app intents that the front activity started become new activities on the stack; all
        // others, such as choosers and store links, are only described.
        while ((sent = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (sent.intent.getComponent() != null && app.getPackageName().equals(sent.intent.getComponent().getPackageName())) {
                System.out.println("opens " + sent.intent.getComponent().getShortClassName() + " for result " + sent.requestCode);
                open(sent.intent);
            } else {
                System.out.println("sent out: " + describe(sent.intent));
            }
        }
        // Each finished activity is paused, stopped and destroyed, and its result goes to the one
        // below, which is restarted and resumed. This repeats while that activity is finishing
        // too.
        while (!stack.isEmpty() && top().isFinishing()) {
            Activity finished = stack.pop().pause().stop().destroy().get();
            if (stack.isEmpty()) {
                System.out.println("the app has closed");
                return;
            }
            shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            stack.peek().restart().start().resume();
            System.out.println("back to the activity below, onActivityResult delivered");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waiting first means that the cells and the preview are printed and drawn with their
        // loaded pictures.
        waitForImages(dialog);
        Activity top = top();
        System.out.println("front: " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
        StringBuilder buttons = new StringBuilder();
        for (Button button : Phone.buttons(top.getWindow().getDecorView(), new ArrayList<Button>())) {
            buttons.append(" [").append(button.getText()).append(button.getAnimation() != null ? ", pulsing]" : "]");
        }
        if (buttons.length() > 0) {
            System.out.println("buttons:" + buttons);
        }
        GridView grid = top.findViewById(R.id.stickers_grid);
        if (grid != null) {
            // The size printed for the cells is read from the first laid-out child.
            View cell = grid.getChildAt(0);
            System.out.println("grid: " + grid.getAdapter().getCount() + " cells of " + cell.getWidth() + "x"
                    + cell.getHeight() + " px, refreshed " + refreshes + " times");
        }
        if (dialog != null && dialog.isShowing()) {
            ImageView image = dialog.findViewById(R.id.img);
            Drawable shown = image.getDrawable();
            System.out.println("dialog: the preview, showing a " + shown.getClass().getSimpleName() + " of "
                    + shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight() + " px, with Cancel and Share");
        }
        System.out.println("preferences: " + LoveHeartMyApp.defaultPreferences.getAll());
        // A toast is printed only when the shown count has grown, so an older toast is not
        // repeated.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("screen: " + screenshot(action, top, dialog));
    }

    private String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction());
        if (intent.getData() != null) {
            text.append(" data=").append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type=").append(intent.getType());
        }
        if (intent.hasExtra(Intent.EXTRA_TITLE)) {
            text.append(" chooser title=\"").append(intent.getStringExtra(Intent.EXTRA_TITLE)).append('"');
        }
        if (intent.hasExtra(Intent.EXTRA_TEXT)) {
            text.append(" text=\"").append(intent.getStringExtra(Intent.EXTRA_TEXT).replace("\n", "\\n")).append('"');
        }
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            File file = new File(stream.getPath());
            text.append(" stream=").append(file).append(" (").append(file.length()).append(" bytes)");
        }
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return target == null ? text.toString() : text + " of " + describe(target);
    }

    /** Waits, five seconds at most, for the pictures that Glide loads in the background. */
    private void waitForImages(Dialog dialog) throws InterruptedException {
        // Keeps polling while any view of the front window, or of an open dialog, has a Glide
        // request still running, at most 100 times at 50 ms.
        for (int i = 0; i < 100 && (loading(top().getWindow().getDecorView())
                || dialog != null && dialog.isShowing() && loading(dialog.getWindow().getDecorView())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean loading(View view) {
        // A view counts as loading if its tag is a running Glide Request or if any descendant has
        // one.
        boolean loading = view.getTag() instanceof Request && ((Request) view.getTag()).isRunning();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            loading |= loading(((ViewGroup) view).getChildAt(i));
        }
        return loading;
    }

    private File screenshot(String action, Activity top, Dialog dialog) throws Exception {
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // An open dialog is drawn centred over the screen after a translucent black wash.
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Colons are replaced, so item:3 as the second step gives screen-2-item-3.png. The target
        // folder must already exist, or opening the stream throws.
        File file = new File("target", "screen-" + (++step) + "-" + action.replace(':', '-') + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
