/*
 * Tests of the patient's booking screen against the live server. Each test creates a doctor with
 * weekday hours in the same "@@"-separated form as the OPD tests, and a patient with a wallet
 * amount. The screen is reached from a doctor's profile or by saving the doctor's token under
 * "DrToken_from_list" before starting it. pick() fires the calendar's listener as a date tap
 * would, which loads the free slots of that date's weekday into rvTime. A slot chosen there, a
 * name and a disease are what the confirm button checks before it books.
 */
package com.tech.diabetes.pateint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;

import com.tech.diabetes.R;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;
import com.tech.diabetes.pateint.navigationaldrawer.activity.BookApointment;
import com.tech.diabetes.pateint.navigationaldrawer.activity.DrProfile;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class BookApointmentTest extends PatientBase {

    /** Day d (1 Monday .. 7 Sunday) has the one row "0d:00 AM - 0d+1:00 AM". */
    private static final String WEEK = "01:00 AM - 02:00 AM@@02:00 AM - 03:00 AM@@03:00 AM - 04:00 AM@@04:00 AM - 05:00 AM@@"
            + "05:00 AM - 06:00 AM@@06:00 AM - 07:00 AM@@07:00 AM - 08:00 AM";

    /** Picks the date on the calendar as a tap on it does, and waits for its slots. */
    private static void pick(BookApointment book, int[] date) {
        // The date is {year, zero-based month, day of month}, as returned by next().
        CalendarView cv = book.findViewById(R.id.calender);
        // The listener sits on the view's internal delegate, so reflection reaches it and the date
        // change can be fired without a touch.
        CalendarView.OnDateChangeListener l = ReflectionHelpers.getField(ReflectionHelpers.getField(cv, "mDelegate"), "mOnDateChangeListener");
        l.onSelectedDayChange(cv, date[0], date[1], date[2]);
        loaded();
    }

    private static BookApointment open(String doctorToken) {
        // The screen reads the doctor's token from this preference, so it must be saved before the
        // start.
        SharedPreferenceVariable.savePreferences(context(), "DrToken_from_list", doctorToken);
        BookApointment book = start(BookApointment.class, new Intent(context(), BookApointment.class));
        // Waits for the first slot load, which is for today's date.
        loaded();
        return book;
    }

    @Test
    public void bookingAFreeSlotTakesItOffTheFreeSlots() throws Exception {
        String last = unique();
        // Only Wednesday (3) is open, with two one-hour slots.
        doctor("Ruma", last, "300", "3", "09:00 AM - 10:00 AM,10:00 AM - 11:00 AM@@", false);
        // The wallet holds exactly the 300 fee.
        patient("Rina", 300);
        DrProfile profile = DrProfileTest.profile("Ruma " + last);
        click(profile, R.id.btnbook);
        // The intent is kept so the screen can be reopened for the same doctor after booking.
        Intent bookIntent = nextStarted(profile);
        BookApointment book = start(BookApointment.class, bookIntent);
        loaded();
        int[] wednesday = next(Calendar.WEDNESDAY);
        pick(book, wednesday);
        // The date shows as day-month-year with two-digit day and month, the month made one-based
        // from the zero-based index.
        assertEquals(String.format("%02d-%02d-%d", wednesday[2], wednesday[1] + 1, wednesday[0]), shown(book, R.id.tvDate));
        RecyclerView rv = book.findViewById(R.id.rvTime);
        assertEquals(Arrays.asList("09:00 AM - 10:00 AM", "10:00 AM - 11:00 AM"), texts(rv, R.id.tvTime));
        // The slot is chosen by its text rather than by position.
        row(rv, R.id.tvTime, "09:00 AM - 10:00 AM").findViewById(R.id.llTime).performClick();
        View root = book.getWindow().getDecorView();
        type(root, R.id.exName, "Rina Das");
        type(root, R.id.exDisease, "Type 2");
        type(root, R.id.exDescription, "High sugar");
        click(book, R.id.btnConfirm);
        ok("Appointment booked successfully");
        // After the success dialog the patient is sent to the home screen.
        assertEquals(MainActivity.class.getName(), nextStarted(book).getComponent().getClassName());

        book = start(BookApointment.class, bookIntent);
        loaded();
        pick(book, wednesday);
        // The booked slot is gone, leaving only the later one for that date.
        assertEquals(Collections.singletonList("10:00 AM - 11:00 AM"), texts(book.findViewById(R.id.rvTime), R.id.tvTime));
    }

    @Test
    public void eachDateAsksForTheSlotsOfItsWeekday() throws Exception {
        // Every day is open, and day d has the single slot d:00 to (d+1):00.
        String doc = doctor("Sadi", unique(), "300", "1,2,3,4,5,6,7", WEEK, false);
        patient("Rina", 0);
        BookApointment book = open(doc);
        RecyclerView rv = book.findViewById(R.id.rvTime);
        // Maps Calendar's Sunday 1 .. Saturday 7 onto Monday 1 .. Sunday 7: Sunday 1 gives 6 % 7 +
        // 1 = 7, Monday 2 gives 7 % 7 + 1 = 1, Saturday 7 gives 12 % 7 + 1 = 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // With no date picked yet, the list shows today's weekday slot.
        assertEquals(Collections.singletonList(String.format("%02d:00 AM - %02d:00 AM", today, today + 1)), texts(rv, R.id.tvTime));
        int[] weekdays = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
                Calendar.SATURDAY, Calendar.SUNDAY};
        for (int d = 1; d <= 7; d++) {
            // weekdays[d - 1] is the Calendar constant for day d, so its next date must show slot
            // d.
            pick(book, next(weekdays[d - 1]));
            assertEquals(Collections.singletonList(String.format("%02d:00 AM - %02d:00 AM", d, d + 1)), texts(rv, R.id.tvTime));
        }
    }

    @Test
    @Config(qualifiers = "fr")
    public void weekdaysAreFoundInAnyLanguage() throws Exception {
        String doc = doctor("Lea", unique(), "300", "1,2,3,4,5,6,7", WEEK, false);
        patient("Rina", 0);
        BookApointment book = open(doc);
        RecyclerView rv = book.findViewById(R.id.rvTime);
        // tomorrow wraps from Sunday (7) to Monday (1); dow % 7 + 1 is the Calendar weekday after
        // today, wrapping Saturday 7 to Sunday 1.
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK), today = (dow + 5) % 7 + 1, tomorrow = today % 7 + 1;
        assertEquals(Collections.singletonList(String.format("%02d:00 AM - %02d:00 AM", today, today + 1)), texts(rv, R.id.tvTime));
        pick(book, next(dow % 7 + 1));
        assertEquals(Collections.singletonList(String.format("%02d:00 AM - %02d:00 AM", tomorrow, tomorrow + 1)), texts(rv, R.id.tvTime));
    }

    /** Fills the name and disease and confirms the booking. */
    static void confirm(BookApointment book) {
        View root = book.getWindow().getDecorView();
        type(root, R.id.exName, "Rina");
        type(root, R.id.exDisease, "Type 1");
        // No description is typed, yet bookings made here still reach the server, so the screen
        // does not require one.
        click(book, R.id.btnConfirm);
    }

    @Test
    public void anotherDateDropsTheSlotsAndTheChoiceOfTheDateBefore() throws Exception {
        // Monday (1) has 9-10 and Wednesday (3) has 11-12; Tuesday has no hours.
        String doc = doctor("Ola", unique(), "300", "1,3", "09:00 AM - 10:00 AM@@11:00 AM - 12:00 PM@@", false);
        patient("Rina", 300);
        BookApointment book = open(doc);
        RecyclerView rv = book.findViewById(R.id.rvTime);
        pick(book, next(Calendar.MONDAY));
        row(rv, R.id.tvTime, "09:00 AM - 10:00 AM").findViewById(R.id.llTime).performClick();
        // A date with no hours shows a dialog and empties the list.
        pick(book, next(Calendar.TUESDAY));
        ok("Sorry, No Apointments avaialble");
        assertEquals(Collections.emptyList(), texts(rv, R.id.tvTime));
        pick(book, next(Calendar.WEDNESDAY));
        // The slot chosen on Monday does not carry over to Wednesday, so confirming asks for a
        // time.
        confirm(book);
        ok("Please Select Time");
    }

    @Test
    public void bookingASlotTakenMeanwhileSaysSo() throws Exception {
        String doc = doctor("Mita", unique(), "300", "1", "09:00 AM - 10:00 AM@@", false);
        // A second patient whose token books the same slot behind the screen's back.
        String other = patient("Sumi", 300);
        patient("Rina", 300);
        BookApointment book = open(doc);
        int[] monday = next(Calendar.MONDAY);
        pick(book, monday);
        row(book.findViewById(R.id.rvTime), R.id.tvTime, "09:00 AM - 10:00 AM").findViewById(R.id.llTime).performClick();
        // The server takes the date as year-month-day and the weekday as its 1 Monday .. 7 Sunday
        // number.
        post("book_appointment", "token", other, "doctor_token", doc, "day", "1", "appointment_time", "09:00 AM - 10:00 AM",
                "appointment_date", String.format("%d-%02d-%02d", monday[0], monday[1] + 1, monday[2]));
        confirm(book);
        // The screen still shows the slot, so only the server's answer reports it as taken.
        ok("This time slot is not available");
    }

    @Test
    public void bookingChecksItsFieldsAndTheNetwork() throws Exception {
        String doc = doctor("Tuli", unique(), "300", "1", "09:00 AM - 10:00 AM@@", false);
        patient("Rina", 300);
        BookApointment book = open(doc);
        pick(book, next(Calendar.TUESDAY));
        // A date with no hours shows the no-slots message.
        assertEquals("Sorry, No Apointments avaialble", dialogMessage());
        pick(book, next(Calendar.MONDAY));
        View root = book.getWindow().getDecorView();
        // With no slot chosen, the first check to fail is the time.
        click(book, R.id.btnConfirm);
        ok("Please Select Time");
        row(book.findViewById(R.id.rvTime), R.id.tvTime, "09:00 AM - 10:00 AM").findViewById(R.id.llTime).performClick();
        click(book, R.id.btnConfirm);
        ok("Enter Name");
        type(root, R.id.exName, "Rina");
        // A disease of only spaces counts as empty.
        type(root, R.id.exDisease, "  ");
        click(book, R.id.btnConfirm);
        ok("Enter Disease");
        type(root, R.id.exDisease, "Type 1");
        // With every field valid, only the network check is left to fail.
        offline();
        click(book, R.id.btnConfirm);
        ok(" No Internet");
        // None of the failed confirms starts another screen.
        assertEquals(null, shadowOf(book).getNextStartedActivity());
    }
}
