/*
 * Loads one Typeface from the app's assets into a static field when the process starts, before any
 * activity runs, so every screen can read it.
 */
package com.belravo;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The application: loads the font that Splash, SettingActivity and the About dialog set on their
 * texts.
 */
public class App extends Application {

	public static Typeface RobotoRegular;

	@Override
	public void onCreate() {
		super.onCreate();
		RobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
	}
}
