/*
 * Robolectric tests of the heart GIF grid, which each test reaches as a user would: launched from
 * the launcher and opened by its entry button through Phone. They check the 94 cells and the
 * toolbar, the preview dialog that a tap opens, sharing a GIF's bytes through a chooser, the toast
 * shown when the copy fails, the Up and Back presses of both grids, and the refresh broadcast.
 */
package com.melvivel.love.heart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GifGridTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly launched
     * launcher and grid.
     */
    private final LoveHeartGifGrid grid = Phone.openGrid(Phone.launch(), LoveHeartGifGrid.class);

    @Test
    public void theGridShowsTheHeartsUnderTheToolbar() {
        assertEquals(94, ((GridView) grid.findViewById(R.id.stickers_grid)).getCount());
        assertEquals("Love Heart", ((Toolbar) grid.findViewById(R.id.toolbar)).getTitle());
        assertTrue((grid.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(grid.findViewById(R.id.adView) instanceof AdView);
        // Phone.assertCells builds further grids on its own and checks the names heart_1 to
        // heart_94.
        Phone.assertCells(LoveHeartGifGrid.class, "heart_", 94);
    }

    @Test
    public void aTappedCellShowsThatGifAndCancelClosesIt() throws Exception {
        // Position 2 is the third cell, so the preview must hold the bytes of heart_3.gif, read
        // from the source folder relative to the working directory.
        Dialog dialog = Phone.tapCell(grid, 2);
        GifDrawable gif = (GifDrawable) ((ImageView) dialog.findViewById(R.id.img)).getDrawable();
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/heart_3.gif")), gif.getData());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsThatGifsBytes() throws Exception {
        // Position 4 maps to heart_5.gif, which is the file the shared copy must equal byte for
        // byte.
        Phone.tapCell(grid, 4).findViewById(R.id.Share_button).performClick();
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals("Share Gif", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Share Via Love Heart"));
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "sharingGif.gif"), shared);
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/heart_5.gif")), Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void aFailedCopyShowsItsToastAndNoChooser() throws Exception {
        // A directory made where the copy is written makes the copy fail, which must give the
        // error toast and start no chooser.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sharingGif.gif").mkdir());
        Phone.tapCell(grid, 0).findViewById(R.id.Share_button).performClick();
        assertEquals("Error in sdcard access", ShadowToast.getTextOfLatestToast());
        Phone.assertNoChooser(grid);
    }

    @Test
    public void upAndBackShareOneCount() {
        // In both grids the second of the two presses finishes the activity, whichever of Up or
        // Back came first.
        Phone.up(grid);
        assertFalse(grid.isFinishing());
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
        LoveHeartImageGridViewActivity stickers = Phone.openGrid(Phone.launch(), LoveHeartImageGridViewActivity.class);
        stickers.onBackPressed();
        assertFalse(stickers.isFinishing());
        Phone.up(stickers);
        assertTrue(stickers.isFinishing());
    }

    @Test
    public void theNotifyBroadcastRefreshesTheGrid() {
        // The one-element array lets the anonymous observer raise a counter that the test reads
        // afterwards.
        int[] refreshes = {0};
        ((GridView) grid.findViewById(R.id.stickers_grid)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        grid.sendBroadcast(new Intent("notify_adapter"));
        // The broadcast is handled on the main looper, so the looper is idled first, and exactly
        // one onChanged is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes[0]);
    }
}
