/*
 * Lets the patient filter doctors by a consultation fee range and by weekdays, then shows the
 * matching doctors in ActivityDrList. The range seekbar reports its values to valueChanged, which
 * keeps them in min and max, while each weekday checkbox sets or clears its own day code string.
 * Pressing the button shows a loader and calls getList, which posts getParams_2 to the filter
 * endpoint, parses each doctor and its OPD timings into a DrListSpecializationModel and passes the
 * whole list to ActivityDrList with isFilter set to "yes". Errors and statuses other than "1" show
 * a dialog and stay on this screen.
 */
package com.tech.diabetes.pateint.navigationaldrawer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterDrListSpecialization;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.DrListSpecializationModel;
import com.tech.diabetes.model.FridayModel;
import com.tech.diabetes.model.MondayModel;
import com.tech.diabetes.model.SaturdayModel;
import com.tech.diabetes.model.SundayModel;
import com.tech.diabetes.model.ThursdayModel;
import com.tech.diabetes.model.TuesdayModel;
import com.tech.diabetes.model.WednesdayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filter extends AppCompatActivity implements OnRangeSeekbarChangeListener {

    private CrystalRangeSeekbar rangeSeekbar;
    TextView tvPrice;
    AdapterDrListSpecialization adap;
    CheckBox cbFri;
    CheckBox cbMonday;
    CheckBox cbSunday;
    CheckBox cbTues;
    CheckBox cbWed,cbThurs,cbSat;
    /**
     * Last pair reported to valueChanged; null until it first runs.
     */
    Long max;
    Long min;
    /**
     * Day codes: Monday to Saturday are "1," to "6," with a trailing comma, Sunday is "7" without
     * one, and null means unchecked. getParams_2 joins them in Monday-to-Sunday order.
     */
    String sat;
    String thurs;
    String fri;
    String wed;
    String tue;
    String mon;
    String sun;
    /**
     * Doctors from the latest filter reply; cleared before each parse and sent whole to
     * ActivityDrList.
     */
    ArrayList<DrListSpecializationModel> mList=new ArrayList<>();
    ImageView ivBack;
    Button btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter);
        ivBack=(ImageView)findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        rangeSeekbar =(CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar5);
        btn=(Button) findViewById(R.id.btnLogin);
        mList.clear();
        cbMonday=(CheckBox) findViewById(R.id.cbMonday);
        cbTues=(CheckBox) findViewById(R.id.cbTuesday);
        cbWed=(CheckBox) findViewById(R.id.cbWednesday);
        cbThurs=(CheckBox) findViewById(R.id.cbThursday);
        cbFri=(CheckBox) findViewById(R.id.cbFriday);
        cbSat=(CheckBox) findViewById(R.id.cbSaturday);
        cbSunday=(CheckBox) findViewById(R.id.cbSunday);

        tvPrice=(TextView)findViewById(R.id.filter_tv_price);
        rangeSeekbar.setOnRangeSeekbarChangeListener(this);
        // The fee range runs from 100 to 1000, with the lower thumb starting at 100.
        rangeSeekbar.setMinStartValue(100f);
        rangeSeekbar.setMinValue(100f);

        rangeSeekbar.setMaxValue(1000f);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getList hides this loader in both of its callbacks before showing a dialog or
                // opening the list screen.
                DialogBox.showLoader(Filter.this, false);
                getList();
            }
        });

        cbSunday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Sunday's code has no trailing comma, so it can end the joined list without a
                // dangling separator when it is checked.
                if (b){
                    sun="7";
                } else sun=null;
            }
        });
        cbMonday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    // Each weekday code except Sunday's carries its own separator, so checking
                    // Monday and Tuesday joins to "1,2,".
                    mon="1,";
                } else mon=null;
            }
        });
        cbTues.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    tue="2,";
                } else tue=null;
            }
        });
        cbWed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    wed="3,";
                } else wed=null;
            }
        });
        cbThurs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    thurs="4,";
                } else thurs=null;
            }
        });
        cbFri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    fri="5,";
                } else fri=null;
            }
        });
        cbSat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    sat="6,";

                } else sat=null;
            }
        });
    }
    /**
     * Posts the current filter and, on status "1", turns the data array into doctor models. Each
     * doctor's opd_timing entries are sorted into seven per-day lists of from/to slots, and the
     * doctor's fields plus those lists build one DrListSpecializationModel per doctor.
     */
    private void getList(){

        VolleyUtils.POST_METHOD(Filter.this, AppConstant.KEY_FILTER,getParams_2(), new VolleyResponseListener() {

            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(Filter.this,message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Respomse","" +response);
                DialogBox.hide();

                try {
                    JSONObject js=new JSONObject(response.toString());

                    // A missing status reads as an empty string and falls to the else branch,
                    // which shows the server message, itself empty if absent.
                    if (js.optString("status").equalsIgnoreCase("1")){
                        // If data is missing, ar is null and the loop throws; the outer catch then
                        // shows the generic reply error.
                        JSONArray ar=js.optJSONArray("data");
                        // Clearing here keeps doctors from an earlier press out of this result.
                        mList.clear();
                        Log.e("1","1");


                        for (int i=0;i<ar.length();i++){
                            JSONObject doctor=ar.getJSONObject(i);
                            Log.e("1","2");
                            String token= doctor.optString("token");
                            Log.e("1","3");
                            String img=doctor.optString("profile_image");
                            String fname=doctor.optString("first_name");
                            String lname=doctor.optString("last_name");
                            String email=doctor.optString("email");
                            String gender=doctor.optString("gender");
                            Log.e("1","4");
                            String mobNO=doctor.optString("mobile_number");
                            String dob=doctor.optString("dob");
                            String degree=doctor.optString("degree");
                            String specialization=doctor.optString("specialization");
                            String experiencxe=doctor.optString("experience");
                            String description=doctor.optString("description");
                            Log.e("1","5");
                            JSONArray opdTiming=doctor.optJSONArray("opd_timing");

                            Log.e("1","6");

                            // Fresh lists are made for each doctor, so each model holds only its
                            // own slots; the clear() calls below find them already empty.
                            ArrayList<MondayModel> mondayList=new ArrayList<>();
                            ArrayList<TuesdayModel> tuesdayList=new ArrayList<>();
                            ArrayList<WednesdayModel> wednesdayList=new ArrayList<>();
                            ArrayList<ThursdayModel> thursdayList=new ArrayList<>();
                            ArrayList<FridayModel> fridayList=new ArrayList<>();
                            ArrayList<SaturdayModel> saturdayList=new ArrayList<>();
                            ArrayList<SundayModel> sundayList=new ArrayList<>();

                            DrListSpecializationModel drModel;
                            // This inner try covers the timing parse and model build; its catch
                            // returns from onResponse, dropping every doctor gathered so far,
                            // without opening ActivityDrList or showing any message.
                            try {

                                mondayList.clear();
                                tuesdayList.clear();
                                wednesdayList.clear();
                                thursdayList.clear();
                                fridayList.clear();
                                saturdayList.clear();
                                sundayList.clear();

                                // A missing opd_timing array leaves opdTiming null and the doctor
                                // gets seven empty lists. Each entry is matched to at most one
                                // weekday by opd_day, ignoring case, and an unrecognised day name
                                // adds nothing.
                                for (int x = 0; opdTiming != null && x < opdTiming.length(); x++) {
                                    JSONObject dayTiming = opdTiming.getJSONObject(x);
                                    String day = dayTiming.optString("opd_day");
                                    if (day.equalsIgnoreCase("Monday")) {
                                        // getJSONArray throws when opd_time is absent for a
                                        // matched day, unlike the optString reads, which fall back
                                        // to empty strings; the inner catch then ends the handler.
                                        JSONArray opdTime = dayTiming.getJSONArray("opd_time");
                                        for (int k = 0; k < opdTime.length(); k++) {
                                            JSONObject slot = opdTime.getJSONObject(k);
                                            String fromTime = slot.optString("from_time");
                                            String toTime = slot.optString("to_time");
                                            // Each slot keeps the from and to strings as sent; the
                                            // third argument is true for every slot built from the
                                            // reply.
                                            MondayModel model = new MondayModel(fromTime, toTime,true);
                                            mondayList.add(model);

                                        }
                                    }
                                    Log.e("1", "7");

                                    if (day.equalsIgnoreCase("Tuesday")) {
                                        JSONArray opdTime = dayTiming.getJSONArray("opd_time");
                                        for (int k = 0; k < opdTime.length(); k++) {
                                            JSONObject slot = opdTime.getJSONObject(k);
                                            String fromTime = slot.optString("from_time");
                                            String toTime = slot.optString("to_time");
                                            TuesdayModel model = new TuesdayModel(fromTime, toTime,true);
                                            tuesdayList.add(model);

                                        }
                                    }
                                    Log.e("1", "8");

                                    if (day.equalsIgnoreCase("Wednesday")) {
                                        JSONArray opdTime = dayTiming.getJSONArray("opd_time");
                                        for (int k = 0; k < opdTime.length(); k++) {
                                            JSONObject slot = opdTime.getJSONObject(k);
                                            String fromTime = slot.optString("from_time");
                                            String toTime = slot.optString("to_time");
                                            WednesdayModel model = new WednesdayModel(fromTime, toTime,true);
                                            wednesdayList.add(model);

                                        }
                                    }
                                    Log.e("1", "9");

                                    if (day.equalsIgnoreCase("Thursday")) {
                                        JSONArray opdTime = dayTiming.getJSONArray("opd_time");
                                        for (int k = 0; k < opdTime.length(); k++) {
                                            JSONObject slot = opdTime.getJSONObject(k);
                                            String fromTime = slot.optString("from_time");
                                            String toTime = slot.optString("to_time");
                                            ThursdayModel model = new ThursdayModel(fromTime, toTime,true);
                                            thursdayList.add(model);

                                        }
                                    }
                                    Log.e("1", "10");

                                    if (day.equalsIgnoreCase("Friday")) {
                                        JSONArray opdTime = dayTiming.getJSONArray("opd_time");
                                        for (int k = 0; k < opdTime.length(); k++) {
                                            JSONObject slot = opdTime.getJSONObject(k);
                                            String fromTime = slot.optString("from_time");
                                            String toTime = slot.optString("to_time");
                                            FridayModel model = new FridayModel(fromTime, toTime,true);
                                            fridayList.add(model);

                                        }
                                    }

                                    Log.e("1", "11");

                                    if (day.equalsIgnoreCase("Saturday")) {
                                        JSONArray opdTime = dayTiming.getJSONArray("opd_time");
                                        for (int k = 0; k < opdTime.length(); k++) {
                                            JSONObject slot = opdTime.getJSONObject(k);
                                            String fromTime = slot.optString("from_time");
                                            String toTime = slot.optString("to_time");
                                            SaturdayModel model = new SaturdayModel(fromTime, toTime,true);
                                            saturdayList.add(model);

                                        }
                                    }

                                    Log.e("1", "12");

                                    if (day.equalsIgnoreCase("Sunday")) {
                                        JSONArray opdTime = dayTiming.getJSONArray("opd_time");
                                        for (int k = 0; k < opdTime.length(); k++) {
                                            JSONObject slot = opdTime.getJSONObject(k);
                                            String fromTime = slot.optString("from_time");
                                            String toTime = slot.optString("to_time");
                                            SundayModel model = new SundayModel(fromTime, toTime,true);
                                            sundayList.add(model);

                                        }
                                    }
                                }
                                // Location, fee, review count and job_command are read as strings
                                // that default to empty when absent.
                                String location=doctor.optString("location");

                                Log.e("1","13");

                                String conFee=doctor.optString("consultancy_fee");
                                String totalReview=doctor.optString("total_reviews");
                                Log.e("1","14");

                                String jobComm=doctor.optString("job_command");
                                Log.e("1","14");

                                 // The argument order must match the model's constructor: personal
                                 // and professional fields, location, fee, reviews, job_command,
                                 // then the seven day lists from Monday to Sunday.
                                 drModel = new DrListSpecializationModel(token, img, fname, lname, email, gender, mobNO, dob, degree,
                                        specialization, experiencxe, description,location, conFee, totalReview, jobComm,
                                        mondayList, tuesdayList, wednesdayList, thursdayList, fridayList, saturdayList, sundayList);

                            }catch (Exception ef){
                                return;
                            }
                            // Reached only when the inner try completed, so drModel is assigned
                            // here.
                            mList.add(drModel);
                        }
                        // The list screen opens even when data is an empty array, in which case it
                        // receives no doctors.
                        Intent i=new Intent(Filter.this,ActivityDrList.class);
                        i.putExtra("isFilter", "yes");
                        i.putExtra("arraylist", mList);

                        startActivity(i);

                    }else {
                        // Statuses other than "1" keep the user on the filter screen with the
                        // server's message.
                        DialogBox.showDialog(Filter.this,js.optString("message"));
                    }

                }catch (Exception e){
                    // Any failure outside the per-doctor try, such as a body that is not JSON or a
                    // missing data array, shows this generic message; the loader is already
                    // hidden.
                    DialogBox.showDialog(Filter.this, "Unexpected reply from the server");
                }

            }
        });
    }
    /**
     * Builds the POST body from the session token saved under "token", the fee range and the
     * comma-separated day codes.
     */
    public Map<String, String> getParams_2()  {

        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(Filter.this,"token"));
        // When min is 0 both amount bounds are sent as empty strings; otherwise the last reported
        // pair goes out, so thumbs at 250 and 800 send from_amount "250" and to_amount "800".
        if (min==0){
            params.put("from_amount", "");
            params.put("to_amount", "");
        }else {
            params.put("from_amount", String.valueOf(min));
            params.put("to_amount", String.valueOf(max));
        }
        // Unchecked days are still null and drop out of the joined list
        String joined=mon+tue+wed+thurs+fri+sat+sun;
        // With Monday and Friday checked only, joined is "1,nullnullnull5,nullnull" and days is "1,5,".
        // Adding Sunday gives "1,5,7".
        String days=joined.replaceAll("null","");
        // No days checked sends an empty string. Checking only Saturday sends "6," with its
        // trailing comma, since only Sunday's code lacks one.
        params.put("day",""+days);
        Log.e("ParamsFilter",""+params);
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour is reapplied on every resume, not only when the activity is
        // created.
        StatusBarcolor.setStatusbarColor(Filter.this);
    }

    @Override
    public void valueChanged(Number minValue, Number maxValue) {
        tvPrice.setText("\u09f3"+minValue+" to \u09F3"+maxValue);
        // The casts require the seekbar to report Long values; min and max then hold the last pair
        // reported.
        min = (Long) minValue;
        max = (Long) maxValue;
        Log.e("min",""+minValue);
        Log.e("Max",""+maxValue);
    }
}
