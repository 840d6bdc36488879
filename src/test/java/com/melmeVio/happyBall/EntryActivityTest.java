/*
 * Drives the start screen through real touch events and checks its score dialog against scores
 * written straight into HappyBallDbAdapter. Scores saved through the store before the activity is
 * built appear in the dialog, so the list reads the store's data. scoreRows is also used by
 * GameTest to check the score the game saves when it is left.
 */
package com.melmeVio.happyBall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start screen's play button and score list, and the score store they rest on. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    /**
     * Sends one event at (5, 5), with equal down and event times, through dispatchTouchEvent, so
     * the view's own touch handling runs rather than a click; a press needs an ACTION_DOWN call
     * and then an ACTION_UP call.
     */
    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    /** Taps the start screen's score button and reads the rows of the list it shows. */
    static String[] scoreRows(EntryActivity entry) {
        View button = entry.findViewById(R.id.score_button);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // The dialog is taken as the latest one Robolectric saw shown, so this must run right
        // after the tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListAdapter rows = dialog.getListView().getAdapter();
        String[] texts = new String[rows.getCount()];
        for (int i = 0; i < texts.length; i++) {
            // Each row is built fresh from the adapter, and every row must carry a drawable icon
            // as well as its score text.
            View row = rows.getView(i, null, dialog.getListView());
            assertTrue(((ImageView) row.findViewById(R.id.icon)).getDrawable() != null);
            texts[i] = ((TextView) row.findViewById(R.id.text)).getText().toString();
        }
        return texts;
    }

    @Test
    public void playStartsTheGameOnRelease() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        View play = entry.findViewById(R.id.play_now);

        // Pressing only swaps the background to the pressed image; nothing starts until the finger
        // lifts.
        touch(play, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.button_play2, shadowOf(play.getBackground()).getCreatedFromResId());
        assertEquals(null, shadowOf(entry).getNextStartedActivity());

        // Release restores the first image and starts the game for a result, in mode "1" on
        // mission "1".
        touch(play, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.button_play1, shadowOf(play.getBackground()).getCreatedFromResId());
        ShadowActivity.IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(MoveHappyBallActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(EntryActivity.REQUEST_CODE, started.requestCode);
        assertEquals("1", started.intent.getStringExtra("gameMode"));
        assertEquals("1", started.intent.getStringExtra("missionNum"));
    }

    @Test
    public void scoreListShowsTheTenHighestScoresFirst() {
        HappyBallDbAdapter store = new HappyBallDbAdapter(RuntimeEnvironment.getApplication()).open();
        // Eleven scores, so exactly one of them, 10, the lowest, falls off the ten-row list, and
        // the rest come back highest first.
        for (int score : new int[] {30, 110, 50, 20, 90, 10, 70, 40, 100, 60, 80}) {
            store.saveScore(score, "unname", "1");
        }
        store.close();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();

        assertArrayEquals(new String[] {"110", "100", "90", "80", "70", "60", "50", "40", "30", "20"},
                scoreRows(entry));
    }

    @Test
    public void scoreListKeepsZerosPastTheSavedScores() {
        // A fresh test app has an empty store, so all ten rows are padding zeros: the list always
        // shows ten rows.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0"},
                scoreRows(entry));
    }

    @Test
    public void storeSavesListsFindsAndDeletesScores() {
        HappyBallDbAdapter store = new HappyBallDbAdapter(RuntimeEnvironment.getApplication()).open();
        store.saveScore(20, "ann", "5");
        store.saveScore(40, "o'brien", "7");
        store.saveScore(30, "ann", "6");

        // getAllUser returns rows highest score first and is already on its first row: of 20, 40
        // and 30, the 40 row is read without a move.
        Cursor all = store.getAllUser(null);
        assertEquals(3, all.getCount());
        assertEquals("o'brien", all.getString(all.getColumnIndex(HappyBallDbAdapter.KEY_PLAYER)));
        assertEquals(40, all.getInt(all.getColumnIndex(HappyBallDbAdapter.KEY_SCORE)));
        assertEquals(40, all.getInt(all.getColumnIndex(HappyBallDbAdapter.KEY_MISSION)));
        assertEquals("7", all.getString(all.getColumnIndex(HappyBallDbAdapter.KEY_TIME)));

        // Unlike getAllUser, getAllScores starts before its first row, so moveToNext is needed;
        // its column 0 is the score.
        Cursor scores = store.getAllScores(null);
        assertTrue(scores.moveToNext());
        assertEquals(40, scores.getInt(0));

        // Rows for one player also come highest first and already positioned: of ann's 20 and 30,
        // column 1 reads 30.
        Cursor ann = store.getUserScores(null, "ann");
        assertEquals(2, ann.getCount());
        assertEquals(30, ann.getInt(1));
        assertEquals(1, store.getUserScores(null, "o'brien").getCount());
        // Quotes in a name are matched as plain text, so the name with an apostrophe finds its own
        // row and this name finds none.
        assertEquals(0, store.getUserScores(null, "ann' or '1'='1").getCount());

        // Column 0 holds the row id; deleting it returns true the first time and false the second,
        // since the row is gone.
        long id = ann.getLong(0);
        assertTrue(store.deleteScore(id));
        assertFalse(store.deleteScore(id));
        assertEquals(1, store.getUserScores(null, "ann").getCount());
        store.close();
    }
}
