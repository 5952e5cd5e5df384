/*
 * Shows a vertical list of doctors that is either fetched from the server for one category or
 * handed in ready-made through the launching intent. onCreate inflates the layout, binds views and
 * wires the back button, then getIntentData picks a path from the "isFilter" extra. The value "no"
 * shows a loader and posts the saved token plus category_id. Any other value reads a serialized
 * list from the "arraylist" extra. The fetch handler turns each doctor and their per-weekday OPD
 * slots into models, refills mList and attaches a fresh adapter. onDestroy deletes the
 * "DrToken_from_list" preference, which BookApointment sends as doctor_token.
 */
package com.tech.diabetes.pateint.navigationaldrawer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ActivityDrList extends AppCompatActivity {
      RecyclerView rv;
      /**
       * Backing list for the adapter. The fetch path clears and refills it, while the filter path
       * replaces it with the list from the intent.
       */
      ArrayList<DrListSpecializationModel> mList = new ArrayList<>();
      AdapterDrListSpecialization adap;
      ImageView ivBack;
      TextView tvTitle;
      String category_id;
      String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drlist);
        // Views must be bound after setContentView and before the click listener and getIntentData
        // touch them.
        initView();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getIntentData();
    }

    /**
     * Without extras nothing is loaded and no adapter is attached, so the list stays empty.
     */
    private void getIntentData() {
         Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The match is case-insensitive, and any value other than "no" takes the filtered
            // path.
            if(bundle.getString("isFilter").equalsIgnoreCase("no")){
                // category_id must be set before getDrList, because getParams_2 reads the field
                // when the request is built.
                category_id = bundle.getString("category_id");
                title = bundle.getString("title");
                tvTitle.setText(title);
                // The loader stays up until one of getDrList's callbacks hides it.
                DialogBox.showLoader(ActivityDrList.this,false);
                getDrList();
            }else{
                tvTitle.setText("Available Doctors");
                // The filtered path skips the network and shows exactly the doctors passed in the
                // "arraylist" extra.
                mList = (ArrayList<DrListSpecializationModel>) getIntent().getSerializableExtra("arraylist");
                adap = new AdapterDrListSpecialization(ActivityDrList.this,mList);
                rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
                rv.setAdapter(adap);
                adap.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts to the list-by-category endpoint and, on status "1", rebuilds the whole list from the
     * response. Any other status shows the server's message instead. Parse failures end in the
     * generic "Unexpected reply" dialog.
     */
    private void getDrList() {
        VolleyUtils.POST_METHOD(ActivityDrList.this, AppConstant.KEY_GET_DRLIST_BY_CATID, getParams_2(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                Log.e("Response",message);
                DialogBox.hide();
                DialogBox.showDialog(ActivityDrList.this,message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResponeDrList",response.toString());
                // The loader is hidden first, so it goes away whether parsing succeeds or throws.
                DialogBox.hide();
                try {


                    JSONObject object = new JSONObject(response.toString());
                    // The status is compared as the string "1". Any other value, or a missing one,
                    // goes to the else branch.
                    if(object.optString("status").equalsIgnoreCase("1")){
                         // Clearing before re-adding keeps a repeated response from duplicating
                         // doctors.
                         mList.clear();
                        // If "data" is absent, optJSONArray returns null, and the length call
                        // throws into the catch below.
                        JSONArray jsonArray = object.optJSONArray("data");

                        for(int i = 0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String token = jsonObject.optString("token");
                            String profile_image = jsonObject.optString("profile_image");
                            String first_name = jsonObject.optString("first_name");
                            String last_name = jsonObject.optString("last_name");
                            String email = jsonObject.optString("email");
                            String gender = jsonObject.optString("gender");
                            String mobile_number = jsonObject.optString("mobile_number");
                            String dob = jsonObject.optString("dob");
                            String degree = jsonObject.optString("degree");
                            String specialization = jsonObject.optString("specialization");
                            String experience = jsonObject.optString("experience");
                            String description = jsonObject.optString("description");
                            // opd_timing may be null when the key is missing. The loop condition
                            // further down guards against that.
                            JSONArray opd_timing = jsonObject.optJSONArray("opd_timing");

                            // New lists are made for each doctor, so every model owns its own slot
                            // lists and no slots leak between doctors.
                            final ArrayList<MondayModel> mListMonday = new ArrayList<>();
                            final ArrayList<TuesdayModel> mListTuesday = new ArrayList<>();
                            final ArrayList<WednesdayModel> mListWednesday = new ArrayList<>();
                            final ArrayList<ThursdayModel> mListThursday = new ArrayList<>();
                            final ArrayList<FridayModel> mListFriday = new ArrayList<>();
                           final ArrayList<SaturdayModel> mListSaturday = new ArrayList<>();
                          final  ArrayList<SundayModel> mListSunday = new ArrayList<>();
                            mListMonday.clear();
                            mListTuesday.clear();
                            mListWednesday.clear();
                            mListThursday.clear();
                            mListFriday.clear();
                            mListSaturday.clear();
                            mListSunday.clear();

                            // Each OPD entry is matched case-insensitively against the seven day
                            // names. An unknown day name adds nothing, and a day that appears
                            // twice appends its slots to the same list. A missing "opd_time" array
                            // makes getJSONArray throw, which fails the whole response.
                            for(int j = 0;opd_timing != null && j<opd_timing.length();j++){
                                JSONObject objDay = opd_timing.getJSONObject(j);
                                String opd_day = objDay.optString("opd_day");
                                if(opd_day.equalsIgnoreCase("Monday")){
                                    JSONArray opd_time = objDay.getJSONArray("opd_time");
                                    for(int k = 0; k<opd_time.length();k++){
                                        JSONObject objTime = opd_time.getJSONObject(k);
                                        String from_time = objTime.optString("from_time");
                                        String to_time = objTime.optString("to_time");
                                        // Every parsed slot is created with the flag true, and the
                                        // same holds for the other six days.
                                        mListMonday.add(new MondayModel(from_time,to_time,true));
                                    }
                                }

                                if(opd_day.equalsIgnoreCase("Tuesday")){
                                    JSONArray opd_time = objDay.getJSONArray("opd_time");
                                    for(int k = 0; k<opd_time.length();k++){
                                        JSONObject objTime = opd_time.getJSONObject(k);
                                        String from_time = objTime.optString("from_time");
                                        String to_time = objTime.optString("to_time");
                                       mListTuesday.add(new TuesdayModel(from_time,to_time,true));
                                    }
                                }

                                if(opd_day.equalsIgnoreCase("Wednesday")){

                                    JSONArray opd_time = objDay.getJSONArray("opd_time");
                                    for(int k = 0; k<opd_time.length();k++){
                                        JSONObject objTime = opd_time.getJSONObject(k);
                                        String from_time = objTime.optString("from_time");
                                        String to_time = objTime.optString("to_time");
                                       mListWednesday.add(new WednesdayModel(from_time,to_time,true));
                                    }
                                }
                                if(opd_day.equalsIgnoreCase("Thursday")){

                                    JSONArray opd_time = objDay.getJSONArray("opd_time");
                                    for(int k = 0; k<opd_time.length();k++){
                                        JSONObject objTime = opd_time.getJSONObject(k);
                                        String from_time = objTime.optString("from_time");
                                        String to_time = objTime.optString("to_time");
                                         mListThursday.add(new ThursdayModel(from_time,to_time,true));
                                    }
                                }
                                if(opd_day.equalsIgnoreCase("Friday")){
                                    JSONArray opd_time = objDay.getJSONArray("opd_time");
                                    for(int k = 0; k<opd_time.length();k++){
                                        JSONObject objTime = opd_time.getJSONObject(k);
                                        String from_time = objTime.optString("from_time");
                                        String to_time = objTime.optString("to_time");
                                        mListFriday.add(new FridayModel(from_time,to_time,true));
                                    }
                                }
                                if(opd_day.equalsIgnoreCase("Saturday")){
                                    JSONArray opd_time = objDay.getJSONArray("opd_time");
                                    for(int k = 0; k<opd_time.length();k++){
                                        JSONObject objTime = opd_time.getJSONObject(k);
                                        String from_time = objTime.optString("from_time");
                                        String to_time = objTime.optString("to_time");
                                      mListSaturday.add(new SaturdayModel(from_time,to_time,true));
                                    }
                                }
                                if(opd_day.equalsIgnoreCase("Sunday")){
                                    JSONArray opd_time = objDay.getJSONArray("opd_time");
                                    for(int k = 0; k<opd_time.length();k++){
                                        JSONObject objTime = opd_time.getJSONObject(k);
                                        String from_time = objTime.optString("from_time");
                                        String to_time = objTime.optString("to_time");
                                     mListSunday.add(new SundayModel(from_time,to_time,true));
                                    }
                                }

                            }

                            String location = jsonObject.optString("location");
                            String consultancy_fee = jsonObject.optString("consultancy_fee");
                            String total_reviews = jsonObject.optString("total_reviews");
                             String job_command = jsonObject.optString("job_command");



                            // Arguments follow the constructor's order: the scalar fields, then
                            // the slot lists from Monday through Sunday.
                            mList.add(new DrListSpecializationModel(token,profile_image,first_name,last_name,email,gender,mobile_number,dob,degree,specialization,experience,description,location,consultancy_fee,total_reviews,job_command,mListMonday,mListTuesday,mListWednesday,mListThursday,mListFriday,mListSaturday,mListSunday));
                        }
                        // A new adapter is created on each successful response, and the layout
                        // manager is set again with it.
                        adap = new AdapterDrListSpecialization(ActivityDrList.this,mList);
                        rv.setLayoutManager(new LinearLayoutManager(ActivityDrList.this,LinearLayoutManager.VERTICAL,false));
                        rv.setAdapter(adap);
                        adap.notifyDataSetChanged();

                    }else{
                        DialogBox.showDialog(ActivityDrList.this,object.optString("message"));
                    }
                } catch (Exception e) {
                    Log.e("Like",e.toString());
                    DialogBox.showDialog(ActivityDrList.this, "Unexpected reply from the server");
                }
            }
        });
    }

    /**
     * Builds the POST body from the saved session token and category_id. category_id is only set
     * on the "no" path of getIntentData.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();

        params.put("token", SharedPreferenceVariable.loadSavedPreferences( ActivityDrList.this, "token"));
        params.put("category_id", category_id);

        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
          // Reapplied on every resume, so it also holds after returning from another screen.
          StatusBarcolor.setStatusbarColor(ActivityDrList.this);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        // The list is bound from the layout id rvDrLsit.
        rv = (RecyclerView) findViewById(R.id.rvDrLsit);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the doctor token preference when this screen is destroyed, so a later booking
        // request reads whatever is saved then.
        SharedPreferenceVariable.deletePreferenceData(ActivityDrList.this,"DrToken_from_list");
    }
}
