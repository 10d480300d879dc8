package pridatra.af.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.common.fragments.HomeFragment;
import pridatra.af.R;
import pridatra.af.Server;
import pridatra.af.TextToastShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.start();
    }

    @Test
    public void launcherShowsHomeTabAndFiveLabelsAt12sp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof HomeFragment);
        for (int id : new int[]{R.id.home, R.id.property, R.id.hotel, R.id.guide, R.id.user}) {
            TextView label = activity.findViewById(id).findViewById(R.id.largeLabel);
            assertEquals(12f, label.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        }
    }
}
