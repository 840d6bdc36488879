/*
 * Runs the start screen: a full-screen layout with two ad banners, a play button and a score
 * button. Touch listeners swap each button's image on press and act on release. Play starts
 * MoveHappyBallActivity for a result, with mode and mission "1". Score reads stored scores through
 * HappyBallDbAdapter into the static DATA array and shows dialog 1, which lists DATA through
 * EfficientAdapter. DATA is created in onCreate, so onCreate must run before the score button is
 * used.
 */
package com.melmeVio.happyBall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

import net.youmi.android.AdManager;

public class EntryActivity extends Activity{
    static final int REQUEST_CODE = 1;
    private ImageButton playNow, score_button;
    public AdView ad;
    com.wiyun.ad.AdView adWiyun;
    MediaPlayer BigSound;
    /**
     * Static so the static EfficientAdapter can read it. It holds ten score strings, highest
     * first, with "0" in any slot no saved score fills.
     */
    private static String[]DATA;
    private HappyBallDbAdapter happyBallDbHelper;
    private SQLiteDatabase mDb;
	public void PlayBgSound(){
	        if (!BigSound.isPlaying()) {
	        	BigSound.setLooping(true);
	        	BigSound.start();
	        
	        }
	    	Log.e("BigSound.getDuration()=",BigSound.getDuration()+"");
	    }

	    public void StopBgSound(){
	        if(BigSound.isPlaying()){
	        	BigSound.stop();
	        }
	    }
	static {
	    // Runs once when the class loads, before any instance exists, so this ad library is set up
	    // before onCreate.
	    AdManager.init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
	}

	/**
	 * Builds the second banner in code and adds it at full width. It looks up ad_container, so it
	 * only works after setContentView.
	 */
	private void initAdContainer() {
	    LinearLayout ad_container = (LinearLayout) this.findViewById(R.id.ad_container);

	    adWiyun = new com.wiyun.ad.AdView(this);
	    adWiyun.setResId("YOUR_WIYUN_AD_ID"); // 放入你自己的Adid
	    ad_container.addView(adWiyun, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT));

	    adWiyun.setRefreshInterval(30); // 30秒刷新
	    adWiyun.requestAd();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	
        // Window features must be requested before content is set, which is why this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);
        initAdContainer();
      com.admob.android.ads.AdManager.setPublisherId("YOUR_ADMOB_PUBLISHER_ID");

