/*
 * Splash screen that shows two text lines with staggered upward animations and then hands over to
 * HomeScreen. onCreate fixes the window to full-screen, keep-screen-on and portrait, then posts
 * three delayed tasks to the main thread: the title appears at 50 ms, the description at 1300 ms,
 * and at 3800 ms HomeScreen starts and the splash finishes.
 */
package com.belravo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class Splash extends Activity {

	TextView splashTextView, splashDes;
	/**
	 * Created with the activity on the main thread, so its delayed tasks run there and may touch
	 * views.
	 */
	Handler handler = new Handler();
	private Animation posToUpwardAnim;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features and flags are set before setContentView, which the no-title request
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_splash);

		context = Splash.this;

		splashTextView = (TextView) findViewById(R.id.splashTextView);
		splashDes = (TextView) findViewById(R.id.splashDes);
		splashTextView.setTypeface(App.RobotoRegular);
		splashDes.setTypeface(App.RobotoRegular);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each task loads a new animation instance, so the two views do not share one; the
				// field only keeps the latest.
				posToUpwardAnim = AnimationUtils.loadAnimation(context,
						R.anim.postoup);
				splashTextView.setVisibility(View.VISIBLE);
				splashTextView.startAnimation(posToUpwardAnim);
			}
		}, 50);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				posToUpwardAnim = AnimationUtils.loadAnimation(context,
						R.anim.postoup);
				splashDes.setVisibility(View.VISIBLE);
				splashDes.startAnimation(posToUpwardAnim);
			}
		}, 1300);

		splashTextView.postDelayed(new Runnable() {
			public void run() {
				// Back before this point has finished the splash, and HomeScreen is then not opened.
				if (isFinishing()) {
					return;
				}
				startActivity(new Intent(Splash.this, HomeScreen.class));
				Splash.this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
		}, 3800);

	}

}
