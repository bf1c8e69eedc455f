/*
 * Robolectric tests of the sticker grid, opened from the launcher's button through Phone, with
 * native graphics so that bitmaps have real pixels. They check its 122 cells and the preview that
 * a tap shows. They also check sharing a sticker saved as a JPEG through a chooser, and the two
 * toasts a share gives when storage is unmounted or its folder cannot be made.
 */
package com.melvivel.love.heart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGridTest {

    /**
     * Built anew for each test method, since JUnit makes a new instance per test.
     */
    private final LoveHeartImageGridViewActivity grid =
            Phone.openGrid(Phone.launch(), LoveHeartImageGridViewActivity.class);

    @Test
    public void theGridShowsTheStickers() {
        assertEquals(122, ((GridView) grid.findViewById(R.id.stickers_grid)).getCount());
        Phone.assertCells(LoveHeartImageGridViewActivity.class, "love_sticker_", 122);
    }

    @Test
    public void aTappedCellShowsThatStickerAndCancelClosesIt() throws Exception {
        Dialog dialog = Phone.tapCell(grid, 4);
        // getCurrent unwraps the preview's drawable to the bitmap drawable Glide set, whose centre
        // pixel must equal a pixel of the decoded fifth sticker.
        Drawable shown = ((ImageView) dialog.findViewById(R.id.img)).getDrawable().getCurrent();
        Bitmap preview = ((GlideBitmapDrawable) shown).getBitmap();
        Bitmap sticker = BitmapFactory.decodeResource(grid.getResources(), R.drawable.love_sticker_5);
        assertEquals(sticker.getPixel(48, 48), preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSavesTheStickerAsJpegAndOpensTheChooser() throws Exception {
        // Position 4 is love_sticker_5, and the share must write memes/sticker.jpg under external
        // storage at the sticker's full size.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone.tapCell(grid, 4).findViewById(R.id.Share_button).performClick();
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals("Share with:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "memes/sticker.jpg"), saved);
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // Decoding bounds only reads the file's header, which gives its type and size without
        // decoding the pixels.
        jpeg.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        Bitmap sticker = BitmapFactory.decodeResource(grid.getResources(), R.drawable.love_sticker_5);
        assertEquals(sticker.getWidth(), jpeg.outWidth);
        assertEquals(sticker.getHeight(), jpeg.outHeight);
    }

    @Test
    public void aShareWithoutStorageShowsItsToastAndNoChooser() throws Exception {
        // Unmounted storage gives the insert-sdcard toast. A plain file named memes then makes the
        // folder unusable, which gives the access-error toast, and neither attempt may start a
        // chooser.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Phone.tapCell(grid, 0).findViewById(R.id.Share_button).performClick();
        assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "memes").createNewFile());
        Phone.tapCell(grid, 0).findViewById(R.id.Share_button).performClick();
        assertEquals("Error in sdcard access", ShadowToast.getTextOfLatestToast());
        Phone.assertNoChooser(grid);
    }
}
