/*
 * Drives the intro pager and the mobile number screens against StubServer. The pager leads to
 * MobileOtp until the "isVerify" preference is "1", and to Login after that. A number gets a
 * six-digit code by SMS that VerifyOTP accepts, and resend sends the same code again; "91" gets no
 * SMS and is verified at once. An empty number, no network and a code that no SMS carried are each
 * refused.
 */
package com.tech.diabetes.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tech.diabetes.R;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.authentication.dr.MobileOtp;
import com.tech.diabetes.authentication.dr.VerifyOTP;
import com.tech.diabetes.dr.MainActivity_Pager;
import com.tech.diabetes.helper.SharedPreferenceVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntroAndMobileTest extends AuthTest {

    @Test
    public void pagerOpensMobileOtpUntilTheNumberIsVerifiedThenLogin() {
        MainActivity_Pager pager = Robolectric.buildActivity(MainActivity_Pager.class).setup().get();
        // The intro has three pages.
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(pager, R.id.tvSkip);
        assertEquals(MobileOtp.class.getName(), nextStarted(pager).getComponent().getClassName());
        click(pager, R.id.btnGetStart);
        assertEquals(MobileOtp.class.getName(), nextStarted(pager).getComponent().getClassName());
        // Marking the number verified switches btnGetStart from MobileOtp to Login.
        SharedPreferenceVariable.savePreferences(pager, "isVerify", "1");
        click(pager, R.id.btnGetStart);
        assertEquals(Login.class.getName(), nextStarted(pager).getComponent().getClassName());
    }

    @Test
    public void numberGetsItsCodeBySmsAndTheCodeLeadsToLogin() {
        String number = "01711000001";
        MobileOtp otp = Robolectric.buildActivity(MobileOtp.class).setup().get();
        type(root(otp), R.id.exMobileNumber, number);
        click(otp, R.id.btnOtp);
        assertEquals("Success!", ok());
        // The code is read back from the SMS the server recorded for this number.
        String code = server.lastTo(number);
        assertTrue(code.matches("\\d{6}"));
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class, nextStarted(otp)).setup().get();

        // Any six digits other than the real code; it is typed but never submitted, so resend is
        // tested with a wrong pin in the box.
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(root(verify), R.id.pinView, wrong);
        int sent = server.sent().size();
        click(verify, R.id.tvResend);
        assertEquals("Success!", ok());
        // Resend sends exactly one more message, and that message carries the same code as before.
        assertEquals(sent + 1, server.sent().size());
        assertEquals(code, server.lastTo(number));

        type(root(verify), R.id.pinView, code);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.verifyOTP).getVisibility());
        click(verify, R.id.verifyOTP);
        assertEquals("Mobile number verified", ok());
        assertEquals(Login.class.getName(), nextStarted(verify).getComponent().getClassName());
        // The flag persists, and it is this flag that sends the pager to Login in the first test.
        assertEquals("1", SharedPreferenceVariable.loadSavedPreferences(verify, "isVerify"));
    }

    @Test
    public void number91SkipsTheSmsAndIsVerifiedAtOnce() {
        MobileOtp otp = Robolectric.buildActivity(MobileOtp.class).setup().get();
        type(root(otp), R.id.exMobileNumber, "91");
        click(otp, R.id.btnOtp);
        assertEquals("OTP sent to 91", ok());
        // No SMS is recorded for "91", yet VerifyOTP verifies the number as soon as it opens.
        assertNull(server.lastTo("91"));
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class, nextStarted(otp)).setup().get();
        assertEquals("Mobile number verified", ok());
        assertEquals(Login.class.getName(), nextStarted(verify).getComponent().getClassName());
    }

    @Test
    public void mobileCheckRefusesNoNumberNoNetworkAndAWrongCode() {
        MobileOtp otp = Robolectric.buildActivity(MobileOtp.class).setup().get();
        click(otp, R.id.btnOtp);
        assertEquals("Enter Mobile Number", error(root(otp), R.id.exMobileNumber));
        // The empty field is caught on the screen, before any dialog or request.
        assertNull(ShadowDialog.getLatestDialog());

        String number = "01711000002";
        type(root(otp), R.id.exMobileNumber, number);
        // With no active network the screen reports no connection, and the server gets nothing for
        // this number.
        shadowOf((ConnectivityManager) otp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(otp, R.id.btnOtp);
        assertEquals(" No Internet", ok());
        assertNull(server.lastTo(number));

        // Opened directly with a made-up code in its extras that no SMS carried; typing that same
        // code must still be refused.
        Intent in = new Intent(context(), VerifyOTP.class).putExtra("mobile", number).putExtra("isOtp", "123456")
                .putExtra("isCus", "false");
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class, in).setup().get();
        type(root(verify), R.id.pinView, "123456");
        click(verify, R.id.verifyOTP);
        assertEquals("Invalid OTP", dialogMessage());
        assertNull(shadowOf(verify).getNextStartedActivity());
        // isVerify stays unset after a refused code.
        assertEquals("", SharedPreferenceVariable.loadSavedPreferences(verify, "isVerify"));
    }
}
