/*
 * Times a frame animation the same way as the other draw classes, but without counting frame
 * changes. It also carries map coordinates, target coordinates, a type and a face type. Repeat and
 * duration have setters, and nextFrame reads both on every call, so a change takes effect on the
 * next poll.
 */
package com.melmeVio.happyBall;

import android.graphics.Bitmap;

import java.util.Date;

public class MoveHappyBallAnimationDraw {
		/**
		 * Set only by the long constructor, with no accessor in this class.
		 */
		protected int faceType;
	    protected float x;
	    protected float y;
	    protected int target_x;			//目标x坐标
	    protected int target_y;			//目标y坐标
	    protected int map_x;			//实际在地图中的位置x
	    protected int map_y;			//实际在地图中的位置y
	    protected Bitmap[] bitmaps;
	    protected long duration;		//下一帧图片延迟的时间
	    protected boolean repeat;		//表示是否重复
	    protected Long lastBitmapTime;	//记录最后一次调用的时间
	    protected int step;

	    
	    protected int type;
	    protected int wait_explote = 0;

	    /**
	     * Short form: one frame that always repeats. type, faceType, the targets and the map
	     * coordinates stay 0.
	     */
	    public MoveHappyBallAnimationDraw(float x, float y, Bitmap bitmap, long duration) {
	        this.x = x;
	        this.y = y;
	        bitmaps = new Bitmap[] { bitmap };
	        this.duration = duration;
	        this.repeat = true;
	        this.lastBitmapTime = null;
	        this.step = 0;
	        
	    }

	    public MoveHappyBallAnimationDraw(float x, float y, Bitmap[] bitmaps, long duration, boolean repeat,int myType, int myFaceType, int myTargetX,int myTargetY,int myMapX,int myMapY) {
	        this.x = x;
	        this.y = y;
	        this.bitmaps = bitmaps;
	        this.duration = duration;
	        this.repeat = repeat;
	        this.lastBitmapTime = null;
	        this.type = myType;
	        this.faceType = myFaceType;
	        this.target_x = myTargetX;
	        this.target_y = myTargetY;
	        this.map_x = myMapX;
	        this.map_y = myMapY;
	        this.step = 0;
	    }

	    public Bitmap nextFrame() {
	        Bitmap bitMap;
	        // Reached only after the last frame's interval has expired. A non-repeating animation
	        // then returns null on every later call, since step is reset only in the restart
	        // branch below.
	        if (step >= bitmaps.length) {
	            if (repeat)
	                lastBitmapTime = null;
	            else
	                return null;
	        }
	        if (lastBitmapTime == null) {
	            // Date().getTime and System.currentTimeMillis both give milliseconds since the
	            // epoch, so the subtraction below compares like values.
	            lastBitmapTime = (new Date()).getTime();
	            bitMap = bitmaps[0];
	            step = 0;
	        } else {
	            long now = System.currentTimeMillis();
	            // With duration 200 and two frames, frame 0 is returned for up to 200 ms after the
	            // first call. The next call still returns frame 0 and sets step to 1. Frame 1 then
	            // lasts another interval, and after it expires step becomes 2.
	            if (now - lastBitmapTime <= duration) {
	                bitMap = bitmaps[step];
	            } else {
	                lastBitmapTime = now;
	                bitMap = bitmaps[step];
	                step++;
	               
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
		 * @return target_x
		 */
		public int getTarget_x() {
			return target_x;
		}

		/**
		 * @param target_x
		 *            要设置的 target_x
		 */
		public void setTarget_x(int target_x) {
			this.target_x = target_x;
		}

		/**
		 * @return target_y
		 */
		public int getTarget_y() {
			return target_y;
		}

		/**
		 * @param target_y
		 *            要设置的 target_y
		 */
		public void setTarget_y(int target_y) {
			this.target_y = target_y;
		}

		
		
		/**
		 * @return type
		 */
		public int getType() {
			return type;
		}

		/**
		 * @param type
		 *            要设置的 type
		 */
		public void setType(int type) {
			this.type = type;
		}
		
		/**
		 * @return map_x
		 */
		public int getMap_x() {
			return map_x;
		}

		/**
		 * @param map_x
		 *            要设置的 map_x
		 */
		public void setMap_x(int map_x) {
			this.map_x = map_x;
		}

		/**
		 * @return map_y
		 */
		public int getMap_y() {
			return map_y;
		}

		/**
		 * @param map_y
		 *            要设置的 map_y
		 */
		public void setMap_y(int map_y) {
			this.map_y = map_y;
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
		 * @return repeat
		 */
		public boolean isRepeat() {
			return repeat;
		}

		/**
		 * @param repeat
		 *            要设置的 repeat
		 */
		public void setRepeat(boolean repeat) {
			// Clearing repeat mid-run lets the current pass finish, and after that nextFrame
			// returns null.
			this.repeat = repeat;
		}

		/**
		 * @return duration
		 */
		public long getDuration() {
			return duration;
		}

		/**
		 * @param duration
		 *            要设置的 duration
		 */
		public void setDuration(long duration) {
			// A new value applies to the frame already showing. For example, cutting 200 to 50
			// when 100 ms have passed advances on the next call.
			this.duration = duration;
		}

	
}
