package au.org.op.catholiccatechismtrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the app the way a launcher does, through the manifest's
 * MAIN/LAUNCHER intent, under Robolectric, and prints what is on screen.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        TextView prompt = activity.findViewById(R.id.main_menu_prompt);
        System.out.println("App started: " + activity.getClass().getSimpleName()
                + " is up (" + activity.getTitle() + "), showing \"" + prompt.getText() + "\"");
        assertEquals(MainMenuActivity.class, activity.getClass());
        assertTrue(activity.getWindow().getDecorView().isShown());
    }
}
