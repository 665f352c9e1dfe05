/*
 * Drives HomeScreen through Robolectric and checks what it shows for the torch, strobe, police,
 * bulb, sound and ad features. HomeScreen.camera and HomeScreen.isOn are static and outlive one
 * activity, so each test first clears them through Host.device and then builds a fresh screen.
 * tearDown cancels the strobe so it stops changing that shared state. Helpers read results from
 * the static camera, from Robolectric shadows and from private fields through reflection. Strobe
 * checks poll the wall clock in flips, because isOn changes while the test thread sleeps, without
 * the main looper being idled.
 */
package com.belravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private ActivityController<HomeScreen> controller;
    private HomeScreen home;

    @Before
    public void setUp() {
        Host.device();
        // setup() runs create, start and resume, so the screen is already visible before each test
        // acts on it.
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a strobe left running cannot keep flipping the static
        // isOn during later tests.
        home.cancleTimer();
    }

    /**
     * commit() writes synchronously, so the very next click already reads the new isVolumn value.
     */
    private void soundSetting(boolean on) {
        home.getSharedPreferences("FlashLight", Context.MODE_PRIVATE).edit()
                .putBoolean("isVolumn", on).commit();
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Reads the static camera, so it throws if no camera is open.
     */
    private static String torch() {
        return HomeScreen.camera.getParameters().getFlashMode();
    }

    private static int resource(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Gives the resource id that Robolectric recorded for the ImageView's drawable, which can be
     * compared with R.drawable values.
     */
    private int image(int id) {
        return resource(((ImageView) view(id)).getDrawable());
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    /**
     * Reads the private field mp through reflection. Null means the screen has created no player.
     */
    private MediaPlayer sound() {
        return ReflectionHelpers.getField(home, "mp");
    }

    /** Waits up to two seconds for the light to change state the given number of times. */
    private static int flips(int wanted) throws InterruptedException {
        boolean last = HomeScreen.isOn;
        int flips = 0;
        // Checks isOn every 5 ms for at most 2 s of wall time and stops early once it has seen the
        // wanted number of changes. Two changes inside one 5 ms sleep look like no change, so the
        // count can only come out too low.
        for (long end = System.currentTimeMillis() + 2000; flips < wanted && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            if (HomeScreen.isOn != last) {
                last = !last;
                flips++;
            }
        }
        return flips;
    }

    private void setBar(int progress) {
        SeekBar bar = (SeekBar) view(R.id.brightness);
        bar.setProgress(progress);
        // setProgress alone only reaches onProgressChanged, which the next test shows sets delay.
        // onStopTrackingTouch is called by hand, as lifting a finger would do, so the setting is
        // applied.
        home.onStopTrackingTouch(bar);
    }

    @Test
    public void powerButtonTurnsSteadyTorchOnAndOffWithClick() {
        soundSetting(true);
        click(R.id.Power);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());
        assertTrue(shadowOf(HomeScreen.camera).isPreviewing());
        assertEquals(R.drawable.poweron, image(R.id.Power));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound()).getState());
        // The click sound plays once and does not loop, unlike the police siren.
        assertFalse(sound().isLooping());
        MediaPlayer click = sound();
        // Host gives every media file a length of 200 ms, so idling 200 ms lets the click finish.
        // The player is then expected to be released, in the END state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());

        // A second press stops the camera preview as well as the torch, and clears isOn.
        click(R.id.Power);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch());
        assertFalse(shadowOf(HomeScreen.camera).isPreviewing());
        assertEquals(R.drawable.poweroff, image(R.id.Power));
        assertFalse(HomeScreen.isOn);
    }

    @Test
    public void noClickWhenSoundIsOffOrRingerSilent() {
        // soundSetting has not been called in this test, so no player is expected at all.
        click(R.id.Power);
        assertNull(sound());

        soundSetting(true);
        ((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        click(R.id.Power);
        assertNull(sound());
    }

    @Test
    public void seekBarSetsStrobePeriodAndRestartsIt() throws InterruptedException {
        SeekBar bar = (SeekBar) view(R.id.brightness);
        bar.setProgress(95);
        // Progress 95 gives delay 100, while 24 and 15 both give 900, so the bar maps to bands
        // rather than one value per step.
        assertEquals(100, home.delay);
        bar.setProgress(24);
        assertEquals(900, home.delay);
        bar.setProgress(15);
        assertEquals(900, home.delay);

        // At delay 100, four changes of isOn are expected well inside the two-second window.
        setBar(95);
        click(R.id.Power);
        assertEquals(4, flips(4));

        // At progress 5 the light goes steady: it stays on in torch mode and does not change
        // within two seconds.
        setBar(5);
        assertTrue(HomeScreen.isOn);
        assertEquals(0, flips(1));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());
    }

    @Test
    public void strobeStartsOnAFreshScreenWithTheBarInItsFirstBand() throws InterruptedException {
        // Progress 10 already strobes on a newly built screen, while progress 5 above gave a
        // steady light, so the lowest band ends somewhere after 5 and by 10.
        setBar(10);
        click(R.id.Power);
        assertEquals(1, flips(1));
    }

    @Test
    public void powerStopsTheStrobeAfterATickTurnedTheLightOff() {
        setBar(15);
        click(R.id.Power);
        // Runs one strobe tick by hand, which is expected to leave the light off. The following
        // power press must still stop the strobe rather than turn the light on.
        home.flashUpdate();
        click(R.id.Power);
        assertEquals(R.drawable.poweroff, image(R.id.Power));
        // strobeTimer is a private field. Null means the timer was dropped, not just held.
        assertNull(ReflectionHelpers.getField(home, "strobeTimer"));
        assertFalse(HomeScreen.isOn);
    }

    @Test
    public void policeModeStrobesWithSirenUntilStopped() throws InterruptedException {
        soundSetting(true);
        click(R.id.policeImageButton);
        ViewSwitcher police = (ViewSwitcher) view(R.id.myPSVSwitcher);
        assertEquals(R.id.stopImageButton, police.getCurrentView().getId());
        assertEquals(View.GONE, view(R.id.bulbImageButton).getVisibility());
        assertEquals(View.GONE, view(R.id.settingLay).getVisibility());
        assertEquals(View.GONE, view(R.id.flashLayout).getVisibility());
        // Police mode runs at delay 100.
        assertEquals(100, home.delay);
        assertTrue(sound().isLooping());
        assertTrue(sound().isPlaying());
        MediaPlayer siren = sound();
        // Pausing is expected to release the siren player, and resuming to create a new looping
        // one.
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());
        siren = sound();
        assertTrue(siren.isLooping());
        // Gives the main looper 100 ms before the background animation is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(((AnimationDrawable) view(R.id.dpi).getBackground()).isRunning());
        assertEquals(4, flips(4));

        // Stop brings back the hidden controls and must end both the strobe and the siren, with no
        // change of isOn within two seconds.
        click(R.id.stopImageButton);
        assertEquals(R.id.policeImageButton, police.getCurrentView().getId());
        assertEquals(View.VISIBLE, view(R.id.bulbImageButton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.settingLay).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.flashLayout).getVisibility());
        assertEquals(0, flips(1));
        assertFalse(HomeScreen.isOn);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(siren).getState());
    }

    @Test
    public void bulbModeTogglesTorchOnEachTapUntilHome() {
        click(R.id.bulbImageButton);
        View main = view(R.id.dpi);
        assertEquals(R.id.homeImageButton, ((ViewSwitcher) view(R.id.myBHSwitcher)).getCurrentView().getId());
        // In bulb mode the main layout itself acts as the switch, and its background shows the
        // bulb state.
        assertEquals(R.drawable.bulb_off, resource(main.getBackground()));
        assertEquals(View.GONE, view(R.id.flashLayout).getVisibility());

        soundSetting(true);
        main.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());
        assertEquals(R.drawable.bulb_on, resource(main.getBackground()));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound()).getState());
        main.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch());
        assertEquals(R.drawable.bulb_off, resource(main.getBackground()));

        // A third tap turns the bulb on again, so the pause below can be seen turning it off.
        main.performClick();
        controller.pause();
        assertEquals(R.drawable.bulb_off, resource(main.getBackground()));
        controller.resume();

        // Home gives the layout a plain color background and makes it unclickable again, with the
        // light off.
        click(R.id.homeImageButton);
        assertEquals(R.id.bulbImageButton, ((ViewSwitcher) view(R.id.myBHSwitcher)).getCurrentView().getId());
        assertTrue(main.getBackground() instanceof ColorDrawable);
        assertFalse(main.isClickable());
        assertEquals(View.VISIBLE, view(R.id.flashLayout).getVisibility());
        assertFalse(HomeScreen.isOn);
        assertEquals(R.drawable.poweroff, image(R.id.Power));
    }

    @Test
    public void stopReleasesCameraAndTurnsWidgetsOffAndStartResumesLight() {
        AppWidgetManager manager = AppWidgetManager.getInstance(home);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // A widget is placed through the shadow manager and set to poweron by hand, so the change
        // made on stop can be seen.
        int widget = widgets.createWidget(flashWidget.class, R.layout.flashwidget);
        RemoteViews on = new RemoteViews(home.getPackageName(), R.layout.flashwidget);
        on.setImageViewResource(R.id.logo, R.drawable.poweron);
        manager.updateAppWidget(widget, on);
        click(R.id.Power);
        Camera camera = HomeScreen.camera;

        // Stopping releases the camera, clears the static reference and isOn, and pushes poweroff
        // to every widget.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(HomeScreen.camera);
        assertFalse(HomeScreen.isOn);
        ImageView logo = widgets.getViewFor(widget).findViewById(R.id.logo);
        assertEquals(R.drawable.poweroff, resource(logo.getDrawable()));

        // Delivers the widget's broadcast while the screen is stopped. Restart is then expected to
        // come back with the torch on.
        new flashOnOFF().onReceive(home, new Intent());
        controller.restart();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());
        assertEquals(R.drawable.poweron, image(R.id.Power));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        // The first press only warns with a toast.
        home.onBackPressed();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A real 2.2 s sleep goes past the two-second window, so the next press counts as a first
        // press again.
        Thread.sleep(2200);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsControlOpensSettings() {
        // Settings is expected to open with a left push animation while this screen finishes.
        click(R.id.settingLay);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.push_left_in, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannerAtBottomAndInterstitialLoaded() {
        RelativeLayout main = (RelativeLayout) view(R.id.dpi);
        // The banner is expected to be added as the last child of the main layout and pinned to
        // its bottom.
        View banner = main.getChildAt(main.getChildCount() - 1);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        com.google.android.gms.ads.InterstitialAd ad = ReflectionHelpers.getField(home, "fullscreenAd");
        // It is loaded at once because the stub's loadAd sets its flag without any network.
        assertTrue(ad.isLoaded());
    }
}
