/*
 * Checks the Order Medicine screen: each row's add and minus buttons change that row's quantity
 * and the screen total, and the order bar hands the chosen rows to My Cart. ShopTest.tap returns
 * the row as drawn again, so each quantity is read after the click has been handled.
 */
package com.tech.diabetes.shop;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import org.junit.Test;

public class OrderMedicineTest extends ShopTest {

    @Test
    public void listAddsAndRemovesWithRunningTotal() throws Exception {
        // No money is needed, since nothing is ordered.
        patient(0);
        View screen = menu(home(), "Order Medicine");
        assertEquals("Order Medicine", MainActivity.tvTitle.getText().toString());
        RecyclerView rv = screen.findViewById(R.id.rvOrderMedicne);
        View metformin = row(rv, 0);
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals("Metformin", text(metformin, R.id.tvMedcineName));
        assertEquals("500 mg", text(metformin, R.id.tvPower));
        assertEquals("\u09F3 120", text(metformin, R.id.tvCost));
        assertEquals("1", text(tap(rv, 0, R.id.ivAdd), R.id.tvQty));
        // The total has no space after the sign, unlike the row's cost.
        assertEquals("\u09F3120", text(screen, R.id.tVTotal));
        assertEquals("1", text(tap(rv, 1, R.id.ivAdd), R.id.tvQty));
        // Row 1 adds 90: 120 + 90 = 210; taking Metformin off again leaves 90.
        assertEquals("\u09F3210", text(screen, R.id.tVTotal));
        assertEquals("0", text(tap(rv, 0, R.id.ivMinus), R.id.tvQty));
        assertEquals("\u09F390", text(screen, R.id.tVTotal));
    }

    @Test
    public void cartQuantitiesAddTwiceRemoveAndStopAtZero() throws Exception {
        patient(0);
        MainActivity home = home();
        View screen = menu(home, "Order Medicine");
        RecyclerView rv = screen.findViewById(R.id.rvOrderMedicne);
        tap(rv, 0, R.id.ivAdd);
        assertEquals("2", text(tap(rv, 0, R.id.ivAdd), R.id.tvQty));
        assertEquals("\u09F3240", text(screen, R.id.tVTotal));
        assertEquals("1", text(tap(rv, 0, R.id.ivMinus), R.id.tvQty));
        assertEquals("\u09F3120", text(screen, R.id.tVTotal));
        // From 1 this minus reaches 0; the next minus must leave it at 0, not below, and the total
        // stays 0.
        tap(rv, 0, R.id.ivMinus);
        assertEquals("0", text(tap(rv, 0, R.id.ivMinus), R.id.tvQty));
        assertEquals("\u09F30", text(screen, R.id.tVTotal));
        assertEquals("1", text(tap(rv, 0, R.id.ivAdd), R.id.tvQty));
        assertEquals("\u09F3120", text(screen, R.id.tVTotal));
        // the cart holds that one row, once
        tap(screen, R.id.llOrder);
        View cart = screen(home);
        assertEquals("My Cart", MainActivity.tvTitle.getText().toString());
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.rvCart)).getAdapter().getItemCount());
        assertEquals("items qty : 1", text(cart, R.id.tvTotalQty));
        assertEquals("\u09F3120", text(cart, R.id.tvTotalPrice));
    }
}
