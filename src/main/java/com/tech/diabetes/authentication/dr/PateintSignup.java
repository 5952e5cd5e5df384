/*
 * Collects a patient's sign-up details, checks them field by field and posts them to the sign-up
 * endpoint. Tapping the gender row or the gender field opens a radio-button dialog, and the chosen
 * label is written into the gender field. The sign-up button runs checkValidation, which stops at
 * the first bad field; when every check passes it shows a loader and calls doSignup. doSignup
 * sends the map built by getParamss. On a status of "1" it saves the returned token in shared
 * preferences and shows a dialog whose Ok opens the login screen and closes this one.
 */
package com.tech.diabetes.authentication.dr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.Validation;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the gender row, the gender field and the sign-up button, while
 * the login link uses its own anonymous listener.
 */
public class PateintSignup extends AppCompatActivity implements View.OnClickListener {
    TextView tvLogin;
    EditText exFirstName, exLastName, exEmail, exGender, exPassword, exConfirm, exNumber;
    Button btnSignup;
    LinearLayout llGender;
    /**
     * Set to this activity in onCreate and read by the validation and request steps. Those steps
     * run only after a click, so the field is always assigned by the time they read it.
     */
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which Android enforces by
        // throwing otherwise. The fullscreen flag hides the status bar for this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pateintsignup);
        intiView();
        // Assigning this after intiView is fine, because intiView only attaches listeners and
        // context is first read when one of them fires.
        context = PateintSignup.this;


    }

    private void intiView() {
        tvLogin = findViewById(R.id.tvLogin);
        exFirstName = findViewById(R.id.exFirstName);
        exLastName = findViewById(R.id.exLastName);
        exEmail = findViewById(R.id.exEmail);
        exGender = findViewById(R.id.exGender);
        exPassword = findViewById(R.id.exPassword);
        exNumber = findViewById(R.id.exNumber);
        exConfirm = findViewById(R.id.exConfirm);
        btnSignup = findViewById(R.id.btnSignup);
        llGender = findViewById(R.id.llGender);


        // Opens the login screen without finishing, so pressing back returns to this form with its
        // entries still filled in.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PateintSignup.this, Login.class));
            }
        });

        llGender.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
        // The gender field is routed to the row, so tapping either one ends in the same dialog.
        exGender.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGender:
                showGenderDialog();
                break;
            case R.id.btnSignup:
                checkValidation();
                break;
            case R.id.exGender:
                // Forwards to the gender row's click, which calls this method again with the row
                // and so opens the dialog. There is no break here, but this is the last case.
                llGender.performClick();
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, putting an error on that
     * field and focusing it. Last name is never checked, so it may be sent empty. Only when every
     * check passes and the network is available does it show the loader and start the request.
     */
    public void checkValidation() {
        if (TextUtils.isEmpty(exFirstName.getText().toString())) {
            exFirstName.setError("Enter Name");
            exFirstName.requestFocus();
        } else if (TextUtils.isEmpty(exEmail.getText().toString())) {
            exEmail.setError("Enter Email");
            exEmail.requestFocus();
        } else if (!Validation.checkEmail(exEmail.getText().toString())) {
            exEmail.setError("Enter Valid Email id");
            exEmail.requestFocus();
        } else if (TextUtils.isEmpty(exNumber.getText().toString())) {
            exNumber.setError("Enter Number");
            exNumber.requestFocus();
        } else if (exNumber.getText().toString().length() < 8) {
            exNumber.setError("Enter minimum 8 digits number");
            exNumber.requestFocus();

        } else if (TextUtils.isEmpty(exGender.getText().toString())) {
            exGender.setError("Select Gender");
            exGender.requestFocus();
        } else if (TextUtils.isEmpty(exPassword.getText().toString())) {
            exPassword.setError("Enter password");
            exPassword.requestFocus();
        } else if (exPassword.getText().toString().length() < 3) {
            exPassword.setError("Enter minimum 3 digits password");
            exPassword.requestFocus();
        } else if (TextUtils.isEmpty(exConfirm.getText().toString())) {
            exConfirm.setError("Enter confirm password");
            exConfirm.requestFocus();
        } else if (!exPassword.getText().toString().equals(exConfirm.getText().toString().trim())) {
            exConfirm.setError("Password and confirm password not matched");
            exConfirm.requestFocus();
        } else if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, " No Internet");
        } else {
            // The loader is left showing here, and every callback in doSignup hides it before
            // showing its own result.
            DialogBox.showLoader(this,false);
            Hide_ShowKeyboard.hideSoftKeyboard(this);
            doSignup();
        }
    }

    /**
     * Posts the form to the sign-up endpoint. Each reply path hides the loader that
     * checkValidation showed, then shows its own dialog.
     */
    private void doSignup() {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_SIGNUP, getParamss(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                Log.e("Error",message);
                DialogBox.hide();
                DialogBox.showDialog(PateintSignup.this,message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object= new JSONObject(response.toString());
                    // Any status other than "1" is treated as a failure and the server's message
                    // is shown. This includes a missing status, for which optString gives "".
                    if (!object.optString("status").equalsIgnoreCase("1")){

                        DialogBox.hide();
                        DialogBox.showDialog(PateintSignup.this,object.optString("message"));
                    }
                    else if (object.optString("status").equalsIgnoreCase("1")){
                        // optJSONObject returns null when "data" is absent, and the next line then
                        // throws. The catch below turns that into the generic reply message.
                        JSONObject objectData= object.optJSONObject("data");
                        String  token          = objectData.optString("token");
                        String first_name     = objectData.optString("first_name");
                        String last_name      = objectData.optString("last_name");
                        String profile_image  = objectData.optString("profile_image");
                        String email          = objectData.optString("email");
                        String mobile_number  = objectData.optString("mobile_number");
                        String is_email_verify= objectData.optString("is_email_verify");
                        String otp            = objectData.optString("otp");


                        // Only the token is stored. VerifyEmailAddressOTP later reads it under the
                        // same "token" key and sends it with the email code.
                        DialogBox.hide();
                        SharedPreferenceVariable.savePreferences(PateintSignup.this,"token",token);
                        showsuccess(object.optString("message"));
                    }

                }catch (Exception e){
                    DialogBox.hide();
                    DialogBox.showDialog(PateintSignup.this, "Unexpected reply from the server");
                }
            }
        });
    }

    /**
     * Builds the sign-up body from the form. user_type is fixed at "2", device_type at "A", and
     * device_id comes from the preference saved under "Device Id". Names, email and password are
     * trimmed, while mobile number and gender are sent as they are.
     */
    public Map<String, String> getParamss() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_type", "2");
        map.put("first_name", exFirstName.getText().toString().trim());
        map.put("last_name", exLastName.getText().toString().trim());
        map.put("email", exEmail.getText().toString().trim());
        map.put("mobile_number", exNumber.getText().toString());
        map.put("gender", exGender.getText().toString());
        map.put("password", exPassword.getText().toString().trim());
        map.put("device_id", SharedPreferenceVariable.loadSavedPreferences(this,"Device Id"));
        map.put("device_type", "A");
        return map;
    }

    /**
     * The dialog is not cancelable, so Ok is the only way out. Ok opens login and finishes this
     * activity, so pressing back does not return to the filled form.
     */
    public void showsuccess(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        // Change the alert dialog message
        builder.setMessage(message)

                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        startActivity(new Intent(PateintSignup.this,Login.class));
                        finish();

                    }
                });


        AlertDialog dialog = builder.create();

        dialog.show();
        // getButton only returns the button once show() has built the dialog, so this recolouring
        // has to come after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }


    /**
     * Builds a gender picker that cannot be cancelled. Checking any option writes its label into
     * the gender field at once, and Ok only closes the dialog.
     */
    public void showGenderDialog() {
        final Dialog dialog = new Dialog(PateintSignup.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.genderbox);
        RadioGroup radioGroup = dialog.findViewById(R.id.rg);
        RadioButton radioButtonMale = dialog.findViewById(R.id.rbMale);
        RadioButton radioButtonFeMale = dialog.findViewById(R.id.rbFemale);
        RadioButton radioButtonOthers = dialog.findViewById(R.id.rbOther);
        TextView ok = dialog.findViewById(R.id.ok);
        LinearLayout llMale = dialog.findViewById(R.id.llmale);
        LinearLayout llFeMale = dialog.findViewById(R.id.llFemale);
        LinearLayout llOther = dialog.findViewById(R.id.llOther);

        // A transparent window background leaves only the layout's own drawing visible, without
        // the default dialog background behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A tap anywhere on the row checks its radio button, which then fires the checked listener
        // set below.
        llMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonMale.setChecked(true);
            }
        });

        llFeMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonFeMale.setChecked(true);
            }
        });

        llOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonOthers.setChecked(true);
            }
        });

        radioButtonMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the button becomes checked, and clears the other two so just one
                // is checked. Their listeners then receive isChecked false and do nothing.
                if (isChecked) {
                    exGender.setText("Male");
                    radioButtonFeMale.setChecked(false);
                    radioButtonOthers.setChecked(false);

                }
            }
        });
        radioButtonFeMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    exGender.setText("Female");
                    radioButtonMale.setChecked(false);
                    radioButtonOthers.setChecked(false);
                }
            }
        });

        radioButtonOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    exGender.setText("Other");
                    radioButtonMale.setChecked(false);
                    radioButtonFeMale.setChecked(false);

                }
            }
        });


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // copyFrom keeps the dialog's current window attributes, so only the size changes: full
        // screen width, and a height that fits the content.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
        // Applied after show() so the soft keyboard stays hidden while the picker is open.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


}
