/*
 * Shows one appointment request, picked from a list the caller passes in, and lets the doctor
 * accept or decline it. getIntentData reads the serialized list and index from the Intent, keeps
 * the patient token and appointment id, and sets the buttons from the request's status code. A
 * button press posts that id with status 1 or 2 and the saved session token. A success reply shows
 * a message whose OK button closes this screen; any other reply is shown in a dialog. The profile
 * button opens the patient's profile using the kept patient token.
 */
package com.tech.diabetes.dr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.ApointmentRequestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmApointmnet extends AppCompatActivity implements View.OnClickListener {

    ArrayList<ApointmentRequestModel> mlist = new ArrayList<>();
    TextView tvName, tvDate, tvLocation, tvDesc, tvDiesease, tvAccepted;
    Button btnAccepted, btnDecline, btnProfile;

    Activity mactivity = this;
    int position;

    /**
     * Set in getIntentData from the selected request. Both stay null if the activity starts
     * without extras, and are then sent as they are by the profile button and getParams.
     */
    String ptoken;
    String status;

    String apId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.confirmapointmnt);
        initComponents();

        getIntentData();
    }

    private void initComponents() {

        this.tvName = (TextView) findViewById(R.id.tvPateintName);
        this.tvLocation = (TextView) findViewById(R.id.tvPatLocation);
        this.tvDate = (TextView) findViewById(R.id.tvPatDateTime);
        this.tvDesc = (TextView) findViewById(R.id.tvPatDesc);
        this.tvDiesease = (TextView) findViewById(R.id.tvPatDisease);

        this.btnAccepted = (Button) findViewById(R.id.btnAccepted);
        this.btnDecline = (Button) findViewById(R.id.btnDeclined);
        this.btnProfile = (Button) findViewById(R.id.btnProfile);

        //Set Click
        btnDecline.setOnClickListener(this);
        btnAccepted.setOnClickListener(this);

        btnProfile.setOnClickListener(this);
    }


    private void getIntentData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The whole list travels as a Serializable extra, and position picks the entry to
            // show; a missing position reads as 0.
            mlist = (ArrayList<ApointmentRequestModel>) getIntent().getSerializableExtra("arraylist");
            position = bundle.getInt("position");

            ApointmentRequestModel model = mlist.get(position);
            ptoken = model.getPatient_token();
            apId = model.getAppointment_id();

            this.tvName.setText(model.getPatient_name());
            this.tvDiesease.setText(model.getDesease());
            this.tvDesc.setText(model.getDescription());
            this.tvDate.setText(model.getAppointment_date() + " " + model.getAppointment_time());

            Log.e("status", model.getStatus());

            // Status 0 keeps both action buttons visible. Status 1 or 2, the same codes the
            // buttons send, hides them, so an answered request can't be answered again. Any other
            // value leaves the layout's default visibility.
            if (model.getStatus().equalsIgnoreCase("0")) {
                btnAccepted.setVisibility(View.VISIBLE);
                btnDecline.setVisibility(View.VISIBLE);
            } else if (model.getStatus().equalsIgnoreCase("1")) {
                btnAccepted.setVisibility(View.GONE);
                btnDecline.setVisibility(View.GONE);
            } else if (model.getStatus().equalsIgnoreCase("2")) {
                btnAccepted.setVisibility(View.GONE);
                btnDecline.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(ConfirmApointmnet.this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnAccepted:
                // 1 marks acceptance and 2 a decline; getIntentData reads the same codes back from
                // the model.
                status = "1";

                acceptorrejectapnmnt(status);
                break;

            case R.id.btnDeclined:
                status = "2";
                acceptorrejectapnmnt(status);

                break;

            case R.id.btnProfile:

                startActivity(new Intent(ConfirmApointmnet.this, DoctortoPateintProfile.class)
                        .putExtra("token", ptoken));

                break;
        }
    }

    /* Accept Or Reject Appointment */
    private void acceptorrejectapnmnt(String status) {
        // Sends the parameters built by getParams; the listener gets either an error message or
        // the raw reply body.
        VolleyUtils.POST_METHOD(mactivity, AppConstant.KEY_ACCEPT_DECLINE, getParams(status), new VolleyResponseListener() {
            @Override
            public void onError(String message) {

                DialogBox.hide();
                DialogBox.showDialog(mactivity, message);

            }

            @Override
            public void onResponse(Object response) {
                Log.e("Rejext", response.toString());

                try {

                    JSONObject jObj = new JSONObject(response.toString());
                    // A reply whose status field is "1" counts as success. Its message appears in
                    // a dialog that can't be cancelled, so the user must press OK, which finishes
                    // this activity and returns to the caller.
                    if (jObj.optString("status").equalsIgnoreCase("1")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmApointmnet.this, R.style.MyDialogTheme);
                        builder.setMessage(jObj.optString("message")).setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {

                                        finish();

                                        dialog.dismiss();

                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    } else {

                        // Any other status shows the server's message and leaves the screen open,
                        // so the doctor can try again.
                        DialogBox.hide();
                        DialogBox.showDialog(ConfirmApointmnet.this, jObj.optString("message"));
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    public Map<String, String> getParams(String status) {
        // The session token comes from shared preferences, not from the Intent, while apId is the
        // one kept by getIntentData.
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", SharedPreferenceVariable.loadSavedPreferences(mactivity, "token"));
        params.put("appointment_id", apId);
        params.put("status", status);

        // the session token is kept out of the log
        Log.e("paramsCOnfrmAponmnt", "appointment_id=" + apId + ", status=" + status);

        return params;
    }

}
