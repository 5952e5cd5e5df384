/*
 * Shows and edits the signed-in patient's profile through two server calls that share the token
 * read from preferences in onCreate. On open, if a network is up, a non-cancelable loader is shown
 * and getData fetches the user details by GET; on status "1" it fills the header and the edit
 * fields. Taps on the four picker fields open SelectionDialogBox choosers that write into those
 * fields. Save runs checkValidation, which leads to update posting the map from getParamsProfile.
 * Every server callback hides the loader before doing anything else, so the loader never stays up
 * after a response.
 */
package com.tech.diabetes.pateint.navigationaldrawer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Hide_ShowKeyboard;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SelectionDialogBox;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The patient's own profile: loads it by the saved token, lets gender, date of birth, marital
 * status and blood group be picked, and posts the edits.
 */
public class PateintProfile extends AppCompatActivity implements View.OnClickListener {

    ImageView ivMain;
    TextView tvName, tvemail;
    EditText exFirstName, exLastName, exMobile, exGender, exDob, exMarital, exBlood;
    Button btnSave;
    /**
     * Read once in onCreate and reused for both the details URL and the update body. It is not
     * refreshed if the saved token changes while this screen is open.
     */
    String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pateintprofile);
        ivMain = (ImageView) findViewById(R.id.ivMain);
        tvName = (TextView) findViewById(R.id.tvName);
        tvemail = (TextView) findViewById(R.id.tvemail);
        exFirstName = (EditText) findViewById(R.id.exFirstName);
        exLastName = (EditText) findViewById(R.id.exLastName);
        exMobile = (EditText) findViewById(R.id.exMobile);
        exGender = (EditText) findViewById(R.id.exGender);
        exDob = (EditText) findViewById(R.id.exDob);
        exMarital = (EditText) findViewById(R.id.exMarital);
        exBlood = (EditText) findViewById(R.id.exBlood);
        btnSave = (Button) findViewById(R.id.btnSave);
        exGender.setOnClickListener(this);
        exDob.setOnClickListener(this);
        exMarital.setOnClickListener(this);
        exBlood.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Must run before getData or any save, because both put this token into their request.
        token = SharedPreferenceVariable.loadSavedPreferences(this, "token");
        // When offline, no request is sent, and nothing retries until the activity is created
        // again.
        if (!IsNetworkAvailable.isNetworkAvailable(this)) {
            DialogBox.showDialog(this, " No Internet");
        } else {
            // Non-cancelable, so Back cannot dismiss it while the fetch runs; both callbacks in
            // getData take it down.
            DialogBox.showLoader(this, false);
            getData();
        }
    }

    /**
     * Routes taps by view id. Only the five views given this listener in onCreate reach here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exGender:
                SelectionDialogBox.showGender(this, exGender);
                break;
            case R.id.exDob:
                SelectionDialogBox.DatePicker(this, exDob);
                break;
            case R.id.exMarital:
                SelectionDialogBox.showMaritalStatusDialog(this, exMarital);
                break;
            case R.id.exBlood:
                SelectionDialogBox.bloodGroup(this, exBlood);
                break;
            case R.id.btnSave:
                checkValidation();
                break;
        }
    }

    private void getData() {
        // The token is appended raw to a URL that already ends in "?token=". For example, token
        // "t1" requests .../user_details?token=t1.
        VolleyUtils.GET_METHOD(this, AppConstant.KEY_GET_USER_DETAILS + token, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(PateintProfile.this, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResponseMyProfile", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    // optString turns a JSON number 1 into "1" and a missing status into "". As a
                    // result, both 1 and "1" count as success, and anything else shows the
                    // server's message.
                    if (jObj.optString("status").equalsIgnoreCase("1")) {
                        JSONObject dataObj = jObj.optJSONObject("data");
                        // Kept in its own try so that an image that cannot be loaded does not skip
                        // the text fields below. applogo is shown while loading and on error.
                        try {
                            Picasso.get()
                                    .load(dataObj.optString("profile_image"))
                                    .placeholder(R.drawable.applogo)
                                    .error(R.drawable.applogo)
                                    .into(ivMain);
                        } catch (Exception e) {
                        }
                        // The header joins the two names with one space, so "A" and "B" give "A
                        // B". A missing field comes back from optString as an empty string.
                        tvName.setText(dataObj.optString("first_name") + " " + dataObj.optString("last_name"));
                        tvemail.setText(dataObj.optString("email"));
                        exFirstName.setText(dataObj.optString("first_name"));
                        exLastName.setText(dataObj.optString("last_name"));
                        exMobile.setText(dataObj.optString("mobile_number"));
                        exGender.setText(dataObj.optString("gender"));
                        exDob.setText(dataObj.optString("dob"));
                        exMarital.setText(dataObj.optString("marital_status"));
                        exBlood.setText(dataObj.optString("blood_group"));
                    } else {
                        DialogBox.showDialog(PateintProfile.this, jObj.optString("message"));
                    }
                } catch (Exception e) {
                    // A malformed body ends up here and is only logged. The screen stays as it
                    // was, and the loader is already hidden.
                    Log.e("ExPOrofle", e.toString());
                }
            }
        });
    }

    /**
     * Acts as the gate for Save: the request goes out only with a non-empty first name and a
     * network connection. The loader is shown before update, so it covers the whole request.
     */
    public void checkValidation() {
        // Tests the untrimmed text, so only a field with no characters at all is rejected; the
        // value actually sent is trimmed later.
        if (TextUtils.isEmpty(exFirstName.getText().toString())) {
            exFirstName.setError("Enter Name");
            exFirstName.requestFocus();
        } else if (!IsNetworkAvailable.isNetworkAvailable(this)) {
            DialogBox.showDialog(this, " No Internet");
        } else {
            DialogBox.showLoader(this, false);
            Hide_ShowKeyboard.hideSoftKeyboard(this);
            update();
        }
    }

    private void update() {
        VolleyUtils.POST_METHOD(this, AppConstant.KEY_UPDATE_PROFILE, getParamsProfile(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(PateintProfile.this, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResponseUpdateProfile", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    // Only on status "1" is the combined name saved and shown in the header. The
                    // server's message is shown in either case.
                    if (jObj.optString("status").equalsIgnoreCase("1")) {
                        // Built from the fields as they are when the response arrives, trimmed the
                        // same way getParamsProfile trims them.
                        String name = exFirstName.getText().toString().trim() + " " + exLastName.getText().toString().trim();
                        // The drawer header of MainActivity reads this on resume.
                        SharedPreferenceVariable.savePreferences(PateintProfile.this, "firstName", name);
                        tvName.setText(name);
                    }
                    DialogBox.showDialog(PateintProfile.this, jObj.optString("message"));
                } catch (Exception e) {
                    Log.e("ExUpdateProfile", e.toString());
                }
            }
        });
    }

    /**
     * Collects the POST body: the token plus seven profile fields. The names and the mobile number
     * are trimmed, while the four fields set by the pickers or by getData are sent exactly as
     * displayed.
     */
    public Map<String, String> getParamsProfile() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("first_name", exFirstName.getText().toString().trim());
        map.put("last_name", exLastName.getText().toString().trim());
        map.put("mobile_number", exMobile.getText().toString().trim());
        map.put("gender", exGender.getText().toString());
        map.put("dob", exDob.getText().toString());
        map.put("marital_status", exMarital.getText().toString());
        map.put("blood_group", exBlood.getText().toString());
        return map;
    }

    /**
     * Sets the status bar color on every resume, not only at creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(PateintProfile.this);
    }
}
