/*
 * Drives a flashlight screen that lights the camera flash in torch mode, either steady or
 * strobing, with police and bulb modes and a white-screen fallback when the camera object is null.
 * onStart opens the shared static camera and wires the buttons. A java.util.Timer then calls
 * flashUpdate every delay milliseconds, toggling through flashOn and flashOff, whose isOn flag
 * decides the next toggle. The seek bar sets delay, and resetFlashLight returns the light to an
 * off, steady state before each mode switch. onStop cancels the strobe, releases the camera and
 * media player, and shows the off image on every flash widget.
 */
package com.belravo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class HomeScreen extends Activity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    private RelativeLayout mainLayout, flashLayout, settingLay;
    private ImageButton power, policeImageButton, bulbImageButton,
            stopImageButton, homeImageButton;
    private ImageView strobImgView;
    private ViewSwitcher myPSVSwitcher, myBHSwitcher;
    /**
     * isPowerbtn tracks whether the power button is in its on state, and flashLightOnOff flips it.
     * isLooping is passed to the media player so the siren repeats.
     */
    private Boolean isPowerbtn = false, isVolumn = true, isBulbOn = false,
            isLooping = false;
    private SharedPreferences.Editor editor;

    private Handler handler = new Handler();
    private boolean isPolice = false;
    private SeekBar seekbar;
    private Timer strobeTimer;
    private MediaPlayer mp;
    private Camera.Parameters par;
    /**
     * Static, so the opened camera and isOn outlive one activity instance; onStart reuses a
     * non-null camera, and onStop releases and clears it.
     */
    static Camera camera;
    /**
     * True while the torch is lit, or in strobe about to be switched off on the next tick;
     * flashUpdate reads it to pick the next toggle.
     */
    static Boolean isOn = false;
    /**
     * Strobe period in milliseconds, set by the seek bar and by resetFlashLight. It starts at the
     * 1000 ms of the bar's first band, since a strobe started there before any other band has set
     * it needs a positive period.
     */
    long delay = 1000;
    AudioManager mManager;
    public SharedPreferences preference;
    /**
     * Back presses counted within the current two-second window; see onBackPressed.
     */
    public int checkBack = 0;
    private AdView adView;
    private InterstitialAd fullscreenAd;


    @Override
    protected void onStop() {
        super.onStop();

        // The strobe is cancelled first so the timer stops toggling the flash before the camera
        // goes away.
        cancleTimer();

        if (camera != null) {
            camera.release();
            camera = null;
            // par is cleared too, since flashOn tests both camera and par before using them.
            par = null;
        }

        // Every flash widget instance is switched to the power-off image, matching the isOn and
        // isPowerbtn reset below.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);

        RemoteViews view = new RemoteViews(getPackageName(),
                R.layout.flashwidget);
        view.setImageViewResource(R.id.logo, R.drawable.poweroff);

        ComponentName widget = new ComponentName(this, flashWidget.class);
        widgetManager.updateAppWidget(widgetManager.getAppWidgetIds(widget), view);

        isOn = false;
        isPowerbtn = false;

        if (mp != null) {
            mp.release();
        }
    }

    /**
     * Runs the policeanim frame animation on the main layout; it is posted 100 ms after police
     * mode starts and removed by goToMainScreen if still pending.
     */
    public Runnable changebackgroung = new Runnable() {

        @Override
        public void run() {
            try {
                mainLayout.setBackgroundResource(R.drawable.policeanim);
                AnimationDrawable frameAnimation = (AnimationDrawable) mainLayout
                        .getBackground();
                frameAnimation.start();

            } catch (Exception e) {
                Log.e("HomeScreen", "changebackgroung Exception: "
                        + e.getMessage());
            }
        }
    };

    /**
     * Shows the bulb image matching isBulbOn, so it must run after onClick has flipped the flag.
     */
    public Runnable bulbBackgroung = new Runnable() {
        @Override
        public void run() {
            if (isBulbOn) {
                mainLayout.setBackgroundResource(R.drawable.bulb_on);
            } else {
                mainLayout.setBackgroundResource(R.drawable.bulb_off);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep the screen on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_home);
        settingLay = (RelativeLayout) findViewById(R.id.settingLay);

        mainLayout = (RelativeLayout) findViewById(R.id.dpi);
        // Its ringer mode gates every button sound in this activity.
        mManager = Utils.SoundModeStatus(this);

        mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        mainLayout.setClickable(false);
        // Layout clicks only toggle the bulb, so they stay disabled until bulb mode turns them on.
        mainLayout.setEnabled(false);

        // The isVolumn flag for button sounds is kept here.
        preference = getSharedPreferences("FlashLight", MODE_PRIVATE);
        editor = preference.edit();


        // Must come after mainLayout is found, because the banner is added to it.
        showAds();
    }

    @Override
    protected void onStart() {
        super.onStart();

        /*
         * First check if the device has a camera
         */
        boolean hasCamera = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);

        if (!hasCamera) {
            Log.e("err", "Device has no camera!");
        }

        else {
            // A camera left open by an earlier instance is reused rather than opened twice.
            if (camera == null) {
                camera = Camera.open();
            }
            // Parameters are cached in par; flashOn and flashOff edit this copy and push it back
            // with setParameters.
            par = camera.getParameters();

            seekbar = (SeekBar) findViewById(R.id.brightness);
            seekbar.setOnSeekBarChangeListener(this);

            flashLayout = (RelativeLayout) findViewById(R.id.flashLayout);
            strobImgView = (ImageView) findViewById(R.id.strobImgView);
            power = (ImageButton) findViewById(R.id.Power);
            myPSVSwitcher = (ViewSwitcher) findViewById(R.id.myPSVSwitcher);
            myBHSwitcher = (ViewSwitcher) findViewById(R.id.myBHSwitcher);
            policeImageButton = (ImageButton) findViewById(R.id.policeImageButton);
            stopImageButton = (ImageButton) findViewById(R.id.stopImageButton);
            bulbImageButton = (ImageButton) findViewById(R.id.bulbImageButton);
            homeImageButton = (ImageButton) findViewById(R.id.homeImageButton);

            // isOn is static, so a carried-over true value restores the light: progress 5 means a
            // steady torch, and anything higher restarts the strobe.
            if (!isOn) {
                power.setImageResource(R.drawable.poweroff);
            } else {
                power.setImageResource(R.drawable.poweron);
                if (seekbar.getProgress() == 5) {
                    flashOn();
                } else {
                    startTimer();
                }
                isPowerbtn = true;
            }

            policeImageButton.setOnClickListener(this);
            bulbImageButton.setOnClickListener(this);
            stopImageButton.setOnClickListener(this);
            homeImageButton.setOnClickListener(this);
            power.setOnClickListener(this);
            mainLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        Log.e("Seekbar Progress", "" + progress);

        // Progress is pinned to 5..95, so the step below is always 0 to 9.
        if (progress <= 5) {
            seekBar.setProgress(5);
        }
        if (progress >= 95) {
            seekBar.setProgress(95);
        }

        int seekProgress = seekBar.getProgress();
        // Integer division happens before Math.round, so the step is truncated: progress 37 gives
        // 32 / 10 = 3 and a delay of (10 - 3) * 100 = 700 ms, while 95 gives step 9 and 100 ms.
        int step = Math.round((seekProgress - 5) / 10);

        // Step 0 (progress 5 to 14) leaves delay as it was.
        if (step != 0) {
            delay = (10 - step) * 100;
            Log.e("Seekbar Progress Delay", "Delay: " + delay);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the new setting only while powered on. The old strobe is cancelled because
        // startTimer would otherwise add a second task to the same timer; position 5 gives a
        // steady torch.
        if (isPowerbtn) {
            cancleTimer();
            if (seekBar.getProgress() > 5) {
                startTimer();
            } else {
                flashOn();
            }
        }
    }

    // Method to toggle FlashLight
    public void flashLightOnOff() {

        // Reread on each toggle so a change to the stored flag takes effect.
        isVolumn = preference.getBoolean("isVolumn", false);

        // On to off: the flash goes off, the strobe is cancelled and both flags are cleared;
        // resetFlashLight relies on this branch.
        if (isPowerbtn) {
            power.setImageResource(R.drawable.poweroff);
            Log.v("flashLightOnOff", "Flash light off");
            flashOff();
            cancleTimer();
            if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    && isVolumn == true)
                playSound();
            isOn = false;
            isPowerbtn = false;
            return;

        } else {
            power.setImageResource(R.drawable.poweron);
            Log.v("flashLightOnOff", "Flash light on");
            if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    && isVolumn == true)
                playSound();

            // At 5 the torch stays lit. Otherwise isOn is set true, so the first tick, after delay
            // ms, goes to flashOff and the light first comes on at the second tick.
            if (seekbar.getProgress() == 5) {
                flashOn();
            } else {

                startTimer();
                isOn = true;
            }
            isPowerbtn = true;
        }
    }

    // Method to toggle flash on and off when calling from Timer.
    public void flashUpdate()
    {
        // Runs on the Timer's thread, and each call inverts the light, so one on-off cycle lasts
        // two periods: a 700 ms delay gives a 1.4 s cycle.
        if (isOn) {
            flashOff();
        } else {
            flashOn();
        }
    }

    // Method to turn the Flash on, or light the layout when there is no camera
    public void flashOn()
    {
        // Torch mode with a started preview keeps the LED lit. isOn is set only if both calls
        // succeed, so after a failed attempt the next strobe tick tries flashOn again.
        if (camera != null && par != null) {
            try {
                par.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(par);
                camera.startPreview();
                isOn = true;
                Log.v("flashLightOnOff", "Flash light on Successfully");
            } catch (Exception e) {
                Log.e("Exception", "flashOn Method Exception: "
                        + e.getMessage());
            }
        } else {
            // Without a camera the screen itself becomes the light: white background, with the
            // strobe image and seek bar hidden; flashOff reverses these.
            mainLayout.setBackgroundColor(Color.WHITE);
            strobImgView.setVisibility(View.GONE);
            seekbar.setVisibility(View.GONE);
        }

    }

    // Method to turn the Flash off, or restore the layout when there is no camera
    public void flashOff()
    {
        // Stopping the preview after switching to FLASH_MODE_OFF turns the LED off, and isOn
        // changes only if these calls succeed.
        if (camera != null) {
            try {
                par.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(par);
                camera.stopPreview();
                isOn = false;
                Log.v("flashLightOnOff", "Flash light off Successfully");
            } catch (Exception e) {
                Log.e("Exception", "flashOff Method Exception: "
                        + e.getMessage());
            }

        } else {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
            strobImgView.setVisibility(View.VISIBLE);
            seekbar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
            // Taps on the layout itself, enabled only in bulb mode, toggle the light and the bulb
            // image together.
            case R.id.dpi:
                isPolice = false;
                if (isBulbOn) {
                    flashOff();
                    isBulbOn = false;
                } else {
                    isBulbOn = true;
                    flashOn();

                }
                runOnUiThread(bulbBackgroung);
                isVolumn = preference.getBoolean("isVolumn", false);
                if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                        && isVolumn == true)
                    playSound();

                break;

            // Police mode: resetFlashLight leaves delay at 100 ms and progress at 5, so the timer
            // started below strobes every 100 ms while the siren loops.
            case R.id.policeImageButton:

                resetFlashLight();
                isPolice = true;
                isLooping = true;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        settingLay.setVisibility(View.GONE);
                        power.setImageResource(R.drawable.poweroff);

                        myBHSwitcher.setDisplayedChild(0);
                        myPSVSwitcher.showNext();

                        myPSVSwitcher.setVisibility(View.VISIBLE);
                        flashLayout.setVisibility(View.GONE);

                        bulbImageButton.setVisibility(View.GONE);

                        // The animation is posted 100 ms later rather than started at once;
                        // goToMainScreen removes it if it has not yet run.
                        handler.postDelayed(changebackgroung, 100);
                        mainLayout.setClickable(false);
                        mainLayout.setEnabled(false);
                        startTimer();

                    }
                });
                isVolumn = preference.getBoolean("isVolumn", false);

                if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                        && isVolumn == true)
                    playSound();

                break;

            // Leaves police mode and restores the main controls.
            case R.id.stopImageButton:

                goToMainScreen();
                break;

            // Bulb mode: after the light is reset, the layout shows the unlit bulb and is enabled,
            // so taps reach the R.id.dpi case.
            case R.id.bulbImageButton:

                // The interstitial is shown only once it has finished loading; otherwise the
                // switch goes ahead without it.
                if (fullscreenAd != null && fullscreenAd.isLoaded()) {
                    fullscreenAd.show();
                }

                cancleTimer();

                resetFlashLight();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        myBHSwitcher.showNext();

                        mainLayout.setBackgroundResource(R.drawable.bulb_off);

                        mainLayout.setClickable(true);
                        mainLayout.setEnabled(true);
                        flashLayout.setVisibility(View.GONE);
                    }
                });

                break;
            case R.id.homeImageButton:
                if (fullscreenAd != null && fullscreenAd.isLoaded()) {
                    fullscreenAd.show();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        myBHSwitcher.showPrevious();

                        // Clearing the resource first drops the bulb drawable before the plain
                        // color is set.
                        mainLayout.setBackgroundResource(0);
                        mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));

                        mainLayout.setClickable(false);
                        mainLayout.setEnabled(false);
                        flashLayout.setVisibility(View.VISIBLE);

                        // Pins the switcher to its first child whatever showPrevious left
                        // displayed.
                        myBHSwitcher.setDisplayedChild(0);

                        resetFlashLight();
                    }
                });

                break;
            case R.id.Power:
                flashLightOnOff();

                break;
            default:
                break;
        }
    }

    // Method to start the timer
    public void startTimer() {
        // Reuses a live timer, so callers cancel first to avoid two tasks toggling the flash.
        // delay is read only here, so a later seek-bar change needs a restart, as
        // onStopTrackingTouch does.
        if (strobeTimer == null) {
            strobeTimer = new Timer();
        }
        strobeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flashUpdate();
            }
        }, delay, delay);
    }

    /**
     * Opens SettingActivity with a slide-left transition and finishes this activity, which leads
     * to onStop releasing the camera.
     */
    public void Setting(View v) {
        Intent i = new Intent(this, SettingActivity.class);
        startActivity(i);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    public void playSound() {
        Log.e("playSound: ", "playSound");
        // A siren still looping is released before its player is replaced.
        stopSound();
        // Police mode picks the siren, and every other caller gets the switch click.
        if (isPolice) {
            mp = MediaPlayer.create(this, R.raw.police);

        } else {
            mp = MediaPlayer.create(this, R.raw.switch4);
        }
        // Stores isVolumn as true each time a sound is played.
        editor.putBoolean("isVolumn", true);
        editor.commit();
        if (mp != null) {
            // Only the police siren loops; the switch click plays once and then releases itself.
            mp.setLooping(isLooping);
            // Completion fires only for a non-looping player, so the click frees itself while a
            // siren is freed by stopSound or onStop.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();

        }

    }

    public void stopSound() {
        Log.e("stopSound: ", "stopSound");
        // Only a playing, looping player (the siren) is released, and a one-shot click is left to
        // its completion listener. Any exception, such as one from a null or already released
        // player, is logged and ignored.
        try {
            if (mp.isPlaying()) {
                if (mp.isLooping()) {
                    mp.setLooping(false);
                    mp.release();
                }
            }

        } catch (Exception e1) {
            Log.e("Error StopSound: ", "" + e1.getMessage());
        }
    }

    public void resetFlashLight() {
        // Forcing isPowerbtn true makes flashLightOnOff take its off branch, which turns the light
        // off, cancels the strobe, may play the click, and clears isOn and isPowerbtn. Progress 5
        // gives step 0, so onProgressChanged does not overwrite the 100 ms delay.
        delay = 100;
        seekbar.setProgress(5);
        isPowerbtn = true;
        flashLightOnOff();

        isPolice = false;
        isBulbOn = false;

    }


    private void showAds() {


        adView = AdmobUtils.createBannerAdView(this);
        // The banner spans the width and is pinned to the bottom of the main layout; the
        // interstitial is loaded now so the bulb and home buttons can show it later.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mainLayout.addView(adView, adParams);
        adView.loadAd(AdmobUtils.createAdRequest());

        fullscreenAd  = AdmobUtils.createInterstitialAd(this);
        fullscreenAd.loadAd(AdmobUtils.createAdRequest());

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Only the flag and image are reset here; the camera is released later in onStop.
        if (isBulbOn) {
            isBulbOn = false;
            mainLayout.setBackgroundResource(R.drawable.bulb_off);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Plays the switch click on every resume when the ringer is normal and the stored flag
        // allows it.
        isVolumn = preference.getBoolean("isVolumn", false);
        if (mManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                && isVolumn == true)
            playSound();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    public void cancleTimer() {
        // A cancelled Timer cannot be scheduled again, so the field is nulled and startTimer
        // builds a new one.
        if (strobeTimer != null) {
            strobeTimer.cancel();
            strobeTimer = null;
        }
    }

    public void goToMainScreen() {
        // Restores the main screen after police mode. It clears the police flags so later sounds
        // are clicks, drops a pending animation, stops the strobe before turning the flash off,
        // and stops the siren.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                settingLay.setVisibility(View.VISIBLE);
                isPolice = false;
                isLooping = false;
                myPSVSwitcher.setDisplayedChild(0);
                myBHSwitcher.setDisplayedChild(0);

                handler.removeCallbacks(changebackgroung);

                mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));

                bulbImageButton.setVisibility(View.VISIBLE);
                flashLayout.setVisibility(View.VISIBLE);

                cancleTimer();

                flashOff();
                stopSound();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Two presses within two seconds exit. The first shows a toast, each press starts a thread
        // that zeroes the count after two seconds, and the second press calls super.onBackPressed.
        checkBack++;

        if (checkBack == 1) {
            Toast.makeText(getApplicationContext(), "Press again to exit!",
                    Toast.LENGTH_SHORT).show();
        }

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);

                    checkBack = 0;// back count reset to zero
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        if (checkBack == 2) {

            checkBack = 0;
            super.onBackPressed();
        }

    }

}
