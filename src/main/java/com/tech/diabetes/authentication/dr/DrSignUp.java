/*
 * Registers a doctor account. When the activity is created it fetches the specialization choices
 * from the server, then collects the profile fields and validates them in a fixed order. If every
 * check passes it posts the sign-up request. Choosing a specialization opens a dialog built from
 * the fetched list, and GetIdSpecialization stores the chosen id in specId and shows its name. On
 * a successful reply the token, name and image are saved to shared preferences with userType "1",
 * and a confirmation dialog then sends the user to Login. checkValidation shows a loader, and
 * every path of the sign-up callback hides it again.
 */
package com.tech.diabetes.authentication.dr;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterSpecialization;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SelectionDialogBox;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.Validation;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.Specialization;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrSignUp extends AppCompatActivity implements View.OnClickListener {

    Button btnSignup;
    TextView tvLogin;
    LinearLayout llGender;
    EditText exGender;
    /**
     * Suffix written only by the time picker's onTimeSet. It holds the last value chosen.
     */
    String AM_PM;
    /**
     * Server id of the chosen specialization, sent as "specialization". exSpec only shows the
     * name. It stays null until GetIdSpecialization runs in this instance.
     */
    String specId;
    /**
     * Being static, these references belong to the class rather than to one activity. Each
     * onCreate overwrites them through initView.
     */
    public static EditText
            exFirstName, exMobileNumber, exLasteName, exEmailId, exPassword, exDesgreeeDes,
            exExp, exFee, exSpec, exLocation;

    /**
     * Filled by getSpecializationList's reply and read by showSpecializationDialog. It is empty
     * until that reply arrives.
     */
    ArrayList<Specialization> mList = new ArrayList<>();
    AdapterSpecialization adap;
    /**
     * Kept as a field so GetIdSpecialization can dismiss it. A new Dialog replaces it each time
     * showSpecializationDialog runs.
     */
    Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.drsignup);

        initView();
        // The fetch starts at creation so the list is usually ready before the user taps the
        // specialization field. If it has not returned yet, the dialog opens with no adapter.
        getSpecializationList();
    }

    /**
     * Sends a GET request to the specialization endpoint. Only a reply whose "status" is "1"
     * rebuilds mList from the "data" array. Any other status leaves the list unchanged and shows
     * nothing. Network errors are shown in a dialog.
     */
    private void getSpecializationList() {

        VolleyUtils.GET_METHOD(DrSignUp.this,
                AppConstant.KEY_SPECIALIZATION_LIST,
                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {

                        DialogBox.showDialog(DrSignUp.this, message);
                    }

                    @Override
                    public void onResponse(Object response) {

                        try {
                            JSONObject job = new JSONObject(response.toString());
                            if (job.optString("status").equalsIgnoreCase("1")) {
                                // Cleared before refilling, so a repeated fetch replaces the
                                // entries instead of appending duplicates.
                                mList.clear();

                                JSONArray jar = job.optJSONArray("data");
                                // If "data" is absent, optJSONArray gives null and jar.length()
                                // throws, so the reply lands in the catch and the generic dialog
                                // is shown.
                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject job1 = jar.getJSONObject(i);
                                    // getString throws when "id" is missing. The loop then stops,
                                    // and the entries added before it stay in mList. "name" and
                                    // "image_url" fall back to empty strings when absent.
                                    String id = job1.getString("id");
                                    String name = job1.optString("name");
                                    String image = job1.optString("image_url");

                                    Specialization model = new Specialization(id, name, image);
                                    mList.add(model);
                                }
                            }
                        } catch (Exception e) {
                            DialogBox.showDialog(DrSignUp.this, "Unexpected reply from the server");
                        }
                    }
                });
    }


    /**
     * Binds the form views and routes every registered click to onClick. The time picker has no
     * listener here.
     */
    private void initView() {

        btnSignup = findViewById(R.id.btnSignup);
        tvLogin = findViewById(R.id.tvLogin);
        llGender = findViewById(R.id.llGender);
        exGender = findViewById(R.id.exGender);
        exFirstName = findViewById(R.id.drFName);
        exLasteName = findViewById(R.id.exDLastName);
        exMobileNumber = findViewById(R.id.exMobileNo);
        exEmailId = findViewById(R.id.exEmailid);
        exPassword = findViewById(R.id.exPassword);
        exDesgreeeDes = findViewById(R.id.exDegree);
        exSpec = findViewById(R.id.exSpecialization);
        exExp = findViewById(R.id.exExp);
        exLocation = findViewById(R.id.exLocation);
        exFee = findViewById(R.id.exFee);


        tvLogin.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
        exSpec.setOnClickListener(this);
        llGender.setOnClickListener(this);
        exGender.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the gender row and the gender field open the same chooser, so a tap on either one
        // works.
        switch (v.getId()) {
            case R.id.tvLogin:
                // Login is started without finishing this activity, so pressing back returns to
                // the form.
                Intent i = new Intent(DrSignUp.this, Login.class);
                startActivity(i);
                break;

            case R.id.btnSignup:
                checkValidation();
                break;

            case R.id.llGender:
                showGenderDialog();
                break;

            case R.id.exGender:
                showGenderDialog();
                break;

            case R.id.exSpecialization:
                showSpecializationDialog();
                break;
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first failure. Text fields get an inline
     * error, and most also take focus. Gender and location use a dialog instead. The last name is
     * not checked. For example, a trimmed mobile number "1234567" (7 characters) fails the
     * minimum-length check, while "12345678" passes.
     */
    private void checkValidation() {

        if (TextUtils.isEmpty(exFirstName.getText().toString())) {
            exFirstName.setError("Enter Dr First Name");
            exFirstName.requestFocus();
            return;
        } else if (TextUtils.isEmpty(exMobileNumber.getText().toString().trim())) {
            exMobileNumber.setError("Enter Mobile Number");
            exMobileNumber.requestFocus();
            return;
        } else if (exMobileNumber.getText().toString().trim().length() < 8) {
            exMobileNumber.setError("Enter minimum 8 digits number");
            exMobileNumber.requestFocus();
            return;
        } else if (TextUtils.isEmpty(exEmailId.getText().toString().trim())) {
            exEmailId.setError("Enter Email id");
            exEmailId.requestFocus();
            return;
        } else if (!Validation.checkEmail(exEmailId.getText().toString().trim())) {
            exEmailId.setError("Enter Valid Email id");
            exEmailId.requestFocus();
            return;
        } else if (TextUtils.isEmpty(exGender.getText().toString().trim())) {
            DialogBox.showDialog(DrSignUp.this, "Select Gender");
            return;
        } else if (TextUtils.isEmpty(exPassword.getText().toString().trim())) {
            exPassword.setError("Enter Password");
            return;
        } else if (exPassword.getText().toString().length() < 3) {
            exPassword.setError("Password should be minimum 3 digits");
            exPassword.requestFocus();
            return;
        } else if (TextUtils.isEmpty(exDesgreeeDes.getText().toString().trim())) {
            exDesgreeeDes.setError("Enter Degree Description");
            exDesgreeeDes.requestFocus();
            return;
        } else if (TextUtils.isEmpty(exSpec.getText().toString().trim())) {
            exSpec.setError("Select Specialization");
            exSpec.requestFocus();
            return;
        } else if (TextUtils.isEmpty(exExp.getText().toString().trim())) {
            exExp.setError("Enter Experience");
            exExp.requestFocus();
            return;
        } else if (TextUtils.isEmpty(exLocation.getText().toString().trim())) {
            DialogBox.showDialog(DrSignUp.this, "Select Location");
            return;
        } else if (TextUtils.isEmpty(exFee.getText().toString().trim())) {
            exFee.setError("Enter Consultany Fee");
            exFee.requestFocus();
            return;
        } else {

            // The network check runs before the loader is shown, so going offline never leaves a
            // loader on screen.
            if (!IsNetworkAvailable.isNetworkAvailable(DrSignUp.this)) {
                DialogBox.showDialog(DrSignUp.this, " No Internet");
                return;
            }

            Hide_ShowKeyboard.hideSoftKeyboard(DrSignUp.this);
            // This loader stays visible until a doSignup callback calls DialogBox.hide.
            DialogBox.showLoader(this, false);
            doSignup();
        }
    }

    /**
     * Posts getParamss() to the sign-up endpoint. A status other than "1" hides the loader and
     * shows the server's message. Status "1" reads the "data" object, stores the session values
     * and shows the success dialog. The else-if tests the same status again, so exactly one branch
     * runs.
     */
    private void doSignup() {
        VolleyUtils.POST_METHOD(DrSignUp.this,
                AppConstant.KEY_SIGNUP,
                getParamss(),
                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {

                        Log.e("Error", message);
                        DialogBox.hide();
                        DialogBox.showDialog(DrSignUp.this, message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            JSONObject job = new JSONObject(response.toString());
                            if (!job.optString("status").equalsIgnoreCase("1")) {
                                DialogBox.hide();
                                DialogBox.showDialog(DrSignUp.this, job.optString("message"));
                            } else if (job.optString("status").equalsIgnoreCase("1")) {
                                // If "data" is missing, jdata is null and the next optString
                                // throws. The catch below then hides the loader and shows the
                                // generic message.
                                JSONObject jdata = job.optJSONObject("data");

                                String token = jdata.optString("token");
                                String firstName = jdata.optString("first_name");
                                String last_name = jdata.optString("last_name");
                                String image = jdata.optString("profile_image");
                                String email = jdata.optString("email");
                                String mobile_number = jdata.optString("mobile_number");
                                String is_email_verify = jdata.optString("is_email_verify");
                                String otp = jdata.optString("otp");

                                DialogBox.hide();
                                SharedPreferenceVariable.savePreferences(DrSignUp.this, "token", token);
                                // Both keys receive the first and last name joined by a space. For
                                // example, "A" and "B" give "A B", and an absent last name gives
                                // "A " because optString returns "".
                                SharedPreferenceVariable.savePreferences(DrSignUp.this, "firstName", firstName+" "+last_name);
                                SharedPreferenceVariable.savePreferences(DrSignUp.this, "DrName", firstName+" "+last_name);
                                SharedPreferenceVariable.savePreferences(DrSignUp.this, "image", image);
                                // This matches the user_type "1" that getParamss sends.
                                SharedPreferenceVariable.savePreferences(DrSignUp.this, "userType", "1");
                                showsuccess(job.optString("message"));
                            }
                        } catch (Exception e) {
                            DialogBox.hide();
                            DialogBox.showDialog(DrSignUp.this, "Unexpected reply from the server");
                        }
                    }
                });
    }

    /**
     * Builds the sign-up form map. Most values are trimmed, but mobile_number, gender and
     * description are sent as typed. device_id comes from the preference key "Device Id".
     * description and degree are both read from the degree field.
     */
    public Map<String, String> getParamss() {
        Map<String, String> params = new HashMap<>();
        params.put("user_type", "1");
        params.put("first_name", exFirstName.getText().toString().trim());
        params.put("last_name", exLasteName.getText().toString().trim());
        params.put("email", exEmailId.getText().toString().trim());
        params.put("mobile_number", exMobileNumber.getText().toString());
        params.put("gender", exGender.getText().toString());
        params.put("password", exPassword.getText().toString().trim());
        params.put("device_id", SharedPreferenceVariable.loadSavedPreferences(DrSignUp.this, "Device Id"));
        params.put("device_type", "A");
        params.put("experience", exExp.getText().toString().trim());
        params.put("degree", exDesgreeeDes.getText().toString().trim());
        params.put("specialization", specId);
        params.put("location", exLocation.getText().toString().trim());
        params.put("consultancy_fee", exFee.getText().toString().trim());
        params.put("description", exDesgreeeDes.getText().toString());

        return params;
    }

    /**
     * The dialog is not cancelable, so only Ok closes it. Ok opens Login and finishes this
     * activity, so back no longer returns to the form.
     */
    public void showsuccess(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DrSignUp.this, R.style.MyDialogTheme);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();

                        Intent intent = new Intent(DrSignUp.this, Login.class);
                        startActivity(intent);
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
        // getButton returns null until the dialog has been shown, so the button colour is set
        // after show().
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * checkValidation and getParamss read the gender only from exGender's text.
     */
    public void showGenderDialog() {
        SelectionDialogBox.showGender(this, exGender);
    }

    /**
     * Opens a 12-hour time picker seeded with the current time and writes the pick into the given
     * field as "hh:mm AM/PM". For example, 15:05 passes the hour > 12 branch and becomes "03:05
     * PM". 12:00 reaches the hour == 12 branch and becomes "12:00 PM".
     */
    private void showTimePicker(final EditText exStartTime) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(DrSignUp.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                int hour = selectedHour;
                if (hour < 12) {
                    AM_PM = "AM";
                } else if (hour > 12) {
                    hour -= 12;
                    AM_PM = "PM";
                } else if (hour == 0) {
                    hour += 12;
                    AM_PM = "AM";
                } else if (hour == 12) {
                    AM_PM = "PM";
                } else {
                    AM_PM = "AM";
                }

                // %1$02d pads to two digits, so 9 minutes prints as "09".
                exStartTime.setText(String.format("%1$02d", hour) + ":" + String.format("%1$02d", selectedMinute) + " " + AM_PM);
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select OPD Time");
        mTimePicker.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows the specialization list in a dialog that is not cancelable. Only ivClose or
     * GetIdSpecialization dismisses it. A new adapter over the shared mList is attached only when
     * mList has entries, so before the fetch returns the list appears empty.
     */
    public void showSpecializationDialog() {
        dialog = new Dialog(DrSignUp.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.specializationlist);

        RecyclerView rvSpecialist = (RecyclerView) dialog.findViewById(R.id.rvSpecialist);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!mList.isEmpty()) {
            adap = new AdapterSpecialization(this, mList);
            rvSpecialist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rvSpecialist.setAdapter(adap);
            adap.notifyDataSetChanged();
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // copyFrom keeps the window's existing attributes, and only the width and height are
        // changed after it.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
        // Applied after show() so the keyboard stays hidden when the dialog appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Needs dialog to have been created by showSpecializationDialog first, or dismiss() runs on
     * null. It stores the id for the request and shows the name in exSpec.
     */
    public void GetIdSpecialization(Specialization spe) {
        dialog.dismiss();
        specId = spe.getId();
        exSpec.setText(spe.getName());

    }
}
