/*
 * Taps the home-screen widget's logo and checks how the torch reacts, with a working camera and
 * with three failing ones. Each failure is a Robolectric shadow of Camera chosen per test with
 * @Config: open returning null, open throwing, and setParameters throwing. A tap clicks the view
 * that the shadow widget manager inflated, which sends the widget's broadcast. Idling the main
 * looper then lets flashOnOFF handle it before the checks read the static HomeScreen state.
 */
package com.belravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** A device whose Camera.open finds no back-facing camera. */
    @Implements(Camera.class)
    public static class ShadowNoCamera extends ShadowCamera {
        /**
         * Camera.open() returns null when the device has no back-facing camera, and this shadow
         * reproduces that.
         */
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class ShadowCameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throws as Camera.open does when it cannot connect to the camera service.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A camera that refuses torch mode. */
    @Implements(Camera.class)
    public static class ShadowNoFlash extends ShadowCamera {
        /**
         * Keeps the camera that setParameters was called on, so the test can check afterwards that
         * it was released.
         */
        static Camera refused;
        @RealObject private Camera camera;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            refused = camera;
            throw new RuntimeException("setParameters failed");
        }
    }

    private ImageView logo;

    @Before
    public void setUp() {
        Host.device();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widget = shadowOf(manager).createWidget(flashWidget.class, R.layout.flashwidget);
        logo = shadowOf(manager).getViewFor(widget).findViewById(R.id.logo);
    }

    private void tap() {
        logo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsToggleTheTorch() {
        // A newly placed widget starts with the poweroff image.
        assertEquals(R.drawable.poweroff, shadowOf(logo.getDrawable()).getCreatedFromResId());
        tap();
        assertTrue(HomeScreen.isOn);
        Camera camera = HomeScreen.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        // Turning the torch off from the widget releases the camera and clears the static
        // reference, not just the flash mode.
        tap();
        assertFalse(HomeScreen.isOn);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(HomeScreen.camera);
    }

    @Test
    @Config(shadows = ShadowNoCamera.class)
    public void tapWithoutCameraSaysNoCamera() {
        tap();
        // A null camera and a throwing open both end in the same No camera toast, with the light
        // left off.
        assertEquals("No camera", ShadowToast.getTextOfLatestToast());
        assertFalse(HomeScreen.isOn);
    }

    @Test
    @Config(shadows = ShadowCameraInUse.class)
    public void tapWhileAnotherAppHoldsTheCameraSaysNoCamera() {
        tap();
        assertEquals("No camera", ShadowToast.getTextOfLatestToast());
        assertFalse(HomeScreen.isOn);
    }

    @Test
    @Config(shadows = ShadowNoFlash.class)
    public void tapWithoutFlashSaysNoFlash() {
        tap();
        assertEquals("No Flash", ShadowToast.getTextOfLatestToast());
        assertFalse(HomeScreen.isOn);
        // The camera opened before the refusal must be released and the static reference cleared.
        assertTrue(shadowOf(ShadowNoFlash.refused).isReleased());
        assertNull(HomeScreen.camera);
    }
}
