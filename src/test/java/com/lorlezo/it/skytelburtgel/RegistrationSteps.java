package com.lorlezo.it.skytelburtgel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.BackendServer;

/** Steps shared by the tests of the three registration forms and the QR scan screen. */
final class RegistrationSteps {
    private RegistrationSteps() {
    }

    /** The server, the log-in as LoginActivity saves it (user bat) and the camera permission. */
    static void logIn() {
        BackendServer.start();
        BackendServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("Username", "bat").putString("Password", "1234").putString("uid", "1")
                .putString("register", "УБ88031215").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forgetPhotoRoots();
    }

    /** FileProvider keeps the cache directory of the first test in a static map; each test has its own. */
    static void forgetPhotoRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a screen as ChooseActivity (or QRScanPassport) starts it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks Улаанбаатар, Баянзүрх, 1-р хороо once the three lists have loaded. */
    static void pickAddress(Activity a) {
        Spinner hot = a.findViewById(R.id.hot), duureg = a.findViewById(R.id.duureg), khoroo = a.findViewById(R.id.khoroo);
        TestSupport.waitFor(() -> hot.getCount() > 1 && duureg.getCount() > 1 && khoroo.getCount() > 1);
        pick(hot, duureg);
        pick(duureg, khoroo);
        khoroo.setSelection(1, false);
        TestSupport.waitFor(() -> khoroo.getSelectedItemPosition() == 1);
        assertEquals("1-р хороо", khoroo.getSelectedItem());
    }

    /** Picks row 1 as a tap does (setSelection(int) would call the listener twice under Robolectric), waits for the list it reloads. */
    private static void pick(Spinner spinner, Spinner next) {
        SpinnerAdapter old = next.getAdapter();
        spinner.setSelection(1, false);
        TestSupport.waitFor(() -> next.getAdapter() != old && next.getCount() > 1);
    }

    /** Plays the camera app: the photo goes where EXTRA_OUTPUT points, then RESULT_OK. */
    static void photo(Activity a, Bitmap picture) {
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(out, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Plays the camera app while the system recreates the screen: the result reaches the new screen. */
    static <T extends Activity> T photoAcrossRecreation(ActivityController<T> screen, Bitmap picture) {
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.get().getContentResolver()).registerInputStream(out, new ByteArrayInputStream(png.toByteArray()));
        T again = screen.recreate().get();
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
        return again;
    }

    /** The registration the server stored for a phone number, or null. */
    static JSONObject registration(String phone) throws Exception {
        JSONArray all = BackendServer.state().getJSONArray("registrations");
        for (int i = 0; i < all.length(); i++) {
            if (phone.equals(all.getJSONObject(i).getString("phone_number"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
