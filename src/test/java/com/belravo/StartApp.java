/*
 * Asserts nothing and writes everything to stdout. The launcher activity is built, printed, and
 * printed again after 3.8 s of looper time. Then the intent it started is built and printed, and
 * the static torch state is read. The final read uses HomeScreen.camera, so the run throws if
 * HomeScreen opened no camera. print walks the view tree depth first, writing one indented line
 * per visible view.
 */
package com.belravo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (mvn -q test -Dtest=StartApp): does the host's part, a device with a camera
 * and sound, launches the launcher activity, lets the splash pass, opens what it started and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.device();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is looked up in the manifest rather than named, and get(0) throws
        // if nothing matches.
        ResolveInfo launcher = pm.queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity splash = start(launch);
        print(splash);
        // 3.8 s covers the splash sequence, which SplashTest shows starting HomeScreen by 3800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        System.out.println("after 3.8 s, finishing: " + splash.isFinishing());
        print(splash);

        // This is null if the splash started nothing, and start then fails on getComponent.
        Activity home = start(shadowOf(splash).getNextStartedActivity());
        print(home);
        System.out.println("torch on: " + HomeScreen.isOn + ", camera flash mode: "
                + HomeScreen.camera.getParameters().getFlashMode());
    }

    /**
     * Loads the class named by the intent's component and builds it with that intent, so only
     * explicit intents work here.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with NO_ID print without a name, and other ids print their resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String what = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // An ImageView that shows a drawable prints its image resource name instead of text.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            what = " image " + view.getResources().getResourceEntryName(image);
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + what);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
