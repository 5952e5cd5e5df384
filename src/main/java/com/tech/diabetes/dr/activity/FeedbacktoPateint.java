/*
 * Shows a full-screen rating form for a patient whose id, image URL and name arrive as intent
 * extras, and posts the chosen star rating with a free-text suggestion to the rating endpoint.
 * onResume reads the extras into the header and userId, the rating bar listener keeps rating
 * current, and the send button builds the request from both through getParams_2. A loader covers
 * the call. The server's message then appears in a non-cancelable dialog whose OK closes the
 * screen whatever the status. Back is disabled, so the screen closes only from the close icon, "No
 * thanks" or that dialog.
 */
package com.tech.diabetes.dr.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbacktoPateint extends AppCompatActivity{
    TextView tVName,tvNo;
    ImageView ivDr,ivClose;
    RatingBar rb;
    EditText exSuggestion;
    /**
     * Patient id from the "id" extra, set in getIntentData; it is null until onResume has run, or
     * if the extra is absent.
     */
    String userId;
    /**
     * Boxed, so it stays null until the bar first changes; getParams_2 then sends the text "null"
     * as the rating.
     */
    Float rating;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, because a window feature can't be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feedback);
        tVName=(TextView)findViewById(R.id.tvPateintName);
        rb=(RatingBar)findViewById(R.id.rb);
        tvNo=(TextView)findViewById(R.id.tvNoThanks);
        ivDr=(ImageView)findViewById(R.id.dr_profile_image);
        exSuggestion=(EditText)findViewById(R.id.preComplaints);
        ivClose=(ImageView)findViewById(R.id.ivClose);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnSend=(Button)findViewById(R.id.btnSend);

        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Reads the bar's value rather than the v argument; both hold the same rating,
                // e.g. 3.5 for three and a half stars.
                rating=ratingBar.getRating();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBox.showLoader(FeedbacktoPateint.this,false);
                VolleyUtils.POST_METHOD(FeedbacktoPateint.this, AppConstant.KEY_P_RATING, getParams_2(), new VolleyResponseListener() {
                    @Override
                    public void onResponse(Object s) {
                        DialogBox.hide();
                        // A body that isn't JSON throws into the empty catch, so no dialog
                        // appears, though the loader is already hidden.
                        try {
                            Log.e("Responrati",s.toString());
                            JSONObject jsonObject=new JSONObject(s.toString());
                            DialogBox.hide();
                            // optString yields an empty string when status is missing, so only a
                            // literal "1" (in any case) counts as success, and any other value
                            // takes the else branch.
                            if (jsonObject.optString("status").equalsIgnoreCase("1")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbacktoPateint.this, R.style.MyDialogTheme);
                                builder.setMessage(jsonObject.optString("message"))
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                finish();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                            }else{
                                // Failure shows the server's message as well, and its OK also
                                // closes the screen, so the user can't retry from here.
                                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbacktoPateint.this, R.style.MyDialogTheme);
                                builder.setMessage(jsonObject.optString("message"))
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(String s) {
                        DialogBox.hide();
                        DialogBox.showDialog(FeedbacktoPateint.this,s);

                    }
                });
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Builds the POST body from the saved session token, the patient id from the extras, the
     * current rating and the suggestion text; HashMap accepts a null userId as a value.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(FeedbacktoPateint.this, "token"));
        params.put("patient_token", userId);
        params.put("rating", String.valueOf(rating));
        params.put("description", exSuggestion.getText().toString());
        Log.e("Params", params.toString());
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are re-read on every resume, so the header and userId reload each time the screen
        // returns to the foreground.
        getIntentData();
    }
    public void getIntentData() {
        Bundle b = getIntent().getExtras();
        // Without extras the header stays empty and userId stays null.
        if (b != null) {
            userId = b.getString("id");
           String image = b.getString("image");
            String name = b.getString("name");

            try {
                // Picasso shows the app logo while loading and when the image fails; an empty path
                // makes load throw, which the catch swallows so the name below is still set.
                Picasso.get()
                        .load(image)
                        .placeholder(R.drawable.applogo)
                        .error(R.drawable.applogo)
                        .into( ivDr);
            }catch (Exception e){

            }

            tVName.setText(name);
        }
    }
    /**
     * Empty override swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }
}
