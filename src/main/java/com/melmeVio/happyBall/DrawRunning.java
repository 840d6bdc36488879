/*
 * Runs the render loop of a 6×6 ball-rotation puzzle on a SurfaceHolder and holds the state it
 * draws: the grid of ball kinds in map, the time bar and the score. Other code queues animations
 * through the add methods into buffer lists under this object's lock, and each frame moves them
 * into the live lists before drawing, so new items never touch a list being iterated. touchBall
 * writes move codes into four map cells, and DrawHappyBall turns them into pixel targets, moves
 * the balls and, on arrival, writes their kinds back and calls allPanduan, which zeroes matched
 * groups. Zeroed balls shake, then become explosions, and when the last explosion ends DrawExplote
 * adds score and time and calls addMyBall to drop balls and refill the columns from the top.
 * initGame fills the board and queues the selection marks that touchBall later moves by index.
 */
package com.melmeVio.happyBall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DrawRunning   implements Runnable {
	/**
	 * Indexed [column][row]. Values 1–8 are ball kinds, 0 marks a matched ball waiting to explode
	 * (9 is treated the same), 10 marks a cell left empty or awaiting a ball, and 11–14 are the
	 * move codes set by touchBall.
	 */
	public int[][] map ; //地图
	/**
	 * Each colour array holds three frames: DrawHappyBall draws index faceType (0 at rest, 1 while
	 * moving) and index 2 while the ball shakes before exploding.
	 */
	public Bitmap[] redBitmaps,greenBitmaps,blueBitmaps,pinkBitmaps,whiteBitmaps,orangeBitmaps,yellowBitmaps,yadanBitmaps ;//小气球图片
	public Bitmap[] time ; //时间图标
	public Bitmap[] quanquanBitmaps ; //选择框图标
	public Bitmap[] roteBitmaps ; //旋转图标
	public Bitmap[] explote ; //爆炸效果
	private Paint mPaint;
	float streamVolume;
	/**
	 * Move codes written into map by touchBall; they lie outside the kinds 1–8 and the markers 0,
	 * 9 and 10, so DrawHappyBall can tell them apart.
	 */
	private static int MOVE_RIGHT = 11,MOVE_LEFT = 12,MOVE_UP = 13,MOVE_DOWN = 14;
	/**
	 * Directions for judgeSinglePoint, naming the side of the cell the search came from.
	 */
	public static int UP = 16,DOWN = 17,LEFT = 18,RIGHT = 19;
 
	private SurfaceHolder surfaceHolder;
	private Context gameContext;
	private Handler mHandler;
	private boolean running;
	/**
	 * Each live list is drawn by the render thread; its paired buffer is where the add methods
	 * queue new items under this object's lock.
	 */
	private List<AnimationDraw> animationDraws,buffers,markAnimationDraws,markBuffers;
	public List<AnimationDraw> exploteAnimationDraws,exploteBuffers;
	public List<MoveHappyBallAnimationDraw> happyBallAnimationDraws,happyBallBuffers;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;

	/**
	 * time_num is the remaining time, drawn as a bar of that many pixels and capped at 200; score
	 * rises by 10 for each finished explosion.
	 */
	public int time_num = 200,score = 0;

	public DrawRunning(SurfaceHolder surfaceHolder, Handler handler, Context context) {
		this.surfaceHolder = surfaceHolder;
		gameContext = context;
		mHandler = handler;
		//load the suond

		soundPool = new SoundPool(50,AudioManager.STREAM_MUSIC,50);
		soundPoolMap = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		// SoundPool takes a volume from 0 to 1: the stream's share of its maximum.
		streamVolume = streamVolume / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Keys 1–6 are what play takes; this file plays 1 on a rotation, 2 when a ball starts
		// exploding, 4 when new balls drop, 5 when an explosion ends and 6 at game start.
		soundPoolMap.put(1, soundPool.load(context, R.raw.kongturn, 1));
		soundPoolMap.put(2, soundPool.load(context, R.raw.kongpang, 1));
		soundPoolMap.put(3, soundPool.load(context, R.raw.focusmove, 1));
		soundPoolMap.put(4, soundPool.load(context, R.raw.kongfly, 1));
		soundPoolMap.put(5, soundPool.load(context, R.raw.kongsave, 1));
		soundPoolMap.put(6, soundPool.load(context, R.raw.levelstart, 1));

		animationDraws = new ArrayList<AnimationDraw>();
		buffers = new ArrayList<AnimationDraw>();
		markAnimationDraws = new ArrayList<AnimationDraw>();
		markBuffers = new ArrayList<AnimationDraw>();
		exploteAnimationDraws = new ArrayList<AnimationDraw>();
		exploteBuffers = new ArrayList<AnimationDraw>();
		happyBallAnimationDraws = new ArrayList<MoveHappyBallAnimationDraw>();
		happyBallBuffers = new ArrayList<MoveHappyBallAnimationDraw>();


		redBitmaps = new Bitmap[3];
		redBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red1);
		redBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red2);
		redBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red3);
		
		greenBitmaps = new Bitmap[3];
		greenBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green1);
		greenBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green2);
		greenBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green3);
		
		blueBitmaps = new Bitmap[3];
		blueBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue1);
		blueBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue2);
		blueBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue3);
		
		pinkBitmaps = new Bitmap[3];
		pinkBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.pink1);
		pinkBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.pink2);
		pinkBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.pink3);
		
		whiteBitmaps = new Bitmap[3];
		whiteBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.white1);
		whiteBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.white2);
		whiteBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.white3);
		
		orangeBitmaps = new Bitmap[3];
		orangeBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.orange1);
		orangeBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.orange2);
		orangeBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.orange3);

		yadanBitmaps = new Bitmap[3];
		yadanBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yadan1);
		yadanBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yadan2);
		yadanBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yadan3);

		yellowBitmaps = new Bitmap[3];
		yellowBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow1);
		yellowBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow2);
		yellowBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow3);

		quanquanBitmaps = new Bitmap[1];
		quanquanBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.quanquan);
		
		roteBitmaps = new Bitmap[8];
		roteBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.rote1);
		roteBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.rote2);
		roteBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.rote3);
		roteBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.rote4);
		roteBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.rote5);
		roteBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.rote6);
		roteBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.rote7);
		roteBitmaps[7] = BitmapFactory.decodeResource(context.getResources(), R.drawable.rote8);
		
		// Cell (c, r) is drawn with its top-left at pixel (c*50+10, r*50+60); columns and rows run
		// 0–5.
		map = new int[6][6];
		
		explote = new Bitmap[4];
		explote[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.explote1);
		explote[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.explote2);
		explote[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.explote3);
		explote[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.explote4);
		

		time = new Bitmap[1];
		time[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.time);
		
		mPaint = new Paint(); //自定义画笔
		mPaint.setAlpha(0); //设置画笔透明度
		mPaint.setTextSize(18);
		mPaint.setColor(Color.WHITE);
		
		running = true ;

	}
	/**
	 * Looks up the loaded sound id by key and plays it at the music stream's current volume on
	 * both channels; uLoop 0 plays it once. A key with no entry yields null, and unboxing it
	 * throws a NullPointerException.
	 */
	public void play(int sound, int uLoop) {
		soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1,
				uLoop, 1.0f);
	}


	/**
	 * Draws frames back to back with no delay, so the per-frame steps in DrawHappyBall and the
	 * shake count set the game's speed. Holding the surfaceHolder lock while drawing also
	 * serialises with setState, which locks the same object. Once stopDrawing clears running, the
	 * current frame finishes, the loop ends and the sound pool is released.
	 */
	public void run() {
		while(running){
			Canvas canvas = null;
			synchronized(surfaceHolder){
				try{
					// lockCanvas can return null when the surface is not ready, so drawing and
					// unlocking only happen for a canvas that was obtained.
					canvas = surfaceHolder.lockCanvas(null);
					if(canvas != null)
						doDraw(canvas);
				}finally{
					if(canvas !=null){
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
		soundPool.release();
	}
	/**
	 * Draws the queued animations, then balls, marks, explosions, the time bar and the score, so
	 * later layers cover earlier ones. Everything after the first list is gated on animationDraws
	 * being non-empty, so nothing else shows until addAnimationDraw has queued something that is
	 * still running.
	 */
	private void doDraw(Canvas canvas) {
		//add the  draw from buffer
		synchronized(this){
			if(!buffers.isEmpty()){
				animationDraws.addAll(buffers);
				buffers.clear();
			}
		}
		if(!animationDraws.isEmpty()){
			Iterator<AnimationDraw> bombIt = animationDraws.iterator();
			while(bombIt.hasNext()){
				AnimationDraw bomb = bombIt.next();
				Bitmap nextFrame = bomb.nextFrame();
				// A null frame means the animation has ended; removing it through the iterator
				// keeps the loop valid.
				if(nextFrame == null){
					bombIt.remove();
				}else{
					// An animation of type 1 acts as the clock: each frame whose draw count is a
					// multiple of 20 takes one unit, and every tick that leaves fewer than 5 units
					// sends the end-of-game message again through setState.
					if(bomb.type == 1 && bomb.getDrawTime() % 20 == 0){
						time_num --;
						if(time_num < 5)
							setState(1,"");
					}
					canvas.drawBitmap(nextFrame, bomb.getX(), bomb.getY(), null);
				}
			}
			DrawHappyBall(canvas); //画球 和爆炸效果
			DrawMark(canvas); //画模板
			DrawExplote(canvas); //画爆炸
			
			// One copy of the time icon per remaining unit, one pixel apart from x=45, so at 200
			// units the bar spans x=45 to 244 plus the icon's width.
			for(int i = 0 ; i < time_num ;i++){
				canvas.drawBitmap(time[0], 45 + i * 1, 391f, null);
			}
			canvas.drawText(""+score, 230, 460, mPaint);

		}
		
	}
	/**
	 * Safe to call while a frame is drawing: it only appends to the buffer, which doDraw moves
	 * into the live list at the start of the next frame.
	 */
	public void addAnimationDraw(AnimationDraw bomb){
		synchronized(this){
			buffers.add(bomb);
		}
	}
	/**
	 * DrawHappyBall merges this buffer at its start, so a ball queued later in a frame, as
	 * addMyBall does, first appears on the next frame.
	 */
	public void addMoveHappyAnimationDraw(MoveHappyBallAnimationDraw happyBall){
		synchronized(this){
			happyBallBuffers.add(happyBall);
		}
	}
	public void addMarkAnimationDraw(AnimationDraw mark){
		synchronized(this){
			markBuffers.add(mark);
		}
	}
	/**
	 * DrawHappyBall calls this mid-frame; DrawExplote merges the buffer later in the same frame,
	 * so the explosion starts without a frame's gap.
	 */
	public void addExploteAnimationDraw(AnimationDraw explote){
		synchronized(this){
			exploteBuffers.add(explote);
		}
	}
	/**
	 * Set while a match check runs; allPanduan and the arrival code in DrawHappyBall skip starting
	 * another scan while it is true.
	 */
	boolean panduanIng = false; 
	/**
	 * For each ball, every frame: pick up a move code from its cell, step toward its pixel target,
	 * settle into the grid on arrival, and either draw it or, if a match zeroed its cell, shake it
	 * and hand it to an explosion.
	 */
	public void DrawHappyBall(Canvas canvas){
		//添加图片到缓存
		synchronized(this){ 
			if(!happyBallBuffers.isEmpty()){ 
				happyBallAnimationDraws.addAll(happyBallBuffers); 
				happyBallBuffers.clear(); 
			} 
		}
		if(!animationDraws.isEmpty()){
			Iterator<MoveHappyBallAnimationDraw> ballIt = happyBallAnimationDraws.iterator(); //获取动画集合（多个）
			while(ballIt.hasNext()){ 
				MoveHappyBallAnimationDraw ball = ballIt.next();
				
				//修改目标坐标
				if(map[ball.getMap_x()][ball.getMap_y()] == MOVE_LEFT){
					ball.target_x = (ball.map_x - 1) * 50 + 10;
					map[ball.getMap_x()][ball.getMap_y()] = 10;
				}else if(map[ball.getMap_x()][ball.getMap_y()] == MOVE_RIGHT){
					ball.target_x = (ball.map_x + 1) * 50 + 10;
					map[ball.getMap_x()][ball.getMap_y()] = 10;
				}else if(map[ball.getMap_x()][ball.getMap_y()] == MOVE_DOWN){
					ball.target_y = (ball.map_y + 1) * 50 + 60;
					map[ball.getMap_x()][ball.getMap_y()] = 10;
				}else if(map[ball.getMap_x()][ball.getMap_y()] == MOVE_UP){
					ball.target_y = (ball.map_y - 1) * 50 + 60;
					map[ball.getMap_x()][ball.getMap_y()] = 10;
				}
				// Horizontal moves step 5 pixels per frame; targets 50 apart are reached exactly,
				// in 10 frames per cell.
				if((int)ball.getX() != ball.getTarget_x()){ //动画X点 不等于 X目标点
					if(ball.getTarget_x() > (int)ball.getX()){
						ball.x += 5;
						
					}else{
						ball.x -= 5;
					}
					ball.faceType = 1;
					// On arrival the column is recomputed from the pixel position, e.g. x=60 gives
					// (60-10)/50 = 1, and the ball writes its kind back, restoring the value the
					// move code replaced. allPanduan scans only when every ball is at rest, so
					// arrivals while others still move do nothing.
					if((int)ball.getX() == ball.getTarget_x()){ //动画X点 等于 X目标点
						ball.map_x = ((int)ball.getX() - 10) / 50;
						map[ball.map_x][ball.map_y] = ball.type;
						ball.faceType = 0;
						if(panduanIng == false)
							allPanduan(); 
					}
				}
				if((int)ball.getY() != ball.getTarget_y()){
					if(ball.getTarget_y() > (int)ball.getY()){
						// Falls longer than one cell go 10 pixels per frame and the last 50 pixels
						// go 5. Distances are multiples of 50 here, so steps never overshoot: a
						// 150-pixel fall takes 10 fast frames, then 10 slow ones.
						if(ball.getTarget_y() - (int)ball.getY() > 50){
							ball.y += 10;//添加动画对应的左标以此屏幕下落
						}else{
							ball.y += 5;
						}	
						
					}else{
						ball.y -= 5;
					}
					ball.faceType = 1;
					if((int)ball.getY() == ball.getTarget_y()){
						// (y-60)/50 maps the pixel row back to a grid row, e.g. y=210 gives row 3.
						ball.map_y = ((int)ball.getY() - 60) / 50;
						map[ball.map_x][ball.map_y] = ball.type;
						ball.faceType = 0;
						if(panduanIng == false)
							allPanduan(); 
					}
				}

				// A cell of 0 or 9 means the ball was matched: it is drawn with frame 2 shifted 3
				// pixels right and left on alternate frames. wait_explote counts those frames, and
				// on the 13th the ball is removed and an explosion is queued at its position with
				// sound 2.
				if(map[ball.map_x][ball.map_y] == 0 || map[ball.map_x][ball.map_y] == 9){
					ball.wait_explote ++;
					if(ball.wait_explote % 2 == 0)
					canvas.drawBitmap(ball.bitmaps[2], ball.getX() + 3, ball.getY(), null);
					else
						canvas.drawBitmap(ball.bitmaps[2], ball.getX() - 3, ball.getY(), null);	
					if(ball.wait_explote > 12){
						ballIt.remove();
						addExploteAnimationDraw(new AnimationDraw(ball.x,ball.y,this.explote,50,false,2));
						play(2, 0);
					}
				}else{
					canvas.drawBitmap(ball.bitmaps[ball.faceType], ball.getX(), ball.getY() , null); //添加球到屏幕
				}	
				
				
				
			}
			
		}
	}
	/**
	 * Draws the selection marks queued by initGame; their list order is what touchBall relies on
	 * when it moves them.
	 */
	public void DrawMark(Canvas canvas){
		//添加图片到缓存
		synchronized(this){
			if(!markBuffers.isEmpty()){
				markAnimationDraws.addAll(markBuffers);
				markBuffers.clear();
			}
		}
		if(!animationDraws.isEmpty()){
			Iterator<AnimationDraw> markIt = markAnimationDraws.iterator();
			while(markIt.hasNext()){
				AnimationDraw mark = markIt.next();
				Bitmap nextFrame = mark.nextFrame();
				if(nextFrame == null){
					markIt.remove();
				}else{
					canvas.drawBitmap(nextFrame, mark.getX(), mark.getY(), null);
				}
			}	
		}
	}
	/**
	 * Each finished explosion adds 10 points and one time unit, capped at 200, and plays sound 5.
	 * The board is refilled only when a removal leaves the list empty, so three balls cleared
	 * together give 30 points, 3 units and a single addMyBall call after the last one ends.
	 */
	public void DrawExplote(Canvas canvas){
		//添加图片到缓存
		synchronized(this){
			if(!exploteBuffers.isEmpty()){
				exploteAnimationDraws.addAll(exploteBuffers);
				exploteBuffers.clear();
			}
		}
		if(!animationDraws.isEmpty()){
			Iterator<AnimationDraw> bombIt = exploteAnimationDraws.iterator();
			while(bombIt.hasNext()){
				AnimationDraw bomb = bombIt.next();
				Bitmap nextFrame = bomb.nextFrame();
				if(nextFrame == null){
					//到最后一张，哪就另他消失
					
					bombIt.remove();
					//添加 游戏分数和时间
					score = score + 10;
					time_num ++ ;
					if(time_num > 200)time_num = 200;
					play(5, 0);
					if(exploteAnimationDraws.isEmpty()){ //等全部动画出来
						addMyBall();
					}
				}else{
					canvas.drawBitmap(nextFrame, bomb.getX(), bomb.getY(), null);
				}
			}
		}
	}
	/**
	 * Builds a fresh board and queues one ball per cell, each created with its target equal to its
	 * start so it counts as at rest.
	 */
	public void initGame(){
		map = new int[6][6]; //初始化地图
		for (int i = 0 ; i < 6 ; i++){
			for (int j = 0 ; j < 6 ; j++){
	            // Math.random()*8+1 lies in [1, 9), so the cast gives a kind from 1 to 8. The loop
	            // rerolls while the kind equals the cell above (map[j][i-1]) or to the left
	            // (map[j-1][i]); at most two kinds are excluded, and the start board has no two
	            // equal neighbours, so no group can match before the first move.
	            int kind = (int)(Math.random() * 8 + 1);
	            while ((i > 0 && map[j][i - 1] == kind) || (j > 0 && map[j - 1][i] == kind)) {
	            	kind = (int)(Math.random() * 8 + 1);
	            }
	            if (kind == 1) {
	            	// j*45+j*5+10 equals the grid formula j*50+10; kind 1 takes the orange frames,
	            	// 2 red, 3 green, 4 blue, 5 white, 6 yellow, 7 pink and 8 yadan.
	            	addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,orangeBitmaps,100,true,1,0,j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,j,i)); //添加动画
				}else if (kind == 2) {
					addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,redBitmaps,100,true,2,0,j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,j,i));
				}else if (kind == 3) {
					addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,greenBitmaps,100,true,3,0,j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,j,i));
				}else if (kind == 4) {
					addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,blueBitmaps,100,true,4,0,j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,j,i));
				}else if (kind == 5) {
					addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,whiteBitmaps,100,true,5,0,j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,j,i));
				}else if (kind == 6) {
					addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,yellowBitmaps,100,true,6,0,j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,j,i));
				}else if (kind == 7) {
					addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,pinkBitmaps,100,true,7,0,j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,j,i));
				}else{
					addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,yadanBitmaps,100,true,8,0,j * 45 + j * 5 + 10,i * 45 + i * 5  + 60,j,i));
				}
	            
				map[j][i] = kind;
			}
		
		}
		//初始化四个全圈图
		int map_x = 0,map_y = 0;
		// The four ring marks go on cells (0,0), (0,1), (1,0) and (1,1), then the rotate icon;
		// touchBall moves them by list index in this same order.
		addMarkAnimationDraw(new AnimationDraw(map_x * 50 + 10,map_y * 50 + 60,quanquanBitmaps,100,true,2));
		addMarkAnimationDraw(new AnimationDraw(map_x * 50 + 10,(map_y + 1) * 50 + 60,quanquanBitmaps,100,true,2));
		addMarkAnimationDraw(new AnimationDraw((map_x + 1) * 50 + 10,map_y * 50 + 60,quanquanBitmaps,100,true,2));
		addMarkAnimationDraw(new AnimationDraw((map_x + 1) * 50 + 10,(map_y + 1) * 50 + 60,quanquanBitmaps,100,true,2));
		addMarkAnimationDraw(new AnimationDraw(map_x * 50 + 40,map_y * 50 + 90,roteBitmaps,150,true,2));
		
		
		play(6, 0);
	}

	public void stopDrawing() {
		running = false;
	}

	/**
	 * Maps a touch to the 2×2 block whose top-left cell is (map_x, map_y); the offsets match where
	 * the rotate icon is drawn, so each block is chosen by the 50×50 square starting at its icon.
	 * A touch at (140, 195) gives map_x = 100/50 = 2 and map_y = 105/50 = 2. Integer division
	 * truncates toward zero, so x from 0 to 89 all give column 0.
	 */
	public void touchBall(int x, int y){
		int map_y = (y - 90) / 50;
		int map_x = (x - 40) / 50;
    	
        // Limiting both indices to 0–4 keeps map_x+1 and map_y+1 inside the 6×6 map.
        if((map_y >= 0 && map_y < 5) && (map_x >= 0 && map_x < 5)){
        	// Indices 0–4 follow the order in which initGame queued the marks; marks still waiting
        	// in the buffer are not in this list yet.
        	for(int i = 0 ; i < markAnimationDraws.size(); i++){
        		AnimationDraw mark = markAnimationDraws.get(i);
        		if(i==0){
        			mark.setX(map_x * 50 + 10);
                	mark.setY(map_y * 50 + 60);
        		}else if(i==1){
        			mark.setX(map_x * 50 + 10);
                	mark.setY((map_y + 1) * 50 + 60);
        		}else if(i==2){
        			mark.setX((map_x + 1) * 50 + 10);
                	mark.setY(map_y * 50 + 60);
        		}else if(i==3){
        			mark.setX((map_x + 1) * 50 + 10);
        			mark.setY((map_y + 1) * 50 + 60);
        		}else if(i==4){
        			mark.setX(map_x * 50 + 40);
                	mark.setY(map_y * 50 + 90);
        		}
        	}
        	
        	//判断不在动画中
        	boolean canRote = true;
        	// A rotation is refused while any ball is away from its target, so move codes are
        	// written only over cells holding resting kinds.
        	for(int i = 0 ; i < this.happyBallAnimationDraws.size(); i++){
        		MoveHappyBallAnimationDraw happyBall = this.happyBallAnimationDraws.get(i);
        		if(happyBall.getX() != happyBall.target_x || happyBall.getY() != happyBall.getTarget_y()){
                	canRote = false;
        		}
        	}
        	
        	if(canRote){
        		play(1, 0);
            	// The codes turn the block clockwise: top-left moves right, top-right down,
            	// bottom-right left and bottom-left up. Each cell's kind is overwritten here and
            	// returns only when a ball arrives and writes its own kind.
            	map[map_x][map_y] = MOVE_RIGHT;
            	map[map_x][map_y + 1] = MOVE_UP;
            	map[map_x + 1][map_y] = MOVE_DOWN;
            	map[map_x + 1][map_y + 1] = MOVE_LEFT;
        	}
		
		}
	}
	/**
	 * Scans row by row, left to right, only when every ball is at rest and no check is running,
	 * and tries both match checks from each cell holding a kind. If panduanXiaochu clears the
	 * cell, the second call gets type 0; no neighbour can equal 0 and differ from 0 at once, so it
	 * does nothing.
	 */
	public void allPanduan(){
		//首先判断没在动画中
		boolean canPanduan = true;
    	for(int i = 0 ; i < this.happyBallAnimationDraws.size(); i++){
    		MoveHappyBallAnimationDraw happyBall = this.happyBallAnimationDraws.get(i);
    		if(happyBall.getX() != happyBall.target_x || happyBall.getY() != happyBall.getTarget_y()){
            	canPanduan = false;
    		}
    	}
    	if(canPanduan && panduanIng == false){
    		for (int i = 0 ; i < 6 ; i++){
				for (int j = 0 ; j < 6 ; j++){
					if (map[j][i] != 0 && map[j][i] != 9 && map[j][i] != 10) {
						panduanXiaochu(j, i,map[j][i]);	
						panduanXiaochu2(j, i,map[j][i]);	
					}
				}
			}
    	}
    	
    	
	}
	/**
	 * Looks for a group through the right or lower neighbour. A pair alone is not enough: that
	 * neighbour must have another same-kind neighbour, found and zeroed by judgeSinglePoint. For
	 * cells (0,0), (1,0) and (2,0) of kind 3, the call at (0,0) sends judgeSinglePoint to (1,0)
	 * with LEFT; it zeroes (2,0) and returns true, and then (0,0) and (1,0) are zeroed too.
	 */
	public void panduanXiaochu(int x,int y,int type){
		panduanIng = true;
		boolean isOk =false;
		if(x < 5 && map[x + 1][y] == type && map[x + 1][y] != 0 && map[x + 1][y] != 9 && map[x + 1][y] != 10){
			if(judgeSinglePoint(x + 1, y,LEFT,type)){
				map[x][y] = 0;
				map[x + 1][y] = 0;
				isOk = true;
			}
		}
		if(y < 5 && map[x][y + 1] == type && map[x][y + 1] != 0 && map[x][y + 1] != 9 && map[x][y + 1] != 10){
			// Once the right-hand group matched, a same-kind cell below is cleared with it without
			// a further check.
			if(isOk)
				map[x][y + 1] = 0;
			else{
				if(judgeSinglePoint(x, y+ 1,UP,type)){
					map[x][y] = 0;
					map[x][y + 1] = 0;
				}
			}
		}
		panduanIng = false;
		
	}
	/**
	 * Works like panduanXiaochu but through the left neighbour, telling judgeSinglePoint the
	 * search came from the right. This finds groups the first check misses, such as (0,0), (1,0)
	 * and (0,1) with nothing else of that kind touching them: from (1,0) it checks (0,0), which
	 * finds (0,1).
	 */
	public void panduanXiaochu2(int x,int y,int type){
		
		panduanIng = true;
		boolean isOk =false;
		
		if(x > 0 && map[x - 1][y] == type && map[x - 1][y] != 0 && map[x - 1][y] != 9 && map[x - 1][y] != 10){
			if(judgeSinglePoint(x - 1, y,RIGHT,type)){
				map[x][y] = 0;
				map[x - 1][y] = 0;
				isOk = true;
			}
		}
		if(y < 5 && map[x][y + 1] == type && map[x][y + 1] != 0 && map[x][y + 1] != 9 && map[x][y + 1] != 10){
			if(isOk)
				map[x][y + 1] = 0;
			else{
				if(judgeSinglePoint(x, y+ 1,UP,type)){
					map[x][y] = 0;
					map[x][y + 1] = 0;
				}
			}
		}
		panduanIng = false;
		
	}
	/**
	 * Checks only the neighbours of (x,y) that have the given type, skipping the side named by
	 * dic, which is where the caller sits: LEFT skips x-1, RIGHT skips x+1, UP skips y-1, DOWN
	 * skips y+1. Each matching neighbour is set to 0 before the nested call, which goes on from
	 * that cell, and the method returns true if any neighbour matched.
	 */
	public boolean judgeSinglePoint(int x,int y,int dic,int type){ //判断四周有没相同颜色
		boolean isHave = false;
		// Zeroing before recursing means a cell never matches twice, so the nesting is bounded by
		// the 36 cells; a cell holding 9 or 10 ends the search there with false.
		if(map[x][y]!=9 && map[x][y]!=10){
			if(dic == UP){ //向上
				if(x < 5 && map[x + 1][y] == type){
					map[x + 1][y] = 0;
					judgeSinglePoint(x + 1, y,LEFT,type);
					isHave = true;
				}
				if(x > 0 && map[x - 1][y] == type){
					map[x - 1][y] = 0;
					judgeSinglePoint(x - 1, y,RIGHT,type);
					isHave = true;
				}
				if(y < 5 && map[x][y + 1] == type){
					map[x][y + 1] = 0;
					judgeSinglePoint(x, y + 1,UP,type);
					isHave = true;
				}
			}else if(dic == DOWN){ //向下
				if(x < 5 && map[x + 1][y] == type){
					map[x + 1][y] = 0;
					judgeSinglePoint(x + 1, y,LEFT,type);
					isHave = true;
				}
				if(x > 0 && map[x - 1][y] == type){
					map[x - 1][y] = 0;
					judgeSinglePoint(x - 1, y,RIGHT,type);
					isHave = true;
				}
				if(y > 0 && map[x][y - 1] == type){
					map[x][y - 1] = 0;
					judgeSinglePoint(x, y - 1,DOWN,type);
					isHave = true;
				}
			}else if(dic == LEFT){ //向左
				if(x < 5 && map[x + 1][y] == type){
					map[x + 1][y] = 0;
					judgeSinglePoint(x + 1, y,LEFT,type);
					isHave = true;
				}
				if(y > 0 && map[x][y - 1] == type){
					map[x][y - 1] = 0;
					judgeSinglePoint(x, y - 1,DOWN,type);
					isHave = true;
				}
				if(y < 5 && map[x][y + 1] == type){
					map[x][y + 1] = 0;
					judgeSinglePoint(x, y + 1,UP,type);
					isHave = true;
				}
			}else if(dic == RIGHT){ //向右
				if(x > 0 && map[x - 1][y] == type){
					map[x - 1][y] = 0;
					judgeSinglePoint(x - 1, y,RIGHT,type);
					isHave = true;
				}
				if(y > 0 && map[x][y - 1] == type){
					map[x][y - 1] = 0;
					judgeSinglePoint(x, y - 1,DOWN,type);
					isHave = true;
				}
				if(y < 5 && map[x][y + 1] == type){
					map[x][y + 1] = 0;
					judgeSinglePoint(x, y + 1,UP,type);
					isHave = true;
				}
			}
		
		}
		return isHave;
	}
	/**
	 * Refills the board column by column: cleared cells (0) become 10, each remaining ball's
	 * target drops one cell per 10 between its row and the bottom, and one new ball per empty cell
	 * starts above the grid at y=10.
	 */
	public void addMyBall(){
		// num counts the empty cells in the current column; the while loop brings it back to 0, so
		// each column starts from 0.
		int num = 0;
		  for(int x = 0 ; x <= 5 ; x++){
				for(int i = 0 ; i <= 5 ; i++){
					if(map[x][i] == 0){
						map[x][i] = 10;
						num = num + 1;
					}
				}
				for(int i = 0 ; i < happyBallAnimationDraws.size() ; i++){
					MoveHappyBallAnimationDraw happyBall = happyBallAnimationDraws.get(i);
					if(happyBall.map_x == x){
						int y_num = 0 ;  //该球下方空位数
						// Counting from the ball's own row equals counting below it, since its own
						// cell holds its kind. With rows 3 and 5 empty, a ball at row 1 gets y_num
						// 2 and its target drops 100 pixels to row 3.
						for(int ball_y = happyBall.map_y ; ball_y <= 5 ;ball_y++){
							if(map[x][ball_y] == 10){
								y_num = y_num + 1;
							}
						}
						happyBall.target_y = happyBall.target_y + (y_num * 50);
					}
				}
				if(num > 0)
					play(4, 0);
				while(num > 0){
					// New balls are made for num down to 1 with target y = num*50+10, which is row
					// num-1, so with two empty cells they land in rows 1 and 0. Each starts with
					// map_y 0 and takes its real row from its pixel position on arrival.
					int kind = (int)(Math.random() * 8 + 1);
		            if (kind == 1) {
		            	addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(x * 50 + 10,10,orangeBitmaps,100,true,1,0,x * 50 + 10,(num) * 50 + 10,x,0)); //添加动画
					}else if (kind == 2) {
						addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(x * 50 + 10,10,redBitmaps,100,true,2,0,x * 50 + 10,(num) * 50 + 10,x,0));
					}else if (kind == 3) {
						addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(x * 50 + 10,10,greenBitmaps,100,true,3,0,x * 50 + 10,(num) * 50 + 10,x,0));
					}else if (kind == 4) {
						addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(x * 50 + 10,10,blueBitmaps,100,true,4,0,x * 50 + 10,(num) * 50 + 10,x,0));
					}else if (kind == 5) {
						addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(x * 50 + 10,10,whiteBitmaps,100,true,5,0,x * 50 + 10,(num) * 50 + 10,x,0));
					}else if (kind == 6) {
						addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(x * 50 + 10,10,yellowBitmaps,100,true,6,0,x * 50 + 10,(num) * 50 + 10,x,0));
					}else if (kind == 7) {
						addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(x * 50 + 10,10,pinkBitmaps,100,true,7,0,x * 50 + 10,(num) * 50 + 10,x,0));
					}else{
						addMoveHappyAnimationDraw(new MoveHappyBallAnimationDraw(x * 50 + 10,10,yadanBitmaps,100,true,8,0,x * 50 + 10,(num) * 50 + 10,x,0));
					}
		            
					num = num - 1;
				}
			}
		
		
	}
	/**
	 * Only state 1 acts: it posts a handler message whose bundle asks for the dialog with the
	 * current score. Java locks are reentrant, so the call from doDraw, which already holds this
	 * lock in run, does not block.
	 */
	public void setState(int state, CharSequence message) {
		synchronized(surfaceHolder){
			if(state == 1){
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("dialog", View.VISIBLE);
				b.putInt("score", score);
				b.putInt("playagain", 0);
				msg.setData(b);
				
				
				mHandler.sendMessage(msg);
				
			}
		}
	}
}
