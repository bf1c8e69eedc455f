/*
 * Opening screen that loads a banner, an interstitial and a StartApp ad, blinks a rate button and
 * a more-apps button, and asks for storage permission when it is missing. Two click handlers open
 * the GIF grid and the sticker grid with a slide transition and may show a StartApp ad on the way;
 * onActivityResult plays the reverse slide when a grid returns. The lifecycle methods pause,
 * resume and destroy the banner and pass pause and resume on to the StartApp ad, and back presses
 * follow the same first-press interstitial rule as the grids.
 */
package com.melvivel.love.heart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class LoveHeartLauncherActivity extends Activity {


	public static int  launchCount= 0;
	private SharedPreferences appPreferences;
	private SharedPreferences activityPreferences;

	private InterstitialAd interstitialAd;
	private PlusOneButton plusOneButton;

	private int backPressCount;

	/**
	 * Built during field initialisation with this activity as its context, before onCreate runs.
	 */
	private StartAppAd startAppAd = new StartAppAd(LoveHeartLauncherActivity.this);
	private AdView bannerAdView;
	
	@Override
	public void closeContextMenu() {
		super.closeContextMenu();
	}

	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return super.dispatchKeyShortcutEvent(event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		SharedPreferences sharedP = getSharedPreferences("my_pref", MODE_PRIVATE);
		 Boolean isFirst  = sharedP.getBoolean("first", true);
		appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		activityPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		/// google plus one support
		plusOneButton = (PlusOneButton)LoveHeartLauncherActivity.this.findViewById(R.id.plus_one_button);
		/// admob banner ads
		bannerAdView = (AdView) LoveHeartLauncherActivity.this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    bannerAdView.loadAd(adRequest);
		/**************** ads Helper *****************/
		interstitialAd = new InterstitialAd(LoveHeartLauncherActivity.this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
		
		// The SDK is initialised before the field's ad starts loading, and disableSplash is called
		// before that load.
		StartAppSDK.init(LoveHeartLauncherActivity.this, getResources().getString(R.string.startapp_dev_id), getResources().getString(R.string.startapp_app_id), true);
		StartAppAd.disableSplash();
        startAppAd.loadAd();
        
		loadInterstitialAd();
		
		/**************** Rate my App **********************/
		Animation startAnimation = new AlphaAnimation(1.0f, 0.0f); 
		startAnimation.setDuration(1000); 
		startAnimation.setInterpolator(new LinearInterpolator()); 
		startAnimation.setRepeatCount(Animation.INFINITE);
		startAnimation.setRepeatMode(Animation.REVERSE); 
		Button rateButton = (Button) findViewById(R.id.rate_button);
		rateButton.startAnimation(startAnimation); 
		rateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops the blinking on the pressed button before the store opens.
				v.clearAnimation();
				SharedPreferences.Editor editor = appPreferences.edit();
				// Stores rated as 1 in the default preferences, written synchronously with commit
				// before the store page for this package opens.
				editor.putInt("rated", 1);
				editor.commit();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
		});
		/*********** More Button *******************/
		Button moreButton = (Button) findViewById(R.id.more_button);
		moreButton.startAnimation(startAnimation);
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.clearAnimation();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
			}
		});
		// When write access is already granted, only an empty task is posted to the UI thread;
		// otherwise both storage permissions are requested.
		if(ActivityCompat.checkSelfPermission(LoveHeartLauncherActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")==PackageManager.PERMISSION_GRANTED){
    		runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
				}
			});
    	}else
    	{
    		requestStoragePermission(LoveHeartLauncherActivity.this);
    	}
	}
	/**
	 * Checks again, then asks for read and write access together under request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private void requestStoragePermission(Activity activity){
		if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) 
				!= PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(activity, permissions, 1);
		}
	}
	/**
	 * Static, so it is set when the class loads, before requestStoragePermission can use it.
	 */
	private static String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
		case 1:
			// Only the first result is checked, and it belongs to READ_EXTERNAL_STORAGE because
			// that comes first in the request; an empty result array also leads to the toast.
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				
			}else{
				Toast.makeText(LoveHeartLauncherActivity.this, getString(R.string.permission_not_granted_msg) , Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

@Override
	public void onBackPressed() {
		// first press shows the interstitial, the next one leaves the app
		backPressCount++;
		// backPressCount is never reset, so only the first press in this activity's life tries the
		// ad.
		if(backPressCount==1)
		{
		showInterstitialIfLoaded();
		}
		else
		{
			super.onBackPressed();
		}
		
	}
	public void loadInterstitialAd(){
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	public void showInterstitialIfLoaded(){
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	@Override
	protected void onPause() {
		// Pauses both ads while the screen is hidden; onResume resumes them.
		bannerAdView.pause();
		startAppAd.onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		bannerAdView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		bannerAdView.resume();
		startAppAd.onResume();
		// Points the +1 button at this app's store page on every resume, with request code 0.
		String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        plusOneButton.initialize(url, 0);
	}
									/**********  OnClicks  ***********/
	public void tap(View v)
	{
		// Takes a View, the signature a layout onClick handler needs, and opens the GIF grid with
		// request code 500, so onActivityResult runs when the grid closes.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoveHeartLauncherActivity.this);
		Intent i = new Intent(LoveHeartLauncherActivity.this,LoveHeartGifGrid.class);
		startActivityForResult(i,500);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// Only when a StartApp ad is ready: another load starts, the ready ad is shown over the
		// new grid, and startAppAdShown is saved as true.
		if(startAppAd.isReady()){
            startAppAd.loadAd();
            startAppAd.showAd();
            SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("startAppAdShown", true);
			editor.commit();	            
		}
	}
	/**
	 * Same flow as tap, but it opens the sticker grid.
	 */
	public void taps(View v)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoveHeartLauncherActivity.this);
		Intent i = new Intent(LoveHeartLauncherActivity.this,LoveHeartImageGridViewActivity.class);
		startActivityForResult(i,500);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		if(startAppAd.isReady()){
            startAppAd.loadAd();
            startAppAd.showAd();
            SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("startAppAdShown", true);
			editor.commit();	            
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Runs for any request and result code, so every return from a grid plays the slide back
		// in from the left.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
