/*
 * Keeps a drawing position and an array of frames, and picks the frame to show from elapsed
 * wall-clock time. Callers poll nextFrame on each draw: the first call starts the clock, and later
 * calls return the same frame until more than duration milliseconds have passed. Then step moves
 * on and drawTime counts the change. Past the last frame, a repeating animation restarts at frame
 * 0 and a non-repeating one returns null.
 */
package com.melmeVio.happyBall;

import android.graphics.Bitmap;

import java.util.Date;

public class AnimationDraw {
    protected float x;
    protected float y;

    protected Bitmap[] bitmaps;
    protected long duration;
    protected boolean repeat;
    protected Long lastBitmapTime;
    protected int type;
    protected int step;
    protected int drawTime = 0;  //记录切换帧的次数
    
    /**
     * Single-frame form that always repeats. With duration 100 the same bitmap comes back on every
     * call, while drawTime rises by one roughly every 100 ms of polling.
     */
    public AnimationDraw(float x, float y, Bitmap bitmap, long duration ,int mytype) {
        this.x = x;
        this.y = y;
        bitmaps = new Bitmap[] { bitmap };
        this.duration = duration;
        this.repeat = true;
        this.lastBitmapTime = null;
        this.type = mytype;
        this.step = 0;
        
    }

    public AnimationDraw(float x, float y, Bitmap[] bitmaps, long duration,
            boolean repeat ,int mytype) {
        this.x = x;
        this.y = y;
        this.bitmaps = bitmaps;
        this.duration = duration;
        this.repeat = repeat;
        this.lastBitmapTime = null;
        this.type = mytype;
        this.step = 0;
    }

    public Bitmap nextFrame() {
        Bitmap bitMap;
        if (step >= bitmaps.length) {
            if (repeat)
                lastBitmapTime = null;
            else
                return null;
        }
        if (lastBitmapTime == null) {
            lastBitmapTime = (new Date()).getTime();
            bitMap = bitmaps[0];
            step = 0;
        } else {
            long now = System.currentTimeMillis();
            // The call that crosses the limit still returns the old frame, and the new step shows
            // from the next call. For example, frame 0 stays for just over duration ms after the
            // first call.
            if (now - lastBitmapTime <= duration) {
                bitMap = bitmaps[step];
            } else {
                lastBitmapTime = now;
                bitMap = bitmaps[step];
                step++;
                drawTime ++;
                
                
            }
        }
        return bitMap;
    }

	/**
	 * @return x
	 */
	public float getX() {
		return x;
	}

	/**
	 * @return y
	 */
	public float getY() {
		return y;
	}

	/**
	 * @param x 要设置的 x
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * @param y 要设置的 y
	 */
	public void setY(float y) {
		this.y = y;
	}
	
	/**
	 * @return drawTime
	 */
	public int getDrawTime() {
		return drawTime;
	}

	/**
	 * @param drawTime
	 *            要设置的 drawTime
	 */
	public void setDrawTime(int drawTime) {
		this.drawTime = drawTime;
	}

}
