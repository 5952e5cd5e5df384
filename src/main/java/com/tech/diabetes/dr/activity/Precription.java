/*
 * Lets the signed-in user write a prescription for a patient and send it to the server. onCreate
 * starts two requests: getData looks up the patient named in the "name" extra to prefill name,
 * email and mobile, and getDetails loads the user's own details from the saved token into the
 * header. Send runs checkValidations, which requires name, email and age before posting every
 * field through getParams_2. Close finishes the screen and back does nothing. The success dialog
 * closes the screen, while a failure message leaves the form open for another attempt.
 */
package com.tech.diabetes.dr.activity;

import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Precription extends AppCompatActivity implements View.OnClickListener {
    ImageView ivClose;
    TextView tvDrName,tvPatientName,tvSpec,tvExp,tvMobileNumber;
    EditText exName,exEmail,exAge,exComplaints,exDiag,exMobile,exInves,exFollow,exRx,exAdvices;
    Button btnSend;
    /**
     * Saved session token, used as the id appended to the user-details URL.
     */
    String userId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.precription);
        userId=SharedPreferenceVariable.loadSavedPreferences(Precription.this,"token");
        Bundle extras=getIntent().getExtras();
        if(extras!=null){
           String name=extras.getString("name");
            // Only starts the request; its callback writes into exName, exEmail and exMobile,
            // which initView binds on the next line, so initView must run before the response is
            // handled.
            getData(name);
        }
        initView();
        // Connectivity is checked only for the details request; getData above is sent without this
        // check.
        if (!IsNetworkAvailable.isNetworkAvailable(Precription.this)) {
            DialogBox.showDialog(Precription.this, " No Internet");
        } else {
            DialogBox.showLoader(Precription.this,false);
            getDetails();
        }

    }
    private void getData(String name) {
        try {
            // The outer try guards only building and sending the request; response errors are
            // handled inside the callback.
            VolleyUtils.POST_METHOD(Precription.this, AppConstant.KEY_GET_PATEINT_PROFILE, getParamsProfile(name), new VolleyResponseListener() {
                @Override
                public void onResponse(Object responseObject) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseObject.toString());
                        if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // Each entry overwrites the same three fields, so with several matches
                            // the last one wins; exName always gets the name passed in, not a
                            // value from the response. A missing data array makes length() throw
                            // into the empty catch, leaving the fields as they were.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject profile = jsonArray.optJSONObject(i);
                                exName.setText(name);
                                exEmail.setText(profile.optString("email"));
                                exMobile.setText(profile.optString("mobile_number"));
                            }
                        }
                    } catch (Exception e) {

                    }

                }

                // Errors are ignored here; no loader was shown for this request, so there is
                // nothing to hide.
                @Override
                public void onError(String error) {
                }
            });
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }


    }

    /**
     * Builds the search body: the session token, the patient name from the extras, and page fixed
     * at "0".
     */
    public Map<String, String> getParamsProfile(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(Precription.this, "token"));
        params.put("name", name);
        params.put("page", "0");
        return params;
    }

    private void getDetails() {
        try {
            VolleyUtils.GET_METHOD(this, AppConstant.KEY_GET_USER_DETAILS + userId, new VolleyResponseListener() {
                @Override
                public void onResponse(Object s) {
                    Log.e("ResonseMyDetails", s.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            String token=jsonObjectData.optString("token");
                            // Fills the header; an experience value of "5", for example, shows as
                            // "5 years Expereince".
                            tvDrName.setText(jsonObjectData.optString("first_name") + " " + jsonObjectData.optString("last_name"));
                            tvSpec.setText(jsonObjectData.optString("specialization"));
                            tvExp.setText(jsonObjectData.optString("experience") + " years Expereince");
                            tvMobileNumber.setText(jsonObjectData.optString("mobile_number"));

                            // The loader is hidden only after the header is filled, or else in the
                            // else and catch paths.
                            DialogBox.hide();

                        } else {
                            DialogBox.hide();
                            DialogBox.showDialog(Precription.this, jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        Log.e("ExPOrofle", e.toString());
                        DialogBox.hide();
                    }
                }

                @Override
                public void onError(String s) {
                    DialogBox.hide();
                    DialogBox.showDialog(Precription.this,s);
                }
            });
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
    }
    private void initView() {
        ivClose=(ImageView)findViewById(R.id.ivClose);
        tvSpec=(TextView)findViewById(R.id.drSPec);
        tvExp=(TextView)findViewById(R.id.drExpe);
        tvDrName=(TextView)findViewById(R.id.tvDrName);
        tvMobileNumber=(TextView)findViewById(R.id.drMob);
        exName=(EditText)findViewById(R.id.preName);
        exMobile=(EditText)findViewById(R.id.exMobile);
        exAge=(EditText)findViewById(R.id.preAge);
        exEmail=(EditText)findViewById(R.id.preEmail);
        exAdvices=(EditText)findViewById(R.id.preAdvices);
        exComplaints=(EditText)findViewById(R.id.preComplaints);
        exDiag=(EditText)findViewById(R.id.preDiagonoses);
        exInves=(EditText)findViewById(R.id.preInvestingation);
        exFollow=(EditText)findViewById(R.id.preFollowup);
        exRx=(EditText)findViewById(R.id.preRX);
        btnSend=(Button)findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView reach this switch.
        int id=v.getId();
        switch (id){
            case R.id.ivClose:
                finish();
                break;
            case R.id.btnSend:
                checkValidations();
                break;
        }
    }
    private void checkValidations() {
        // Checks run in order and stop at the first empty field, so one message shows at a time;
        // the other fields may stay empty. A field holding only spaces counts as filled here, yet
        // getParams_2 trims it to an empty value.
        if (TextUtils.isEmpty(exName.getText().toString())) {
            DialogBox.showDialog(this, "Enter Pateint Name");
        } else if(TextUtils.isEmpty(exEmail.getText().toString())){
            DialogBox.showDialog(this, "Enter Email id");
        }else if(TextUtils.isEmpty(exAge.getText().toString())){
            DialogBox.showDialog(this, "Enter Age");
        }else{
            // The loader is shown only after validation and the connectivity check pass, and
            // sendPrecription hides it in both callbacks.
            if (!IsNetworkAvailable.isNetworkAvailable(this)) {
                DialogBox.showDialog(this, " No Internet");
            } else {
                DialogBox.showLoader(Precription.this,false);
                sendPrecription();

            }
        }
    }
    private void sendPrecription() {
        VolleyUtils.POST_METHOD(Precription.this, AppConstant.KEY_SEND_PRESCRIPTION, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String s) {
                DialogBox.hide();
                DialogBox.showDialog(Precription.this,s);

            }

            @Override
            public void onResponse(Object s) {
                Log.e("PRe",s.toString());
                DialogBox.hide();
                // A body that isn't JSON falls into the empty catch with the loader already hidden
                // and no message shown.
                try {
                    JSONObject jsonObject=new JSONObject(s.toString());
                    // Success shows the server message in a non-cancelable dialog whose OK
                    // finishes the activity.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(Precription.this, R.style.MyDialogTheme);
                        builder.setMessage(jsonObject.optString("message"))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                    }else{
                        // Failure keeps the form and its entries, so the user can correct them and
                        // resend.
                        DialogBox.showDialog(Precription.this,jsonObject.optString("message"));
                    }

                }catch (Exception e){

                }


            }
        });
    }

    /**
     * Maps each form field to the key the prescription endpoint reads; examination is always sent
     * as an empty string.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(Precription.this, "token"));
        params.put("patient_name", exName.getText().toString().trim());
        params.put("age", exAge.getText().toString().trim());
        params.put("email", exEmail.getText().toString().trim());
        params.put("chief_complaints", exComplaints.getText().toString().trim());
        params.put("examination", "");
        params.put("diagnosis", exDiag.getText().toString().trim());
        params.put("investigation", exInves.getText().toString().trim());
        // rx and followup are sent untrimmed, unlike the other fields, so their leading and
        // trailing whitespace is kept.
        params.put("rx", exRx.getText().toString());
        params.put("advices", exAdvices.getText().toString().trim());
        params.put("followup", exFollow.getText().toString());

        return params;
    }

    /**
     * Empty override: back does nothing, leaving the close icon and the success dialog as the only
     * exits.
     */
    @Override
    public void onBackPressed() {

    }
}
