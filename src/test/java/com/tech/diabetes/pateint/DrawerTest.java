/*
 * Drives the patient's main screen through its navigation drawer and through the reminder alarm,
 * running against the live server with a fresh signed-in patient. Each drawer tap goes through
 * `PatientBase.drawer`, which idles the main looper so the fragment swap or activity start has
 * happened before the assertions read the `framedrawer` container or the next started intent. The
 * alarm test sends the broadcast, polls until the receiver has started `MainActivity`, then starts
 * that intent itself to bring up the reminder dialog.
 */
package com.tech.diabetes.pateint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.tech.diabetes.R;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.broadcastreciever.Alarm;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;
import com.tech.diabetes.pateint.navigationaldrawer.activity.PateintProfile;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.FragmentCart;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.FragmentRequestApoinment;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.Home;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.OrderHistory;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.OrderMedicine;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.PatientWallet;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DrawerTest extends PatientBase {

    @Test
    public void drawerRowsOpenTheirScreensAndLogoutGoesToLogin() throws Exception {
        // The patient has an empty wallet because no test here spends money; `patient` also signs
        // in, which `MainActivity` needs to build the drawer.
        patient("Rina", 0);
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framedrawer) instanceof Home);
        // Each row pairs a drawer title with the fragment class expected in `framedrawer` after
        // the tap. "Home" comes last so the loop ends on the screen it started from.
        Object[][] rows = {{"Order Medicine", OrderMedicine.class}, {"My Cart", FragmentCart.class},
                {"My Wallet", PatientWallet.class}, {"My Requested Appointment", FragmentRequestApoinment.class},
                {"Order History", OrderHistory.class}, {"Home", Home.class}};
        for (Object[] row : rows) {
            drawer(main, (String) row[0]);
            assertTrue((String) row[0], ((Class<?>) row[1]).isInstance(main.getSupportFragmentManager().findFragmentById(R.id.framedrawer)));
        }
        // "My Profile" starts an activity instead of swapping a fragment, so it is checked through
        // the next started intent.
        drawer(main, "My Profile");
        assertEquals(PateintProfile.class.getName(), nextStarted(main).getComponent().getClassName());

        // Logout must do three things: start `Login`, blank the saved token (read back as an empty
        // string) and finish the main activity so it can't be returned to.
        drawer(main, "Logout");
        assertEquals(Login.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("", SharedPreferenceVariable.loadSavedPreferences(context(), "token"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void alarmBringsUpTheReminder() throws Exception {
        patient("Rina", 0);
        // The intent names the `Alarm` receiver explicitly; the "PrayerName" extra is the one the
        // receiver is sent with here.
        context().sendBroadcast(new Intent(context(), Alarm.class).putExtra("PrayerName", "Alarm"));
        // The lambda can only write to an effectively final holder, so the one-slot array carries
        // the started intent out of the polling check.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The "const" extra is a string, and "true" is what makes `MainActivity` show the
        // reminder.
        assertEquals("true", next.getStringExtra("const"));

        start(MainActivity.class, next);
        Dialog reminder = null;
        // Several dialogs may be showing, so the reminder is picked out as the one holding an
        // `ivClose` view; if more than one matches, the last one shown wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.ivClose) != null) reminder = d;
        assertTrue(reminder.isShowing());
        reminder.findViewById(R.id.ivClose).performClick();
        assertFalse(reminder.isShowing());
    }
}
