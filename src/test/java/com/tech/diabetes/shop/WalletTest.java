/*
 * Tests the wallet screens of both roles. A patient's wallet shows the balance and its
 * transactions and adds money through a dialog, but credits it only once
 * PayUsingSSLCommerz.paidBankTranId is set, which the tests set by hand. A doctor's wallet, funded
 * by doctorWhoEarned through a paid booking, withdraws the whole balance once and refuses a
 * balance of 10. The last test checks that each shop screen reports no internet when the network
 * is gone.
 */
package com.tech.diabetes.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sslcommerz.library.payment.viewmodel.management.PayUsingSSLCommerz;
import com.tech.diabetes.R;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WalletTest extends ShopTest {

    /** Taps Add money, types the amount and submits it. */
    static void addMoney(View wallet, String amount) {
        tap(wallet, R.id.llAddMoney);
        // The amount dialog is taken as the newest dialog, so this must follow right after the tap
        // that opens it.
        Dialog ask = ShadowDialog.getLatestDialog();
        type(ask.getWindow().getDecorView(), R.id.exAmount, amount);
        tap(ask.getWindow().getDecorView(), R.id.btnSubmit);
    }

    /**
     * Signs in as the doctor and builds a fresh doctor home on each call, so a second call loads
     * the wallet again.
     */
    static View drWallet(String dr) {
        signIn(dr, "Asha", "1");
        MainActivityDr home = Robolectric.buildActivity(MainActivityDr.class).setup().get();
        click(home, R.id.DrWallet);
        return screen(home);
    }

    @Test
    public void walletShowsBalanceHistoryAndAddsOnlyPaidMoney() throws Exception {
        String token = patient(500);
        View wallet = menu(home(), "My Wallet");
        assertEquals("My Wallet", MainActivity.tvTitle.getText().toString());
        // The balance arrives after the screen is shown, so it is awaited rather than read at
        // once.
        waitFor(() -> text(wallet, R.id.tvAmount).equals("\u09F3 500"));
        View entry = row(wallet.findViewById(R.id.rvWallet), 0);
        assertEquals("Transaction Id :- T1", text(entry, R.id.tvOrderId));
        assertEquals("\u09F3 500", text(entry, R.id.tvOrderAmount));
        assertEquals("credited", text(entry, R.id.tvOrderStatus));
        // This first payment credits nothing: the server and the screen both stay at 500.
        addMoney(wallet, "200");
        assertEquals("500", details(token).getString("wallet_amount"));
        assertEquals("\u09F3 500", text(wallet, R.id.tvAmount));
        // Once a bank transaction id is set, the same 200 is credited: 500 + 200 = 700, also in
        // the home's header amount, and the newest entry carries B1 as its id.
        PayUsingSSLCommerz.paidBankTranId = "B1";
        addMoney(wallet, "200");
        says("Money added to your wallet");
        waitFor(() -> text(wallet, R.id.tvAmount).equals("\u09F3 700"));
        assertEquals("\u09F3 700", MainActivity.tvAmount.getText().toString());
        assertEquals("B1", post("patient_wallet", "token", token).getJSONArray("data").getJSONObject(0).getString("transaction_id"));
    }

    @Test
    public void addMoneyNeedsAnAmount() throws Exception {
        String token = patient(0);
        View wallet = menu(home(), "My Wallet");
        loaded();
        PayUsingSSLCommerz.paidBankTranId = "B1";
        // An empty amount stops at "Enter Amount", and the preset id is still B1 afterwards.
        addMoney(wallet, "");
        says("Enter Amount");
        assertEquals("B1", PayUsingSSLCommerz.paidBankTranId);
        // The field is static and would carry into other tests, so it is cleared here.
        PayUsingSSLCommerz.paidBankTranId = null;
        assertEquals("0", details(token).getString("wallet_amount"));
    }

    @Test
    public void doctorWithdrawsEarningsOnce() throws Exception {
        // A 500 fee gives the doctor a 500 balance.
        String dr = doctorWhoEarned("500");
        View wallet = drWallet(dr);
        waitFor(() -> text(wallet, R.id.tvAmount).equals("\u09F3 500"));
        // On the doctor's screen this row sends a withdrawal request.
        tap(wallet, R.id.llAddMoney);
        answer("Withdrawal request sent", AlertDialog.BUTTON_POSITIVE);
        // A second request is refused once the balance is spent.
        tap(wallet, R.id.llAddMoney);
        says("Amount is more than your wallet balance");
        // Reopened, the balance reads 0, the one pending entry holds the 500, and the server has a
        // single entry, so the refused request added none.
        View again = drWallet(dr);
        waitFor(() -> text(again, R.id.tvAmount).equals("\u09F3 0"));
        View entry = row(again.findViewById(R.id.rvWallet), 0);
        assertEquals("\u09F3 500", text(entry, R.id.tvOrderAmount));
        assertEquals("pending", text(entry, R.id.tvOrderStatus));
        assertEquals(1, post("doctor_wallet", "token", dr).getJSONArray("data").length());
    }

    @Test
    public void withdrawNeedsMoreThanTen() throws Exception {
        // A balance of exactly 10 is refused with the minimum message: no entry is made and the
        // balance stays 10.
        String dr = doctorWhoEarned("10");
        View wallet = drWallet(dr);
        waitFor(() -> text(wallet, R.id.tvAmount).equals("\u09F3 10"));
        loaded();
        tap(wallet, R.id.llAddMoney);
        says("Minimum Amount to withdraw should be \u09F3 10");
        JSONArray entries = post("doctor_wallet", "token", dr).getJSONArray("data");
        assertEquals(0, entries.length());
        assertEquals("10", details(dr).getString("wallet_amount"));
    }

    @Test
    public void doctorWalletOfUnknownAccountSaysSo() {
        // "gone" names no account, so loading the wallet ends in "User not found", and the loader
        // must still close.
        drWallet("gone");
        says("User not found");
        loaded();
    }

    @Test
    public void shopScreensOfflineSayNoInternet() throws Exception {
        patient(0);
        MainActivity home = home();
        tap(menu(home, "Order Medicine").findViewById(R.id.rvOrderMedicne), 0, R.id.ivAdd);
        // Clears the active network; the Metformin added above still shows in the cart at 120.
        offline();
        View cart = menu(home, "My Cart");
        // The message starts with a space, matched as the app shows it.
        answer(" No Internet", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Metformin", text(row(cart.findViewById(R.id.rvCart), 0), R.id.tvMedcineName));
        assertEquals("\u09F3120", text(cart, R.id.tvTotalPrice));
        View medicines = menu(home, "Order Medicine");
        answer(" No Internet", AlertDialog.BUTTON_POSITIVE);
        // With no network these lists get no adapter at all.
        assertNull(((RecyclerView) medicines.findViewById(R.id.rvOrderMedicne)).getAdapter());
        View wallet = menu(home, "My Wallet");
        answer(" No Internet", AlertDialog.BUTTON_POSITIVE);
        assertNull(((RecyclerView) wallet.findViewById(R.id.rvWallet)).getAdapter());
        View history = menu(home, "Order History");
        answer(" No Internet", AlertDialog.BUTTON_POSITIVE);
        assertNull(((RecyclerView) history.findViewById(R.id.rvMedicines)).getAdapter());
        // A new doctor, whose wallet is opened with the network still gone.
        View drWallet = drWallet(signUp("1", "Asha", "Sen", uniqueEmail("dr"), "specialization", "1"));
        says(" No Internet");
        assertNull(((RecyclerView) drWallet.findViewById(R.id.rvWallet)).getAdapter());
    }
}
