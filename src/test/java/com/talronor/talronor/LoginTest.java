package com.talronor.talronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    // the OTP screen, as the login screen opens it: the stand-in sends an OTP on opening
    forgetpass otpScreen(String[] customer) throws Exception {
        My_account login = open(new Intent(context(), My_account.class));
        ((EditText) login.findViewById(R.id.my_account_mob)).setText(customer[1]);
        ((EditText) login.findViewById(R.id.my_account_custid)).setText(customer[0]);
        click(login, R.id.my_account_login);
        return next(login);
    }

    @Test
    public void otpFromOutboxLogsIn() throws Exception {
        forgetpass otp = otpScreen(ASHA);
        assertEquals(ASHA[1], otp.getIntent().getStringExtra("EdiTtEXTvALUE"));
        assertEquals(ASHA[0], otp.getIntent().getStringExtra("EdiTtEXTvALUE1"));
        String sms = lastLine("outbox.txt");
        assertTrue(sms, sms.startsWith(ASHA[1] + " "));

        ((EditText) otp.findViewById(R.id.otp1)).setText(sms.split(" ")[1]);
        click(otp, R.id.mob1_otp);

        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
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
        for (int i = 0; i < 10 && (otp == null || !otp.isFinishing()); i++) {
            otp = otpScreen(RAVI);
        }
        assertEquals("Limit Exceed for OTP Login for this Month", ShadowToast.getTextOfLatestToast());
        assertTrue(otp.isFinishing());
        assertTrue(next(otp) instanceof mainscreen);
    }
}
