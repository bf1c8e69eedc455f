/*
 * Test helpers that drive the app as a user would: they launch from the manifest's launch intent,
 * click buttons found by their text, open a grid from the intent the launcher started for result,
 * tap grid cells and press Up. openGrid needs a launcher from launch, because it reads the intent
 * that the click queued and builds the grid from it. The checks read Robolectric's records of
 * dialogs, toasts and started intents, so they must run right after the action, before anything
 * else takes those records.
 */
package com.melvivel.love.heart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toolbar;

import com.melvivel.love.heart.holder.StickerHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app in the tests as a phone would: from the manifest's launcher, by clicks. */
class Phone {

    static LoveHeartLauncherActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Going through the package manager checks that the manifest's launcher entry really is
        // LoveHeartLauncherActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoveHeartLauncherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoveHeartLauncherActivity.class, intent).setup().get();
    }

    /** Clicks the launcher's entry button and opens the grid that it starts for result 500. */
    static <T extends Activity> T openGrid(LoveHeartLauncherActivity launcher, Class<T> grid) {
        // Any class other than LoveHeartGifGrid is opened through the "Love Stickers" button.
        click(launcher, grid == LoveHeartGifGrid.class ? "Heart GIFs" : "Love Stickers");
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(grid.getName(), started.intent.getComponent().getClassName());
        assertEquals(500, started.requestCode);
        // The grid is built from the exact intent the launcher started. It is made visible so that
        // its cells are laid out and can be tapped.
        return Robolectric.buildActivity(grid, started.intent).setup().visible().get();
    }

    /**
     * Every button whose text matches is clicked, not just the first one, and no match clicks
     * nothing.
     */
    static void click(Activity activity, String text) {
        for (Button button : buttons(activity.getWindow().getDecorView(), new ArrayList<Button>())) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
            }
        }
    }

    /**
     * Collects Button views depth first, in child order, into found and also returns that list, so
     * callers pass a fresh list.
     */
    static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Scrolls to cell position of the open grid, taps it and waits for the preview's picture. */
    static Dialog tapCell(Activity grid, int position) throws InterruptedException {
        GridView gridView = grid.findViewById(R.id.stickers_grid);
        // Selecting the position scrolls it among the laid-out children, and idling the looper
        // applies that layout before the child index is read.
        gridView.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is the position less the first visible one; for example, position 60
        // with 55 first visible is child 5.
        gridView.performItemClick(gridView.getChildAt(position - gridView.getFirstVisiblePosition()), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.img);
        // Glide loads the picture in the background, so this polls up to 100 times at 20 ms, about
        // two seconds. It returns the dialog even if no picture arrived.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    /** Checks that nothing the activity started is a share chooser. */
    static void assertNoChooser(Activity activity) {
        // Takes every queued started intent, so later reads of the queue see none of them.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    /** Clicks the toolbar's Up button. */
    static void up(Activity grid) {
        Toolbar toolbar = grid.findViewById(R.id.toolbar);
        // The Up button is the toolbar's ImageButton child, and every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Checks a grid's cells over launches until both adapters were seen, plain and swing-in:
     * names from 1 to count, each an existing drawable, cells square at half the screen width.
     */
    static void assertCells(Class<? extends Activity> type, String prefix, int count) {
        Set<Class<?>> adapters = new HashSet<>();
        // The adapter a grid uses can differ between launches, so grids are built afresh, up to 40
        // times, until two adapter classes have been seen. The final assert fails if the second
        // one never appears.
        for (int launch = 0; launch < 40 && adapters.size() < 2; launch++) {
            Activity grid = Robolectric.buildActivity(type).setup().get();
            GridView cells = grid.findViewById(R.id.stickers_grid);
            ListAdapter adapter = cells.getAdapter();
            adapters.add(adapter.getClass());
            assertEquals(count, adapter.getCount());
            for (int position = 0; position < count; position++) {
                assertEquals(prefix + (position + 1), adapter.getItem(position));
                assertNotEquals(0, grid.getResources().getIdentifier(prefix + (position + 1), "drawable", grid.getPackageName()));
            }
            // The last cell is built without a recycled view. It must be square at half the screen
            // width (160 px on a 320 px wide screen) and its holder tag must carry the last
            // drawable's id.
            View cell = adapter.getView(count - 1, null, cells);
            int half = grid.getResources().getDisplayMetrics().widthPixels / 2;
            assertEquals(half, cell.getLayoutParams().width);
            assertEquals(half, cell.getLayoutParams().height);
            assertEquals(grid.getResources().getIdentifier(prefix + count, "drawable", grid.getPackageName()),
                    ((StickerHolder) cell.getTag()).getResourceId());
        }
        assertEquals(2, adapters.size());
    }
}
