/*
 * Tests the start screen's routing: with nothing in MyPrefs its button leads to login, with a
 * saved session it loads the values into ConnectionDetector and leads home, and the menu's back
 * button clears the session.
 */
package com.talronor.talronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherWithoutSessionOpensLogin() throws Exception {
        mainscreen start = launch();
        assertEquals("My Account", text(start, R.id.myacc));
        System.out.println("mainscreen shows its button: " + text(start, R.id.myacc));

        click(start, R.id.myacc);
        assertTrue(next(start) instanceof My_account);
    }

    @Test
    public void savedSessionIsLoadedAndOpensHome() throws Exception {
        MainActivity1 home = home(ASHA);

        // The session lives on the Application, so it is read from there, not from preferences.
        ConnectionDetector session = (ConnectionDetector) home.getApplication();
        assertEquals("SI1001", session.getServiceNumber());
        assertEquals("ACC1001", session.getAccount());
        assertEquals("Asha Verma", session.getCustName());
        assertEquals("1001", session.custid);
    }

    @Test
    public void logoutClearsSessionSoStartOpensLoginAgain() throws Exception {
        my_account_details menu = menu(ASHA);
        click(menu, R.id.my_accd_back);

        assertTrue(menu.isFinishing());
        // Its removal shows the saved session is gone, so a fresh start goes to login again.
        assertFalse(context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("emailKey"));
        mainscreen start = launch();
        click(start, R.id.myacc);
        assertTrue(next(start) instanceof My_account);
    }
}
