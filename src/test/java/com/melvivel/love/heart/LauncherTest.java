/*
 * Robolectric tests of the launcher screen, each launched through Phone from the manifest's launch
 * intent. They check the ads and the button row, the single pulse animation shared by Rate and
 * More, and the storage permission request and its answers. They also cover the Rate and More
 * links, the slide transitions to and from the two grids, and that Back leaves only on its second
 * press.
 */
package com.melvivel.love.heart;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launchShowsTheSplashAndAsksForStorage() {
        LoveHeartLauncherActivity launcher = Phone.launch();
        // The app class must expose the default shared preferences as the very same object, not an
        // equal one.
        assertSame(PreferenceManager.getDefaultSharedPreferences(launcher), LoveHeartMyApp.defaultPreferences);
        assertTrue(launcher.findViewById(R.id.adView) instanceof AdView);
        assertTrue(launcher.findViewById(R.id.plus_one_button) instanceof PlusOneButton);
        List<String> texts = new ArrayList<>();
        // Phone.buttons walks the content view depth first, so the expected list also fixes the
        // buttons' order in the layout.
        for (Button button : Phone.buttons(launcher.findViewById(android.R.id.content), new ArrayList<Button>())) {
            texts.add(button.getText().toString());
        }
        assertEquals(List.of("+1", "Heart GIFs", "Love Stickers", "Rate", "More"), texts);
        // Rate's animation repeats forever, and More must hold that same Animation instance, so
        // the two pulse together.
        Animation pulse = launcher.findViewById(R.id.rate_button).getAnimation();
        assertEquals(Animation.INFINITE, pulse.getRepeatCount());
        assertSame(pulse, launcher.findViewById(R.id.more_button).getAnimation());
        // A launch with nothing granted asks for both storage permissions at once, under request
        // code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void storageIsAskedForOnlyWhileNotGranted() {
        // Granting write storage alone is enough for a launch to make no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(Phone.launch()).getLastRequestedPermission());
    }

    @Test
    public void aDeniedOrEmptyAnswerShowsTheToastAndAGrantDoesNot() {
        LoveHeartLauncherActivity launcher = Phone.launch();
        String[] asked = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        // An all-granted answer shows no toast and an all-denied one shows the not-granted
        // message. An empty answer, as Android gives when the request is interrupted, counts as a
        // denial and shows a second toast.
        launcher.onRequestPermissionsResult(1, asked, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
        launcher.onRequestPermissionsResult(1, asked, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(launcher.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());
        launcher.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void rateStoresTheFlagAndOpensTheStore() {
        LoveHeartLauncherActivity launcher = Phone.launch();
        launcher.findViewById(R.id.rate_button).performClick();
        // Rate stores an int "rated" of 1 in the default preferences and then opens the app's
        // store page with a VIEW intent.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(launcher).getInt("rated", 0));
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.melvivel.love.heart"), store.getData());
    }

    @Test
    public void moreOpensTheDevelopersPage() {
        LoveHeartLauncherActivity launcher = Phone.launch();
        launcher.findViewById(R.id.more_button).performClick();
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // More opens the developer page as an https address with a VIEW intent.
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", page.getDataString());
    }

    @Test
    public void theEntryButtonsOpenTheGridsWithTheSlide() {
        LoveHeartLauncherActivity launcher = Phone.launch();
        Phone.openGrid(launcher, LoveHeartGifGrid.class);
        // Opening a grid must be followed by the right-in, left-out slide; the sticker grid's call
        // checks only its intent and request code.
        assertEquals(R.anim.slide_in_right, shadowOf(launcher).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadowOf(launcher).getPendingTransitionExitAnimationResourceId());
        Phone.openGrid(launcher, LoveHeartImageGridViewActivity.class);
    }

    @Test
    public void backStaysOnceThenLeavesAndAReturnPlaysTheReverseSlide() {
        LoveHeartLauncherActivity launcher = Phone.launch();
        Phone.click(launcher, "Love Stickers");
        // Delivering a canceled result, as a grid does when it finishes, must make the launcher
        // play the reverse slide.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(R.anim.slide_in_left, shadowOf(launcher).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(launcher).getPendingTransitionExitAnimationResourceId());
        // The first Back keeps the launcher open and only the second finishes it.
        launcher.onBackPressed();
        assertFalse(launcher.isFinishing());
        launcher.onBackPressed();
        assertTrue(launcher.isFinishing());
    }
}
