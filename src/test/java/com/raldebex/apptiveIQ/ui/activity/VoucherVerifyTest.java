/*
 * Drives the voucher screen under Robolectric. Each test builds the activity from an intent that
 * carries a book id, a book code and a series name, then clicks its views and checks the toasts,
 * alert dialogs and started intents that follow. The first test signs a user in and stores a class
 * before launch, and expects a title that combines the series name with a class value. The second
 * test follows the purchase link into the web view activity and checks the URL it loads.
 */
package com.raldebex.apptiveIQ.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.raldebex.apptiveIQ.AccountTestBase;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.SignedUpUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VoucherVerifyTest extends AccountTestBase {

    /**
     * Builds the activity through setup, so it is created, started and resumed before any view is
     * touched.
     */
    private VoucherVerify open() {
        Intent i = new Intent(app, VoucherVerify.class).putExtra("book_id", "7").putExtra("book_code", "BK7").putExtra("series_name", "Maths");
        return Robolectric.buildActivity(VoucherVerify.class, i).setup().get();
    }

    @Test
    public void emptyCodeShowsTheErrorAndAnyCodeIsRefusedByTheLicenceStandIn() throws Exception {
        SignedUpUser.create(server, true).signIn(app);
        // The user's class, stored under the key that the OTP login writes.
        new PreferenceHelper(app).setString("sclass", "7");
        VoucherVerify a = open();
        assertEquals("Maths 7 — Voucher verify", String.valueOf(a.getSupportActionBar().getTitle()));
        // With the field empty, the click is stopped on the screen itself: only a toast appears
        // and no alert dialog opens.
        a.findViewById(R.id.btnVoucher).performClick();
        assertEquals("Please enter voucher code", ShadowToast.getTextOfLatestToast());
        assertNull(alertMessage());

        ((EditText) a.findViewById(R.id.etVoucher)).setText("ABC-123");
        a.findViewById(R.id.btnVoucher).performClick();
        // The verify answer arrives asynchronously, so the test polls until a dialog appears
        // before reading it.
        waitFor(() -> alertMessage() != null);
        assertEquals("The voucher ABC-123 could not be verified by the licence server.", alertMessage());
        // A refused voucher must not move the user on to any other screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void purchaseLinkOpensTheWebView() {
        VoucherVerify a = open();
        a.findViewById(R.id.tvPurchase).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://store.example", web.getStringExtra("link"));
        assertEquals("purchase", web.getStringExtra("title"));
        // Builds the web view activity from the exact intent the link produced. This shows that
        // the link extra survives the hop and is the URL the WebView loads.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("https://store.example", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
