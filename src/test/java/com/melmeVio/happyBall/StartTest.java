/*
 * Checks the two screens the app opens with. The first is the activity the launcher intent
 * resolves to, with its buttons, ad banner and no action bar. The second is the game screen, whose
 * music loops while it lives and whose player is released when it is destroyed.
 */
package com.melmeVio.happyBall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The app's two starts: the launcher's start screen and the game screen with its music. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheStartScreen() throws Exception {
        // Resolves the launch activity from the manifest, as the launcher would, instead of naming
        // EntryActivity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melmeVio.happyBall");
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity entry = Robolectric.buildActivity(type, launch).setup().get();

        assertTrue(entry instanceof EntryActivity);
        assertTrue(entry.findViewById(R.id.play_now).isShown());
        assertTrue(entry.findViewById(R.id.score_button).isShown());
        assertNull(entry.getActionBar());
        assertTrue(((EntryActivity) entry).ad.isShown());
        LinearLayout adContainer = (LinearLayout) entry.findViewById(R.id.ad_container);
        // The banner placed in the container is the Wiyun AdView.
        assertTrue(adContainer.getChildAt(0) instanceof com.wiyun.ad.AdView);
    }

    @Test
    public void gameScreenLoopsItsMusicUntilDestroyed() {
        // The music source needs a known length, here 2500 ms, for the player to load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        ActivityController<MoveHappyBallActivity> game =
                Robolectric.buildActivity(MoveHappyBallActivity.class).setup();
        MoveHappyBallActivity activity = game.get();

        assertEquals(R.raw.loop, shadowOf(activity.BigSound).getSourceResId());
        assertTrue(activity.BigSound.isPlaying());
        assertTrue(activity.BigSound.isLooping());
        assertNull(activity.getActionBar());
        assertTrue(activity.findViewById(R.id.moveHappyBallView).isShown());

        // Destroying the activity releases the player, leaving it in the END state.
        game.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.BigSound).getState());
    }
}
