/*
 * Robolectric tests of the organisation registration form, run against the local BackendServer.
 * setUp resets the server, stores uid "1" in loginPrefs, and grants the camera permission. It then
 * clears FileProvider's cached roots, opens the form for 96101122, and fills all seven text fields
 * with valid Cyrillic values, so each test only changes what it exercises. registrations() counts
 * the stored registrations while holding the lock of the server's state object. The tests cover a
 * full send with a camera photo, refusal of blank or Latin input, and keeping a photo across
 * recreation.
 */
package com.lorlezo.it.skytelburtgel;

import static com.lorlezo.it.skytelburtgel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrgActivityTest {
    private OrgActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Context app = RuntimeEnvironment.getApplication();
        // This uid reappears as the user_id field of the sent registration.
        app.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putString("uid", "1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider caches its roots in a static map. Clearing it lets this test's photo URI
        // use this test's own cache directory.
        RegistrationSteps.forgetPhotoRoots();
        // the number picked in the search dialog
        Intent intent = new Intent(app, OrgActivity.class).putExtra("phoneNumber", "96101122");
        activity = Robolectric.buildActivity(OrgActivity.class, intent).setup().get();
        fill(R.id.org_name_te, "Тэнгэр ХХК");
        fill(R.id.org_register_te, "5012345");
        fill(R.id.org_address_te, "Сүхбаатар дүүрэг, 1-р хороо");
        fill(R.id.org_username_te, "Болд Бат-Эрдэнэ");
        fill(R.id.org_userregister_te, "УБ90010112");
        fill(R.id.org_userAddress_te, "Баянзүрх, 1-р хороо");
        fill(R.id.contact1_te, "88112233");
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static int registrations() {
        // The state object is read under its own lock, as the later read in
        // sendsOrganisationRegistrationWithCameraPhoto also does.
        synchronized (BackendServer.state()) {
            return BackendServer.state().optJSONArray("registrations").length();
        }
    }

    @Test
    public void sendsOrganisationRegistrationWithCameraPhoto() throws Exception {
        activity.findViewById(R.id.orgCheckBox).performClick();

        activity.findViewById(R.id.image_btn).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The form decides where the photo should be written; the test reads that URI back from
        // the capture intent.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes its photo to EXTRA_OUTPUT and returns no data
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) activity.findViewById(R.id.cameraImage)).getDrawable());

        // The count taken before sending lets the test check that exactly one registration was
        // added.
        int before = registrations();
        activity.findViewById(R.id.order_btn).performClick();
        // Sending does not block the click; the screen finishes once the server has answered, so
        // the test polls isFinishing.
        waitFor(activity::isFinishing);
        assertEquals("96101122 дугаарыг 5012345 регистрт амжилттай бүртгэлээ.", ShadowToast.getTextOfLatestToast());
        JSONObject reg;
        synchronized (BackendServer.state()) {
            JSONArray all = BackendServer.state().getJSONArray("registrations");
            assertEquals(before + 1, all.length());
            // The newest registration is the last entry in the array.
            reg = all.getJSONObject(all.length() - 1);
        }
        assertEquals("96101122", reg.getString("phone_number"));
        assertEquals("finger_orgdata_form", reg.getString("endpoint"));
        JSONObject fields = reg.getJSONObject("fields");
        assertEquals("1", fields.getString("user_id"));
        assertEquals("Тэнгэр ХХК", fields.getString("org_name"));
        assertEquals("УБ90010112", fields.getString("cust_register"));
        assertEquals("88112233", fields.getString("phone"));
        assertEquals("Байгууллага", fields.getString("receipt_type"));
        String picture = fields.getString("picture");
        // The picture has to be real encoded content: longer than 20 characters and not the
        // literal text "null".
        assertTrue(picture.length() > 20 && !picture.equals("null"));
    }

    @Test
    public void emptyOrNonMongolianFieldSendsNothing() {
        View send = activity.findViewById(R.id.order_btn);
        int before = registrations();
        // A single space counts as empty, and the toast names the organisation name field.
        fill(R.id.org_name_te, " ");
        send.performClick();
        assertEquals("Та Байгууллагын нэр  оруулна уу ", ShadowToast.getTextOfLatestToast());
        // The send button stays visible after a refusal, so the form can be corrected and sent
        // again.
        assertEquals(View.VISIBLE, send.getVisibility());

        // Latin letters in a watched field: a warning, and sending is refused
        fill(R.id.org_name_te, "Тэнгэр ХХК");
        // The warning toast comes from typing alone, before any press of send.
        fill(R.id.org_userAddress_te, "Bayanzurkh");
        assertEquals("Та зөвхөн Монгол үсэг ашиглана уу", ShadowToast.getTextOfLatestToast());
        send.performClick();
        assertEquals("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // once corrected the form can be sent again
        assertEquals(View.VISIBLE, send.getVisibility());
        // The progress bar is hidden again, so no request is left pending.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // Idling the main looper runs anything posted by the clicks; the registration count must
        // still match the count taken earlier.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, registrations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void latinAddressStaysRefusedAfterAValidUserName() {
        // The Latin address is entered first and a valid name afterwards. A valid later field must
        // not clear the earlier field's refusal.
        fill(R.id.org_address_te, "Sukhbaatar duureg");
        fill(R.id.org_username_te, "Болд Бат-Эрдэнэ");
        activity.findViewById(R.id.order_btn).performClick();
        assertEquals("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.", FingerPrintActivityTest.alertMessage());
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsKept() {
        // A separate controller built from the same intent, because recreating the screen needs
        // its ActivityController.
        ActivityController<OrgActivity> screen = Robolectric.buildActivity(OrgActivity.class, activity.getIntent()).setup();
        screen.get().findViewById(R.id.image_btn).performClick();
        // The photo result is delivered only after recreation, to the new instance that the helper
        // returns.
        OrgActivity again = RegistrationSteps.photoAcrossRecreation(screen, Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        assertNotNull(((ImageView) again.findViewById(R.id.cameraImage)).getDrawable());
    }
}
