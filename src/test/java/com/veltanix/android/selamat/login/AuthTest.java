/*
 * Walks the phone-number login. PhoneAuthActivity takes the number and starts VerifyOtpActivity,
 * and the code fetched with PhoneAuthProvider.readSms is typed in. Success either lands on
 * LandingActivity with the backend's user saved in UserSession or, for a user without a name,
 * opens RegistrationActivity. Failures must leave the session empty: a wrong code, a sign-out
 * queued before the token fetch, and no network before any code is sent. Numbers are typed in
 * local 0 form and read back through readSms in +62 form.
 */
package com.veltanix.android.selamat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.TestEnv;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.activity.auth.PhoneAuthActivity;
import com.veltanix.android.selamat.activity.auth.RegistrationActivity;
import com.veltanix.android.selamat.activity.auth.VerifyOtpActivity;
import com.veltanix.android.selamat.model.User;
import com.veltanix.android.selamat.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Before
    public void setUp() {
        TestEnv.useBackend();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // A one-element array lets the lambda keep the intent it pops; because
        // getNextStartedActivity consumes, the intent seen by the condition is the one returned.
        Intent[] started = new Intent[1];
        TestEnv.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the view is absent, so waitForSnackbar can poll before any snackbar
        // exists.
        return view == null ? null : view.getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void waitForSnackbar(Activity activity, String message) {
        // Calling equals on the message makes a null text simply keep waiting.
        TestEnv.waitFor(() -> message.equals(text(activity, com.google.android.material.R.id.snackbar_text)));
    }

    /** Types the number on PhoneAuthActivity and opens the VerifyOtpActivity it starts. */
    private static VerifyOtpActivity requestCode(String phone) {
        PhoneAuthActivity auth = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        type(auth, R.id.phone, phone);
        auth.findViewById(R.id.btn_submit).performClick();
        Intent verify = next(auth, VerifyOtpActivity.class);
        // The local number is passed on unchanged in the phone extra.
        assertEquals(phone, verify.getStringExtra("phone"));
        return Robolectric.buildActivity(VerifyOtpActivity.class, verify).setup().get();
    }

    private static void enterCode(VerifyOtpActivity verify, String code) {
        type(verify, R.id.txt_pin_entry, code);
        verify.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void emptyNumberAndNoNetworkAreRefused() {
        // An empty number is refused by snackbar. Offline, a number is refused before any code is
        // sent: readSms has nothing for +6281234567890 and no screen starts.
        PhoneAuthActivity auth = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        auth.findViewById(R.id.btn_submit).performClick();
        waitForSnackbar(auth, "No telepon belum diisi.");

        TestEnv.offline();
        PhoneAuthActivity offline = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        type(offline, R.id.phone, "081234567890");
        offline.findViewById(R.id.btn_submit).performClick();
        waitForSnackbar(offline, offline.getString(R.string.no_connection));
        assertNull(PhoneAuthProvider.readSms("+6281234567890"));
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void rightCodeForKnownUserSavesSessionAndLands() {
        VerifyOtpActivity verify = requestCode("081234567890");
        // The message masks all but the last four digits, so 081234567890 shows as "********7890".
        assertEquals(verify.getString(R.string.otp_message1, "********7890"), text(verify, R.id.no_telp));

        enterCode(verify, PhoneAuthProvider.readSms("+6281234567890"));
        next(verify, LandingActivity.class);
        User user = UserSession.getUser();
        assertEquals("Budi Santoso", user.fullname);
        assertEquals("081234567890", user.phone);
        assertEquals("budi@example.com", user.email);
        assertEquals("Jl. Merdeka 1, Bandung", user.address);
        // The saved token is checked only by its prefix.
        assertTrue(UserSession.getToken().startsWith("stub."));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void rightCodeForUserWithoutNameOpensRegistration() {
        // Sign-in succeeds and a token is kept, but the stored phone stays "" until the
        // registration form is submitted; the number reaches the form in the phone extra.
        VerifyOtpActivity verify = requestCode("089900001111");
        enterCode(verify, PhoneAuthProvider.readSms("+6289900001111"));
        Intent registration = next(verify, RegistrationActivity.class);
        assertEquals("089900001111", registration.getStringExtra("phone"));
        assertEquals("", UserSession.getUser().phone);
        assertTrue(UserSession.getToken().startsWith("stub."));
    }

    @Test
    public void wrongCodeShowsErrorAndClearsSession() {
        TestEnv.login("Andi Wijaya", "085711112222", "andi@example.com", "Jl. Asia Afrika 5, Bandung");
        VerifyOtpActivity verify = requestCode("085711112222");
        String code = PhoneAuthProvider.readSms("+6285711112222");
        // Choosing whichever of "000000" and "111111" differs from the sent code guarantees a
        // wrong entry.
        enterCode(verify, code.equals("000000") ? "111111" : "000000");
        // Waits for any toast, then checks that the earlier login was emptied and that nothing
        // started.
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", UserSession.getUser().phone);
        assertEquals("", UserSession.getToken());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void failedTokenFetchAfterSignInEndsLoginWithoutCrash() {
        TestEnv.login("Andi Wijaya", "085711112222", "andi@example.com", "Jl. Asia Afrika 5, Bandung");
        VerifyOtpActivity verify = requestCode("085711112222");
        enterCode(verify, PhoneAuthProvider.readSms("+6285711112222"));
        // Queued behind the sign-in, ahead of the token fetch, which then fails.
        new Handler(Looper.getMainLooper()).post(() -> FirebaseAuth.getInstance().signOut());
        // Login ends by finishing the activity with the dialog dismissed, the session emptied and
        // no next screen started.
        TestEnv.waitFor(verify::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", UserSession.getUser().phone);
        assertEquals("", UserSession.getToken());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void resendLinkAppearsAfterCountdownAndNewCodeSignsIn() {
        VerifyOtpActivity verify = requestCode("081298765432");
        // The countdown starts between 2 and 3 minutes in mm:ss, and the resend link stays hidden
        // while it runs.
        assertTrue(text(verify, R.id.txt_countdown_otp).matches("Kirim ulang Otp dalam: 0[23]:[0-5][0-9]"));
        assertEquals(View.GONE, verify.findViewById(R.id.res_otp).getVisibility());

        // Advancing the main looper by three minutes runs the countdown out, hiding it and showing
        // res_otp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(View.GONE, verify.findViewById(R.id.txt_countdown_otp).getVisibility());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.res_otp).getVisibility());

        verify.findViewById(R.id.res_otp).performClick();
        // After the resend toast, readSms returns the fresh code, which then signs in.
        TestEnv.waitFor(() -> "Sms Otp telah dikirim".equals(ShadowToast.getTextOfLatestToast()));
        enterCode(verify, PhoneAuthProvider.readSms("+6281298765432"));
        next(verify, LandingActivity.class);
        assertEquals("Siti Aminah", UserSession.getUser().fullname);
    }

    @Test
    public void registrationChecksEmailThenSavesFormUserAndLands() {
        // The session holds only the phone, with empty name, email and address, matching the state
        // after signing in a user without a name.
        TestEnv.login("", "081355556666", "", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
                .putExtra("phone", "081355556666");
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        // The phone is prefilled from the extra.
        assertEquals("081355556666", text(form, R.id.etPhone));
        type(form, R.id.etNama, "Rina Kartika");
        // "rina@" fails the email check with a snackbar and no start; the full address typed next
        // passes.
        type(form, R.id.etEmail, "rina@");
        type(form, R.id.etAddress, "Jl. Braga 7, Bandung");
        form.findViewById(R.id.btn_submit).performClick();
        waitForSnackbar(form, "Email tidak valid");
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.etEmail, "rina@example.com");
        form.findViewById(R.id.btn_submit).performClick();
        next(form, LandingActivity.class);
        // The saved user comes from the form fields, not from an earlier login.
        User user = UserSession.getUser();
        assertEquals("Rina Kartika", user.fullname);
        assertEquals("081355556666", user.phone);
        assertEquals("rina@example.com", user.email);
        assertEquals("Jl. Braga 7, Bandung", user.address);
    }
}
