/*
 * Robolectric tests of the account screens, each reached the way a user does: a saved session, the
 * start screen, home, then the account menu. Every click settles the background tasks, so by the
 * time next() opens a screen its server reply is already shown; the expected values are the
 * backend's rows for the fixed customers defined in AppTest.
 */
package com.talronor.talronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

public class AccountTest extends AppTest {

    @Test
    public void homeOpensAccountMenuAndWifiRequestWithServiceNumber() throws Exception {
        // home() saves the ASHA session in preferences and goes through the start screen, so the
        // session service number SI1001 is what the WiFi screen must receive.
        MainActivity1 home = home(ASHA);
        click(home, R.id.main1_account);
        assertTrue(next(home) instanceof my_account_details);

        click(home, R.id.main1_wifi);
        wifi_extend wifi = next(home);
        assertEquals("SI1001", wifi.getIntent().getStringExtra("EdiTtEXTvALUEmove"));
    }

    @Test
    public void planShowsNameLimitInGbAndBandwidth() throws Exception {
        my_account_details menu = menu(ASHA);
        click(menu, R.id.my_accd_plan);
        my_acc_d_plan plan = next(menu);

        // The plan's limit of 100 is shown with one decimal and GB, giving 100.0GB.
        assertEquals("Fiber Max 100", text(plan, R.id.my_acc_d_plantxt));
        assertEquals("100.0GB", text(plan, R.id.my_acc_d_datatxt));
        assertEquals("100 Mbps", text(plan, R.id.my_acc_d_bandwidthtxt));
    }

    @Test
    public void lastBillsShowNewestThree() throws Exception {
        my_account_details menu = menu(ASHA);
        click(menu, R.id.my_accd_bill);
        last_bills bills = next(menu);

        // Rows come newest first: the December bill fills the unsuffixed fields, then the fields
        // ending in 1 and 2 take the two older ones.
        assertEquals("B1001-1226", text(bills, R.id.last_bills_billno));
        assertEquals("2026-12-01", text(bills, R.id.last_bills_bill_date));
        assertEquals("2026-12-15", text(bills, R.id.last_bills_bill_duedate));
        assertEquals("Rs. 1299.00", text(bills, R.id.last_bills_bill_amt));
        assertEquals("B1001-1126", text(bills, R.id.last_bills_billno1));
        assertEquals("Rs. 1250.50", text(bills, R.id.last_bills_bill_amt1));
        assertEquals("B1001-1026", text(bills, R.id.last_bills_billno2));
        assertEquals("2026-10-15", text(bills, R.id.last_bills_bill_duedate2));
    }

    @Test
    public void consumptionShowsQuotaAndChart() throws Exception {
        my_account_details menu = menu(ASHA);
        click(menu, R.id.my_accd_datacon);
        my_acc_d_consum usage = next(menu);

        assertEquals("70.0GB", text(usage, R.id.my_acc_d_plantxt));
        // Only this field is trimmed, so spaces around the consumed value don't fail the match.
        assertEquals("30.0GB", text(usage, R.id.my_acc_d_consume).trim());
        // the chart: 30 used in red, then 70 available in green
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ((PieChart) usage.findViewById(R.id.chart)).draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Two arcs, one per slice, in data order: used 30 of a total 100 sweeps 30/100*360 = 108
        // degrees, and available 70 sweeps the remaining 252.
        assertEquals(2, drawn.getArcPaintHistoryCount());
        assertEquals(Color.RED, drawn.getDrawnArc(0).paint.getColor());
        assertEquals(108f, drawn.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(Color.GREEN, drawn.getDrawnArc(1).paint.getColor());
        assertEquals(252f, drawn.getDrawnArc(1).sweepAngle, 0.01f);
    }

    @Test
    public void consumptionWithNoUsageYetShowsNoQuotaAndClosesDialog() throws Exception {
        my_account_details menu = menu(NEHA);
        click(menu, R.id.my_accd_datacon);
        my_acc_d_consum usage = next(menu);

        // With no usage row the reply list is empty, so both fields stay blank and the dialog the
        // screen showed must still be closed.
        assertEquals("", text(usage, R.id.my_acc_d_plantxt));
        assertEquals("", text(usage, R.id.my_acc_d_consume));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paymentsShowNewestThree() throws Exception {
        my_account_details menu = menu(ASHA);
        click(menu, R.id.my_accd_vod);
        payments pay = next(menu);

        assertEquals("Rs. 1250.50", text(pay, R.id.payments_amt1));
        assertEquals("2026-11-12", text(pay, R.id.payments_date1));
        assertEquals("Rs. 1180.00", text(pay, R.id.payments_amt2));
        assertEquals("2026-10-11", text(pay, R.id.payments_date2));
        assertEquals("2026-09-10", text(pay, R.id.payments_date3));
    }

    @Test
    public void singleBillAndNoPaymentFillOnlyFirstRows() throws Exception {
        // RAVI has one bill and no payment, so only the first bill row fills and the payment rows
        // stay empty.
        my_account_details menu = menu(RAVI);
        click(menu, R.id.my_accd_bill);
        last_bills bills = next(menu);
        assertEquals("B1002-1226", text(bills, R.id.last_bills_billno));
        assertEquals("", text(bills, R.id.last_bills_billno1));
        assertEquals("", text(bills, R.id.last_bills_billno2));

        click(menu, R.id.my_accd_vod);
        payments pay = next(menu);
        assertEquals("", text(pay, R.id.payments_amt1));
    }

    @Test
    public void onlinePaymentPageForAccountElseErrorPage() throws Exception {
        my_account_details menu = menu(ASHA);
        click(menu, R.id.online_pay);
        qp page = next(menu);
        // The payment page URL carries the billing account ACC1001 as its username parameter.
        pageElseErrorPage(page.findViewById(R.id.webView_qp), "https://pay.example/index1_app1.php?username=ACC1001");
    }

    @Test
    public void profileShowsPortalElseErrorPage() throws Exception {
        my_account_details menu = menu(ASHA);
        click(menu, R.id.my_accd_profile);
        quick_payment portal = next(menu);
        pageElseErrorPage(portal.findViewById(R.id.webView_newconn1), "https://www.portal.example/app/index.php");
    }

    // a WebView screen loads its page, and the error page when that fails to load
    static void pageElseErrorPage(WebView web, String page) {
        // First the page itself must be the last URL loaded; then a host lookup failure sent
        // through the screen's own WebViewClient must make it load the local error asset.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void billScreenBackCloses() throws Exception {
        // Opened directly from an Intent, without a session, since only the back button is
        // checked.
        my_acc_d_bill bill = open(new Intent(context(), my_acc_d_bill.class));
        click(bill, R.id.my_accd_back);
        assertTrue(bill.isFinishing());
    }
}
