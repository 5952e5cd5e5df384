/*
 * Shows one doctor's profile, picked from a list passed in the intent, and gates booking, audio
 * calls and video calls on the patient's wallet and the doctor's availability. onCreate fills the
 * views from the intent and, when a network is available, fetches the wallet amount that the click
 * handlers later compare with the doctor's consultancy fee. Both kinds of call first post
 * getParams_2 to the KEY_VIDEOCALL endpoint, and only a reply status of "1" lets them go on: audio
 * opens DoAudioCalling, video goes through the Sinch service. A video call is placed at once when
 * the Sinch client is already started, or else after startClient, in the onStarted callback.
 * Shared preferences carry the doctor's token and name to the booking screen and to the call code.
 */
package com.tech.diabetes.pateint.navigationaldrawer.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchError;
import com.sinch.android.rtc.calling.Call;
import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.calling.DoAudioCalling;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.DrListSpecializationModel;
import com.tech.diabetes.video_activi.BaseActivity;
import com.tech.diabetes.video_activi.CallScreenActivity;
import com.tech.diabetes.video_activi.PlaceCallActivity;
import com.tech.diabetes.video_activi.SinchService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, book and video views, and as the Sinch start
 * listener once onServiceConnected registers it, so the result of startClient comes back here.
 */
public class DrProfile extends BaseActivity implements View.OnClickListener, SinchService.StartFailedListener, ServiceConnection {

    Button btnBook;
    TextView tvName, tvTitle, tvSpec, tvMon, tvTue, tvWed, tvThurs, tvFri, tvSat, tvSun, tvfee, tvDesc, tvExp;

    RatingBar ratingBar;
    ImageView ivBack, ivProfileImage, ivVideo, ivCall;
    /**
     * position indexes mList, the list read from the intent; doctor is the entry at that index and
     * supplies every value the screen shows and every fee the buttons check.
     */
    int position;
    ArrayList<DrListSpecializationModel> mList = new ArrayList<>();
    DrListSpecializationModel doctor;
    /**
     * The chosen doctor's token, saved to preferences and sent as doctor_token by getParams_2; it
     * stays null when the intent has no extras.
     */
    String DrToken;
    public static SinchClient sinchClient;
    PackageManager packageManager;
    /**
     * Request code for the audio-call permission request, matched in onRequestPermissionsResult to
     * continue with getStatusAudio.
     */
    private final static int REQUEST_AUDIO = 1;
    public static SinchService sinchService;

    /**
     * Request code for the video-call permission request, matched in onRequestPermissionsResult to
     * continue with getStatus.
     */
    private final static int REQUEST_CODE_PERMISSION = 2;
    public static boolean is_Video = false;

