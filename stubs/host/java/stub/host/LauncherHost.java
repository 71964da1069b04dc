// Stand-in for the device's launcher (the host program that starts the app); see the class comment.
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanix.android.selamat.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * Stand-in for the device's launcher (the host program): starts the back-end stand-in on the port
 * the Firebase settings file names (-Dbackend.port, default 8089), then starts the app's launcher
 * activity in Robolectric the way Android would, follows the screens it opens and prints each
 * screen reached with the texts a user sees. Run it by name (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHost {

    @Test
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start(Integer.getInteger("backend.port", 8089),
                Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // Unlike a real launcher, this sets no FLAG_ACTIVITY_NEW_TASK, and setup() runs
            // create, start and resume in one go.
            Activity activity = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
            print(activity);
            for (int screens = 0; screens < 5; screens++) {
                Intent next = waitForNextScreen(activity);
                if (next == null) break;
                Class<? extends Activity> target = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // Each next screen is built fresh, and the previous one is neither paused nor
                // stopped, whereas Android would move it through its lifecycle.
                activity = Robolectric.buildActivity(target, next).setup().get();
                print(activity);
            }
        } finally {
            backend.stop();
        }
    }

    /** Lets up to 10 s of app time pass, as a user waiting on the screen would. */
    private static Intent waitForNextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                ComponentName component = next.getComponent();
                // An implicit intent with no component ends the walk here, whereas Android would
                // resolve it to a matching activity.
                return component == null ? null : next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        for (String text : texts) System.out.println("   " + text);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
