/*
 * Takes a six-digit email code in a pin view and posts it, together with the saved sign-up token,
 * to the email-verification endpoint. The verify button is visible only while the pin holds
 * exactly six characters, and each time it reaches six the text is copied into the otp field.
 * Tapping the button checks the network, shows a loader and sends the request. On status "1" a
 * dialog that cannot be cancelled marks the email as verified and opens the next screen based on
 * the saved user type. Any other status shows the server's message as a toast.
 */
package com.tech.diabetes.authentication.dr;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.calling.LoginDrToSinch;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyEmailAddressOTP extends AppCompatActivity {
    Button btnVerify;
    PinView pinView;
    /**
     * Holds the last six-character pin text. It is set only by the text watcher, so it is filled
     * before the verify button can become visible.
     */
    String otp;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.verifyemailotp);
        intiView();
    }

    /**
     * Runs with the loader from checkValidation already showing, and both callbacks hide it.
     */
    private void verifyOTP() {


        VolleyUtils.POST_METHOD(this, AppConstant.KEY_EMAIL_OTP, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.showDialog(VerifyEmailAddressOTP.this,message);
                DialogBox.hide();

            }

            @Override
            public void onResponse(Object response) {
                // Hidden first, so the loader is gone whichever branch follows.
                DialogBox.hide();
                Log.e("OTP resposnse",response.toString());

                try {
                    JSONObject object=new JSONObject(response.toString());
                    // Status "1" means success. Anything else, including a missing status, shows
                    // the server's message instead.
                    if (object.optString("status").equalsIgnoreCase("1")){
                        succesDialog(object.optString("message"));


                    }
                    else {
                        Toast.makeText(VerifyEmailAddressOTP.this,object.optString("message"),Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){

                }

            }
        });

    }


    /**
     * The token is the one PateintSignup stored under "token" after signing up, and otp is the pin
     * text captured by the watcher.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SharedPreferenceVariable.loadSavedPreferences(this, "token"));
        map.put("otp", otp);


        return map;
    }

    public void succesDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // Change the alert dialog message
        builder.setMessage(message)

                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A saved userType of "1" goes to LoginDrToSinch, and any other value goes
                        // to MainActivity with const "false". Both branches record email_verify
                        // "1" and finish this screen, so pressing back cannot reopen it.
                        if (SharedPreferenceVariable.loadSavedPreferences(VerifyEmailAddressOTP.this,"userType").equalsIgnoreCase("1")){
                            SharedPreferenceVariable.savePreferences(VerifyEmailAddressOTP.this,"email_verify","1");
                            startActivity(new Intent(VerifyEmailAddressOTP.this, LoginDrToSinch.class));
                            dialog.dismiss();
                            finish();

                        }
                        else {
                            SharedPreferenceVariable.savePreferences(VerifyEmailAddressOTP.this,"email_verify","1");
                            startActivity(new Intent(VerifyEmailAddressOTP.this, MainActivity.class).putExtra("const","false"));
                            dialog.dismiss();
                            finish();
                        }

                    }
                });


        AlertDialog dialog = builder.create();

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    private void intiView() {
        btnVerify=findViewById(R.id.verifyOTP);
        pinView=findViewById(R.id.pinView);
        pinView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,getTheme()));
        // The ColorStateList overloads are called after the single-colour ones, so the final text
        // and line colours come from the state-list form of R.color.black.
        pinView.setTextColor(ResourcesCompat.getColorStateList(getResources(),R.color.black,getTheme()));
        pinView.setLineColor(ResourcesCompat.getColor(getResources(),R.color.black,getTheme()));
        pinView.setLineColor(ResourcesCompat.getColorStateList(getResources(),R.color.black,getTheme()));
        // Six cells, matching the length the text watcher waits for.
        pinView.setItemCount(6);
        pinView.setAnimationEnable(true);
        pinView.setCursorVisible(false);

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing the sixth digit shows the button. Deleting one drops the length
                // to 5 and hides it again, while otp keeps the last full six-character value.
                if (pinView.getText().toString().length()==6){
                    Hide_ShowKeyboard.hideSoftKeyboard(VerifyEmailAddressOTP.this);
                    otp       = pinView.getText().toString();
                    btnVerify.setVisibility(View.VISIBLE);

                }else {
                    btnVerify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
btnVerify.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
       checkValidation();
    }
});

    }

    private void checkValidation() {
        Hide_ShowKeyboard.hideSoftKeyboard(VerifyEmailAddressOTP.this);
        // With no network only a dialog is shown, and no loader or request is started.
        if (!IsNetworkAvailable.isNetworkAvailable(VerifyEmailAddressOTP.this)) {
            DialogBox.showDialog(VerifyEmailAddressOTP.this, " No Internet");
        } else {
            Hide_ShowKeyboard.hideSoftKeyboard(VerifyEmailAddressOTP.this);
            DialogBox.showLoader(VerifyEmailAddressOTP.this,false);
            verifyOTP();
        }

    }
}
