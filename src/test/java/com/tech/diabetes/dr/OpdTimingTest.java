/*
 * Robolectric tests of the doctor's OPD timing screen, checked against what the server stores.
 * Each test signs up a fresh doctor and opens the screen from the drawer. It then ticks day boxes
 * and fills time rows through the picker dialogs with pick(). As these tests use it, the icon on a
 * day's first row appends a blank row and the icon on a later row removes that row. update() saves
 * through the button and confirms the success dialog, and week() reads the saved week back from
 * user_details so one string comparison checks every day and range.
 */
package com.tech.diabetes.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.tech.diabetes.R;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OpdTimingTest extends DrTest {

    /** The week the server holds for the doctor, as "Monday 09:00 AM-12:00 PM,...;Wednesday ...". */
    static String week(String token) throws Exception {
        // The server's opd_timing is an array of days, each with an opd_day name and an opd_time
        // array of from/to pairs; an empty array makes the result "".
        JSONArray days = post("user_details", "token", token).getJSONObject("data").getJSONArray("opd_timing");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            // Days after the first are separated by ";", so a one-day week has no separator at
            // all.
            sb.append(i > 0 ? ";" : "").append(d.getString("opd_day"));
            JSONArray rows = d.getJSONArray("opd_time");
            // The first range follows the day name after a space and later ranges after a comma;
            // two Monday rows give "Monday 09:00 AM-12:00 PM,02:00 PM-05:30 PM".
            for (int j = 0; j < rows.length(); j++)
                sb.append(j > 0 ? "," : " ").append(rows.getJSONObject(j).getString("from_time")).append("-").append(rows.getJSONObject(j).getString("to_time"));
        }
        return sb.toString();
    }

    @Test
    public void doctorSetsHoursPerDayAndSeesThemAgain() throws Exception {
        // The returned value is the doctor's token, used both to sign in and to query the server.
        String dr = doctor("Omar", "Faruk", uniqueEmail("dr"));
        MainActivityDr home = home(dr, "Omar Faruk");
        View opd = open(home, R.id.llOPdTIming);
        // Ticking a day shows that day's list with one empty row.
        opd.findViewById(R.id.cbMonday).performClick();
        pick(row(opd, R.id.rvMonday, 0), R.id.exfromtime, 9, 0);
        pick(row(opd, R.id.rvMonday, 0), R.id.exToTime, 12, 0);
        // The icon on the filled first row appends a second, blank row.
        row(opd, R.id.rvMonday, 0).findViewById(R.id.ivClose).performClick();
        pick(row(opd, R.id.rvMonday, 1), R.id.exfromtime, 14, 0);
        pick(row(opd, R.id.rvMonday, 1), R.id.exToTime, 17, 30);
        // A third row is appended and then removed, so only the two filled rows are sent.
        row(opd, R.id.rvMonday, 0).findViewById(R.id.ivClose).performClick();
        row(opd, R.id.rvMonday, 2).findViewById(R.id.ivClose).performClick();
        opd.findViewById(R.id.cbWed).performClick();
        pick(row(opd, R.id.rvWed, 0), R.id.exfromtime, 10, 15);
        pick(row(opd, R.id.rvWed, 0), R.id.exToTime, 13, 0);
        opd.findViewById(R.id.btnUpdate).performClick();
        assertEquals("OPD timing updated successfully", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog starts the doctor's home again.
        Intent next = nextStarted(home);
        assertEquals(MainActivityDr.class.getName(), next.getComponent().getClassName());
        // The picked 24-hour times come back in 12-hour form: 14:00 is "02:00 PM" and 17:30 is
        // "05:30 PM".
        assertEquals("Monday 09:00 AM-12:00 PM,02:00 PM-05:30 PM;Wednesday 10:15 AM-01:00 PM", week(dr));

        // A fresh sign-in and home must rebuild the ticks and rows from the server.
        View again = open(home(dr, "Omar Faruk"), R.id.llOPdTIming);
        // The saved hours load asynchronously, so the Wednesday tick is awaited before anything is
        // read.
        waitFor(() -> ((CheckBox) again.findViewById(R.id.cbWed)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cbMonday)).isChecked());
        assertEquals("02:00 PM", text(row(again, R.id.rvMonday, 1), R.id.exfromtime));
        assertEquals("05:30 PM", text(row(again, R.id.rvMonday, 1), R.id.exToTime));
        assertEquals("10:15 AM", text(row(again, R.id.rvWed, 0), R.id.exfromtime));
        // Tuesday was never ticked, so it must stay unticked after loading.
        assertFalse(((CheckBox) again.findViewById(R.id.cbTues)).isChecked());
    }

    /**
     * Saves the screen, expects the success message and presses its positive button.
     */
    static void update(View opd) {
        opd.findViewById(R.id.btnUpdate).performClick();
        assertEquals("OPD timing updated successfully", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void loadedHoursAreSentBackAndUntickingDropsADay() throws Exception {
        String dr = doctor("Lina", "Haque", uniqueEmail("dr"));
        // Days are numbered 1 Monday to 7 Sunday; the "@@" groups follow the listed days in order
        // and "," separates ranges within a day, so Thursday (4) gets 11:00 AM - 12:00 PM.
        post("update_opd_timing", "token", dr, "opd_days", "2,4,5,6,7", "opd_timing", "08:00 AM - 10:00 AM@@11:00 AM - 12:00 PM@@"
                + "03:00 PM - 04:00 PM,05:00 PM - 06:00 PM@@07:00 AM - 08:00 AM@@09:00 AM - 11:00 AM,12:00 PM - 01:00 PM");
        View opd = open(home(dr, "Lina Haque"), R.id.llOPdTIming);
        // Sunday is the last listed day, so its tick shows that loading has finished.
        waitFor(() -> ((CheckBox) opd.findViewById(R.id.cbSunday)).isChecked());
        assertEquals("12:00 PM", text(row(opd, R.id.rvSunday, 1), R.id.exfromtime));
        // Friday's second range (5:00 PM) must land in its second row.
        assertEquals("05:00 PM", text(row(opd, R.id.rvFri, 1), R.id.exfromtime));
        assertFalse(((CheckBox) opd.findViewById(R.id.cbMonday)).isChecked());
        // Unticking Thursday drops its loaded range from what is sent.
        opd.findViewById(R.id.cbThurs).performClick();
        update(opd);
        // Every other loaded range must be sent back unchanged.
        assertEquals("Tuesday 08:00 AM-10:00 AM;Friday 03:00 PM-04:00 PM,05:00 PM-06:00 PM;Saturday 07:00 AM-08:00 AM;"
                + "Sunday 09:00 AM-11:00 AM,12:00 PM-01:00 PM", week(dr));
    }

    @Test
    public void blankLastRowKeepsTheDaysRows() throws Exception {
        String dr = doctor("Rumi", "Khan", uniqueEmail("dr"));
        View opd = open(home(dr, "Rumi Khan"), R.id.llOPdTIming);
        // Each pair is a day's box and list; every day gets one filled 9:00-10:00 row.
        for (int[] day : new int[][]{{R.id.cbMonday, R.id.rvMonday}, {R.id.cbWed, R.id.rvWed}, {R.id.cbSunday, R.id.rvSunday}}) {
            opd.findViewById(day[0]).performClick();
            pick(row(opd, day[1], 0), R.id.exfromtime, 9, 0);
            pick(row(opd, day[1], 0), R.id.exToTime, 10, 0);
            // Monday and Sunday also get a trailing blank row and Wednesday does not, so the
            // result shows the blank row does not stop the filled one from being saved.
            if (day[0] != R.id.cbWed) row(opd, day[1], 0).findViewById(R.id.ivClose).performClick();
        }
        update(opd);
        assertEquals("Monday 09:00 AM-10:00 AM;Wednesday 09:00 AM-10:00 AM;Sunday 09:00 AM-10:00 AM", week(dr));
    }

    @Test
    public void toTimeMustFollowFromTime() throws Exception {
        String dr = doctor("Zia", "Rahman", uniqueEmail("dr"));
        // Wednesday (3) is saved beforehand so the screen has a loaded day to untick.
        post("update_opd_timing", "token", dr, "opd_days", "3", "opd_timing", "09:00 AM - 10:00 AM@@");
        View opd = open(home(dr, "Zia Rahman"), R.id.llOPdTIming);
        waitFor(() -> ((CheckBox) opd.findViewById(R.id.cbWed)).isChecked());
        // Unticking the loaded Wednesday drops its 09:00-10:00 range from the next save.
        opd.findViewById(R.id.cbWed).performClick();
        opd.findViewById(R.id.cbMonday).performClick();
        // Tapping To on a row with no From time shows a dialog instead of a picker.
        row(opd, R.id.rvMonday, 0).findViewById(R.id.exToTime).performClick();
        assertEquals("Please select From time first", said());
        // 17:00 then 9:00 is rejected with a toast and the To field stays empty.
        pick(row(opd, R.id.rvMonday, 0), R.id.exfromtime, 17, 0);
        pick(row(opd, R.id.rvMonday, 0), R.id.exToTime, 9, 0);
        assertEquals("To time cannot be less than or same  From time", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(row(opd, R.id.rvMonday, 0), R.id.exToTime));
        // A To time equal to the From time (17:00) is rejected too, leaving To empty.
        pick(row(opd, R.id.rvMonday, 0), R.id.exToTime, 17, 0);
        assertEquals("", text(row(opd, R.id.rvMonday, 0), R.id.exToTime));
        opd.findViewById(R.id.cbSat).performClick();
        pick(row(opd, R.id.rvSat, 0), R.id.exfromtime, 11, 0);
        // Clearing earlier toasts makes the next assertion see only the toast from this pick.
        ShadowToast.reset();
        pick(row(opd, R.id.rvSat, 0), R.id.exToTime, 10, 30);
        assertEquals("To time cannot be less than or same  From time", ShadowToast.getTextOfLatestToast());
        // Nothing is saved: Monday and Saturday rows lack a valid To time and Wednesday is
        // unticked.
        update(opd);
        assertEquals("", week(dr));
        // 11:30 follows 11:00, so Saturday now saves; Monday still has no To time and is left out.
        pick(row(opd, R.id.rvSat, 0), R.id.exToTime, 11, 30);
        update(opd);
        assertEquals("Saturday 11:00 AM-11:30 AM", week(dr));
    }

    /** Each day's box and list, Monday first as week() names them. */
    static final int[][] DAYS = {{R.id.cbMonday, R.id.rvMonday}, {R.id.cbTues, R.id.rvTues}, {R.id.cbWed, R.id.rvWed},
            {R.id.cbThurs, R.id.rvThur}, {R.id.cbFri, R.id.rvFri}, {R.id.cbSat, R.id.rvSat}, {R.id.cbSunday, R.id.rvSunday}};

    @Test
    public void removingAMiddleRowKeepsTheRowThatMovesUp() throws Exception {
        String dr = doctor("Nila", "Sen", uniqueEmail("dr"));
        View opd = open(home(dr, "Nila Sen"), R.id.llOPdTIming);
        for (int[] day : DAYS) {
            opd.findViewById(day[0]).performClick();
            // Row r gets (9 + 2r):00 to (10 + 2r):00, so the three rows are 9-10, 11-12 and 13-14.
            for (int r = 0; r < 3; r++) {
                // Before rows 1 and 2 are filled, the icon on row 0 appends the blank row to fill.
                if (r > 0) row(opd, day[1], 0).findViewById(R.id.ivClose).performClick();
                pick(row(opd, day[1], r), R.id.exfromtime, 9 + 2 * r, 0);
                pick(row(opd, day[1], r), R.id.exToTime, 10 + 2 * r, 0);
            }
            // Removing the middle 11-12 row moves the 13-14 row up to position 1.
            row(opd, day[1], 1).findViewById(R.id.ivClose).performClick();
            // The row that moved up must keep its own From time of 1:00 PM.
            assertEquals("01:00 PM", text(row(opd, day[1], 1), R.id.exfromtime));
        }
        update(opd);
        String rows = " 09:00 AM-10:00 AM,01:00 PM-02:00 PM";
        // String.join puts the ranges plus ";" between the day names, and the final ranges close
        // Sunday, giving every day the same two ranges.
        assertEquals(String.join(rows + ";", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday") + rows, week(dr));
    }

    @Test
    public void aToTimeTheCheckClearsIsNotSaved() throws Exception {
        String dr = doctor("Rafi", "Ahmed", uniqueEmail("dr"));
        View opd = open(home(dr, "Rafi Ahmed"), R.id.llOPdTIming);
        for (int[] day : DAYS) {
            opd.findViewById(day[0]).performClick();
            // From 9:00 and To 12:00 are valid; the later To of 8:00 is rejected and clears the To
            // field.
            pick(row(opd, day[1], 0), R.id.exfromtime, 9, 0);
            pick(row(opd, day[1], 0), R.id.exToTime, 12, 0);
            pick(row(opd, day[1], 0), R.id.exToTime, 8, 0);
        }
        update(opd);
        // Every row lost its To time, so no day is saved.
        assertEquals("", week(dr));
        for (int[] day : DAYS) {
            // To 10:00 is valid after From 9:00, but moving From to 11:00 puts it after To, which
            // clears To.
            pick(row(opd, day[1], 0), R.id.exToTime, 10, 0);
            pick(row(opd, day[1], 0), R.id.exfromtime, 11, 0);
            assertEquals("", text(row(opd, day[1], 0), R.id.exToTime));
        }
        update(opd);
        // The cleared To times mean nothing is saved again.
        assertEquals("", week(dr));
    }

    @Test
    public void aWrongToTimeWarnsNoMoreOftenAfterRowsWereAdded() throws Exception {
        String dr = doctor("Tania", "Akter", uniqueEmail("dr"));
        View opd = open(home(dr, "Tania Akter"), R.id.llOPdTIming);
        for (int[] day : DAYS) {
            opd.findViewById(day[0]).performClick();
            // From 11:00 makes the following To of 10:00 invalid.
            pick(row(opd, day[1], 0), R.id.exfromtime, 11, 0);
            ShadowToast.reset();
            pick(row(opd, day[1], 0), R.id.exToTime, 10, 0);
            // The number of toasts for one wrong To on a one-row day.
            int once = ShadowToast.shownToastCount();
            // The icon on row 0 is tapped twice, appending two blank rows.
            row(opd, day[1], 0).findViewById(R.id.ivClose).performClick();
            row(opd, day[1], 0).findViewById(R.id.ivClose).performClick();
            ShadowToast.reset();
            pick(row(opd, day[1], 0), R.id.exToTime, 10, 0);
            // The same wrong To must show as many toasts as before the rows were appended.
            assertEquals(once, ShadowToast.shownToastCount());
        }
    }
}
