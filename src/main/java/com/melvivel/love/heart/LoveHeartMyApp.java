/*
 * Application subclass that installs MultiDex once the base context is attached, and keeps the
 * default SharedPreferences in a static field that is set before super.onCreate.
 */
package com.melvivel.love.heart;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

public class LoveHeartMyApp extends Application {

	static SharedPreferences defaultPreferences;

	@Override
	public void onCreate() {
		defaultPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		
		super.onCreate();
	}

	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		super.registerComponentCallbacks(callback);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Belongs in attachBaseContext so classes from secondary dex files can load before
		// onCreate.
		MultiDex.install(this);
	}
}
