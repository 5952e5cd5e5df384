/*
 * Shows a screen where the patient rates a doctor and leaves a suggestion, then posts the rating
 * to the server. onResume reads the doctor id from the launching Intent, stores it in userId and
 * fetches that doctor's name, specialization and photo for the header. The rating bar listener
 * keeps the latest value in rating, and the send button builds its request from rating, userId and
 * the suggestion text through getParams_2. The close icon, the "no thanks" link and the dialog
 * after sending each start MainActivity and finish this activity, and back presses are ignored.
 */
package com.tech.diabetes.pateint.navigationaldrawer.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Feedback extends AppCompatActivity{

    RatingBar rb;
    /**
     * Boxed, so it stays null until the bar is first changed; getParams_2 then sends the text
     * "null" as the rating.
     */
    Float rating;
    TextView tvNo,tVName,tvSp;
    ImageView ivDr;
    EditText exSuggestion;
    /**
     * Doctor id taken from the Intent's "id" extra in getIntentData; it is appended to the details
     * URL and also sent as doctor_token with the rating.
     */
    String userId;
    ImageView ivClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because window features are
        // only accepted before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.feedback);

        tVName=(TextView)findViewById(R.id.tvDrName);
        tvSp=(TextView)findViewById(R.id.tvSpcialistName);
        rb=(RatingBar)findViewById(R.id.rb);
        tvNo=(TextView)findViewById(R.id.tvNoThanks);
        ivDr=(ImageView)findViewById(R.id.dr_profile_image);
        exSuggestion=(EditText)findViewById(R.id.preComplaints);
        ivClose=(ImageView)findViewById(R.id.ivClose);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon passes const=false to MainActivity, as both dialog buttons after
                // sending do; the "no thanks" link below passes no extra.
                startActivity(new Intent(Feedback.this,MainActivity.class)
                .putExtra("const","false"));
                finish();
            }
        });


        Button btn=(Button)findViewById(R.id.btnSend);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Only the latest value is kept; nothing is sent until the button is pressed, when
                // getParams_2 reads it.
                rating= ratingBar.getRating();

            }

        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loader shown here is hidden first thing in both callbacks, before any dialog
                // appears.
                DialogBox.showLoader(Feedback.this, false);
                VolleyUtils.POST_METHOD(Feedback.this, AppConstant.KEY_GIVE_RATING, getParams_2(), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(Feedback.this, message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        DialogBox.hide();

                        try {
                            // The loader is already hidden at this point, so a body that fails to
                            // parse leaves no spinner, only the catch's message on this screen.
                            JSONObject js=new JSONObject(response.toString());

                            DialogBox.hide();
                            // optString returns an empty string when status is absent, so a
                            // missing status takes the else branch like any value other than "1".
                            if (js.optString("status").equalsIgnoreCase("1")){
                                // Shows the server's message in a dialog that cannot be cancelled
                                // by tapping outside; its only button dismisses it and leads back
                                // to MainActivity.
                                android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this, R.style.MyDialogTheme);

                                builder.setMessage(js.optString("message")).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(Feedback.this, MainActivity.class)
                                        .putExtra("const","false"));
                                       finish();
                                    }
                                });
                                android.support.v7.app.AlertDialog alertDailog = builder.create();
                                alertDailog.show();
                                // getButton only returns the button once the dialog has been
                                // shown, so the colour is set after show().
                                alertDailog.getButton(alertDailog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                            }else {
                                // A failed rating ends the same way as a successful one, so the
                                // user always leaves this screen after acknowledging the server's
                                // message.
                                android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this, R.style.MyDialogTheme);

                                builder.setMessage(js.optString("message")).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        startActivity(new Intent(Feedback.this, MainActivity.class)
                                                .putExtra("const","false"));
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                android.support.v7.app.AlertDialog alertDailog = builder.create();
                                alertDailog.show();
                                alertDailog.getButton(alertDailog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));                                }

                        }catch (Exception e){
                            DialogBox.showDialog(Feedback.this, "Unexpected reply from the server");
                        }

                    }
                });

            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rating leaves without sending any request.
                startActivity(new Intent(Feedback.this,MainActivity.class));
                finish();
            }
        });

    }
    /**
     * Builds the POST body for the rating call: the session token saved under "token", the doctor
     * id, the rating and the suggestion text. A rating that was never set becomes "null" through
     * String.valueOf, and userId is null when the screen was opened without extras.
     */
    public Map<String, String> getParams_2()
    {

        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(Feedback.this,"token"));
        params.put("doctor_token",userId);
        params.put("rating", String.valueOf(rating));
        params.put("description",exSuggestion.getText().toString());

        Log.e("Params",params.toString());

        return params;
    }
    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen re-reads the Intent and fetches the
        // doctor's details again.
        getIntentData();
    }
    public void getIntentData(){

        Bundle b=getIntent().getExtras();
        // Without extras userId keeps its previous value and no details request is made.
        if(b!=null){
            userId=b.getString("id");
            getUserDetails();
        }
    }

    public void getUserDetails(){
        // No loader is shown for this request; the header keeps its layout contents until the
        // reply arrives.
        VolleyUtils.GET_METHOD(Feedback.this, AppConstant.KEY_GET_USER_DETAILS+userId, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.showDialog(Feedback.this,message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResonseDrDetails",response.toString());

                try {
                    JSONObject js=new JSONObject(response.toString());
                    Log.e("1", "1");
                    if (js.optString("status").equalsIgnoreCase("1")) {
                        // If data is missing, the next call throws, and the catch below only logs,
                        // leaving the header as it was.
                        JSONObject data=js.optJSONObject("data");

                        data.optString("token");

                        // An empty image URL leaves the layout's image in place; otherwise Picasso
                        // loads it asynchronously, showing the app logo while loading and if the
                        // load fails.
                        if (!data.optString("profile_image").isEmpty()) {

                            Picasso.get()
                                    .load(data.optString("profile_image"))
                                    .placeholder(R.drawable.applogo)
                                    .error(R.drawable.applogo)
                                    .into(ivDr);
                        }
                        // A missing first or last name reads as an empty string, so the joined
                        // name can carry a leading or trailing space.
                        String name=data.optString("first_name") +" "+data.optString("last_name");
                        String specialist=data.optString("specialization");
                        tVName.setText(name);
                        tvSp.setText(specialist);

                    }

                }catch (Exception e){
                    Log.e("ExPOrofle",e.toString());
                }

            }
        });
    }

}
