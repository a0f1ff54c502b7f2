package com.talronor.talronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WifiTest extends AppTest {

    wifi_extend wifiRequest() throws Exception {
        MainActivity1 home = home(ASHA);
        click(home, R.id.main1_wifi);
        return next(home);
    }

    @Test
    public void requestWithCityIsSentForSessionCustomer() throws Exception {
        wifi_extend wifi = wifiRequest();
        assertEquals("1001", text(wifi, R.id.wifi_custid));
        assertEquals("Asha Verma", text(wifi, R.id.wifi_name));
        assertEquals("SI1001", text(wifi, R.id.contact_mob_wifi));

        Spinner cities = wifi.findViewById(R.id.spinner_wifi);
        cities.setSelection(((ArrayAdapter<String>) cities.getAdapter()).getPosition("AMRITSAR"));
        settle();
        click(wifi, R.id.wifi_request);

        assertEquals("Hi Customer Our Team will be in touch with you shortly", ShadowToast.getTextOfLatestToast());
        assertEquals("1001|Asha Verma|AMRITSAR|SI1001", lastLine("wifi_requests.txt"));
    }

    @Test
    public void requestWithoutCityIsRefusedAndBackGoesHome() throws Exception {
        wifi_extend wifi = wifiRequest();
        click(wifi, R.id.wifi_request);
        assertEquals("City is Mandatory", ShadowToast.getTextOfLatestToast());

        click(wifi, R.id.wifi_back);
        assertTrue(next(wifi) instanceof MainActivity1);
    }
}
