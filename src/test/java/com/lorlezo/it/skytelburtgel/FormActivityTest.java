/*
 * Drives FormActivity for number 99110002 after logIn(). Checking register УБ90010112 fills the
 * form from the stub server, two camera photos are attached, and send stores the registration.
 * After each image button click, photo and photoAcrossRecreation from RegistrationSteps answer the
 * camera intent that the click started. Other tests check that a Latin name is refused, that
 * editing the register disables send, and that the photo's output Uri lies outside the shared
 * media store.
 */
package com.lorlezo.it.skytelburtgel;

import static com.lorlezo.it.skytelburtgel.RegistrationSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {
    @Before
    public void setUp() {
        // Every test starts with a logged-in user.
        logIn();
    }

    @Test
    public void registerCheckFillsFromCvbsTwoPhotosAndSendStoresIt() throws Exception {
        FormActivity a = checked();
        assertEquals("Болд", text(a, R.id.lastName_te));
        assertEquals("Боржигон", text(a, R.id.surname_te));
        assertEquals("88112233", text(a, R.id.contact1_te));
        assertEquals("Баянзүрх, 1-р хороо, 12-34", text(a, R.id.currentLocation_te));
        assertTrue(a.findViewById(R.id.order_btn).isEnabled());
        pickAddress(a);

        a.findViewById(R.id.image_btn).performClick();
        // Each image button starts its own camera request and photo answers the latest one, so
        // each click is followed by its photo in order.
        photo(a, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.image_btn1).performClick();
        photo(a, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        assertNotNull(((ImageView) a.findViewById(R.id.cameraImage)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.cameraImage1)).getDrawable());

        a.findViewById(R.id.order_btn).performClick();
        TestSupport.waitFor(a::isFinishing);
        JSONObject stored = registration("99110002");
        assertEquals("УБ90010112", stored.getString("register"));
        JSONObject fields = stored.getJSONObject("fields");
        assertEquals("1", fields.getString("smart_user_id"));
        // now_adders is the picked address followed by the filled current location, joined with
        // spaces.
        assertEquals("Улаанбаатар Баянзүрх 1-р хороо Баянзүрх, 1-р хороо, 12-34", fields.getString("now_adders"));
        assertFalse(fields.getString("image").isEmpty());
        assertFalse(fields.getString("image2").isEmpty());
    }

    /** The register check: fills the fields from CVBS and enables send. */
    private static FormActivity checked() {
        // Waits on name_te because the name is set only once the register answer has arrived.
        FormActivity a = open(FormActivity.class, new Intent().putExtra("phoneNumber", "99110002"));
        ((EditText) a.findViewById(R.id.register_te)).setText("УБ90010112");
        a.findViewById(R.id.checkRegister).performClick();
        TestSupport.waitFor(() -> text(a, R.id.name_te).equals("Бат-Эрдэнэ"));
        return a;
    }

    @Test
    public void latinNameStaysRefusedAfterAValidAddressAndAnEditedRegisterNeedsTheCheckAgain() throws Exception {
        FormActivity a = checked();
        pickAddress(a);
        a.findViewById(R.id.image_btn).performClick();
        photo(a, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.image_btn1).performClick();
        photo(a, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ((EditText) a.findViewById(R.id.name_te)).setText("Bat-Erdene");
        ((EditText) a.findViewById(R.id.currentLocation_te)).setText("Баянзүрх, 1-р хороо");
        // The Latin name is refused even though the address, the location and both photos are
        // valid.
        a.findViewById(R.id.order_btn).performClick();
        assertEquals("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.", FingerPrintActivityTest.alertMessage());
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_btn).getVisibility());
        assertNull(registration("99110002"));

        ((EditText) a.findViewById(R.id.register_te)).setText("ЖМ78111525");
        // Changing the register after the check disables send again.
        assertFalse(a.findViewById(R.id.order_btn).isEnabled());
    }

    @Test
    public void identityPhotoStaysOutOfTheGalleryAndSurvivesRecreation() {
        // Kept as a controller so that photoAcrossRecreation can recreate the activity between the
        // camera start and its result.
        ActivityController<FormActivity> screen = Robolectric.buildActivity(FormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FormActivity.class).putExtra("phoneNumber", "99110002")).setup();
        screen.get().findViewById(R.id.image_btn).performClick();
        // peek leaves the started intent queued so that photoAcrossRecreation can still answer it.
        Uri out = shadowOf(screen.get()).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the shared media store is readable by other apps
        assertNotEquals(MediaStore.AUTHORITY, out.getAuthority());
        // The photo still shows in the recreated activity instance.
        FormActivity a = photoAcrossRecreation(screen, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        assertNotNull(((ImageView) a.findViewById(R.id.cameraImage)).getDrawable());
    }
}
