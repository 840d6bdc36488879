/*
 * Holds a position and an array of frames, and picks the frame to show from wall-clock time. It
 * advances step after each duration milliseconds and counts the advances in drawTime. Callers poll
 * nextFrame on each draw. Once every frame has been passed, a repeating instance restarts at frame
 * 0, while a non-repeating one returns null from then on.
 */
package com.melmeVio.happyBall;

import android.graphics.Bitmap;

import java.util.Date;

public class HouseDraw {
	    protected float x;
	    protected float y;

	    protected Bitmap[] bitmaps;
	    protected long duration;
	    protected boolean repeat;
	    protected Long lastBitmapTime;
	    protected int type;
	    protected int step;
	    protected int drawTime = 0;  //记录切换帧的次数
	    
	    public HouseDraw(float x, float y, Bitmap bitmap, long duration ,int mytype) {
	        this.x = x;
	        this.y = y;
	        bitmaps = new Bitmap[] { bitmap };
	        this.duration = duration;
	        this.repeat = true;
	        this.lastBitmapTime = null;
	        this.type = mytype;
	        this.step = 0;
	        
	    }

	    public HouseDraw(float x, float y, Bitmap[] bitmaps, long duration,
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
	        // step equals bitmaps.length only after the last frame's interval has run out. When
	        // repeat is set, clearing the clock makes the branch below restart at frame 0.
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
	            if (now - lastBitmapTime <= duration) {
	                bitMap = bitmaps[step];
	            } else {
	                lastBitmapTime = now;
	                bitMap = bitmaps[step];
	                // With 3 frames, one pass adds 3 to drawTime: one advance per frame, including
	                // the last one, which moves step to 3.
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
