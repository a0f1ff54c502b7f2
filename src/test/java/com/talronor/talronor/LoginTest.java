/*
 * Tests the OTP login: the login screen hands the mobile and id to forgetpass, which asks the
 * server for an OTP from a background task; the code is read back from the file where the server
 * writes sent messages, entered, and checked. A good code saves the session to MyPrefs and opens
 * the start screen; a wrong code does not, and too many requests in a month end the screen.
 */
package com.talronor.talronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    // what the login screen starts: the OTP screen for that mobile number and customer id
    Intent otpIntent(String[] customer) throws Exception {
        My_account login = open(new Intent(context(), My_account.class));
        ((EditText) login.findViewById(R.id.my_account_mob)).setText(customer[1]);
        ((EditText) login.findViewById(R.id.my_account_custid)).setText(customer[0]);
        click(login, R.id.my_account_login);
        // The Intent is returned unopened, so each caller chooses whether to open it with settling
        // or not.
        return shadowOf(login).getNextStartedActivity();
    }

    // the OTP screen, opened: the stand-in sends an OTP on opening
    forgetpass otpScreen(String[] customer) throws Exception {
        return open(otpIntent(customer));
    }

    @Test
    public void otpFromOutboxLogsIn() throws Exception {
        int sent = count("outbox.txt");
        // Built directly rather than through open(), which would settle at once and hide whether
        // the OTP request waits for the background.
        forgetpass otp = Robolectric.buildActivity(forgetpass.class, otpIntent(ASHA)).setup().get();
        // the OTP is asked for from the background, not while the screen opens
        assertEquals(sent, count("outbox.txt"));
        settle();
        assertEquals(ASHA[1], otp.getIntent().getStringExtra("EdiTtEXTvALUE"));
        assertEquals(ASHA[0], otp.getIntent().getStringExtra("EdiTtEXTvALUE1"));
        String sms = lastLine("outbox.txt");
        // Each outbox line is the mobile, a space, then the code, so split(" ")[1] is the OTP.
        assertTrue(sms, sms.startsWith(ASHA[1] + " "));

        ((EditText) otp.findViewById(R.id.otp1)).setText(sms.split(" ")[1]);
        int tokens = count("tokens.txt");
        otp.findViewById(R.id.mob1_otp).performClick();
        // Runs only the background work, leaving the main looper paused so the token count is
        // checked before any result reaches the screen.
        background.runAll();
        // the token and the OTP went from the background, before the main thread got the answers
        assertEquals(tokens + 1, count("tokens.txt"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // These four keys are the same ones home() in AppTest fills to start as a logged-in
        // customer.
        assertEquals("SI1001", prefs.getString("emailKey", null));
        assertEquals("ACC1001", prefs.getString("nameKey", null));
        assertEquals("Asha Verma", prefs.getString("CustNameKey", null));
        assertEquals("1001", prefs.getString("CustIdKey", null));
        assertTrue(next(otp) instanceof mainscreen);
        assertTrue(otp.isFinishing());
    }

    @Test
    public void wrongOtpAsksToTryAgain() throws Exception {
        forgetpass otp = otpScreen(ASHA);
        ((EditText) otp.findViewById(R.id.otp1)).setText("wrong");
        click(otp, R.id.mob1_otp);

        assertEquals("Sorry, Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("emailKey"));
        assertFalse(otp.isFinishing());
    }

    @Test
    public void otpPastMonthlyLimitGoesBackToStart() throws Exception {
        forgetpass otp = null;
        // Each opening asks for a new OTP and the server keeps its monthly count across tests, so
        // the limit may already be reached on the first pass; the loop stops once the screen
        // finishes, trying at most ten times.
        for (int i = 0; i < 10 && (otp == null || !otp.isFinishing()); i++) {
            otp = otpScreen(RAVI);
        }
        assertEquals("Limit Exceed for OTP Login for this Month", ShadowToast.getTextOfLatestToast());
        assertTrue(otp.isFinishing());
        assertTrue(next(otp) instanceof mainscreen);
    }
}
