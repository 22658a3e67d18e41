/*
 * Sets app-wide defaults when the application starts: it forces the light theme and makes Roboto
 * Regular the Calligraphy default font. A RefWatcher is kept in a field and read back through
 * getRequestQueue via the application context.
 */
package com.obnomex.slide.userapp.dg.application;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.obnomex.slide.userapp.application.SlideApplication;
import com.obnomex.slide.userapp.dg.R;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SlideApplicationRoot extends SlideApplication
{
	private RefWatcher requestQueue;

	@Override
	public void onCreate()
	{
		super.onCreate();

		if("Live".compareToIgnoreCase("Live") != 0)
		{
			if(LeakCanary.isInAnalyzerProcess(this))
			{
				return;
			}
			else
			{
				requestQueue = LeakCanary.install(this);
			}
		}

		// Night mode is forced off so the app uses the day theme regardless of system settings.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		CalligraphyConfig.initDefault(
			new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/Roboto-Regular.ttf")
				.setFontAttrId(R.attr.fontPath)
				.build()
		);

	}

	public static RefWatcher getRequestQueue(Context context)
	{
		// Throws ClassCastException if the application object is not a SlideApplicationRoot.
		SlideApplicationRoot application = (SlideApplicationRoot) context.getApplicationContext();
		return application.requestQueue;
	}
}
