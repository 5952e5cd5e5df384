/*
 * Drives the medicine cart from adding items in Order Medicine through checkout, and checks the
 * wallet and order history on the server afterwards. `cart` fills the cart through the order
 * list's add buttons and opens it. Each test then picks an address type, types the address and
 * taps confirm, reading the result from a dialog or from server calls. Metformin costs 120 and
 * Glimepiride 90, so wallet amounts are chosen to be short, exact or generous for a given cart.
 */
package com.tech.diabetes.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CartTest extends ShopTest {

    /** Puts one Metformin (120) per add and one Glimepiride (90) per add2 into the cart through Order Medicine, and opens the cart. */
    static View cart(MainActivity home, int add, int add2) {
        View screen = menu(home, "Order Medicine");
        RecyclerView rv = screen.findViewById(R.id.rvOrderMedicne);
        // The order list's row 0 is Metformin and row 1 Glimepiride.
        for (int i = 0; i < add; i++) tap(rv, 0, R.id.ivAdd);
        for (int i = 0; i < add2; i++) tap(rv, 1, R.id.ivAdd);
        tap(screen, R.id.llOrder);
        View cart = screen(home);
        // The cart is returned only after its loading dialog is gone, so its totals and wallet are
        // filled in.
        loaded();
        return cart;
    }

    @Test
    public void shortWalletOffersTopUp() throws Exception {
        // 100 in the wallet is less than one Metformin's 120.
        String token = patient(100);
        MainActivity home = home();
        View cart = cart(home, 1, 0);
        tap(cart, R.id.llHome);
        type(cart, R.id.exAddress, "House 5, Road 2");
        tap(cart, R.id.btnConfirm);
        // Tapping Ok on the shortfall dialog moves to the wallet screen, and no order is placed.
        answer("Wallet amount is less for order.Please add money to your wallet", AlertDialog.BUTTON_POSITIVE);
        screen(home);
        assertEquals("My Wallet", MainActivity.tvTitle.getText().toString());
        assertEquals("No orders yet", post("order_history", "token", token).getString("message"));
    }

    @Test
    public void walletWithDecimalsPays() throws Exception {
        String token = patient(120);
        // The wallet ends up at 120.50; after paying 120 the server reports "0.5".
        post("add_money", "token", token, "transaction_id", "T2", "amount", "0.50");
        View cart = cart(home(), 1, 0);
        tap(cart, R.id.llHome);
        type(cart, R.id.exAddress, "House 5, Road 2");
        tap(cart, R.id.btnConfirm);
        says("Order placed successfully");
        assertEquals("0.5", details(token).getString("wallet_amount"));
    }

    @Test
    public void confirmOfflineBeforeTheWalletCameSaysNoInternet() throws Exception {
        patient(500);
        MainActivity home = home();
        View screen = menu(home, "Order Medicine");
        tap(screen.findViewById(R.id.rvOrderMedicne), 0, R.id.ivAdd);
        // Going offline after the add but before the cart opens means the cart's first load fails.
        offline();
        tap(screen, R.id.llOrder);
        View cart = screen(home);
        answer(" No Internet", AlertDialog.BUTTON_POSITIVE);
        tap(cart, R.id.llHome);
        type(cart, R.id.exAddress, "House 5, Road 2");
        tap(cart, R.id.btnConfirm);
        // Confirm also fails offline, so an address that passes the checks still gets no order
        // through.
        says(" No Internet");
    }

    @Test
    public void unknownAccountIsToldSo() throws Exception {
        // Signing in with an unknown token makes the cart's request answer "User not found".
        signIn("nobody", "Rina", "2");
        menu(home(), "My Cart");
        says("User not found");
        loaded();
    }

    @Test
    public void orderTheServerRefusesSaysWhy() throws Exception {
        String token = patient(120);
        // The cart loads while the wallet still holds 120.
        View cart = cart(home(), 1, 0);
        // the same account spends the wallet elsewhere meanwhile
        post("order_medicine", "token", token, "medicine_ids", "1,", "quantity", "1,", "total_price", "120",
                "address_type", "home", "address", "Road 1", "description", "");
        // Once the order posted by the other client has spent the wallet, this confirm is refused
        // with the wallet message, and the history still holds only that one order.
        tap(cart, R.id.llHome);
        type(cart, R.id.exAddress, "House 5, Road 2");
        tap(cart, R.id.btnConfirm);
        says("Wallet amount is less for order.Please add money to your wallet");
        assertEquals(1, post("order_history", "token", token).getJSONArray("data").length());
    }

    @Test
    public void checkoutPlacesOrderAndEmptiesCart() throws Exception {
        String token = patient(240);
        MainActivity home = home();
        // Two Metformin cost 2 × 120 = 240, which is exactly the wallet, so it ends at "0".
        View cart = cart(home, 2, 0);
        View row = row(cart.findViewById(R.id.rvCart), 0);
        assertEquals("Metformin", text(row, R.id.tvMedcineName));
        assertEquals("2", text(row, R.id.tvQty));
        assertEquals("items qty : 2", text(cart, R.id.tvTotalQty));
        assertEquals("\u09F3240", text(cart, R.id.tvTotalPrice));
        tap(cart, R.id.llOffice);
        type(cart, R.id.exAddress, "Desk 4, Tower 1");
        // The delivery note is stored as the order's "description".
        type(cart, R.id.exInstr, "Ring twice");
        tap(cart, R.id.btnConfirm);
        answer("Order placed successfully", AlertDialog.BUTTON_POSITIVE);
        Intent next = nextStarted(home);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JSONObject order = post("order_history", "token", token).getJSONArray("data").getJSONObject(0);
        assertEquals("240", order.getString("total_price"));
        assertEquals("office", order.getString("address_type"));
        assertEquals("Desk 4, Tower 1", order.getString("address"));
        assertEquals("Ring twice", order.getString("description"));
        assertEquals("2", order.getJSONArray("medicine_data").getJSONObject(0).getString("quantity"));
        assertEquals("0", details(token).getString("wallet_amount"));
        // A new `MainActivity` built from the intent started after the order shows that the cart
        // is empty and its confirm button is hidden.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View empty = menu(again, "My Cart");
        says("Add Medicine to check out");
        assertEquals(View.GONE, empty.findViewById(R.id.btnConfirm).getVisibility());
    }

    @Test
    public void checkoutChecksAddressNetworkAndSendsOnlyWhatIsLeft() throws Exception {
        String token = patient(1000);
        MainActivity home = home();
        View cart = cart(home, 1, 1);
        RecyclerView rv = cart.findViewById(R.id.rvCart);
        // Adding in the cart raises Metformin to 2: 240 + 90 = 330.
        assertEquals("2", text(tap(rv, 0, R.id.ivAdd), R.id.tvQty));
        assertEquals("\u09F3330", text(cart, R.id.tvTotalPrice));
        // Taking Glimepiride down to zero hides its card, and the total drops to 240.
        assertEquals(View.GONE, tap(rv, 1, R.id.ivMinus).findViewById(R.id.cv).getVisibility());
        assertEquals("\u09F3240", text(cart, R.id.tvTotalPrice));
        assertEquals("items qty : 2", text(cart, R.id.tvTotalQty));
        // Confirm refuses first without an address type, then without an address, before the
        // network is checked.
        tap(cart, R.id.btnConfirm);
        answer("Select Adress type", AlertDialog.BUTTON_POSITIVE);
        tap(cart, R.id.llOther);
        tap(cart, R.id.btnConfirm);
        answer("enter Address", AlertDialog.BUTTON_POSITIVE);
        type(cart, R.id.exAddress, "Ward 3");
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        tap(cart, R.id.btnConfirm);
        answer(" No Internet", AlertDialog.BUTTON_POSITIVE);
        shadowOf(cm).setActiveNetworkInfo(network);
        tap(cart, R.id.btnConfirm);
        says("Order placed successfully");
        JSONObject order = post("order_history", "token", token).getJSONArray("data").getJSONObject(0);
        // Only Metformin is sent, since the row set to zero is left out. The wallet drops by 240,
        // from 1000 to 760.
        assertEquals(1, order.getJSONArray("medicine_data").length());
        assertEquals("Metformin", order.getJSONArray("medicine_data").getJSONObject(0).getString("name"));
        assertEquals("other", order.getString("address_type"));
        assertEquals("760", details(token).getString("wallet_amount"));
    }
}
