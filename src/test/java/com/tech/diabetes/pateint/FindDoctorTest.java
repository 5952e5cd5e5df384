/*
 * Finds doctors in two ways: through the specialization grid on the home screen with its text
 * search, and through the `Filter` screen's fee range and weekday boxes. Doctors are made on the
 * server with unique last names and given fee, day and online flag so each one passes or fails a
 * filter. The filter tests drive the real range seekbar with synthetic touches and read
 * `getParams_2` to see the request the screen would send. The offline test checks that the home
 * screen reports no connection and binds no grid.
 */
package com.tech.diabetes.pateint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;
import com.tech.diabetes.pateint.navigationaldrawer.activity.ActivityDrList;
import com.tech.diabetes.pateint.navigationaldrawer.activity.Filter;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class FindDoctorTest extends PatientBase {

    @Test
    public void homeGridOpensTheDoctorsOfASpecializationAndSearches() throws Exception {
        String last = unique();
        // `online` = true runs `job_command` for this doctor; the doctor is then looked up by name
        // in the grid's doctor list.
        doctor("Hasan", last, "500", "1", "09:00 AM - 10:00 AM@@", true);
        patient("Rina", 0);
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        RecyclerView grid = main.findViewById(R.id.rvSpecLiast);
        View diabetes = row(grid, R.id.SpecName, "Diabetologist");
        // The grid holds seven specializations laid out two to a row.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        diabetes.findViewById(R.id.ll).performClick();
        ActivityDrList list = start(ActivityDrList.class, nextStarted(main));
        assertEquals("Diabetologist", shown(list, R.id.tvTitle));
        View doc = row(list.findViewById(R.id.rvDrLsit), R.id.tvDrName, "Hasan " + last);
        assertEquals("Diabetologist", text(doc, R.id.tvSpeacialization));
        assertEquals("7 yrs Experience", text(doc, R.id.tvExp));

        // Keeps the current adapter so the test can tell when typing has swapped in a new one.
        RecyclerView.Adapter all = grid.getAdapter();
        type(main.getWindow().getDecorView(), R.id.exSearch, "cardio");
        // Typing alone replaces the adapter. The search tap then narrows it, so the count is
        // polled until one row is left.
        waitFor(() -> grid.getAdapter() != all);
        click(main, R.id.llSearch);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Cardiologist", texts(grid, R.id.SpecName).get(0));
    }

    @Test
    public void filterOpensTheDoctorsInTheFeeRangeOnTheCheckedDays() throws Exception {
        String last = unique();
        doctor("Cheap", last, "300", "1", "09:00 AM - 10:00 AM@@", false);
        doctor("Dear", last, "900", "1", "09:00 AM - 10:00 AM@@", false);
        // "Cheap" and "Tue" have the same fee but different days ("1" and "2"), and "Dear" shares
        // Cheap's day but costs 900, so each filter step leaves out exactly one kind of doctor.
        doctor("Tue", last, "300", "2", "09:00 AM - 10:00 AM@@", false);
        patient("Rina", 0);
        Filter filter = start(Filter.class, new Intent(context(), Filter.class));
        // The range starts at 100 to 1000, shown after the currency sign.
        assertEquals("\u09f3100 to \u09f31000", shown(filter, R.id.filter_tv_price));
        CrystalRangeSeekbar bar = filter.findViewById(R.id.rangeSeekbar5);
        // The thumbs are taken to sit 12 dp in from the padded edges, so the track runs from
        // `left` to `left + width`.
        float r = 12 * context().getResources().getDisplayMetrics().density, left = bar.getPaddingLeft() + r;
        float width = bar.getWidth() - bar.getPaddingRight() - r - left;
        touch(bar, MotionEvent.ACTION_DOWN, left + width);
        // Pressing on the right thumb at the track's end and dragging to the middle sets the upper
        // bound halfway along the range: 100 + (1000 - 100) / 2 = 550.
        touch(bar, MotionEvent.ACTION_MOVE, left + width / 2);
        assertEquals("\u09f3100 to \u09f3550", shown(filter, R.id.filter_tv_price));
        // Checks Monday only. `btnLogin` is the filter's submit button.
        click(filter, R.id.cbMonday);
        click(filter, R.id.btnLogin);

        ActivityDrList list = start(ActivityDrList.class, nextStarted(filter));
        assertEquals("Available Doctors", shown(list, R.id.tvTitle));
        RecyclerView rv = list.findViewById(R.id.rvDrLsit);
        // `row` waits until Cheap appears, so the list is loaded before the absence checks run.
        row(rv, R.id.tvDrName, "Cheap " + last);
        List<String> names = texts(rv, R.id.tvDrName);
        assertFalse(names.contains("Dear " + last));
        assertFalse(names.contains("Tue " + last));

        // The `Filter` activity is still alive after starting the list, so its boxes are toggled
        // again: Monday off, Tuesday on.
        click(filter, R.id.cbMonday);
        click(filter, R.id.cbTuesday);
        click(filter, R.id.btnLogin);
        RecyclerView again = start(ActivityDrList.class, nextStarted(filter)).findViewById(R.id.rvDrLsit);
        row(again, R.id.tvDrName, "Tue " + last);
        names = texts(again, R.id.tvDrName);
        assertFalse(names.contains("Cheap " + last));
        // Comparing with the set's size proves no doctor is listed twice.
        assertEquals(names.size(), new java.util.HashSet<>(names).size());
    }

    @Test
    public void filterSendsTheDaysOfTheCheckedBoxes() throws Exception {
        patient("Rina", 0);
        Filter filter = start(Filter.class, new Intent(context(), Filter.class));
        // With no box checked, "day" is an empty string and the amounts are the seekbar's full
        // range.
        Map<String, String> none = filter.getParams_2();
        assertEquals("", none.get("day"));
        assertEquals("100", none.get("from_amount"));
        assertEquals("1000", none.get("to_amount"));
        // Checking the boxes in order Monday..Sunday gives "1,2,3,4,5,6,7", which fixes Monday = 1
        // through Sunday = 7.
        for (int box : new int[]{R.id.cbMonday, R.id.cbTuesday, R.id.cbWednesday, R.id.cbThursday, R.id.cbFriday,
                R.id.cbSaturday, R.id.cbSunday}) click(filter, box);
        assertEquals("1,2,3,4,5,6,7", filter.getParams_2().get("day"));
        // Clearing Monday, Wednesday, Thursday and Saturday leaves Tuesday, Friday and Sunday,
        // i.e. "2,5,7".
        for (int box : new int[]{R.id.cbMonday, R.id.cbWednesday, R.id.cbThursday, R.id.cbSaturday}) click(filter, box);
        assertEquals("2,5,7", filter.getParams_2().get("day"));
        click(filter, R.id.cbSunday);
        // With Sunday cleared last, the expected string keeps the comma that followed "5".
        assertEquals("2,5,", filter.getParams_2().get("day"));
    }

    @Test
    public void homeSaysNoInternetOffline() throws Exception {
        patient("Rina", 0);
        offline();
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        // The message is asserted with its leading space, as the app shows it.
        assertEquals(" No Internet", dialogMessage());
        assertTrue(((RecyclerView) main.findViewById(R.id.rvSpecLiast)).getAdapter() == null);
    }

    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and y is the view's vertical middle, so
        // only x steers the thumb.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
    }
}
