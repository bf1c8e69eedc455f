package com.melvivel.love.heart;

import static org.junit.Assert.assertEquals;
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
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app in the tests as a phone would: from the manifest's launcher, by clicks. */
class Phone {

    static LoveHeartLauncherActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoveHeartLauncherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoveHeartLauncherActivity.class, intent).setup().get();
    }

    /** Clicks the launcher's entry button and opens the grid that it starts for result 500. */
    static <T extends Activity> T openGrid(Class<T> grid) {
        LoveHeartLauncherActivity launcher = launch();
        click(launcher, grid == LoveHeartGifGrid.class ? "Heart GIFs" : "Love Stickers");
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(grid.getName(), started.intent.getComponent().getClassName());
        assertEquals(500, started.requestCode);
        return Robolectric.buildActivity(grid, started.intent).setup().visible().get();
    }

    static void click(Activity activity, String text) {
        for (Button button : buttons(activity.getWindow().getDecorView(), new ArrayList<Button>())) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
            }
        }
    }

    static List<Button> buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Taps cell position of the open grid and waits for the preview's picture. */
    static Dialog tapCell(Activity grid, int position) throws InterruptedException {
        GridView gridView = grid.findViewById(R.id.stickers_grid);
        gridView.performItemClick(gridView.getChildAt(position), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.img);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }
}
