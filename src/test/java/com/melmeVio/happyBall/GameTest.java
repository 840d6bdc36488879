/*
 * Runs the game screen inside Robolectric with the GameSurface shadow, so the view's drawing
 * thread draws real frames into bitmaps that tests read pixel by pixel. Each screen test builds
 * the activity, calls createSurface to fire surfaceCreated and get the running DrawRunning, may
 * lay a known board, and then taps and waits with await. await also runs the main looper, where
 * messages sent through the game's main-looper Handler are handled. The rule tests instead build a
 * DrawRunning that is never started and call its steps directly. After each test the drawing is
 * stopped and the thread joined, so it does not run on into the next test.
 */
package com.melmeVio.happyBall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** The game screen's jobs, played through the activity and its view, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    private MoveHappyBallActivity activity;
    private SurfaceAnimationView view;
    private GameSurface.Holder holder;
    private DrawRunning game;

    @Before
    public void openGame() {
        // Gives every media source a length of 2500 ms, so the player behind the game's music can
        // load under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        activity = Robolectric.buildActivity(MoveHappyBallActivity.class).setup().get();
        view = (SurfaceAnimationView) activity.findViewById(R.id.moveHappyBallView);
        // The view's holder is the shadow's Holder, through which tests fire surface callbacks and
        // read finished frames.
        holder = ((GameSurface) Shadow.extract(view)).holder;
    }

    @After
    public void stopDrawing() throws InterruptedException {
        // game is null when a test never created the surface; joining for up to 2 s keeps the
        // drawing thread from running on into the next test.
        if (game != null) {
            game.stopDrawing();
        }
        if (holder.drawer != null) {
            holder.drawer.join(2000);
        }
    }

    private void createSurface() {
        // Plays the window's part: each callback the view registered hears surfaceCreated, which
        // starts the drawing thread, and the game the other helpers use is then read from the
        // view.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        game = view.getThread();
    }

    /** Lets frames pass, and the main looper run the game's messages, until done holds. */
    private static void await(BooleanSupplier done) {
        // Polls for up to 10 s and fails with "timed out" after that; idling the main looper on
        // each turn runs whatever the drawing thread posted there, which Robolectric's paused
        // looper would otherwise hold back.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lifts a finger over the centre of the 2×2 block whose top-left cell is (x, y). */
    private void tapBlock(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Balls start at (10, 60) on 50 px cells, so a block's middle is (60 + 50x, 110 + 50y),
        // and the lift lands 5 px right of and below it; for example (2, 3) gives (165, 265). Only
        // ACTION_UP is sent, so the view acts on the lift alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                40 + 50 * x + 25, 90 + 50 * y + 25, 0));
    }

    private boolean settled() {
        // Copied to an array first because the drawing thread changes the list while this reads
        // it.
        MoveHappyBallAnimationDraw[] balls =
                game.happyBallAnimationDraws.toArray(new MoveHappyBallAnimationDraw[0]);
        // Settled means 36 balls, no explosion playing, every ball at its target, and the map
        // agreeing with each ball's kind.
        if (balls.length != 36 || !game.exploteAnimationDraws.isEmpty()) {
            return false;
        }
        for (MoveHappyBallAnimationDraw ball : balls) {
            if (ball == null || ball.getX() != ball.target_x || ball.getY() != ball.target_y
                    || game.map[ball.map_x][ball.map_y] != ball.type) {
                return false;
            }
        }
        return true;
    }

    /** A board on which no two neighbours match, and no turn of one block makes them match. */
    private static int[][] board() {
        int[][] board = new int[6][6];
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                // Kinds step by 1 mod 8 along x and by 3 mod 8 along y, so no two neighbours are
                // equal; for example (2, 3) holds (2 + 9) % 8 + 1 = 4.
                board[x][y] = (x + 3 * y) % 8 + 1;
            }
        }
        return board;
    }

    /** Gives the balls on the board the kinds of the given one. */
    private void lay(int[][] board) {
        // The first whole frame takes in the balls and the marks.
        await(() -> holder.lastFrame != null && settled());
        // The kind is written to both the ball and the map, so settled's map check still holds
        // afterwards.
        for (MoveHappyBallAnimationDraw ball : game.happyBallAnimationDraws) {
            ball.type = board[ball.map_x][ball.map_y];
            game.map[ball.map_x][ball.map_y] = ball.type;
        }
    }

    private int pixel(int x, int y) {
        return holder.lastFrame.getPixel(x, y);
    }

    private static boolean white(int c) {
        return Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200;
    }

    private static boolean black(int c) {
        return Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    /** The rotate icon's centre and a point of the ring around the block's top-left ball. */
    private void assertMarksOnBlock(int x, int y) {
        // The white point is the block's middle; the dark point is 40 px right of and 8 px below
        // the top-left ball's corner.
        assertTrue(white(pixel(60 + 50 * x, 110 + 50 * y)));
        assertTrue(black(pixel(50 + 50 * x, 68 + 50 * y)));
    }

    private void endGame() {
        // With a clock of 5 ticks the game runs out shortly, and the done panel appears through
        // the main looper.
        game.score = 30;
        game.time_num = 5;
        await(() -> activity.findViewById(R.id.done_game).getVisibility() == View.VISIBLE);
    }

    @Test
    public void newBoardHasABallInEveryCellAndStartsDrawing() {
        int[] timeAtFirstFrame = {-1};
        holder.beforeFrame = () -> {
            // Records the clock the first time a frame is about to be drawn, so the check sees the
            // starting value, 200, before play changes it.
            if (timeAtFirstFrame[0] < 0) {
                timeAtFirstFrame[0] = view.getThread().time_num;
            }
        };
        createSurface();
        await(() -> holder.lastFrame != null);

        assertEquals(200, timeAtFirstFrame[0]);
        assertTrue(holder.drawer.isAlive());
        assertEquals(36, game.happyBallAnimationDraws.size());
        boolean[][] filled = new boolean[6][6];
        for (MoveHappyBallAnimationDraw ball : game.happyBallAnimationDraws) {
            assertEquals(ball.type, game.map[ball.map_x][ball.map_y]);
            // Ball (mx, my) starts at (10 + 50 mx, 60 + 50 my), already on its cell.
            assertEquals(10 + 50 * ball.map_x, (int) ball.getX());
            assertEquals(60 + 50 * ball.map_y, (int) ball.getY());
            filled[ball.map_x][ball.map_y] = true;
        }
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                assertTrue(filled[x][y]);
                int kind = game.map[x][y];
                assertTrue(kind >= 1 && kind <= 8);
                // A new board has no equal neighbours along either axis.
                if (y > 0) {
                    assertNotEquals(game.map[x][y - 1], kind);
                }
                if (x > 0) {
                    assertNotEquals(game.map[x - 1][y], kind);
                }
            }
        }
        // The marks start on the top-left block.
        assertMarksOnBlock(0, 0);
    }

    @Test
    public void tapTurnsTheBlockClockwiseAndMovesTheMarks() {
        createSurface();
        int[][] board = board();
        lay(board);

        // Clockwise means (2,3) goes to (3,3), (3,3) to (3,4), (3,4) to (2,4) and (2,4) to (2,3);
        // the wait ends once that last move has landed.
        tapBlock(2, 3);
        await(() -> settled() && game.map[2][3] == board[2][4]);

        assertEquals(board[2][3], game.map[3][3]);
        assertEquals(board[3][3], game.map[3][4]);
        assertEquals(board[3][4], game.map[2][4]);
        assertMarksOnBlock(2, 3);
        // The old marks on block (0, 0) are gone.
        assertFalse(white(pixel(60, 110)));
    }

    @Test
    public void runOfThreeExplodesScoresAddsTimeAndRefills() {
        createSurface();
        int[][] board = board();
        // Turning block (0, 0) moves the 8 from (0, 0) to (1, 0), making a row of three 8s at x 1
        // to 3.
        board[0][0] = board[2][0] = board[3][0] = 8;
        lay(board);
        // Set below the cap of 200, so the time the explosions add can be seen.
        game.time_num = 150;

        tapBlock(0, 0);
        // The run is cleared before any score is added: the score rises only as the explosions
        // play out, here by 10 a ball.
        await(() -> game.map[1][0] == 0 && game.map[2][0] == 0 && game.map[3][0] == 0);
        assertEquals(board[0][1], game.map[0][0]);
        assertEquals(board[4][0], game.map[4][0]);
        assertEquals(0, game.score);
        int time = game.time_num;

        await(() -> game.score >= 30);
        assertEquals(30, game.score);
        assertTrue(game.time_num > time);
        await(this::settled);
    }

    @Test
    public void timeOutShowsTheEndPanelWithTheScore() {
        createSurface();
        endGame();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu_Button).getVisibility());
        TextView score = (TextView) activity.findViewById(R.id.text);
        assertTrue(score.isShown());
        assertEquals("30", score.getText().toString());
    }

    @Test
    public void mainMenuButtonOpensTheStartScreen() {
        createSurface();
        endGame();

        activity.findViewById(R.id.main_menu_Button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), started.getComponent().getClassName());
        // Going back to the start screen also kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void leavingTheGameSavesTheScoreAndStopsDrawing() throws InterruptedException {
        createSurface();
        await(() -> holder.lastFrame != null);
        // The score is set by hand; surfaceDestroyed writes it to the store and also ends the
        // drawing thread.
        game.score = 70;

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        holder.drawer.join(2000);
        assertFalse(holder.drawer.isAlive());

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // 70 heads the list, above the nine padding zeros.
        assertEquals("70", EntryActivityTest.scoreRows(entry)[0]);
    }

    @Test
    public void tapsAreIgnoredWhileBallsMoveOrWaitToExplodeAndAfterTheEnd() {
        createSurface();
        int[][] board = board();
        lay(board);

        tapBlock(0, 0);
        // Waits until some ball is moving; a tap on another block must then change nothing.
        await(() -> game.happyBallAnimationDraws.stream().anyMatch(b -> b.getX() != b.target_x));
        tapBlock(2, 3);
        assertEquals(board[2][3], game.map[2][3]);

        await(this::settled);
        // An empty cell inside block (4, 4) keeps a tap on that block from turning it.
        game.map[5][5] = 0;
        tapBlock(4, 4);
        assertEquals(board[4][4], game.map[4][4]);

        endGame();
        // After the time runs out, taps on a settled board still change nothing.
        await(this::settled);
        int before = game.map[2][3];
        tapBlock(2, 3);
        assertEquals(before, game.map[2][3]);
    }

    /** A game that is not started, on a board of the given rows (y) of kinds. */
    private static DrawRunning rules(GameSurface.Holder holder, String... rows) {
        // Never started: run is not called here, so tests step the rules by hand. Each string is
        // one row y of six kinds, stored as map[x][y].
        DrawRunning rules = new DrawRunning(holder, new Handler(getMainLooper()),
                RuntimeEnvironment.getApplication());
        for (int y = 0; y < 6; y++) {
            String[] kinds = rows[y].split(" ");
            for (int x = 0; x < 6; x++) {
                rules.map[x][y] = Integer.parseInt(kinds[x]);
            }
        }
        return rules;
    }

    @Test
    public void matchClearsRunsOfThreeOrMoreAndSkipsEmptyAndMovingCells() {
        DrawRunning rules = rules(new GameSurface.Holder(),
                "1 1 1 2 3 4",
                "2 3 4 5 6 5",
                "3 4 5 6 7 5",
                "10 9 9 9 8 5",
                "10 6 3 8 1 5",
                "10 7 7 1 0 3");
        // Row 0's three 1s at x 0 to 2 and column 5's four 5s become 0, while the runs of 9s and
        // of 10s stay as they are.
        rules.allPanduan();

        assertArrayEquals(new int[] {0, 2, 3, 10, 10, 10}, rules.map[0]);
        assertArrayEquals(new int[] {0, 3, 4, 9, 6, 7}, rules.map[1]);
        assertArrayEquals(new int[] {0, 4, 5, 9, 3, 7}, rules.map[2]);
        assertArrayEquals(new int[] {4, 0, 0, 0, 0, 3}, rules.map[5]);
    }

    @Test
    public void refillMovesBallsDownOverTheGapsAndDropsNewOnes() {
        DrawRunning rules = rules(new GameSurface.Holder(),
                "1 2 3 4 5 6", "2 3 0 5 6 7", "3 4 5 6 7 8", "4 5 0 7 8 1", "5 6 7 8 1 2", "6 7 8 1 2 3");
        // Column 2 has gaps at rows 1 and 3; its balls sit at rows 0, 2, 4 and 5, each at x = 10 +
        // 50 * 2.
        int[] rows = {0, 2, 4, 5};
        for (int row : rows) {
            rules.happyBallAnimationDraws.add(new MoveHappyBallAnimationDraw(110, 60 + 50 * row,
                    rules.redBitmaps, 100, true, 2, 0, 110, 60 + 50 * row, 2, row));
        }
        // Balls fall over the gaps: those at rows 0, 2, 4 and 5 aim at rows 2, 3, 4 and 5 (y 160,
        // 210, 260 and 310).
        rules.addMyBall();

        int[] targets = new int[4];
        for (int i = 0; i < 4; i++) {
            targets[i] = rules.happyBallAnimationDraws.get(i).target_y;
        }
        assertArrayEquals(new int[] {160, 210, 260, 310}, targets);
        // Cells 1 and 3 of the column read 10 once the fall is set up.
        assertEquals(10, rules.map[2][1]);
        assertEquals(10, rules.map[2][3]);
        // Two new balls wait in happyBallBuffers one row above the board (y 10), aiming at rows 1
        // and 0.
        assertEquals(2, rules.happyBallBuffers.size());
        for (MoveHappyBallAnimationDraw ball : rules.happyBallBuffers) {
            assertEquals(110, (int) ball.getX());
            assertEquals(10, (int) ball.getY());
            assertEquals(2, ball.map_x);
            assertTrue(ball.type >= 1 && ball.type <= 8);
        }
        assertEquals(110, rules.happyBallBuffers.get(0).target_y);
        assertEquals(60, rules.happyBallBuffers.get(1).target_y);
    }

    @Test
    public void explosionsAddScoreAndTimeUpToTheCap() {
        GameSurface.Holder frames = new GameSurface.Holder();
        // Short frames, so the explosions finish quickly.
        frames.frameMillis = 2;
        DrawRunning rules = rules(frames, "1 2 3 4 5 6", "2 3 4 5 6 7", "3 4 5 6 7 8",
                "4 5 6 7 8 1", "5 6 7 8 1 2", "6 7 8 1 2 3");
        // A still background that, unlike the game's, is not the clock.
        rules.addAnimationDraw(new AnimationDraw(0, 0, rules.time[0], -1, 2));
        rules.addExploteAnimationDraw(new AnimationDraw(0, 0, rules.explote, 0, false, 2));
        rules.addExploteAnimationDraw(new AnimationDraw(50, 0, rules.explote, 0, false, 2));
        // One tick below the cap: the two explosions add 20 points, but the clock stops at 200.
        rules.time_num = 199;
        int[] count = {0};
        frames.beforeFrame = () -> {
            // Stops once both explosions have scored, or after 500 frames, so a failure cannot
            // hang the test.
            if (rules.score >= 20 || ++count[0] > 500) {
                rules.stopDrawing();
            }
        };
        rules.run();

        assertEquals(20, rules.score);
        assertEquals(200, rules.time_num);
    }

    @Test
    public void drawingSkipsFramesWhileTheSurfaceGivesNoCanvas() {
        int[] locks = {0};
        GameSurface.Holder frames = new GameSurface.Holder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                // Not ready for the first frames, as while the window sets the surface up.
                return ++locks[0] <= 3 ? null : super.lockCanvas(dirty);
            }
        };
        DrawRunning rules = rules(frames, "1 2 3 4 5 6", "2 3 4 5 6 7", "3 4 5 6 7 8",
                "4 5 6 7 8 1", "5 6 7 8 1 2", "6 7 8 1 2 3");
        rules.addAnimationDraw(new AnimationDraw(0, 0, rules.time[0], -1, 2));
        // Stops after the first frame that got a canvas; a null canvas must not end the loop, or
        // no frame would be kept.
        frames.beforeFrame = rules::stopDrawing;
        rules.run();

        assertNotNull(frames.lastFrame);
    }

    private static void assertPlaysOnceThenEnds(Bitmap[] frames, Supplier<Bitmap> oneShot)
            throws InterruptedException {
        // Two quick calls both give frame 0. After each 120 ms wait the first call is not checked,
        // so the switch may fall on it; the next call shows frame 1, and after the second wait it
        // gives null once the run is over.
        assertSame(frames[0], oneShot.get());
        assertSame(frames[0], oneShot.get());
        Thread.sleep(120);
        oneShot.get();
        assertSame(frames[1], oneShot.get());
        Thread.sleep(120);
        oneShot.get();
        assertNull(oneShot.get());
    }

    private static void assertStartsOver(Bitmap[] frames, Supplier<Bitmap> repeating)
            throws InterruptedException {
        // After two waits, a repeating animation is back at frame 0 instead of ending.
        repeating.get();
        Thread.sleep(120);
        repeating.get();
        Thread.sleep(120);
        repeating.get();
        assertSame(frames[0], repeating.get());
    }

    /** The three frame animations of the game, each over the same two frames. */
    private static List<Supplier<Bitmap>> animations(Bitmap[] f, boolean repeat) {
        // All three classes are built over the same two frames with the same 100 and repeat flag,
        // so one set of checks covers each of them.
        return Arrays.asList(new AnimationDraw(0, 0, f, 100, repeat, 2)::nextFrame,
                new HouseDraw(0, 0, f, 100, repeat, 2)::nextFrame,
                new MoveHappyBallAnimationDraw(0, 0, f, 100, repeat, 1, 0, 0, 0, 0, 0)::nextFrame);
    }

    @Test
    public void frameAnimationsHoldEachFrameThenEndOrStartOver() throws InterruptedException {
        Bitmap[] f = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        for (Supplier<Bitmap> oneShot : animations(f, false)) {
            assertPlaysOnceThenEnds(f, oneShot);
        }
        for (Supplier<Bitmap> repeating : animations(f, true)) {
            assertStartsOver(f, repeating);
        }
    }
}
