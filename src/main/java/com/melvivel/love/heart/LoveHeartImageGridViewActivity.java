/*
 * Shows a grid of 122 love sticker images and, on a tap, a dialog with a larger view of the chosen
 * one plus share and cancel buttons. onCreate fixes the static prefix and count, builds the names
 * love_sticker_1 to love_sticker_122, and passes them to StickerAdapter with a square cell size of
 * half the screen width; it then starts a banner ad, an interstitial and the toolbar. Sharing
 * first checks that external storage is mounted, then decodes the resource to a bitmap, writes it
 * as a JPEG file and sends that file through a chooser. Back and toolbar presses raise one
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LoveHeartImageGridViewActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
	/**
	 * Static, so the value set in onCreate outlives this instance; populateImageNames builds every
	 * name from these two fields, and imageCount also goes to the adapter.
	 */
	public static String imagePrefix;
	public static int imageCount;
	/**
	 * Holds the plain StickerAdapter even when the grid shows it inside the animation wrapper, so
	 * refreshes from onStart and from the receiver always reach it.
	 */
	ArrayAdapter adapter;
	ArrayList imageNames;
private GridView gridView;
private Toolbar toolbar;
/**
 * Set by initGridView before setupAdapter passes them on; if that order were swapped, the adapter
 * would get 0 by 0 cells.
 */
private int itemWidth,itemHeight;
	
private AdView adView;

private SharedPreferences preferences;
/**
 * Shared by back and toolbar presses and never reset, so only the first press in this activity's
 * life tries the interstitial.
 */
private int clickCount;
/**
 * Replaced on every grid tap by prepareInterstitialAd, so showInterstitialIfLoaded always checks
 * the most recent instance.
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
		imagePrefix = "love_sticker_";
		imageCount = 122;
		// The grid and cell size must be ready, and the list must be created and filled, before
		// setupAdapter builds the adapter from them.
		initGridView(imagePrefix,"love_sticker_122");
		imageNames = new ArrayList();
		populateImageNames("love_sticker_122");
		setupAdapter(gridView, "love_sticker_122");
		// Refreshes the grid whenever a broadcast with this action arrives; the matching
		// unregister is in onDestroy.
		registerReceiver(notifyReceiver, new IntentFilter("notify_adapter"));
		gridView.setOnItemClickListener(this);
		loadBannerAd();
		interstitialAd = new InterstitialAd(LoveHeartImageGridViewActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
		requestInterstitialAd();
	    // The load just started runs in the background, so this shows an ad only if isLoaded is
	    // already true; otherwise nothing happens.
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
		// Counts from 1 through 122 inclusive, giving love_sticker_1 up to love_sticker_122.
		for(int i=1;i<=imageCount;i++){
			imageNames.add(imagePrefix+i);
		}
	}
	private void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);	
		setTitle("Love Heart");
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
		// On API 15 and up, Math.random in [0, 1) gives roughly even odds of the swing-in wrapper;
		// older devices always get the plain adapter.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (float) Math.random()<0.5){
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
			swingBottomInAnimationAdapter.setAbsListView(gridView);
			gridView.setAdapter(swingBottomInAnimationAdapter);
		}else{
			gridView.setAdapter(adapter);
		}
	}

	private void initGridView(String string, String sticker_folder_name_) {
		gridView = (GridView)findViewById(R.id.stickers_grid);
		itemWidth = getScreenWidth()/2;
		// Both sides use the width, so cells are square: a display 720 px wide gives cells of 360
		// by 360.
		itemHeight = getScreenWidth()/2;
	}
	public int getScreenWidth(){
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, final View view, final int pos,
			long id) {
		// The tapped cell's tag must be a StickerHolder; its resource id feeds both the preview
		// and the share.
		final StickerHolder tag = (StickerHolder) view.getTag();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setContentView(R.layout.dailoge);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    Window window = dialog.getWindow();
	    // Copying the current attributes keeps everything but the size, which becomes full width
	    // with the height wrapped to the content.
	    params.copyFrom(window.getAttributes());
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(params);
		final ImageView  imageViewforZoomed = (ImageView) dialog.findViewById(R.id.img);
		Animation mLoadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.apearing_animation);
		// Without asGif, Glide loads the resource as a still image, fading it in and caching the
		// source bytes on disk.
		Glide.with(this).load(Integer.valueOf(tag.getResourceId())).animate(mLoadAnimation).diskCacheStrategy( DiskCacheStrategy.SOURCE ).centerCrop().into(imageViewforZoomed);
		// The fresh interstitial shows as soon as it loads, possibly on top of the dialog just
		// shown.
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
				// The share runs before the dialog is dismissed; a failed save shows its own toast
				// and shares nothing.
				shareSticker(tag.getResourceId());
				dialog.dismiss();
				
			}
		});
		
	}
	private void shareSticker(int resourceId) 
	{
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Without mounted external storage nothing is written and the user only sees a toast.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File saveFile = saveStickerToFile(resourceId);
			// saveStickerToFile returns null after an IOException, and that case skips the
			// chooser.
			if(saveFile!=null){
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveFile));
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Share Via "+getResources().getString(R.string.app_name) +".\n\nhttp://download.example/app");
				startActivity(Intent.createChooser(shareIntent, "Share with:"));
			}
		}else{
			Toast.makeText(this, "Please Insert a sdcard to send this Sticker", Toast.LENGTH_SHORT).show();
		}
	}
	private void prepareInterstitialAd() {
		interstitialAd = new InterstitialAd(LoveHeartImageGridViewActivity.this);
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
	private File saveStickerToFile(int resourceId) {
		// Decodes the drawable to a bitmap, then compresses it in memory as a JPEG at quality 100,
		// so the whole file is built before anything touches the disk.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resourceId);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(Environment.getExternalStorageDirectory() + File.separator + "memes");
		// Creates the folder, and any missing parents, so the file below can be created; if the
		// folder already exists, nothing changes.
		f.mkdirs();
		// The path is fixed, so each share replaces the sticker written by the share before it.
		File fileToSave = new File(Environment.getExternalStorageDirectory() + File.separator + "memes" + File.separator + "sticker.jpg");
		try {
			fileToSave.createNewFile();
			// try-with-resources closes the stream even if the write fails, and the catch below
			// still runs.
			try(FileOutputStream fileOutputStream = new FileOutputStream(fileToSave)){
			fileOutputStream.write(bytes.toByteArray());
			}
		} catch (IOException e) {
			Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// Null tells shareSticker that nothing usable was written.
			fileToSave = null;
		}
		
		return fileToSave;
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
		// Uses the same counter as the toolbar: the first press tries the interstitial, and later
		// presses go back normally.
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
