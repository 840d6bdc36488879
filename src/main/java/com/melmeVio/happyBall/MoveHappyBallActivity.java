/*
 * Runs the game screen. It goes full screen, starts looping background music, and hands the ad
 * view, score text, finish panel and main-menu button from R.layout.main to the
 * SurfaceAnimationView, then keeps that view's thread. Music is resumed in onResume and released
 * in onDestroy.
 */
package com.melmeVio.happyBall;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import net.youmi.android.AdManager;

public class MoveHappyBallActivity extends Activity{
    private SurfaceAnimationView newSurface;
    private DrawRunning newMoveHappyBallDraw;
    public AdView ad;
    com.wiyun.ad.AdView adWiyun;
    public TextView score;
    MediaPlayer BigSound;
    private HappyBallDbAdapter happyBallDbHelper; 
    //背景音乐部分
    public void PlayBgSound(){
        // Reuses an existing player and only creates one from R.raw.loop when none exists.
        if (BigSound != null) {
            if (!BigSound.isPlaying()) {
            	BigSound.setLooping(true);
            	BigSound.start();
            }
        } else {
        	BigSound = MediaPlayer.create(this, R.raw.loop);
            if (!BigSound.isPlaying()) {
            	BigSound.setLooping(true);
            	BigSound.start();
            }
        }
    }

    /**
     * Stops and releases the player, which can't be started again; here it is only called from
     * onDestroy.
     */
    public void StopBgSound(){
        if(BigSound != null){
            if(BigSound.isPlaying()){
            	BigSound.stop();
            }
            BigSound.release();
        }
    }
	static {
	    AdManager.init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
	}

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Comes before setContentView, since window features can't be requested after content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        BigSound = MediaPlayer.create(this, R.raw.loop);
        // onResume always follows onCreate, so PlayBgSound runs twice at startup. The isPlaying
        // check keeps the second call from restarting the track.
        PlayBgSound();
        newSurface = (SurfaceAnimationView) findViewById(R.id.moveHappyBallView);
        ad = (AdView)findViewById(R.id.admobad);
        score = (TextView)findViewById(R.id.text);
        Log.e("ad","="+ad);
        Log.e("score","="+score);
        Log.e("newSurface","="+newSurface);
        // These views are looked up after setContentView. findViewById gives null for any id that
        // is not in the inflated layout.
        newSurface.setTextView(ad,score);
        newSurface.setMyDialog((RelativeLayout)findViewById(R.id.done_game),
        		(ImageButton)findViewById(R.id.main_menu_Button)
        );
        
        newMoveHappyBallDraw = newSurface.getThread();  
        
    }
	@Override
	protected void onResume() {
		super.onResume();
		PlayBgSound();
		Log.d("active.onResume", "=active.onResume");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StopBgSound();
	}
}
