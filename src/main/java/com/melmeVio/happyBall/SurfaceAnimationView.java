/*
 * Hosts the game board on a SurfaceView. The constructor decodes the background and slices the
 * sprite sheets, then registers surface callbacks. When the surface is created, a DrawRunning is
 * built with a Handler that shows the end dialog and score, and its thread is started. When the
 * surface is destroyed, the score is saved and drawing stops. A touch reaches DrawRunning only
 * when the board is settled, and both setters must run before the game thread posts a message.
 */
package com.melmeVio.happyBall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;

public class SurfaceAnimationView extends SurfaceView{
	private DrawRunning drawRunning;
	private Context myContext;
	private TextView score = null;
	private AdView mAd = null;
	private RelativeLayout myDialog;
	private ImageButton myBackButton;
	private HappyBallDbAdapter happyBallDbHelper;
	private boolean isEnd = false;
	public SurfaceAnimationView(Context context, AttributeSet attrs) {
		super (context, attrs);
		myContext = context;
		//初始化背景图片
		final Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
		
		//初始化小球爆炸AnimationDraw.
		Bitmap[] bombBitmaps = new Bitmap[14];
		// Each frame is a 200x200 square taken at x=200*i, so frame 13 starts at x=2600 and the
		// sheet must be at least 2800 pixels wide.
		Bitmap bombSerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dabenben);
		for (int i = 0; i < 14; i++) {
			bombBitmaps[i] = Bitmap.createBitmap(bombSerBitmap, 200*i, 0, 200, 200);
		}
		bombSerBitmap.recycle();

		//初始化小雪走路AnimationDraw.
		Bitmap[] xiaoxueBitmaps = new Bitmap[8];
		Bitmap xiaoxueWalkSerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xiaoxue);
		for(int i=0; i < 8; i++) {
			// Frames are 120x150 at x=120*i, so frame 7 starts at x=840 and needs a sheet at least
			// 960 pixels wide.
			xiaoxueBitmaps[i] = Bitmap.createBitmap(xiaoxueWalkSerBitmap, 120 * i, 0, 120, 150);
		}
		xiaoxueWalkSerBitmap.recycle();
		
		
		this.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				holder.setFixedSize(width, height);
			}			
			
			public void surfaceCreated(SurfaceHolder holder) {
				drawRunning = new DrawRunning(holder, new Handler() {
					
					@Override
					public void handleMessage(Message msg) {
						// A missing "score" key yields 0, so myscore is at least "0". The branch
						// below therefore runs for every message: it shows the score and sets
						// isEnd, which blocks any further touches.
						String myscore = "" + msg.getData().getInt("score");
						
						// The "dialog" value is used directly as a View visibility constant for
						// all three views.
						myDialog.setVisibility(msg.getData().getInt("dialog"));
						myBackButton.setVisibility(msg.getData().getInt("dialog"));
						score.setVisibility(msg.getData().getInt("dialog"));
						if(myscore != null && !"".equals(myscore)){
							score.setVisibility(View.VISIBLE);
							score.setText("" + myscore);
							isEnd = true;
						}					
						myBackButton.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(myContext, EntryActivity.class);
								myContext.startActivity(intent);
								// Killing this process after starting the entry activity also ends
								// the game thread.
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
									}
				}, myContext);
				// The game state is initialised before the background is added and before the
				// thread starts drawing.
				drawRunning.initGame();
				//将面板的背景图片加入画布
				drawRunning.addAnimationDraw(new AnimationDraw(-10.0f, 0.0f, background, -1, 1));
				new Thread(drawRunning).start();
			}
			
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The database is opened only for this save and closed once drawing has stopped.
				happyBallDbHelper = new HappyBallDbAdapter(myContext);
				happyBallDbHelper.open();
				PrepareData();
						drawRunning.stopDrawing();
						happyBallDbHelper.close();
				synchronized (holder) {
					
				}					
			}
		});
		
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean canRote = true;
					// A touch is ignored while any ball has not yet reached its target position.
					for (int i=0; i < drawRunning.happyBallAnimationDraws.size(); i++) {
						MoveHappyBallAnimationDraw happyBall = drawRunning.happyBallAnimationDraws.get(i);
						if (happyBall.getX() != happyBall.target_x || happyBall.getY() != happyBall.getTarget_y())
							canRote = false;
					}
					
					// Any empty cell (value 0) in the 6x6 map also blocks the touch.
					for (int i = 0; i < 6; i++)
						for (int j = 0; j < 6; j++)
							if (drawRunning.map[j][i] == 0)
								canRote = false;
					
					if (canRote  && drawRunning.exploteAnimationDraws.isEmpty() && !isEnd) 
						drawRunning.touchBall((int)event.getX(), (int)event.getY());	
					return true;
				}				
				// Returning true for every action keeps this listener receiving the later events
				// of each gesture.
				return true;
		}});
	}
	/**
	 * The handler uses score, myDialog and myBackButton, so both setters must run before the game
	 * thread sends a message.
	 */
	public void setTextView(AdView ad, TextView txt){
		this.mAd = ad;
		this.mAd.setVisibility(View.VISIBLE);
		this.score = txt;
		score.setVisibility(View.VISIBLE);
	}
	
	public void setMyDialog(RelativeLayout dialog, ImageButton button) {
		this.myDialog = dialog;
		this.myBackButton = button;
	}
	
	private void PrepareData() {
		// Every save uses the fixed name "unname" and the value "1", together with the current
		// score.
		happyBallDbHelper.saveScore(drawRunning.score, "unname", "1");
		
	}
	/**
	 * This returns null until surfaceCreated has run.
	 */
	public DrawRunning getThread() {
		return drawRunning;
	}	
}
