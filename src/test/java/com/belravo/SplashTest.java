/*
 * Steps the main looper clock through Splash's timed sequence. At 50 ms the title is visible and
 * animating while the description stays invisible. At 1300 ms the description appears with its own
 * animation and nothing has been started yet. By 3800 ms HomeScreen has been started with a left
 * push transition and Splash is finishing.
 */
package com.belravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Host.device();
    }

    @Test
    public void slidesUpTitleThenDescriptionThenOpensHomeScreen() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        assertEquals(App.RobotoRegular, splash.splashTextView.getTypeface());

        // idleFor adds up: 50, then 50 + 1250 = 1300, then 1300 + 2500 = 3800 ms after setup.
        looper.idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, splash.splashTextView.getVisibility());
        assertEquals(1, shadowOf(splash.splashTextView).getAnimations().size());
        assertEquals(View.INVISIBLE, splash.splashDes.getVisibility());

        looper.idleFor(Duration.ofMillis(1250));
        assertEquals(View.VISIBLE, splash.splashDes.getVisibility());
        assertEquals(1, shadowOf(splash.splashDes).getAnimations().size());
        ShadowActivity shadow = shadowOf(splash);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(splash.isFinishing());

        looper.idleFor(Duration.ofMillis(2500));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.push_left_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_left_out, shadow.getPendingTransitionExitAnimationResourceId());
        assertTrue(splash.isFinishing());
    }
}
