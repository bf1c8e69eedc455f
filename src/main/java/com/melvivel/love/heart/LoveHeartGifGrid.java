/*
 * Shows a grid of 94 heart images and, on a tap, a dialog that plays the chosen one as a GIF with
 * share and cancel buttons. onCreate fixes the static prefix and count, builds the names heart_1
 * to heart_94, and passes them to StickerAdapter with a square cell size of half the screen width;
 * it then starts a banner ad, an interstitial and the toolbar. A tap reads the StickerHolder tag
 * of the cell and loads its resource id with Glide, and sharing copies that raw resource to a file
 * on external storage before sending it through a chooser. Back and toolbar presses raise one
 * counter, so the first press of either kind tries an interstitial and any later one leaves.
 */
package com.melvivel.love.heart;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvivel.love.heart.sticker.StickerAdapter;
import com.melvivel.love.heart.holder.StickerHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LoveHeartGifGrid extends AppCompatActivity implements AdapterView.OnItemClickListener{
	/**
	 * Static, so the value set in onCreate outlives this instance; populateImageNames builds every
	 * name from these two fields, and imageCount also goes to the adapter.
	 */
	public static String imagePrefix;
	public static int imageCount;
	/**
	 * Holds the plain StickerAdapter even when the grid shows it inside the animation wrapper, so
	 * notifyDataSetChanged from onStart and from the receiver always reaches it.
	 */
	ArrayAdapter adapter;
	ArrayList imageNames;
private GridView gridView;
private Toolbar toolbar;
/**
 * Filled by initGridView and then passed to the adapter, so initGridView must run before
 * setupAdapter or the adapter gets 0 by 0 cells.
 */
private int itemWidth,itemHeight;
	
private AdView adView;

private SharedPreferences preferences;
/**
 * Counts back and toolbar presses together and is never reset, so only the very first press of
 * either kind tries the interstitial.
 */
private int clickCount;
/**
 * Replaced by a fresh instance on each grid tap in prepareInterstitialAd, so later checks in
 * showInterstitialIfLoaded see only the newest one.
 */
private InterstitialAd interstitialAd;

	@Override
	public void closeContextMenu() {
		super.closeContextMenu();
	}

	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickerslist_layout);
		imagePrefix = "heart_";
		imageCount = 94;
		// Order matters here: this finds the grid and sets the cell size, the list must exist
		// before it is filled, and only then is the adapter built from both.
		initGridView(imagePrefix,"heart_");
		imageNames = new ArrayList();
		populateImageNames("heart_");
		setupAdapter(gridView, "heart_");
		// Any broadcast with this action refreshes the grid while the activity lives; the matching
		// unregister is in onDestroy.
		registerReceiver(notifyReceiver, new IntentFilter("notify_adapter"));
		gridView.setOnItemClickListener(this);
		loadBannerAd();
		
		interstitialAd = new InterstitialAd(LoveHeartGifGrid.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
		requestInterstitialAd();
	    // Loading runs in the background, so this shows an ad only if isLoaded already reports
	    // true at this point; otherwise nothing happens.
	    showInterstitialIfLoaded();
		setupToolbar();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// first press shows the interstitial, the next one closes the screen
		clickCount++;
		if(clickCount==1)
		{
		showInterstitialIfLoaded();
		}
		else
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		// Refreshes the grid each time the screen becomes visible again; on the first start the
		// adapter already exists because onCreate has run.
		adapter.notifyDataSetChanged();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(notifyReceiver);
		super.onDestroy();
	}

	BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
		
	};
	
	private void populateImageNames(String string) {
		// Counts from 1 through imageCount inclusive: with 94 the list holds heart_1 through
		// heart_94, and there is no heart_0.
		for(int i=1;i<=imageCount;i++){
			imageNames.add(imagePrefix+i);
		}
	}
	private void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);	
		setTitle("Love Heart");
		// Showing the up arrow routes its press to onOptionsItemSelected, where it counts toward
		// clickCount.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
	private void loadBannerAd() {
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	private void setupAdapter(final GridView gridView, String filePath){
		
		adapter = new StickerAdapter(this, android.R.layout.simple_list_item_1, imageNames, itemWidth, itemHeight, imageCount);
		// On API 15 and up, the grid gets the swing-in animation on roughly half of all launches,
		// because Math.random returns a value in [0, 1); on older devices it always gets the plain
		// adapter.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (float) Math.random()<0.5){
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
			// The wrapper needs the grid it drives so it can animate cells as they scroll in.
			swingBottomInAnimationAdapter.setAbsListView(gridView);
			gridView.setAdapter(swingBottomInAnimationAdapter);
		}else{
			gridView.setAdapter(adapter);
		}
	}

	private void initGridView(String string, String sticker_folder_name_) {
		gridView = (GridView)findViewById(R.id.stickers_grid);
		// Both sides come from the width, so cells are square: a display 1080 px wide gives cells
		// of 540 by 540.
		itemWidth = getScreenWidth()/2;
		itemHeight = getScreenWidth()/2;
	}
	public int getScreenWidth(){
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, final View view, final int pos,
			long id) {
		// The cell's tag must be a StickerHolder or the cast throws; its resource id drives both
		// the preview and the share.
		final StickerHolder tag = (StickerHolder) view.getTag();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setContentView(R.layout.dailoge);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    Window window = dialog.getWindow();
	    // The window's own attributes are copied first, so only the size changes: full width, with
	    // the height fitted to the content.
	    params.copyFrom(window.getAttributes());
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(params);
		final ImageView  imageViewforZoomed = (ImageView) dialog.findViewById(R.id.img);
		Animation mLoadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.apearing_animation);
		// asGif makes Glide decode the resource as an animated GIF, SOURCE caches the original
		// bytes on disk, and the fade-in animation plays as the image appears.
		Glide.with(this).load(Integer.valueOf(tag.getResourceId())).asGif().animate(mLoadAnimation).diskCacheStrategy( DiskCacheStrategy.SOURCE ).centerCrop().into(imageViewforZoomed);
		// The new interstitial shows itself as soon as it loads, so it may appear over the open
		// dialog.
		prepareInterstitialAd();
		dialog.show();
		Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		Button share = (Button) dialog.findViewById(R.id.Share_button);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareGif(String.valueOf(tag.getResourceId()));
				dialog.dismiss();
				
			}
		});
		
	}
	
	/**
	 * Each call drops the previous instance; the listener set here shows the ad the moment
	 * onAdLoaded fires.
	 */
	private void prepareInterstitialAd() {
		interstitialAd = new InterstitialAd(LoveHeartGifGrid.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
        	@Override
        	public void onAdLoaded() {
        		super.onAdLoaded();
        		interstitialAd.show();
        	}
		});	
	}
	private void shareGif(String resourceIdText){
		String extr = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The file name is fixed, so each share overwrites the file left by the share before it.
		File gifFile = new File(extr, "sharingGif.gif");
		try{
		
		// the name is the numeric resource id, which getIdentifier parses directly
		int srcId = getResources().getIdentifier(resourceIdText , "drawable", this.getPackageName());
		// try-with-resources closes both streams even when a read or a write fails midway.
		try(InputStream inputStream = getResources().openRawResource(srcId);
				FileOutputStream outputStream = new FileOutputStream(gifFile)){
		
		// Copies in chunks of up to 512000 bytes and writes only the len bytes each read returns,
		// so a short last chunk adds no padding.
		byte[] data = new byte[512000];
		int len;
		
		
		while((len=inputStream.read(data))!=-1){
			outputStream.write(data, 0, len);
		}
		}
		}catch(IOException io)
		{
			// A failed copy shares nothing, as with a sticker.
			Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached only when the copy finished without an IOException.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/gif");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gifFile));
		share.putExtra(Intent.EXTRA_TEXT, "Share Via "+getResources().getString(R.string.app_name) +", You can also download it : http://download.example/app");
		startActivity(Intent.createChooser(share, "Share Gif"));
	}
	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
	public void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    public void showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }    
    @Override
	public void onBackPressed() {
		// Shares its counter with the toolbar: the first press of either kind tries the
		// interstitial, and every later press goes back normally.
		clickCount++;
		if(clickCount==1)
		{
		showInterstitialIfLoaded();
		}
		else
		{
			super.onBackPressed();
		}
	}
}
