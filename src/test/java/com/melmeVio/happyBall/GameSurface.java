package com.melmeVio.happyBall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the window's part for the game's SurfaceView: its holder gives a canvas over a bitmap and,
 * like a display, hands out about one frame each 16 ms. The last finished frame is kept to look at.
 */
@Implements(SurfaceView.class)
public class GameSurface extends ShadowSurfaceView {
    final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    static class Holder extends FakeSurfaceHolder {
        long frameMillis = 16;
        volatile Bitmap lastFrame;
        volatile Thread drawer;
        /** Runs before each frame is drawn. */
        volatile Runnable beforeFrame;
        private Bitmap drawing;

        @Override
        public Canvas lockCanvas(Rect dirty) {
            try {
                Thread.sleep(frameMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            drawer = Thread.currentThread();
            if (beforeFrame != null) {
                beforeFrame.run();
            }
            drawing = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lastFrame = drawing;
        }
    }
}
