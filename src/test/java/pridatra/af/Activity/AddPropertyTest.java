/*
 * Robolectric tests for AddPropertyActivity and the terms and result screens it leads to, run
 * against the server started by Server.start. The static helpers here stand in for the user and
 * for the screens the form opens. Each helper clicks a view, takes the intent the form recorded,
 * then builds the picker or fakes its answer, and routes the result back through receiveResult.
 * AddBusinessGuideTest reuses these helpers. The tests cover a submit followed by its duplicate,
 * the order of validation checks, offline checks, the picker, the terms link and the result
 * screen.
 */
package pridatra.af.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.nguyenhoanglam.imagepicker.activity.ImagePickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import pridatra.af.R;
import pridatra.af.Server;

/**
 * The add-property form with its image picking, terms and result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPropertyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.start();
    }

    /** Puts two images in the device's Pictures folder. */
    private static void pictures() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        Files.write(new File(folder, "a.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(folder, "b.jpg").toPath(), new byte[]{4, 5});
    }

    /** Clicks the view, checks the first count images in the picker it opens and hands back its result. */
    static void pick(Activity form, int viewId, int count) throws Exception {
        pictures();
        form.findViewById(viewId).performClick();
        // getNextStartedActivity consumes the recorded intent. The same intent is then used both
        // to build the picker and to route its result back.
        Intent request = shadowOf(form).getNextStartedActivity();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request).setup().get();
        // The picker's content is expected to be a ScrollView holding a LinearLayout of rows.
        // Child 0 of that list is skipped, so checkboxes are ticked from index 1.
        ScrollView scroll = (ScrollView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout list = (LinearLayout) scroll.getChildAt(0);
        for (int i = 1; i <= count; i++) {
            ((CheckBox) list.getChildAt(i)).setChecked(true);
        }
        // For one image the tick alone must finish the picker. For more, the list's last child is
        // clicked to confirm. Either way, the assert below requires the picker to be finishing.
        if (count > 1) {
            list.getChildAt(list.getChildCount() - 1).performClick();
        }
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void pickLocation(Activity form) {
        form.findViewById(R.id.llLatLng).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(PicklocationActivity.class.getName(), request.getComponent().getClassName());
        // The fixed coordinates come back under the same "LocationLatLng" key that
        // PicklocationActivity uses.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("LocationLatLng", new LatLng(34.51, 69.17)));
    }

    /** Waits for the dialog with the server's message, past the progress dialog. */
    static String serverDialogMessage() throws InterruptedException {
        // While the request runs, the latest dialog is the ProgressDialog. The wait ends once
        // another dialog has replaced it.
        Server.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static AddPropertyActivity form() throws InterruptedException {
        AddPropertyActivity form = Robolectric.buildActivity(AddPropertyActivity.class).setup().get();
        // Both spinners are filled from server responses, so the form is only ready once each has
        // at least one entry.
        Server.await(() -> ((Spinner) form.findViewById(R.id.category)).getCount() > 0
                && ((Spinner) form.findViewById(R.id.city)).getCount() > 0);
        return form;
    }

    /** Fills the plan, every field, the main image, the location and the terms; not the gallery. */
    private static void fill(AddPropertyActivity form) throws Exception {
        form.findViewById(R.id.standard).performClick();
        int[] ids = {R.id.name, R.id.address, R.id.bed, R.id.bath, R.id.kitchen, R.id.area, R.id.amenities, R.id.price, R.id.description};
        for (int id : ids) {
            // Every field first gets "12", which serves both as text and as a number. The name is
            // then replaced with readable text.
            type(form, id, "12");
        }
        type(form, R.id.name, "Garden house");
        pick(form, R.id.image, 1);
        pickLocation(form);
        ((CheckBox) form.findViewById(R.id.checkBoxTerms)).setChecked(true);
    }

    @Test
    public void submitPostsThePropertyAndOpensResultThenSameIdIsRefused() throws Exception {
        // A fresh user id per run keeps the server from treating this submit as a duplicate from
        // an earlier run.
        MainActivity.userId = "u-add-" + System.nanoTime();
        AddPropertyActivity form = form();
        fill(form);
        pick(form, R.id.gallery, 2);
        form.findViewById(R.id.submit).performClick();

        // The result screen starts only after the server replies. So the test polls for a started
        // activity with peek, which does not consume it.
        Server.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals(AddPropertyResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("آگهی ملک شما با موفقیت ثبت شد.", result.getStringExtra("message"));
        // The id line must end in a colon, a space and eight digits, as in "id: 12345678".
        assertTrue(result.getStringExtra("upidTxt").matches(".*: \\d{8}"));
        assertTrue(form.isFinishing());

        // Submitting the same form again sends the same data, which the server refuses. The reply
        // then appears in a dialog instead.
        form.findViewById(R.id.submit).performClick();
        assertEquals("این آگهی قبلاً ثبت شده است.", serverDialogMessage());
        // The success intent was consumed above, so null here means the refusal started nothing
        // new.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void firstFailingCheckShowsItsToast() throws Exception {
        // The terms box is ticked first because termsOpenTermsActivity shows that submit stays
        // disabled while it is unticked.
        AddPropertyActivity form = form();
        ((CheckBox) form.findViewById(R.id.checkBoxTerms)).setChecked(true);
        form.findViewById(R.id.submit).performClick();
        assertEquals("لصفا نوعیت آگهی ملک خود را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        // Each step satisfies the check that just failed, so the next toast shows the fixed order:
        // plan, then name, then address.
        form.findViewById(R.id.basic).performClick();
        form.findViewById(R.id.submit).performClick();
        assertEquals("لطفاً عنوان ملک را وارد کنید", ShadowToast.getTextOfLatestToast());
        type(form, R.id.name, "x");
        form.findViewById(R.id.submit).performClick();
        assertEquals("لطفا آدرس را وارد کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutGalleryOrLoadedListsSubmitAsksForThem() throws Exception {
        Server.offline(() -> {
            AddPropertyActivity form = Robolectric.buildActivity(AddPropertyActivity.class).setup().get();
            fill(form);
            // The gallery is checked before the lists. With both missing, the gallery toast comes
            // first; once the gallery is picked, the empty offline spinners fail next.
            form.findViewById(R.id.submit).performClick();
            assertEquals("عکس جمعی را انتخاب کنید", ShadowToast.getTextOfLatestToast());
            pick(form, R.id.gallery, 2);
            form.findViewById(R.id.submit).performClick();
            assertEquals("لطفا کتگوری و شهر ملک را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void pickerReturnsTheSelectedImages() throws Exception {
        AddPropertyActivity form = form();
        form.findViewById(R.id.image).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        // This request is consumed and never answered; it only shows that the main image opens the
        // picker in single mode.
        assertTrue(request.getBooleanExtra("single", false));
        pick(form, R.id.gallery, 2);
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) form.findViewById(R.id.gallery)).hasController());
    }

    @Test
    public void termsOpenTermsActivity() {
        AddPropertyActivity form = Robolectric.buildActivity(AddPropertyActivity.class).setup().get();
        form.findViewById(R.id.textTerms).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        assertEquals(terms.getString(R.string.terms), ((TextView) terms.findViewById(R.id.terms)).getText().toString());
        // Opening the terms does not tick the box, and while it is unticked the submit button
        // stays disabled.
        assertFalse(((CheckBox) form.findViewById(R.id.checkBoxTerms)).isChecked());
        assertFalse(form.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void resultScreenShowsTextsIgnoresBackAndOkGoesHome() {
        Intent intent = new Intent().putExtra("message", "done").putExtra("upidTxt", "id: 12345678")
                .putExtra("pptAlertTxt", "alert").putExtra("fastpost", "fast");
        AddPropertyResultActivity activity = Robolectric.buildActivity(AddPropertyResultActivity.class, intent).setup().get();
        assertEquals("done", ((TextView) activity.findViewById(R.id.responsetxt)).getText().toString());
        assertEquals("fast", ((TextView) activity.findViewById(R.id.fastposttxt)).getText().toString());
        assertEquals("Review Completed, Thank You!", ShadowToast.getTextOfLatestToast());
        // Back is ignored on this screen, so the activity is not finishing afterwards.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.okbtn).performClick();
        // Running queued main-thread work lets the OK handler's navigation finish before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
