/*
 * Lets a patient book an appointment with a doctor. They pick a date on a calendar that starts at
 * today, choose one of the time slots the server reports free for that date, then confirm with
 * their name, disease and description. init shows today's date, derives the weekday number and a
 * yyyy-MM-dd date, and calls getTime. The date-change listener repeats that for each picked date
 * and drops the chosen slot. tvDate's text is the shared source for the booking date, day holds
 * the last computed weekday number, and time is set only through setTimeAndDate. Both requests
 * send the "DrToken_from_list" preference as doctor_token. A successful booking restarts
 * MainActivity in a cleared task.
 */
package com.tech.diabetes.pateint.navigationaldrawer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterApoinmentTime;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class BookApointment extends AppCompatActivity implements View.OnClickListener {
    CalendarView calendarView;
    EditText exName, exDisease, exDescritpion;
    Button btnConfirm;
    ImageView ivBack;
    RecyclerView rv;
    /**
     * Slot strings shown by the adapter. Later code mutates this same list and notifies, so it
     * must not be reassigned.
     */
    ArrayList<String> mListTime = new ArrayList<>();
    AdapterApoinmentTime adap;
    TextView tvDate;
    /**
     * Selected slot. checkValidation rejects null or empty values, and a date change resets it to
     * null.
     */
    String time;
    Calendar calendar;
    /**
     * Weekday number from 1 to 7, taken from the most recently processed date and sent with both
     * requests.
     */
    String day;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the window out of fullscreen for this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bookapointment);
        init();
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        // Days before today cannot be picked.
        calendarView.setMinDate(System.currentTimeMillis() - 1000); // in milliseconds


        mListTime.clear();
        // The adapter is attached once with an empty list; getTime fills the list later.
        adap = new AdapterApoinmentTime(BookApointment.this, mListTime);
        rv.setLayoutManager(new LinearLayoutManager(BookApointment.this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adap);
        adap.notifyDataSetChanged();
    }

    private void init() {
        calendarView = findViewById(R.id.calender);
        tvDate = findViewById(R.id.tvDate);
        exName = findViewById(R.id.exName);
        exDisease = findViewById(R.id.exDisease);
        exDescritpion = findViewById(R.id.exDescription);
        btnConfirm = findViewById(R.id.btnConfirm);
        rv = findViewById(R.id.rvTime);
        ivBack = findViewById(R.id.ivBack);
        btnConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        Calendar cal = Calendar.getInstance();
        // The pattern starts with a space, so tvDate's initial text begins with one. getParamss
        // trims it off before building the booking date.
        SimpleDateFormat formatter = new SimpleDateFormat(" dd-MM-yyyy");
        String dateString = formatter.format(cal.getTime());

        tvDate.setText(dateString);
        // Shown before the first getTime call, whose callbacks hide it.
        DialogBox.showLoader(BookApointment.this, false);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Reads the date back from tvDate to obtain both the English weekday name and the
            // server-format date.
            Date date = simpleDateFormat.parse(tvDate.getText().toString());
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String dayOfTheWeek = sdf.format(date);

            String serverDate = serverDateFormat.format(date);
            Log.e("finalda", dayOfTheWeek + "," + serverDate);
            // Day number sent to the server: Monday = 1 ... Sunday = 7
            if (dayOfTheWeek.equalsIgnoreCase("Monday")) {
                day = "1";

            } else if (dayOfTheWeek.equalsIgnoreCase("Tuesday")) {
                day = "2";
            } else if (dayOfTheWeek.equalsIgnoreCase("Wednesday")) {
                day = "3";
            } else if (dayOfTheWeek.equalsIgnoreCase("Thursday")) {
                day = "4";
            } else if (dayOfTheWeek.equalsIgnoreCase("Friday")) {
                day = "5";
            } else if (dayOfTheWeek.equalsIgnoreCase("Saturday")) {
                day = "6";
            } else if (dayOfTheWeek.equalsIgnoreCase("Sunday")) {
                day = "7";
            }


            // Fetches today's free slots as soon as the screen opens.
            getTime(serverDate, day);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("Exco", e.toString());
        }


        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                Log.e("Month", "" + month);

                // CalendarView months are zero-based, hence month + 1, and %1$02d pads to two
                // digits. For example, dayOfMonth 5 and month 2 give "05-03-" followed by the
                // year.
                tvDate.setText(String.format("%1$02d", dayOfMonth) + "-" + String.format("%1$02d", month + 1) + "-" + year);

                DialogBox.showLoader(BookApointment.this, false);
                // A slot picked for the previous date is not kept for this one.
                time = null;
                AdapterApoinmentTime.selectedPosition = -1;
                // Parsing the padded string only serves to get the weekday name. The date sent to
                // the server is built directly from the picker values below.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    String dated = String.format("%1$02d", dayOfMonth) + "-" + String.format("%1$02d", month + 1) + "-" + year;
                    Date date = simpleDateFormat.parse(dated);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                    String dayOfTheWeek = sdf.format(date);
                    Log.e("Days", dayOfTheWeek);
                    if (dayOfTheWeek.equalsIgnoreCase("Monday")) {
                        day = "1";

                    } else if (dayOfTheWeek.equalsIgnoreCase("Tuesday")) {
                        day = "2";
                    } else if (dayOfTheWeek.equalsIgnoreCase("Wednesday")) {
                        day = "3";
                    } else if (dayOfTheWeek.equalsIgnoreCase("Thursday")) {
                        day = "4";
                    } else if (dayOfTheWeek.equalsIgnoreCase("Friday")) {
                        day = "5";
                    } else if (dayOfTheWeek.equalsIgnoreCase("Saturday")) {
                        day = "6";
                    } else if (dayOfTheWeek.equalsIgnoreCase("Sunday")) {
                        day = "7";
                    }
                    // Builds the yyyy-MM-dd form from the same picker values. For example,
                    // dayOfMonth 5 and month 2 give the year followed by "-03-05".
                    getTime(year + "-" + String.format("%1$02d", month + 1) + "-" + String.format("%1$02d", dayOfMonth), day);
                } catch (ParseException e) {
                    Log.e("Day", e.toString());
                    e.printStackTrace();
                }


            }
        });


    }


    /**
     * Posts the date and weekday number for the stored doctor and replaces mListTime with the
     * reply's slots. The list is emptied when the status is not "1" or parsing fails, so slots
     * from an earlier date never remain on screen.
     */
    private void getTime(String date, String day) {
        VolleyUtils.POST_METHOD(BookApointment.this, AppConstant.KEY_GET_AVAILABLE_TIME, getParams(date, day), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(BookApointment.this, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                Log.e("ResponseTime", response.toString());
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.optString("status").equalsIgnoreCase("1")) {
                        mListTime.clear();

                        // A missing "data" object makes the next line throw, which lands in the
                        // catch branch below.
                        JSONObject objData = object.optJSONObject("data");
                        String availableTime = objData.optString("available_time");
                        Log.e("Lenth", "" + availableTime.length());

                        // available_time is a comma-separated string. For example, "10:00,10:30"
                        // becomes two slot entries in reply order.
                        String array[] = availableTime.split(",");
                        Log.e("Toime", array[0]);
                        for (int i = 0; i < array.length; i++) {
                            mListTime.add(array[i]);
                        }
                        adap.notifyDataSetChanged();
                    } else {
                        mListTime.clear();
                        adap.notifyDataSetChanged();
                        DialogBox.showDialog(BookApointment.this, "Sorry, No Apointments avaialble");
                    }
                }catch (Exception e){
                    DialogBox.showDialog(BookApointment.this, "No Apointment");
                    mListTime.clear();
                    // selectedPosition is static, so this value applies to every AdapterApoinmentTime
                    // instance.
                    AdapterApoinmentTime.selectedPosition = -2;
                    adap.notifyDataSetChanged();

                }


            }
        });
    }

    /**
     * Request body for the slot lookup. The token and doctor_token are read from saved preferences
     * on every call.
     */
    public Map<String, String> getParams(String date, String day) {
        Map<String, String> params = new HashMap<>();

        params.put("token", SharedPreferenceVariable.loadSavedPreferences(BookApointment.this, "token"));
        params.put("doctor_token", SharedPreferenceVariable.loadSavedPreferences(BookApointment.this, "DrToken_from_list"));
        params.put("appointment_date", date);
        params.put("day", day);

        // Log without the user's session token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.e("Params", logParams.toString());

        return params;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, and the view id decides the action.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnConfirm:
                checkValidation();
                break;
        }
    }

    /**
     * Checks run in order, and only the first failure is shown. The name is checked without
     * trimming, the disease after trimming, and the description is optional. The booking request
     * is sent only when there is network, with the loader shown until a callback hides it.
     */
    private void checkValidation() {
        if (tvDate.getText().toString().equalsIgnoreCase("")) {
            DialogBox.showDialog(BookApointment.this, "Please Select Apointment Date");

        } else if (TextUtils.isEmpty(time)) {
            DialogBox.showDialog(BookApointment.this, "Please Select Time");
        } else if (TextUtils.isEmpty(exName.getText().toString())) {
            DialogBox.showDialog(BookApointment.this, "Enter Name");
        } else if (TextUtils.isEmpty(exDisease.getText().toString().trim())) {
            DialogBox.showDialog(BookApointment.this, "Enter Disease");
        } else {

                if (!IsNetworkAvailable.isNetworkAvailable(BookApointment.this)) {
                    DialogBox.showDialog(BookApointment.this, " No Internet");
                } else {
                    if (!IsNetworkAvailable.isNetworkAvailable(BookApointment.this)) {
                        DialogBox.showDialog(BookApointment.this, " No Internet");
                    } else {
                        DialogBox.showLoader(BookApointment.this, false);
                        VolleyUtils.POST_METHOD(BookApointment.this, AppConstant.KEY_PATEINT_BOOK_APOINTMENT, getParamss(), new VolleyResponseListener() {
                            @Override
                            public void onError(String message) {
                                Log.e("BookError", message);
                                DialogBox.hide();
                                DialogBox.showDialog(BookApointment.this, message);
                            }

                            @Override
                            public void onResponse(Object response) {
                                DialogBox.hide();
                                Log.e("Book", response.toString());
                                try {
                                    JSONObject object = new JSONObject(response.toString());
                                    if (object.optString("status").equalsIgnoreCase("1")) {
                                        // On success, a non-cancelable dialog shows the server's
                                        // message, and its Ok button is the only way on.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(BookApointment.this,R.style.MyDialogTheme);
                                        builder.setMessage(object.optString("message")).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(BookApointment.this, MainActivity.class);
                                                // NEW_TASK together with CLEAR_TASK removes the
                                                // existing activities, so MainActivity starts as the
                                                // only screen and Back cannot return here.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra("const", "false");
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        // The positive button only exists after show(), so its
                                        // color is set afterwards.
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                                .setTextColor(BookApointment.this.getResources().getColor(R.color.colorPrimaryDark));

                                    } else {
                                        DialogBox.showDialog(BookApointment.this, object.optString("message"));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });


                    }
                }


        }


    }

    /**
     * Builds the booking body from the current screen state. tvDate's dd-MM-yyyy text is trimmed,
     * split on "-", and reordered into yyyy-MM-dd. For example, "05-03-" followed by the year
     * becomes the year followed by "-03-05".
     */
    public Map<String, String> getParamss() {
        Map<String, String> params = new HashMap<>();
        String date[] = tvDate.getText().toString().trim().split("-");
        Log.e("Dates", tvDate.getText().toString());
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(BookApointment.this, "token"));
        params.put("doctor_token", SharedPreferenceVariable.loadSavedPreferences(BookApointment.this, "DrToken_from_list"));
        params.put("appointment_date", date[2] + "-" + date[1] + "-" + date[0].trim());
        // Sends the weekday number from the most recent date computation, which matches tvDate
        // because both are updated together.
        params.put("day", day);
        params.put("appointment_time", time);
        params.put("patient_name", exName.getText().toString().trim());
        params.put("desease", exDisease.getText().toString().trim());
        params.put("description", exDescritpion.getText().toString().trim());

        // Log without the user's session token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.e("ParamsBook", logParams.toString());

        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(BookApointment.this);
    }

    /**
     * Stores only the chosen slot. Being public, it lets code outside this class set the value
     * that checkValidation requires.
     */
    public void setTimeAndDate(String value) {

        time = value;
        Log.e("time", time);


    }
}