    String userId, userWallet;
    ImageView llGreen;
    /**
     * Order matters: index 0 is the camera and index 1 the microphone, and the whole array is
     * requested for both call types, so grantResults come back with two entries in this order.
     */
    String[] mPermission = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patntodrprofile);
        // init must run first, because getIntentData and the dialogs below write into the views it
        // binds.
        init();
        // The saved "token" preference doubles as the user id appended to the user-details URL,
        // and getParams_2 sends the same value as "token".
        userId = SharedPreferenceVariable.loadSavedPreferences(this, "token");
        packageManager = this.getPackageManager();
        // Without a network the dialog's Ok closes the screen. There is no early return, so the
        // Sinch shutdown and getIntentData below still run, but no user details are fetched and
        // userWallet stays null.
        if (!IsNetworkAvailable.isNetworkAvailable(this)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DrProfile.this, R.style.MyDialogTheme);
            alertDialog.setMessage(" No Internet").setCancelable(false).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            AlertDialog alert = alertDialog.create();
            alert.show();

            // AlertDialog only has its buttons after show has built it, so the button colour is
            // set after show, here and in each dialog below.
            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {

            // DialogBox.hide runs on a response whose status is "1", and in onError, which any other
            // reply also reaches.
            DialogBox.showLoader(this, false);
            getUSerDetails();
        }



        // Stops any Sinch client left running, through the service interface and through the
        // static sinchClient, before this screen can start one for a video call.
        if (getSinchServiceInterface() != null) {
            getSinchServiceInterface().stopClient();
        }
        if (sinchClient != null && sinchClient.isStarted()) {
            sinchClient.terminate();
        }
        getIntentData();
        Intent serviceIntent = new Intent(this, SinchService.class);

        stopService(serviceIntent);
    }

    /**
     * Loads the signed-in user's record to get the wallet amount that every fee check compares
     * against. An error or a refusal shows a blocking dialog whose Ok closes the screen.
     */
    private void getUSerDetails() {

        // The user id is appended directly to the KEY_GET_USER_DETAILS path.
        VolleyUtils.GET_METHOD(this, AppConstant.KEY_GET_USER_DETAILS + userId, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(DrProfile.this, R.style.MyDialogTheme);
                alertDialog.setMessage(message).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();

                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResonseMyDetails", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only status "1" reads the data object; any other status is routed to onError
                    // with the server's message, so it ends in the same blocking dialog.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        object.optString("token");
                        // The wallet is kept as the raw string and parsed, decimals and all, at each
                        // button tap.
                        userWallet = object.optString("wallet_amount");
                        DialogBox.hide();
                    } else onError(jsonObject.optString("message"));
                } catch (Exception e) {
                    Log.e("ExPOrofle", e.toString());
                    onError("Unexpected reply from the server");
                }


            }
        });

    }

    /**
     * Expects the extras "arraylist", a serializable list of DrListSpecializationModel, and
     * "position"; a position outside that list makes mList.get throw. With no extras nothing is
     * filled in and DrToken stays null.
     */
    public void getIntentData() {
        Bundle extras = getIntent().getExtras();
        mList.clear();

        if (extras != null) {
            mList = (ArrayList<DrListSpecializationModel>) getIntent().getSerializableExtra("arraylist");
            position = extras.getInt("position");
            doctor = mList.get(position);

            DrToken = doctor.getToken();
            // These preferences are read back later. "DrId" is the doctor rated after a call, and
            // "DrName" is the callee of the audio and video calls.
            SharedPreferenceVariable.savePreferences(this, "DrId", DrToken);
            SharedPreferenceVariable.savePreferences(this, "DrName", mList.get(position).getFirst_name() + " " + mList.get(position).getLast_name());
            // total_reviews is parsed as a float and used as the star rating, so "3.5" sets a
            // rating of 3.5; a value that is not numeric throws NumberFormatException here.
            ratingBar.setRating(Float.parseFloat(doctor.getTotal_reviews()));
            tvTitle.setText(doctor.getSpecialization());
            tvName.setText(doctor.getFirst_name() + " " + doctor.getLast_name());
            tvSpec.setText(doctor.getSpecialization());
            tvDesc.setText(doctor.getDescription());
            // The fee string is shown as it is after a currency sign; the click handlers later
            // parse this same string with Integer.parseInt.
            tvfee.setText("\u09F3 " + doctor.getConsultancy_fee());
            tvExp.setText(doctor.getExperience());
            // The visibility of llGreen serves as the availability flag: it is shown only when
            // job_command is "1", and both call buttons refuse while it is GONE.
            if (doctor.getJob_command().equalsIgnoreCase("1")) {
                llGreen.setVisibility(View.VISIBLE);
            } else {
                llGreen.setVisibility(View.GONE);
            }
            // Only a non-empty URL is loaded; the app logo stands in while loading and on failure,
            // and with no URL the view keeps the image its layout gives it.
            if (doctor.getProfile_image() != null && !doctor.getProfile_image().isEmpty()) {
                Picasso.get().load(
                        doctor.getProfile_image())
                        .placeholder(R.drawable.applogo)
                        .error(R.drawable.applogo)
                        .into(ivProfileImage);
            }

            // Joins the day's slots as "from-to" with commas between them: slots 10:00 to 12:00
            // and 16:00 to 18:00 give "10:00-12:00,16:00-18:00". The last slot is appended without
            // a comma and then breaks, so there is no trailing comma. An empty list shows
            // "Closed".
            if (doctor.getmMonList().size() > 0) {

                Log.e("Mon", doctor.getmMonList().size() + "");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < doctor.getmMonList().size(); i++) {
                    if (i == doctor.getmMonList().size() - 1) {
                        builder.append(doctor.getmMonList().get(i).getFromTime() + "-" + doctor.getmMonList().get(i).getToTime());
                        break;
                    }
                    builder.append(doctor.getmMonList().get(i).getFromTime() + "-" + doctor.getmMonList().get(i).getToTime() + ",");
                }
                tvMon.setText(builder.toString());
            } else {
                tvMon.setText("Closed");
            }
            // Tuesday through Sunday repeat the Monday join, each on its own list and text view.
            if (doctor.getmTuesdayList().size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < doctor.getmTuesdayList().size(); i++) {
                    if (i == doctor.getmTuesdayList().size() - 1) {
                        builder.append(doctor.getmTuesdayList().get(i).getFromTime() + "-" + doctor.getmTuesdayList().get(i).getToTime());
                        break;
                    }
                    builder.append(doctor.getmTuesdayList().get(i).getFromTime() + "-" + doctor.getmTuesdayList().get(i).getToTime() + ",");
                }
                tvTue.setText(builder.toString());
            } else {
                tvTue.setText("Closed");
            }
            if (doctor.getmWednesdayList().size() > 0) {

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < doctor.getmWednesdayList().size(); i++) {
                    if (i == doctor.getmWednesdayList().size() - 1) {
                        builder.append(doctor.getmWednesdayList().get(i).getFromTime() + "-" + doctor.getmWednesdayList().get(i).getToTime());
                        break;
                    }
                    builder.append(doctor.getmWednesdayList().get(i).getFromTime() + "-" + doctor.getmWednesdayList().get(i).getToTime() + ",");
                }
                tvWed.setText(builder.toString());
            } else {
                tvWed.setText("Closed");
            }
            if (doctor.getmThursdayList().size() > 0) {

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < doctor.getmThursdayList().size(); i++) {
                    if (i == doctor.getmThursdayList().size() - 1) {
                        builder.append(doctor.getmThursdayList().get(i).getFromTime() + "-" + doctor.getmThursdayList().get(i).getToTime());
                        break;
                    }
                    builder.append(doctor.getmThursdayList().get(i).getFromTime() + "-" + doctor.getmThursdayList().get(i).getToTime() + ",");
                }
                tvThurs.setText(builder.toString());
            } else {
                tvThurs.setText("Closed");
            }
            if (doctor.getmFridayList().size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < doctor.getmFridayList().size(); i++) {
                    if (i == doctor.getmFridayList().size() - 1) {
                        builder.append(doctor.getmFridayList().get(i).getFromTime() + "-" + doctor.getmFridayList().get(i).getToTime());
                        break;
                    }
                    builder.append(doctor.getmFridayList().get(i).getFromTime() + "-" + doctor.getmFridayList().get(i).getToTime() + ",");
                }
                tvFri.setText(builder.toString());
            } else {
                tvFri.setText("Closed");
            }
            if (doctor.getmSatList().size() > 0) {

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < doctor.getmSatList().size(); i++) {
                    if (i == doctor.getmSatList().size() - 1) {
                        builder.append(doctor.getmSatList().get(i).getFromTime() + "-" + doctor.getmSatList().get(i).getToTime());
                        break;
                    }
                    builder.append(doctor.getmSatList().get(i).getFromTime() + "-" + doctor.getmSatList().get(i).getToTime() + ",");
                }
                tvSat.setText(builder.toString());
            } else {
                tvSat.setText("Closed");
            }
            if (doctor.getmSundayList().size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < doctor.getmSundayList().size(); i++) {
                    if (i == doctor.getmSundayList().size() - 1) {
                        builder.append(doctor.getmSundayList().get(i).getFromTime() + "-" + doctor.getmSundayList().get(i).getToTime());
                        break;
                    }
                    builder.append(doctor.getmSundayList().get(i).getFromTime() + "-" + doctor.getmSundayList().get(i).getToTime() + ",");
                }
                tvSun.setText(builder.toString());
            } else {
                tvSun.setText("Closed");
            }
        }
    }

    /**
     * Binds every view and wires the clicks; ivCall gets its own anonymous listener, so the
     * activity's onClick switch has no case for it.
     */
    public void init() {
        btnBook = (Button) findViewById(R.id.btnbook);
        ratingBar = (RatingBar) findViewById(R.id.rbDr);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvDrName);
        tvSpec = (TextView) findViewById(R.id.tvSpcialistName);
        tvMon = (TextView) findViewById(R.id.tvMondayTiming);
        tvTue = (TextView) findViewById(R.id.tvTuedayTiming);
        tvWed = (TextView) findViewById(R.id.tvWednesdayTiming);
        tvThurs = (TextView) findViewById(R.id.tvThursadayTiming);
        tvFri = (TextView) findViewById(R.id.tvFridayTiming);
        tvSat = (TextView) findViewById(R.id.tvSaturdayTiming);
        tvSun = (TextView) findViewById(R.id.tvSundayTiming);
        tvfee = (TextView) findViewById(R.id.tvDrFee);
        tvDesc = (TextView) findViewById(R.id.tvDrDesc);
        tvExp = (TextView) findViewById(R.id.tvDrExp);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivVideo = (ImageView) findViewById(R.id.ivVideoCall);
        ivProfileImage = (ImageView) findViewById(R.id.ivdrImage);
        ivCall = (ImageView) findViewById(R.id.ivCall);
        llGreen = (ImageView) findViewById(R.id.llGreen);
        btnBook.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wallet may have decimals, the fee is a plain integer string. userWallet is
                // only set once the user-details response arrives with status "1". These parses
                // run before the try, so its catch does not cover them.
                double balance = Double.parseDouble(userWallet);
                int amount = Integer.parseInt(doctor.getConsultancy_fee());

                try {
                    // Availability is checked before the wallet, so an unavailable doctor gets
                    // that message even when the funds would be enough.
                    if (llGreen.getVisibility() == View.GONE) {
                        DialogBox.showDialog(DrProfile.this, "Dr is not availbale for call.Please try after some time");
                    } else {
                        // A wallet of "450.50" against a fee of "500" gives 450.5 < 500 and shows
                        // the top-up dialog; equal amounts pass on to the permission check.
                        if (balance < amount) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DrProfile.this, R.style.MyDialogTheme);
                            alertDialog.setMessage("Wallet amount is less for call Please add money to your wallet").setCancelable(false).setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = alertDialog.create();
                            alert.show();
                            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        } else {
                            if (ActivityCompat.checkSelfPermission(DrProfile.this, mPermission[1]) != packageManager.PERMISSION_GRANTED ||
                                    ActivityCompat.checkSelfPermission(DrProfile.this, mPermission[1]) != packageManager.PERMISSION_GRANTED) {
                                // The call goes on only from onRequestPermissionsResult, under
                                // REQUEST_AUDIO, and the whole mPermission array is requested,
                                // camera included.
                                ActivityCompat.requestPermissions(DrProfile.this, mPermission, REQUEST_AUDIO);

                            } else {
                                getStatusAudio();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("PaymentIn", e.toString());
                }
            }
        });
    }

    /**
     * Posts getParams_2 to the same KEY_VIDEOCALL endpoint that getStatus uses. On status "1" it
     * opens DoAudioCalling with the saved "DrName" as its "id" extra; any other status shows the
     * server's message.
     */
    private void getStatusAudio() {
        VolleyUtils.POST_METHOD(this, AppConstant.KEY_VIDEOCALL, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(DrProfile.this, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("respoCall", response.toString());

                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        startActivity(new Intent(DrProfile.this, DoAudioCalling.class).putExtra("id", SharedPreferenceVariable.loadSavedPreferences(DrProfile.this, "DrName")));

                    } else {

                        DialogBox.showDialog(DrProfile.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Same server check as getStatusAudio, then the video call. When the Sinch client is not
     * started yet, startClient runs with the saved "firstName" and the call is placed later in
     * onStarted; when it is already started, the call is placed here and CallScreenActivity opens
     * with the call id and isDr "false".
     */
    private void getStatus() {
        VolleyUtils.POST_METHOD(this, AppConstant.KEY_VIDEOCALL, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(DrProfile.this, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("respoCall", response.toString());

                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        if (!getSinchServiceInterface().isStarted()) {
                            getSinchServiceInterface().startClient(SharedPreferenceVariable.loadSavedPreferences(DrProfile.this, "firstName"));

                        } else {
                            Call call = getSinchServiceInterface().callUserVideo(SharedPreferenceVariable.loadSavedPreferences(DrProfile.this, "DrName"));
                            String callId = call.getCallId();
                            Intent callScreen = new Intent(DrProfile.this, CallScreenActivity.class);
                            callScreen.putExtra("CALL_ID", callId);
                            callScreen.putExtra("isDr", "false");

                            startActivity(callScreen);
                        }
                    } else {

                        DialogBox.showDialog(DrProfile.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnbook:
                // Booking checks only the wallet, not the doctor's availability. With enough
                // funds, the doctor's token is saved under "DrToken_from_list" before
                // BookApointment opens.
                if (Double.parseDouble(userWallet) < Integer.parseInt(doctor.getConsultancy_fee())) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(DrProfile.this, R.style.MyDialogTheme);
                    alertDialog.setMessage("Wallet amount is less for book apointment Please add money to your wallet").setCancelable(false).setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                    Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                } else {
                    SharedPreferenceVariable.savePreferences(this, "DrToken_from_list", DrToken);
                    startActivity(new Intent(this, BookApointment.class));

                }
                break;

            case R.id.ivVideoCall:
                // Same order as the audio button: availability first, then the wallet, then the
                // camera and microphone permissions.
                if (llGreen.getVisibility() == View.GONE) {
                    DialogBox.showDialog(DrProfile.this, "Dr is not availbale for call.Please try after some time");

                } else {
                    if (Double.parseDouble(userWallet) < Integer.parseInt(doctor.getConsultancy_fee())) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DrProfile.this, R.style.MyDialogTheme);
                        alertDialog.setMessage("Wallet amount is less for call Please add money to your wallet").setCancelable(false).setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                    } else {
                        // is_Video is set before the permission check, so it is already true
                        // whether the call goes on right here or after the grant result.
                        is_Video = true;

                        // a video call needs both camera and microphone
                        if (ActivityCompat.checkSelfPermission(this, mPermission[0]) != packageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(this, mPermission[1]) != packageManager.PERMISSION_GRANTED) {
                            // The video call goes on from onRequestPermissionsResult under
                            // REQUEST_CODE_PERMISSION.
                            ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION);

                        } else {
                            Log.e("Ser", SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
                            is_Video = true;
                            getStatus();

                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code", "" + requestCode);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length == 2 && grantResults[0] == packageManager.PERMISSION_GRANTED && grantResults[1] == packageManager.PERMISSION_GRANTED) {
                Log.e("Ser", SharedPreferenceVariable.loadSavedPreferences(this, "firstName"));
                getStatus();
            } else {

                Toast.makeText(this, "Please allow permissions to do Video Call", Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == REQUEST_AUDIO) {
            if (grantResults.length == 2 && grantResults[0] == packageManager.PERMISSION_GRANTED && grantResults[1] == packageManager.PERMISSION_GRANTED) {
                getStatusAudio();
            } else {

                Toast.makeText(this, "Please allow permissions to do Audio Call", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void openPlaceCallActivity() {
        startActivity(new Intent(this, PlaceCallActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the status bar colour each time the screen resumes, not just once at creation.
        StatusBarcolor.setStatusbarColor(this);
    }

    @Override
    protected void onServiceConnected() {
        // Registers this activity with the bound service, so a startClient from getStatus reports
        // back through onStarted or onStartFailed.
        getSinchServiceInterface().setStartListener(this);
    }

    @Override
    public void onStartFailed(SinchError error) {
        // Shows the Sinch error text; no call is placed and the call screen does not open.
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs after startClient in getStatus succeeds and places the pending video call. The callee
     * is the saved "DrName", as in the already-started branch of getStatus: the name the doctor's
     * client started under.
     */
    @Override
    public void onStarted() {
        String id = SharedPreferenceVariable.loadSavedPreferences(this, "DrName");
        Call call = getSinchServiceInterface().callUserVideo(id);
        String callId = call.getCallId();
        Log.e("callllll", callId);
        Intent callScreen = new Intent(this, CallScreenActivity.class);
        callScreen.putExtra("CALL_ID", callId);
        callScreen.putExtra("isDr", "false");
        startActivity(callScreen);
    }


    /**
     * Request body for both call checks: the patient's saved "token" and the chosen doctor's
     * token, which is null if getIntentData found no extras.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(DrProfile.this, "token"));
        params.put("doctor_token", DrToken);
        Log.e("PAramDrvidoe", params.toString());
        return params;
    }
}
