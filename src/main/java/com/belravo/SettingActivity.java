/*
 * Settings screen where the user toggles a sound preference, opens store pages, sends feedback by
 * email, views an about dialog and returns to HomeScreen, with two ads shown. onCreate binds the
 * views, applies the shared typeface, restores the sound choice and registers the activity as
 * click listener, and onClick then dispatches on the view id. The choice lives in the boolean key
 * isVolumn, which soundOn and soundOff both redraw and commit, so the stored value and the
 * highlighted row stay in step. Leaving goes through back, which starts HomeScreen and finishes
 * this activity.
 */
package com.belravo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class SettingActivity extends ActionBarActivity implements
		View.OnClickListener {
	private RelativeLayout backLay, rateLay, aboutLay, morelay, feedbacklay,
			soundLay, soundOnLay, soundOffLay;
	private TextView title, aboutUsText, rateUsText, moreappText, feedbackText,
			soundText, soundOnText, soundOffText;
	/**
	 * Opened once in onCreate and reused by soundOn and soundOff, so they must exist before either
	 * is called.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context context;
	public static int defaultState = 1;

	private AdView adview;
	private boolean soundEnabled;
	private NativeExpressAdView adViewNative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = SettingActivity.this;
		pref = getSharedPreferences("FlashLight", MODE_PRIVATE);
		editor = pref.edit();

		backLay = (RelativeLayout) findViewById(R.id.backlay);
		rateLay = (RelativeLayout) findViewById(R.id.RateUslay);
		aboutLay = (RelativeLayout) findViewById(R.id.aboutuslay);
		morelay = (RelativeLayout) findViewById(R.id.moreappsLay);
		feedbacklay = (RelativeLayout) findViewById(R.id.feedbackLay);
		soundLay = (RelativeLayout) findViewById(R.id.soundLay);
		soundOnLay = (RelativeLayout) findViewById(R.id.soundOnLay);
		soundOffLay = (RelativeLayout) findViewById(R.id.soundOffLay);
		title = (TextView) findViewById(R.id.textView8);
		aboutUsText = (TextView) findViewById(R.id.textView10);
		rateUsText = (TextView) findViewById(R.id.textView11);
		moreappText = (TextView) findViewById(R.id.moreappTxt);
		feedbackText = (TextView) findViewById(R.id.feedbackTxt);
		soundText = (TextView) findViewById(R.id.soundTxt);
		soundOnText = (TextView) findViewById(R.id.soundOnTxt);
		soundOffText = (TextView) findViewById(R.id.soundOffTxt);

		title.setTypeface(App.RobotoRegular);
		aboutUsText.setTypeface(App.RobotoRegular);
		rateUsText.setTypeface(App.RobotoRegular);
		moreappText.setTypeface(App.RobotoRegular);
		feedbackText.setTypeface(App.RobotoRegular);
		soundText.setTypeface(App.RobotoRegular);
		soundOnText.setTypeface(App.RobotoRegular);
		soundOffText.setTypeface(App.RobotoRegular);

		// A missing key counts as enabled, and calling soundOn or soundOff here writes the key, so
		// it is present from then on.
		soundEnabled = pref.getBoolean("isVolumn", true);
		if (soundEnabled) {
			soundOn();
		} else {
			soundOff();
		}

		// Only these six rows get listeners; soundOnLay and soundOffLay are only restyled as
		// indicators.
		backLay.setOnClickListener(this);
		rateLay.setOnClickListener(this);
		aboutLay.setOnClickListener(this);
		morelay.setOnClickListener(this);
		feedbacklay.setOnClickListener(this);
		soundLay.setOnClickListener(this);

		adview = (AdView) findViewById(R.id.banner_ad);

		//ADMOB

		adview.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The banner is made visible only once an ad has loaded; a failed load leaves its
				// visibility as the layout set it.
				adview.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);

		adViewNative = (NativeExpressAdView) findViewById(R.id.NativeLarge);
		adViewNative.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adViewNative.setVisibility(View.VISIBLE);
			}
		});
		adRequest = new AdRequest.Builder().build();
		adViewNative.loadAd(adRequest);

	}

	private String osRelease, model;

	@Override
	public void onClick(View v) {
		// Each case matches an id given this listener in onCreate; any other id reaches default
		// and is ignored.
		switch (v.getId()) {
		case R.id.backlay:
			back();
			break;
		case R.id.aboutuslay:
			dialog();
			break;
		case R.id.RateUslay:
			Intent rateUs = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.belravo"));
			startActivity(rateUs);
			break;
		case R.id.moreappsLay:
			Intent moreApps = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en_GB"));
			startActivity(moreApps);

			break;
		case R.id.feedbackLay:
			try {
				 // For model "X1" on release "7.0", the subject ends "[X1-7.0]".
				 osRelease = Build.VERSION.RELEASE;

				model = Build.MODEL;
				// The rfc822 type asks for email-capable apps; if none can handle the intent,
				// startActivity throws and the catch shows a toast instead.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@developer.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "Feedback - FlashLight 1.1.2 ["+model+"-"+osRelease+"]");
				i.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(i);
			} catch (Exception e) {
				Toast.makeText(context, "Please Install app for email",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.soundLay:
			// onCreate has already written this key, so the false default does not apply here and
			// the tap flips the stored choice.
			boolean soundCheck = pref.getBoolean("isVolumn", false);
			if (soundCheck) {
				soundOff();
			} else {
				soundOn();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then back also opens HomeScreen and finishes this
		// screen.
		super.onBackPressed();
		back();
	}

	/**
	 * The transition is set right after startActivity, where it takes effect, and finish removes
	 * this screen; any exception is swallowed.
	 */
	public void back() {
		try {
			startActivity(new Intent(context, HomeScreen.class));
			SettingActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * The no-title feature must be requested before setContentView; the OK row cancels the dialog,
	 * the only dismiss action this code adds.
	 */
	public void dialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.alert_aboutus, null);
		TextView okButton = (TextView) promptsView.findViewById(R.id.okButton);
		TextView content = (TextView) promptsView.findViewById(R.id.textView2);
		TextView tit = (TextView) promptsView.findViewById(R.id.textView4);

		okButton.setTypeface(App.RobotoRegular);
		content.setTypeface(App.RobotoRegular);
		tit.setTypeface(App.RobotoRegular);

		RelativeLayout okbtn = (RelativeLayout) promptsView
				.findViewById(R.id.dialogButton);

		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});

		dialog.setContentView(promptsView);

		dialog.show();

	}

	/**
	 * Highlights the on row, dims the off row and commits true; commit writes synchronously, so
	 * the value is saved when it returns.
	 */
	public void soundOn() {
		soundOnLay.setBackgroundResource(R.drawable.enable_border);
		soundOnText.setTextColor(getResources().getColor(R.color.colorText));
		soundOffLay.setBackgroundResource(R.drawable.disable_border);
		soundOffText.setTextColor(getResources().getColor(
				R.color.colorTextSecondary));
		editor.putBoolean("isVolumn", true);
		editor.commit();
	}

	/**
	 * Mirror of soundOn: highlights the off row, dims the on row and commits false.
	 */
	public void soundOff() {
		soundOffLay.setBackgroundResource(R.drawable.enable_border);
		soundOffText.setTextColor(getResources().getColor(R.color.colorText));
		soundOnLay.setBackgroundResource(R.drawable.disable_border);
		soundOnText.setTextColor(getResources().getColor(
				R.color.colorTextSecondary));
		editor.putBoolean("isVolumn", false);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		// Both ad views are destroyed to release their resources; the null checks cover an
		// onCreate that did not reach their lookups.
		super.onDestroy();
		if (adview != null) {
			adview.destroy();
		}
		if (adViewNative != null) {
			adViewNative.destroy();
		}
	}

}
