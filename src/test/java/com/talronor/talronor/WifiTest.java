/*
 * Tests the WiFi request from home: the screen shows the session's customer id, name and service
 * number, and a request with a chosen city is written by the server as one line, while no city or
 * an unknown customer only gives a toast.
 */
package com.talronor.talronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WifiTest extends AppTest {

    wifi_extend wifiRequest(String[] customer, String city) throws Exception {
        MainActivity1 home = home(customer);
        click(home, R.id.main1_wifi);
        wifi_extend wifi = next(home);
        Spinner cities = wifi.findViewById(R.id.spinner_wifi);
        // getPosition returns -1 for a name not in the list, so only city names present in the
        // spinner may be passed.
        cities.setSelection(((ArrayAdapter<String>) cities.getAdapter()).getPosition(city));
        settle();
        return wifi;
    }

    @Test
    public void requestWithCityIsSentForSessionCustomer() throws Exception {
        wifi_extend wifi = wifiRequest(ASHA, "AMRITSAR");
        assertEquals("1001", text(wifi, R.id.wifi_custid));
        assertEquals("Asha Verma", text(wifi, R.id.wifi_name));
        assertEquals("SI1001", text(wifi, R.id.contact_mob_wifi));

        int sent = count("wifi_requests.txt");
        wifi.findViewById(R.id.wifi_request).performClick();
        // Background only, so the written line is checked before the main thread shows the reply.
        background.runAll();
        // the request went from the background, before the main thread got the reply
        assertEquals(sent + 1, count("wifi_requests.txt"));
        // The fields are id|name|city|mob1 as the server writes them; the last is the service
        // number shown in the contact field.
        assertEquals("1001|Asha Verma|AMRITSAR|SI1001", lastLine("wifi_requests.txt"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hi Customer Our Team will be in touch with you shortly", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requestRefusedByServerAsksToTryAgainAndClosesDialog() throws Exception {
        // a saved session of a customer whom the provider no longer knows
        wifi_extend wifi = wifiRequest(new String[] {"1099", "9800000099", "Old Customer", "ACC1099", "SI1099"}, "AGRA");
        // 1099 is not among the customers the server knows, so it refuses even with a city chosen.
        click(wifi, R.id.wifi_request);

        assertEquals("Sorry, Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requestWithoutCityIsRefusedAndBackGoesHome() throws Exception {
        // Selecting the prompt entry leaves no city, which must give its own message.
        wifi_extend wifi = wifiRequest(ASHA, "Please Select City");
        click(wifi, R.id.wifi_request);
        assertEquals("City is Mandatory", ShadowToast.getTextOfLatestToast());

        click(wifi, R.id.wifi_back);
        assertTrue(next(wifi) instanceof MainActivity1);
    }
}
