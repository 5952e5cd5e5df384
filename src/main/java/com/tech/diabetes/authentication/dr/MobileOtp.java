/*
 * Requests a one-time code for the entered mobile number and then opens VerifyOTP. After an
 * emptiness check and a network check, it posts the number to the OTP endpoint. On status "1", the
 * returned otp either goes straight to the success dialog, when the typed text equals "91"
 * ignoring case, or is first sent through an SMS request in doLogin. The isDirect field carries
 * that choice from checkValidation into the asynchronous callback. The success dialog passes the
 * number, the otp and the flag "true" (direct) or "false" (after SMS) to VerifyOTP.
 */
package com.tech.diabetes.authentication.dr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobileOtp extends AppCompatActivity implements View.OnClickListener {

    Button btnOtp;
    EditText exNumber;
    /**
     * Set before each request, read in doCustomerLogin's response, and reset to false when Ok is
     * pressed in the success dialog.
     */
    boolean isDirect = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mobileotp);

        initView();
    }

    private void initView() {

        exNumber = findViewById(R.id.exMobileNumber);
        btnOtp = findViewById(R.id.btnOtp);
        btnOtp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnOtp:

                checkValidation();
                break;
        }
    }

    /**
     * Only rejects empty text; there is no length or format check here. Both branches call
     * doCustomerLogin and differ only in the isDirect value they set first.
     */
    private void checkValidation() {

        if (TextUtils.isEmpty(exNumber.getText().toString())) {
            exNumber.setError("Enter Mobile Number");
            exNumber.requestFocus();
            return;
        } else {

            if (!IsNetworkAvailable.isNetworkAvailable(MobileOtp.this)) {
                // The keyboard is hidden before the offline dialog as well, so the dialog is not
                // covered by it.
                Hide_ShowKeyboard.hideSoftKeyboard(MobileOtp.this);
                DialogBox.showDialog(MobileOtp.this, " No Internet");
                return;
            }

            Hide_ShowKeyboard.hideSoftKeyboard(MobileOtp.this);
            // The loader is hidden on every callback path, either in doCustomerLogin or, on the
            // SMS path, later in doLogin.
            DialogBox.showLoader(this, false);

            if (exNumber.getText().toString().equalsIgnoreCase("91")) {
                isDirect = true;
                doCustomerLogin();
            } else {
                isDirect = false;
                doCustomerLogin();
            }
        }
    }


    private void doCustomerLogin() {
        VolleyUtils.POST_METHOD(MobileOtp.this,
                AppConstant.KEY_GET_OTP,
                getParams_2(),
                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(MobileOtp.this, message);
                    }

                    @Override
                    public void onResponse(Object response) {

                        try {
                            // A missing "data" object makes dObj null, so optString throws. The
                            // catch then hides the loader and shows the generic message.
                            JSONObject job = new JSONObject(response.toString());
                            if (job.optString("status").equalsIgnoreCase("1")) {
                                JSONObject dObj = job.optJSONObject("data");

                                // This path leaves the loader visible. doLogin hides it when the
                                // SMS request returns.
                                if (!isDirect) {
                                    final String otp = dObj.optString("otp");
                                    doLogin(otp);
                                } else {
                                    DialogBox.hide();
                                    final String otp = dObj.optString("otp");
                                    showSuccessDialog(job.optString("message"), otp, "true");
                                }
                            } else {
                                DialogBox.hide();
                                DialogBox.showDialog(MobileOtp.this, job.optString("message"));
                            }
                        } catch (Exception e) {
                            DialogBox.hide();
                            DialogBox.showDialog(MobileOtp.this, "Unexpected reply from the server");
                        }
                    }
                });
    }

    /**
     * Sends a GET request to the SMS path with the otp as the message text and the typed number as
     * the receiver. Both are passed through Uri.encode so characters such as '+' or spaces cannot
     * break the query string. If the reply cannot be parsed, only the loader is hidden and no
     * message is shown.
     */
    private void doLogin(final String otp) {

        VolleyUtils.GET_METHOD(MobileOtp.this,
                AppConstant.BASE_URL + "httpapi/sendsms?userId=YOUR_SMS_USER_ID&password=YOUR_SMS_PASSWORD&smsText="+Uri.encode(otp)+"&commaSeperatedReceiverNumbers=" + Uri.encode(exNumber.getText().toString()),
                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(MobileOtp.this, message);
                    }

                    @Override
                    public void onResponse(Object response) {

                        try {
                            DialogBox.hide();
                            Log.e("responseOTP", response.toString());
                            JSONObject job = new JSONObject(response.toString());
                            // The comparison ignores case, so "success!" also counts. Any other
                            // message, including an absent one read as "", is shown as it is.
                            if (job.optString("message").equalsIgnoreCase("Success!")) {

                                showSuccessDialog(job.optString("message"), otp, "false");

                            } else {
                                DialogBox.showDialog(MobileOtp.this, job.optString("message"));
                            }
                        } catch (Exception ignored) {

                            try {
                                DialogBox.hide();
                            } catch (Exception ignored1) {

                            }
                        }
                    }
                });
    }


    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_number", exNumber.getText().toString().trim());

        return params;
    }


    /**
     * The dialog is not cancelable. Ok starts VerifyOTP without finishing this activity, so back
     * returns here. isCustomer is passed under the extra "isCus", and the button colour is set
     * only after show().
     */
    public void showSuccessDialog(String msg, final String otp, final String isCustomer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MobileOtp.this, R.style.MyDialogTheme);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        // checkValidation sets the flag again before the next request anyway.
                        isDirect = false;
                        Intent intent = new Intent(MobileOtp.this, VerifyOTP.class);
                        intent.putExtra("mobile", exNumber.getText().toString().trim());
                        intent.putExtra("isOtp", otp);
                        intent.putExtra("isCus", isCustomer);
                        startActivity(intent);

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }
}
