package com.tech.diabetes.authentication;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.tech.diabetes.AppTest;
import com.tech.diabetes.R;
import com.tech.diabetes.authentication.dr.Login;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void patientLogsInToHome() throws Exception {
        String email = uniqueEmail("pat");
        signUp("2", "Rina", "Das", email);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.exEmail, email);
        type(login.getWindow().getDecorView(), R.id.exPassword, "secret1");
        click(login, R.id.btnLogin);
        dialogMessage();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        String email = uniqueEmail("pat");
        signUp("2", "Rina", "Das", email);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.exEmail, email);
        type(login.getWindow().getDecorView(), R.id.exPassword, "wrong");
        click(login, R.id.btnLogin);
        assertEquals("Invalid email or password", dialogMessage());
    }
}