      ad = (AdView)findViewById(R.id.admobad_entry);
      setAd();
  	  ad.setAdListener(new BannerAdListener());
  	   findButton();
	    setButtonListener();
	    // Each new instance resets all ten slots. With three saved scores, rows 4 to 10 of the
	    // list show "0".
	    DATA =new String[10];
        for(int i=1;i<=10;i++){
        	DATA[i-1] ="0";
        	
        }
    }
    /**
     * Fades the banner from transparent to opaque over 400 ms, speeding up toward the end.
     * Fill-after keeps it opaque once the animation stops. The listener below runs this again for
     * every ad received.
     */
    public void setAd(){
  	    ad.setVisibility(View.VISIBLE);
  	    AlphaAnimation am = new AlphaAnimation(0.0f, 1.0f);

  		am.setDuration(400);

  		am.setFillAfter(true);

  		am.setInterpolator(new AccelerateInterpolator());
  	    ad.startAnimation(am);
	   }
  /**
   * Ad callbacks: any failure at once asks for a fresh ad, and any success fades the banner in
   * again.
   */
  private class BannerAdListener extends SimpleAdListener {

	/**
  	* 获取广告失败
  	*/
  	public void onFailedToReceiveAd(AdView adView) {
  	super.onFailedToReceiveAd(adView);
  	Log.d("ad","="+ad);
  	ad.requestFreshAd();
  	Log.d("ad", "onFailedToReceiveAd");
  	}
  	/**
  	* 获取刷新广告失败
  	*/
  	public void onFailedToReceiveRefreshedAd(AdView adView) {
  	super.onFailedToReceiveRefreshedAd(adView);
  	ad.requestFreshAd();
  	Log.d("ad", "onFailedToReceiveRefreshedAd");
  	}
  	/**
  	* 获取广告成功
  	*/
  	public void onReceiveAd(AdView adView) {
	  	super.onReceiveAd(adView);
	  	Log.d("ad", "onReceiveAd");
  	    setAd();
  	ad.setRequestInterval(60);
  	}
  	/**
  	* 获取刷新广告成功
  	*/
  	public void onReceiveRefreshedAd(AdView adView) {
  	  super.onReceiveRefreshedAd(adView);
  	  setAd();
  	   Log.d("ad", "onReceiveRefreshedAd");
  	}
	}
  private void findButton() {
	  	playNow = (ImageButton)this.findViewById(R.id.play_now);
	  	score_button =(ImageButton)this.findViewById(R.id.score_button);
	  }
	  private void setButtonListener() {
	  	playNow.setOnTouchListener(play_now_listen);
	  	score_button.setOnTouchListener(score_listen);
	  }
	  private View.OnTouchListener play_now_listen =new View.OnTouchListener() {
	  	
	  	public boolean onTouch(View v, MotionEvent event) {
	  		// A press shows the pressed image, and a release restores it and launches the game.
	  		// Returning false leaves the event to the button's own handling.
	  		if(event.getAction() == MotionEvent.ACTION_DOWN){
	  			v.setBackgroundResource(R.drawable.button_play2);
	  		}else if(event.getAction() == MotionEvent.ACTION_UP){
	  			v.setBackgroundResource(R.drawable.button_play1);
	  			Intent intent = new Intent();
	  			intent.setClass(EntryActivity.this,MoveHappyBallActivity.class);
	  			intent.putExtra("gameMode", "1");
	  			intent.putExtra("missionNum","1");
	  			startActivityForResult(intent,REQUEST_CODE);
	  		}
	  		return false;
	  	}
	  };
	  private View.OnTouchListener score_listen =new View.OnTouchListener() {
		  	
		  	public boolean onTouch(View v, MotionEvent event) {
		  		if(event.getAction() == MotionEvent.ACTION_DOWN){
		  			v.setBackgroundResource(R.drawable.button_score2);
		  		}else if(event.getAction() == MotionEvent.ACTION_UP){
		  			// A new adapter is opened for each tap, read once, and closed again before the
		  			// dialog shows.
		  			happyBallDbHelper=new HappyBallDbAdapter(EntryActivity.this);
		    		happyBallDbHelper.open();
		    		PrepareData();
		    		happyBallDbHelper.close();
		    		
		  			v.setBackgroundResource(R.drawable.button_score1);
		  			// showDialog builds dialog 1 through onCreateDialog on first use. The adapter
		  			// reads DATA when rows are drawn, not when it is built.
		  			showDialog(1);
		  		}
		  		return false;
		  	}
		  };
			/**
			 * Copies saved scores, highest first, into DATA. mDb is passed in, but getAllScores
			 * opens its own handle.
			 */
			private void PrepareData() {
				Cursor mScoreCursor = happyBallDbHelper
						.getAllScores(mDb);
				Log.d("mScoreCursor","="+mScoreCursor);
				Log.d("mScoreCursor","="+mScoreCursor.getColumnCount());
				// i counts every row, but only the first DATA.length rows are stored. The query
				// sorts by score descending and column 0 is the score, so with 15 saved scores the
				// ten highest fill slots 0 to 9 and the rest are skipped.
				int i = 0;
				if (mScoreCursor != null && mScoreCursor.getColumnCount() > 0) {
					while (mScoreCursor.moveToNext()) {
							if(i < DATA.length){
						DATA[i] =  ""
								+ mScoreCursor.getInt(0);
							}
				        i++;
					}
				}
				mScoreCursor.close();
			}
			@Override  
		    protected Dialog onCreateDialog(int id) {  
		        switch (id) {  
		        
		     case 1 :
		        return   new AlertDialog.Builder(EntryActivity.this)

		        .setAdapter(new EfficientAdapter(this),new DialogInterface.OnClickListener(){
		        	// Empty, so tapping a row only closes the dialog.
		        	public void onClick(DialogInterface dialog,int which){
		           	
		           	}  
		           }).create(); 
		        default : 
		        return   null ; 
		        }  
		    }	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("active.onResume", "=active.onResume");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process once this activity is destroyed, which also takes down any
		// other activity in it.
		android.os.Process.killProcess (android.os.Process.myPid());
	}
	/**
	 * Static, so it holds no activity reference. It gives one row per DATA slot and uses the
	 * position as both item and id.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap mIcon1;
		private Bitmap mIcon2;
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mIcon1 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.orange3);
			mIcon2 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.orange3);
		}
		public int getCount() {
			return DATA.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates only when no recycled row is passed in. The ViewHolder kept in the tag lets
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_icon_text, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			} else {

			    holder = (ViewHolder) convertView.getTag();
			}

			//bind the data efficiently with the holder
			holder.text.setText(DATA[position]);
			holder.icon.setImageBitmap(mIcon1);
			return convertView;
		}
		static class ViewHolder {
			
			TextView text;
			ImageView icon;
		}
	}
}
