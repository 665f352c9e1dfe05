/*
 * Opens SettingActivity with the intent HomeScreen itself starts, then checks each row: the sound
 * toggle and its stored isVolumn flag, the about dialog, the store and mail intents, back
 * navigation, ads and fonts. Results are read from Robolectric shadows: the next started intent,
 * the pending transitions, the latest toast and dialog, and the resource each background was
 * created from. A fresh SettingActivity is built wherever a test needs the screen to read stored
 * state again or to finish a second time.
 */
package com.belravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity settings;

    @Before
    public void setUp() {
        Host.device();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.settingLay).performClick();
        // Using the intent that HomeScreen started keeps whatever it puts on that intent, unlike
        // building the activity from scratch.
        settings = open(shadowOf(home).getNextStartedActivity());
    }

    private static SettingActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    private int background(int id) {
        return shadowOf(settings.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private int textColor(int id) {
        return ((TextView) settings.findViewById(id)).getCurrentTextColor();
    }

    private boolean soundSetting() {
        // Defaults to false when nothing is stored, so a true result means a value was written.
        return settings.getSharedPreferences("FlashLight", Context.MODE_PRIVATE).getBoolean("isVolumn", false);
    }

    private Intent started() {
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void soundOptionsFollowAndStoreTheSetting() {
        // Nothing in setUp writes isVolumn directly, so true here means that opening the screens
        // stored it.
        assertTrue(soundSetting());
        assertEquals(R.drawable.enable_border, background(R.id.soundOnLay));
        assertEquals(R.drawable.disable_border, background(R.id.soundOffLay));
        assertEquals(settings.getColor(R.color.colorText), textColor(R.id.soundOnTxt));
        assertEquals(settings.getColor(R.color.colorTextSecondary), textColor(R.id.soundOffTxt));

        // The whole row toggles the setting, and the two option borders and text colors swap with
        // it.
        click(R.id.soundLay);
        assertFalse(soundSetting());
        assertEquals(R.drawable.enable_border, background(R.id.soundOffLay));
        assertEquals(R.drawable.disable_border, background(R.id.soundOnLay));
        assertEquals(settings.getColor(R.color.colorText), textColor(R.id.soundOffTxt));

        // A new instance must show the stored off state rather than a default.
        settings = open(new Intent(settings, SettingActivity.class));
        assertFalse(soundSetting());
        assertEquals(R.drawable.enable_border, background(R.id.soundOffLay));
        click(R.id.soundLay);
        assertTrue(soundSetting());
    }

    @Test
    public void aboutOpensUntitledDialogThatOkCloses() {
        click(R.id.aboutuslay);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The dialog has no title bar and uses App's font for its text.
        assertTrue(about.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(App.RobotoRegular, ((TextView) about.findViewById(R.id.okButton)).getTypeface());
        // dialogButton, not okButton, is the view that closes the dialog.
        about.findViewById(R.id.dialogButton).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void rateUsAndMoreAppsViewTheirStoreAddresses() {
        click(R.id.RateUslay);
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.belravo"), rate.getData());
        click(R.id.moreappsLay);
        Intent more = started();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the path of the developer page is checked, not its query.
        assertEquals("/store/apps/developer", more.getData().getPath());
    }

    @Test
    public void feedbackSendsMailOrSaysToInstallAMailApp() {
        click(R.id.feedbackLay);
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject embeds the device model and release from Build, so its text differs from one
        // device to another.
        assertEquals("Feedback - FlashLight 1.1.2 [" + Build.MODEL + "-" + Build.VERSION.RELEASE + "]",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so this second tap takes the branch for a missing mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.feedbackLay);
        assertEquals("Please Install app for email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backRowAndSystemBackReturnToHomeScreen() {
        // The back row and the system back both start HomeScreen explicitly and finish. The row is
        // also expected to set a right push animation.
        click(R.id.backlay);
        assertEquals(HomeScreen.class.getName(), started().getComponent().getClassName());
        assertEquals(R.anim.push_right_in, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_right_out, shadowOf(settings).getPendingTransitionExitAnimationResourceId());
        assertTrue(settings.isFinishing());

        settings = open(new Intent(settings, SettingActivity.class));
        settings.onBackPressed();
        assertEquals(HomeScreen.class.getName(), started().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void adsShowOnceLoadedAndTextsUseTheAppFont() {
        // Both ads are expected to be visible because the stub AdView calls onAdLoaded
        // synchronously inside loadAd.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.banner_ad).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.NativeLarge).getVisibility());
        // Not null because App.onCreate ran when Robolectric created the application.
        assertNotNull(App.RobotoRegular);
        for (int id : new int[] {R.id.textView8, R.id.textView10, R.id.soundOffTxt}) {
            assertEquals(App.RobotoRegular, ((TextView) settings.findViewById(id)).getTypeface());
        }
    }
}
