/*
 * Verifies a mobile number with a six-digit code and can resend that code by SMS. The number, an
 * expected code and an isCus flag arrive as intent extras, and any isCus value other than "false"
 * sends the check straight away without waiting for input. The pin view's watcher shows the verify
 * button at six characters and copies the typed code into OTP. Tapping the button posts the number
 * and a code to the verify endpoint. Success shows a dialog that saves isVerify "1" and opens the
 * login screen, and failure shows the server's message.
 */
package com.tech.diabetes.authentication.dr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;

import com.chaos.view.PinView;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyOTP extends AppCompatActivity {
    Button btnVerify;
    TextView tvResend;
    /**
     * number and OTP start from the "mobile" and "isOtp" extras. OTP is overwritten by the pin
     * watcher once six characters are typed.
     */
    String number,OTP,otp;
    PinView pinView;
    /**
     * Starts as "" so getParams can compare it when the intent carries no extras at all.
     */
    String isCus= "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.verifyotp);
        intiView();
        getIntentData();
        // Replaces the listener attached in intiView, because a view holds only one click
        // listener. A tap sends the pin view's trimmed text.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMobile(pinView.getText().toString().trim());
            }
        });
    }

    private void getIntentData() {
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            number=bundle.getString("mobile");
            OTP=bundle.getString("isOtp");
            isCus=bundle.getString("isCus");
            Log.e("issss", isCus);
            // Any value other than "false" starts an immediate check with the loader showing. With
            // isCus "true", getParams sends the OTP extra rather than the argument passed here.
            if (!isCus.equalsIgnoreCase("false")) {

                DialogBox.showLoader(VerifyOTP.this,false);
                verifyMobile( otp);


            }
        }
    }

    private void verifyMobile(String enteredOtp) {


        // The loader must already be showing, and both callbacks hide it.
        VolleyUtils.POST_METHOD(this, AppConstant.KEY_VERIFY_OTP, getParams(enteredOtp), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.showDialog(VerifyOTP.this,message);
                DialogBox.hide();

            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                Log.e("OTP resposnse",response.toString());

                try {
                    JSONObject object=new JSONObject(response.toString());
                    // Status "1" opens the success dialog, and every other status shows the
                    // server's message in a dialog.
                    if (object.optString("status").equalsIgnoreCase("1")){
                        succesDialog(object.optString("message"));


                    }
                    else {
                        DialogBox.showDialog(VerifyOTP.this,object.optString("message"));
                    }

                }catch (Exception e){

                }

            }
        });

    }


    /**
     * Example: isCus "true" with an isOtp extra of "123456" sends otp "123456" whatever argument
     * is passed. With isCus "false", enteredOtp is sent. Because the watcher writes typed codes
     * into OTP, a later call with isCus "true" sends the typed code instead.
     */
    public Map<String, String> getParams(String enteredOtp) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile_number", number);
        if (isCus.equalsIgnoreCase("true")) {

            map.put("otp", OTP);
        }

        else {
            map.put("otp", enteredOtp);
        }


        return map;
    }

    public void succesDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setMessage(message)

                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // Saves isVerify "1", then opens login and finishes this activity, so
                            // pressing back cannot return here.
                            SharedPreferenceVariable.savePreferences(VerifyOTP.this, "isVerify", "1");
                            startActivity(new Intent(VerifyOTP.this, Login.class));
                            finish();


                    }
                });


        AlertDialog dialog = builder.create();

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    private void intiView() {
        btnVerify=findViewById(R.id.verifyOTP);
        tvResend=findViewById(R.id.tvResend);
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTP();
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });

        pinView=findViewById(R.id.pinView);

        pinView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black,getTheme()));
        pinView.setTextColor(ResourcesCompat.getColorStateList(getResources(),R.color.black,getTheme()));
        pinView.setLineColor(ResourcesCompat.getColor(getResources(),R.color.black,getTheme()));
        pinView.setLineColor(ResourcesCompat.getColorStateList(getResources(),R.color.black,getTheme()));
        // Six cells, matching the length the watcher checks for.
        pinView.setItemCount(6);
        pinView.setAnimationEnable(true);
        pinView.setCursorVisible(false);

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At six characters the typed code replaces OTP and the button appears. Any
                // shorter length hides the button again.
                if (pinView.getText().toString().length()==6){
                    Hide_ShowKeyboard.hideSoftKeyboard(VerifyOTP.this);
                    OTP       = pinView.getText().toString();
                    btnVerify.setVisibility(View.VISIBLE);

                }else {
                    btnVerify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void resendOTP() {
        DialogBox.showLoader(VerifyOTP.this,false);
        // The SMS text is read from the original "isOtp" extra, not from the OTP field. So a
        // resend repeats the code that came with the intent, even after the user has typed one.
        // The code and the number are both percent-encoded by Uri.encode.
        String url =AppConstant.BASE_URL+"httpapi/sendsms?userId=YOUR_USER_ID&password=YOUR_PASSWORD&smsText="+Uri.encode(getIntent().getStringExtra("isOtp"))+"&commaSeperatedReceiverNumbers="+Uri.encode(number)+"";
        VolleyUtils.GET_METHOD(this, url, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(VerifyOTP.this,message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Log.e("responseOTP",response.toString());
                    JSONObject object=new JSONObject(response.toString());
                    DialogBox.hide();
                    // Whether isError is "false" or not, the same server message is shown in a
                    // dialog.
                    if (object.optString("isError").equalsIgnoreCase("false")){
                        DialogBox.showDialog(VerifyOTP.this,object.optString("message"));
                    }
                    else {
                        DialogBox.showDialog(VerifyOTP.this,object.optString("message"));
                    }

                }catch (Exception e){
                    // Reached when the reply is not valid JSON. Parsing fails before the earlier
                    // hide call, so the loader must be hidden here.
                    DialogBox.hide();
                    DialogBox.showDialog(VerifyOTP.this, "Unexpected reply from the server");
                }

            }
        });

    }

    /**
     * Hides the keyboard, shows the loader and sends a check using the otp field as the entered
     * code.
     */
    private void checkValidation() {
        Hide_ShowKeyboard.hideSoftKeyboard(VerifyOTP.this);
        DialogBox.showLoader(VerifyOTP.this,false);
        verifyMobile( otp);
    }

}
