/*
 * Tests the patient's Order History screen. Each test funds a patient with patient(), places an
 * order straight through the server with order(), opens the screen from the drawer with menu() and
 * works on its first row. After a reorder, the tests read the server's history and wallet with
 * post() to see whether a second order was really placed. Wallet sizes are chosen against the 330
 * total, so that a reorder either fits or is refused.
 */
package com.tech.diabetes.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;
import com.tech.diabetes.stub.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

public class OrderHistoryTest extends ShopTest {

    /**
     * Orders two of medicine 1 and one of medicine 2, shown as Metformin x 2 and Glimepiride x 1,
     * as comma-ended lists; the 330 total is what the wallet sums below count against.
     */
    static void order(String token) throws Exception {
        post("order_medicine", "token", token, "medicine_ids", "1,2,", "quantity", "2,1,", "total_price", "330",
                "address_type", "home", "address", "Road 1", "description", "Leave at door");
    }

    @Test
    public void historyShowsOrderAndReorderPlacesItAgain() throws Exception {
        // A 1000 wallet covers both orders: 1000 - 330 - 330 = 340, the balance checked at the
        // end.
        String token = patient(1000);
        order(token);
        MainActivity home = home();
        RecyclerView rv = menu(home, "Order History").findViewById(R.id.rvMedicines);
        View row = row(rv, 0);
        // The id is made by the server, so it is read back from the history to compare with the
        // row.
        String id = post("order_history", "token", token).getJSONArray("data").getJSONObject(0).getString("order_id");
        assertEquals("Order Id :- " + id, text(row, R.id.tvOrderId));
        assertEquals("Metformin x 2\nGlimepiride x 1", text(row, R.id.tvMedicines));
        assertEquals("\u09F3 330", text(row, R.id.tvOrderAmount));
        assertEquals("Placed", text(row, R.id.tvOrderStatus));
        tap(row, R.id.btnReorder);
        answer("Order placed successfully", AlertDialog.BUTTON_POSITIVE);
        Intent next = nextStarted(home);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both orders carry the same address and items, so index 0 shows the copied contents
        // whichever of the two the server lists first.
        JSONArray orders = post("order_history", "token", token).getJSONArray("data");
        assertEquals(2, orders.length());
        assertEquals("Road 1", orders.getJSONObject(0).getString("address"));
        assertEquals("Glimepiride", orders.getJSONObject(0).getJSONArray("medicine_data").getJSONObject(1).getString("name"));
        assertEquals("340", details(token).getString("wallet_amount"));
    }

    @Test
    public void reorderWithDecimalWalletKeepsTheLoaderUpUntilPlaced() throws Exception {
        // 660 plus 0.50 makes 660.5; the two orders of 330 leave 0.5, which the server returns as
        // "0.5".
        String token = patient(660);
        post("add_money", "token", token, "transaction_id", "T2", "amount", "0.50");
        order(token);
        View row = row(menu(home(), "Order History").findViewById(R.id.rvMedicines), 0);
        Dialog history = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.btnReorder).performClick();
        // the stand-in answers nothing while the looper runs, so the order's reply comes after the look
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == history; i++) {
            Thread.sleep(10);
            // The looper is idled only while the server object's lock is held, so, as noted above,
            // the order's reply can come only between idles.
            synchronized (server) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The first new dialog must be a showing ProgressDialog: the loader is up before the
        // order's reply is handled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        says("Order placed successfully");
        assertEquals("0.5", details(token).getString("wallet_amount"));
    }

    @Test
    public void reorderAfterANetworkErrorAsksForMoneyFirst() throws Exception {
        order(patient(330));
        View row = row(menu(home(), "Order History").findViewById(R.id.rvMedicines), 0);
        // The finally restarts the server on the port of the diabetes.server property, so later
        // tests still have one if the steps above throw.
        server.stop();
        try {
            tap(row, R.id.btnReorder);
            answer("Unable to connect to the server", AlertDialog.BUTTON_POSITIVE);
        } finally {
            server = StubServer.start(new URL(System.getProperty("diabetes.server")).getPort());
        }
        // After the connection error, the wallet check still runs, and the empty wallet cannot pay
        // 330.
        says("Wallet amount is less for Order.Please add money to your wallet");
    }

    @Test
    public void emptyHistorySaysSoAndReorderNeedsTheMoney() throws Exception {
        String token = patient(330);
        MainActivity home = home();
        menu(home, "Order History");
        answer("No orders yet", AlertDialog.BUTTON_POSITIVE);
        order(token);
        RecyclerView rv = menu(home, "Order History").findViewById(R.id.rvMedicines);
        // The one order emptied the 330 wallet, so this reorder is refused.
        tap(row(rv, 0), R.id.btnReorder);
        answer("Wallet amount is less for Order.Please add money to your wallet", AlertDialog.BUTTON_POSITIVE);
        // Accepting the refusal leads to My Wallet, and the server still holds only the one order.
        screen(home);
        assertEquals("My Wallet", MainActivity.tvTitle.getText().toString());
        assertEquals(1, post("order_history", "token", token).getJSONArray("data").length());
    }
}
