/*
 * Robolectric tests for AddBusinessGuideActivity that run against the server started by
 * Server.start. One test submits a filled form twice and expects it accepted, then refused as a
 * duplicate. The other runs offline and checks that validation reports the first failing field by
 * toast. Form filling reuses the helpers in AddPropertyTest.
 */
package pridatra.af.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pridatra.af.R;
import pridatra.af.Server;

/**
 * The add-business-guide form.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBusinessGuideTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.start();
    }

    /**
     * Builds the activity and fills every field, one image, a location and the terms box. When
     * online, it waits until the city spinner has entries from the server; offline, the condition
     * is true at once, since none will arrive.
     */
    private static AddBusinessGuideActivity filledForm(String name, boolean online) throws Exception {
        AddBusinessGuideActivity form = Robolectric.buildActivity(AddBusinessGuideActivity.class).setup().get();
        Server.await(() -> !online || ((Spinner) form.findViewById(R.id.city)).getCount() > 0);
        AddPropertyTest.type(form, R.id.name, name);
        AddPropertyTest.type(form, R.id.town, "District 4");
        AddPropertyTest.type(form, R.id.address, "Street 2");
        AddPropertyTest.type(form, R.id.phone, "0700000000");
        AddPropertyTest.type(form, R.id.description, "Open every day");
        AddPropertyTest.pick(form, R.id.image, 1);
        AddPropertyTest.pickLocation(form);
        ((CheckBox) form.findViewById(R.id.checkBoxTerms)).setChecked(true);
        return form;
    }

    @Test
    public void submitStoresEntryAndReturnsToMainActivitySameNameAndPhoneRefused() throws Exception {
        // nanoTime makes the name unique per run, so an entry left by an earlier run cannot clash
        // with the first submit.
        String name = "Bakery " + System.nanoTime();
        AddBusinessGuideActivity form = filledForm(name, true);
        form.findViewById(R.id.submit).performClick();
        assertEquals("کسب و کار شما با موفقیت ثبت شد.", AddPropertyTest.serverDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Idling the main looper lets the work queued by the dismissal run before the started
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set so that going home removes the screens above
        // MainActivity.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(form.isFinishing());

        // Clears the recorded dialogs so that serverDialogMessage reads the second form's reply,
        // not the first.
        ShadowAlertDialog.reset();
        AddBusinessGuideActivity second = filledForm(name, true);
        second.findViewById(R.id.submit).performClick();
        assertEquals("کسب و کاری با همین نام و شماره تماس قبلاً ثبت شده است.", AddPropertyTest.serverDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A refused entry stays on its form: nothing is started, and the activity keeps running.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertFalse(second.isFinishing());
    }

    @Test
    public void firstFailingCheckShowsItsToastAndNoCitiesAsksForCity() throws Exception {
        Server.offline(() -> {
            // An empty name is the first failing check. Each later submit fixes one field so the
            // next check's toast appears, ending at the city, whose spinner stays empty offline.
            AddBusinessGuideActivity form = filledForm("", false);
            form.findViewById(R.id.submit).performClick();
            assertEquals("لطفاً عنوان ملک را وارد کنید", ShadowToast.getTextOfLatestToast());
            AddPropertyTest.type(form, R.id.name, "Shop");
            AddPropertyTest.type(form, R.id.town, "");
            form.findViewById(R.id.submit).performClick();
            assertEquals("لطفا آدرس را وارد کنید", ShadowToast.getTextOfLatestToast());
            AddPropertyTest.type(form, R.id.town, "District 4");
            form.findViewById(R.id.submit).performClick();
            assertEquals("لطفا شهر را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        });
    }
}
