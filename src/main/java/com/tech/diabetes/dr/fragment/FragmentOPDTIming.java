/*
 * Shows and edits a doctor's weekly OPD timings, with one checkbox and one RecyclerView per
 * weekday, each backed by a list of from/to slot rows. When network is available, onCreateView
 * shows a loader and getDetails fetches the saved timings, refills the list of each day named in
 * the response and ticks that day's box. Ticking a box by hand adds a blank row, and unticking it
 * clears that day. Tapping Update makes onClick turn the lists into per-day slot text and day
 * flags, which updateTiming posts through getParams; on success a dialog confirms and then starts
 * MainActivityDr. The checkboxes and the counter i are static, so every instance of the fragment
 * shares them.
 */
package com.tech.diabetes.dr.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterFriday;
import com.tech.diabetes.adapter.AdapterMonday;
import com.tech.diabetes.adapter.AdapterSaturday;
import com.tech.diabetes.adapter.AdapterSunday;
import com.tech.diabetes.adapter.AdapterThursday;
import com.tech.diabetes.adapter.AdapterTusday;
import com.tech.diabetes.adapter.AdapterWednesday;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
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

/**
 * Implements View.OnClickListener only for the Update button, which initView registers; each
 * checkbox uses its own anonymous listener set in onCreateView.
 */
public class FragmentOPDTIming extends Fragment implements View.OnClickListener {

    /**
     * One list per weekday. Each time that day's rows change, it is given a new vertical
     * LinearLayoutManager and a new adapter instead of keeping one adapter for its lifetime.
     */
    RecyclerView rvSunday, rvMon, rvFri, rvSat, rvThur, rvTue, rvWed;
    /**
     * Per-day presence flags for opd_days, rebuilt on every Update tap. Monday to Saturday use
     * "1," to "6," and Sunday uses "7". A flag stays empty when its day contributes no slot text.
     */
    String mDay, fDay, tDay, wDay, thDay, saDay, suDay;
    /**
     * Static, so every instance shares it. Each checkbox listener sets it to 0 just before passing
     * it to a new adapter, and getDetails sets it to 0 again after loading Monday.
     */
    public static int i = 0;
    /**
     * Adapters are replaced rather than reused: each load and each checkbox click builds a new one
     * from this fragment and the day's list.
     */
    AdapterSunday adapSun;
    /**
     * Static fields, reassigned by initView whenever a view is inflated, so they always refer to
     * the boxes of the most recently created view.
     */
    public static CheckBox cbSunday, cbMonday, cbTues, cbWed, cbThur, cbFri, cbSat;
    AdapterMonday adapMon;
    AdapterTusday adapTueday;
    AdapterWednesday adapWed;
    AdapterThursday adapThurs;
    AdapterFriday adapFri;
    AdapterSaturday adapSat;
    Button btnUpdate;
    /**
     * Serialised slot text per day, written by onClick and read by getParams. onClick must run
     * first, because getParams concatenates these fields as they stand.
     */
    String mondays, tuesday, wednesday, thursday, friday, saturday, sunday;
    /**
     * Token read from shared preferences in onCreateView and appended to the details URL in
     * getDetails.
     */
    String userId;





    /**
     * Slot rows for each weekday. getDetails refills them from the server, the checkbox listeners
     * append a blank row or clear them, and onClick reads them to build the request, so the rows
     * held here when Update is tapped decide what is sent.
     */
    ArrayList<SundayModel> mSunList = new ArrayList<>();
    ArrayList<MondayModel> mMonList = new ArrayList<>();
    ArrayList<TuesdayModel> mTueList = new ArrayList<>();
    ArrayList<WednesdayModel> mWedList = new ArrayList<>();
    ArrayList<ThursdayModel> mThuList = new ArrayList<>();
    ArrayList<FridayModel> mFriList = new ArrayList<>();
    ArrayList<SaturdayModel> mSatList = new ArrayList<>();

    /**
     * New builders are assigned at the start of every Update tap, so text from an earlier tap
     * never carries over into the next request.
     */
    StringBuilder stringBuilderMonday;
    StringBuilder sbSun;
    StringBuilder sbTue;
    StringBuilder sbWed;
    StringBuilder sbThur;
    StringBuilder sbFri;
    StringBuilder sbSat;


    public FragmentOPDTIming() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The layout must hold every id looked up in initView. A missing id leaves its field null,
        // and the listener setup below would then fail.
        View view = inflater.inflate(R.layout.dropdtiming, container,false);

        // initView has to run before the checkbox listeners are attached below, because those
        // calls use the fields it assigns.
        initView(view);
        // The same stored token is appended to the details URL here and sent as the token
        // parameter of the update in getParams.
        userId = SharedPreferenceVariable.loadSavedPreferences(getActivity(),"token");

        // Without network the saved timings are not fetched, so every day starts empty and
        // unticked. The listeners are still attached, and Update can still be tapped.
        if(!IsNetworkAvailable.isNetworkAvailable(getActivity())){
            DialogBox.showDialog(getActivity()," No Internet");
        }
        else {
            // Both callbacks of getDetails hide this loader, on error and on response.
            DialogBox.showLoader(getActivity(), false);
            getDetails();
        }

        // Unticking clears Sunday and binds an empty adapter; ticking appends one blank row ("",
        // "", true). Ticking twice with an untick in between gives one blank row, because the
        // untick empties the list first.
        cbSunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the state after this click, because a checkbox toggles
                // itself before its click listener runs.
                if(!cbSunday.isChecked()){

                    i=0;
                    mSunList.clear();
                    adapSun = new AdapterSunday(getActivity(),mSunList,FragmentOPDTIming.this,i);
                    rvSunday.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL , false));
                    rvSunday.setAdapter(adapSun);
                    adapSun.notifyDataSetChanged();
                    // The RecyclerView stays visible even when its list is empty; no branch here
                    // hides it.
                    rvSunday.setVisibility(View.VISIBLE);

                }
                else {

                       // The list is not cleared before the blank row is added, so rows already
                       // loaded or typed stay above it. Blank rows have an empty to-time and are
                       // skipped when onClick builds the text.
                       i=0;
                        SundayModel model = new SundayModel("","",true);
                        mSunList.add(model);
                        rvSunday.setVisibility(View.VISIBLE);
                        adapSun = new AdapterSunday(getActivity(),mSunList,FragmentOPDTIming.this, i);
                        rvSunday.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
                        rvSunday.setAdapter(adapSun);
                        adapSun.notifyDataSetChanged();


                }

            }

        });


        // Monday follows the same scheme: untick clears mMonList, tick appends one blank row, and
        // a new AdapterMonday with a fresh layout manager replaces the old one each time.
        cbMonday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbMonday.isChecked()){
                    i=0;
                    mMonList.clear();
                    adapMon = new AdapterMonday(getActivity(),mMonList,FragmentOPDTIming.this,i);
                    rvMon.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    rvMon.setAdapter(adapMon);
                    adapMon.notifyDataSetChanged();
                    rvMon.setVisibility(View.VISIBLE);
                }

                else {
                    i=0;

                        MondayModel model = new MondayModel("", "",true);
                        mMonList.add(model);
                        adapMon = new AdapterMonday(getActivity(), mMonList, FragmentOPDTIming.this,i);
                        rvMon.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        rvMon.setAdapter(adapMon);
                        rvMon.setVisibility(View.VISIBLE);


                    adapMon.notifyDataSetChanged();


                }
            }
        });


        // Tuesday follows the same scheme. Its tick branch calls no notifyDataSetChanged;
        // setAdapter with a new adapter binds the list as it currently is.
        cbTues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbTues.isChecked()){
                    i=0;
                    mTueList.clear();
                    adapTueday = new AdapterTusday(getActivity(),mTueList,FragmentOPDTIming.this,i);
                    rvTue.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    rvTue.setAdapter(adapTueday);
                    adapTueday.notifyDataSetChanged();
                    rvTue.setVisibility(View.VISIBLE);
                }
                else {
                    i = 0;

                    TuesdayModel model = new TuesdayModel("","",true);
                    mTueList.add(model);
                    rvTue.setVisibility(View.VISIBLE);
                    adapTueday = new AdapterTusday(getActivity(), mTueList, FragmentOPDTIming.this, i);
                    rvTue.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rvTue.setAdapter(adapTueday);
                    rvTue.setVisibility(View.VISIBLE);

                }
            }
        });


        // Wednesday, Thursday, Friday and Saturday below repeat the same untick/tick handling,
        // each with its own list, adapter and RecyclerView.
        cbWed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbWed.isChecked()){
                    i=0;
                    mWedList.clear();
                    adapWed = new AdapterWednesday(getActivity(),mWedList,FragmentOPDTIming.this,i);
                    rvWed.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    rvWed.setAdapter(adapWed);
                    adapWed.notifyDataSetChanged();
                    rvWed.setVisibility(View.VISIBLE);

                }
                else {

                    i=0;

                    WednesdayModel model = new WednesdayModel("","",true);
                    mWedList.add(model);

                    adapWed = new AdapterWednesday(getActivity(), mWedList, FragmentOPDTIming.this,i);
                    rvWed.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rvWed.setAdapter(adapWed);
                    adapWed.notifyDataSetChanged();
                    rvWed.setVisibility(View.VISIBLE);

                }
            }
        });

        cbThur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbThur.isChecked()){
                    i=0;
                    mThuList.clear();
                    adapThurs = new AdapterThursday(getActivity(),mThuList,FragmentOPDTIming.this,i);
                    rvThur.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    rvThur.setAdapter(adapThurs);
                    adapThurs.notifyDataSetChanged();
                    rvThur.setVisibility(View.VISIBLE);
                }
                else {
                    i=0;
                    ThursdayModel model = new ThursdayModel("","",true);
                    mThuList.add(model);

                    adapThurs = new AdapterThursday(getActivity(), mThuList, FragmentOPDTIming.this,i);
                    rvThur.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rvThur.setAdapter(adapThurs);
                    adapThurs.notifyDataSetChanged();
                    rvThur.setVisibility(View.VISIBLE);

                }
            }
        });

        cbFri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbFri.isChecked()){
                    i=0;
                    mFriList.clear();
                    adapFri = new AdapterFriday(getActivity(),mFriList,FragmentOPDTIming.this,i);
                    rvFri.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    rvFri.setAdapter(adapFri);
                    adapFri.notifyDataSetChanged();
                    rvFri.setVisibility(View.VISIBLE);
                }
                else {

                    i=0;

                    FridayModel model = new FridayModel("", "",true);
                    mFriList.add(model);
                    adapFri = new AdapterFriday(getActivity(), mFriList, FragmentOPDTIming.this,i);
                    rvFri.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rvFri.setAdapter(adapFri);
                    rvFri.setVisibility(View.VISIBLE);
                    adapFri.notifyDataSetChanged();
                }
            }
        });

        cbSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbSat.isChecked()){
                    i=0;
                    mSatList.clear();
                    adapSat = new AdapterSaturday(getActivity(),mSatList,FragmentOPDTIming.this,i);
                    rvSat.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    rvSat.setAdapter(adapSat);
                    adapSat.notifyDataSetChanged();
                    rvSat.setVisibility(View.VISIBLE);
                }
                else {
                    i = 0;

                        SaturdayModel model = new SaturdayModel("","",true);
                        mSatList.add(model);
                        adapSat = new AdapterSaturday(getActivity(), mSatList, FragmentOPDTIming.this,i);
                        rvSat.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        rvSat.setAdapter(adapSat);
                        adapSat.notifyDataSetChanged();
                        rvSat.setVisibility(View.VISIBLE);

                }
            }
        });

        return view;
    }

    /**
     * Fetches the doctor's details with a GET on KEY_GET_USER_DETAILS followed by the token, then
     * fills the weekday lists from data.opd_timing. Each entry in that array names a day in
     * opd_day and holds an opd_time array of slot objects with from_time and to_time. Days absent
     * from the response keep whatever their list held, and their boxes keep their state.
     */
    private void getDetails() {
        VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_USER_DETAILS  +userId, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(),message);

            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResonseDrDetails",response.toString());
                try {
                    // The loader is hidden first, so it goes away even when the body then fails to
                    // parse.
                    DialogBox.hide();
                    JSONObject obj = new JSONObject(response.toString());
                    // Only status "1" is treated as success. optString gives "" when status is
                    // missing, which falls to the else branch and shows the server's message.
                    if (obj.optString("status").equalsIgnoreCase("1")) {

                        // If data or its opd_timing array is missing, the null value throws inside
                        // the outer try. The response is then only logged, and every day is left
                        // untouched.
                        JSONObject jsonObject = obj.optJSONObject("data");
                        String user_id = jsonObject.optString("token");
                        JSONArray jsonArr = jsonObject.optJSONArray("opd_timing");
                        // This loop variable shadows the static field i. Inside the loop a bare i
                        // is the index of the current opd_timing entry, which is why Monday passes
                        // 0 and names FragmentOPDTIming.i explicitly.
                        for(int i =0;i<jsonArr.length();i++){
                            JSONObject json = jsonArr.getJSONObject(i);
                            // Each day's block sits in its own try. A malformed entry, such as one
                            // without opd_time (getJSONArray then throws), skips only that day,
                            // and the other days still load.
                            try {

                                // opd_day is matched regardless of case, so "monday" and "MONDAY"
                                // both load Monday. Each entry is tested against all seven day
                                // names and can match at most one.
                                if (json.optString("opd_day").equalsIgnoreCase("Monday")) {

                                    JSONArray jsonArray = json.getJSONArray("opd_time");
                                    try {
                                        // Cleared before filling, so if the array holds two Monday
                                        // entries the later one replaces the earlier rather than
                                        // adding to it. Example: entries with two slots and then
                                        // one slot leave one row.
                                        mMonList.clear();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            // optJSONObject gives null for a slot that is not an
                                            // object, and the following optString then throws.
                                            // Rows added before that stay in mMonList, but this
                                            // block binds no adapter and leaves the box as it was.
                                            JSONObject timeSlot = jsonArray.optJSONObject(j);
                                            String from_time = timeSlot.optString("from_time");
                                            String to_time = timeSlot.optString("to_time");
                                            // Loaded rows carry the true flag, just like the blank
                                            // rows that the checkbox listener adds.
                                            MondayModel model = new MondayModel(from_time, to_time,true);
                                            mMonList.add(model);
                                        }

                                        adapMon = new AdapterMonday(getActivity(), mMonList, FragmentOPDTIming.this,0);
                                        rvMon.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                        rvMon.setAdapter(adapMon);
                                        adapMon.notifyDataSetChanged();
                                        rvMon.setVisibility(View.VISIBLE);
                                        // setChecked does not invoke the OnClickListener set in
                                        // onCreateView, so loading a day does not append a blank
                                        // row after its loaded slots.
                                        cbMonday.setChecked(true);
                                        FragmentOPDTIming.i=0;
                                    } catch (Exception e) {
                                        FragmentOPDTIming.i=0;
                                    }
                                }
                            }
                            catch (Exception e){

                            }
                            try {
                                // Tuesday to Sunday repeat Monday's steps. Here the i passed to
                                // each adapter is the index of the current entry in opd_timing,
                                // not the static field.
                                if (json.optString("opd_day").equalsIgnoreCase("Tuesday")) {
                                    JSONArray jsonArray = json.getJSONArray("opd_time");
                                    mTueList.clear();
                                    for (int j = 0; j < jsonArray.length();j++){
                                        JSONObject timeSlot = jsonArray.optJSONObject(j);
                                        String from_time = timeSlot.optString("from_time");
                                        String to_time = timeSlot.optString("to_time");
                                        TuesdayModel model = new TuesdayModel(from_time, to_time,true);
                                        mTueList.add(model);
                                    }

                                    adapTueday = new AdapterTusday(getActivity(), mTueList, FragmentOPDTIming.this, i);
                                    rvTue.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    rvTue.setAdapter(adapTueday);
                                    rvTue.setVisibility(View.VISIBLE);
                                    cbTues.setChecked(true);

                                }
                            }
                            catch (Exception e){

                            }
                            try {
                                if (json.optString("opd_day").equalsIgnoreCase("Wednesday")) {
                                    JSONArray jsonArray = json.getJSONArray("opd_time");
                                    mWedList.clear();
                                    for (int j = 0; j < jsonArray.length();j++){
                                        JSONObject timeSlot = jsonArray.optJSONObject(j);
                                        String from_time = timeSlot.optString("from_time");
                                        String to_time = timeSlot.optString("to_time");
                                        WednesdayModel model = new WednesdayModel(from_time, to_time,true);
                                        mWedList.add(model);
                                    }

                                    adapWed = new AdapterWednesday(getActivity(), mWedList, FragmentOPDTIming.this,i);
                                    rvWed.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    rvWed.setAdapter(adapWed);
                                    adapWed.notifyDataSetChanged();
                                    rvWed.setVisibility(View.VISIBLE);
                                    cbWed.setChecked(true);

                                }
                            }
                            catch (Exception e){

                            }
                            try {
                                if (json.optString("opd_day").equalsIgnoreCase("Thursday")) {
                                    JSONArray jsonArray = json.getJSONArray("opd_time");
                                    mThuList.clear();
                                    for (int j = 0; j < jsonArray.length();j++){
                                        JSONObject timeSlot = jsonArray.optJSONObject(j);
                                        String from_time = timeSlot.optString("from_time");
                                        String to_time = timeSlot.optString("to_time");
                                        ThursdayModel model = new ThursdayModel(from_time, to_time,true);
                                        mThuList.add(model);
                                    }

                                    adapThurs = new AdapterThursday(getActivity(), mThuList, FragmentOPDTIming.this,i);
                                    rvThur.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    rvThur.setAdapter(adapThurs);
                                    adapThurs.notifyDataSetChanged();
                                    rvThur.setVisibility(View.VISIBLE);
                                    cbThur.setChecked(true);

                                }
                            }
                            catch (Exception e){

                            }
                            try {
                                if (json.optString("opd_day").equalsIgnoreCase("Friday")) {
                                    JSONArray jsonArray = json.getJSONArray("opd_time");
                                    mFriList.clear();
                                    for (int j = 0; j < jsonArray.length();j++){
                                        JSONObject timeSlot = jsonArray.optJSONObject(j);
                                        String from_time = timeSlot.optString("from_time");
                                        String to_time = timeSlot.optString("to_time");
                                        FridayModel model = new FridayModel(from_time, to_time,true);
                                        mFriList.add(model);
                                    }

                                    adapFri = new AdapterFriday(getActivity(), mFriList, FragmentOPDTIming.this,i);
                                    rvFri.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    rvFri.setAdapter(adapFri);
                                    rvFri.setVisibility(View.VISIBLE);
                                    adapFri.notifyDataSetChanged();
                                    cbFri.setChecked(true);

                                }
                            }
                            catch (Exception e){

                            }
                            try {
                                if (json.optString("opd_day").equalsIgnoreCase("Saturday")) {
                                    JSONArray jsonArray = json.getJSONArray("opd_time");
                                    mSatList.clear();
                                    for (int j = 0; j < jsonArray.length();j++){
                                        JSONObject timeSlot = jsonArray.optJSONObject(j);
                                        String from_time = timeSlot.optString("from_time");
                                        String to_time = timeSlot.optString("to_time");
                                        SaturdayModel model = new SaturdayModel(from_time, to_time,true);
                                        mSatList.add(model);
                                    }

                                    adapSat = new AdapterSaturday(getActivity(), mSatList, FragmentOPDTIming.this,i);
                                    rvSat.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    rvSat.setAdapter(adapSat);
                                    adapSat.notifyDataSetChanged();
                                    rvSat.setVisibility(View.VISIBLE);
                                    cbSat.setChecked(true);

                                }
                            }
                            catch (Exception e){

                            }
                            try {
                                // Sunday is tested last, but opd_timing may list it anywhere; each
                                // entry is matched by name, so the order of the array does not
                                // matter.
                                if (json.optString("opd_day").equalsIgnoreCase("Sunday")) {
                                    JSONArray jsonArray = json.getJSONArray("opd_time");
                                    mSunList.clear();
                                    for (int j = 0; j < jsonArray.length();j++){
                                        JSONObject timeSlot = jsonArray.optJSONObject(j);
                                        String from_time = timeSlot.optString("from_time");
                                        String to_time = timeSlot.optString("to_time");
                                        SundayModel model = new SundayModel(from_time, to_time,true);
                                        mSunList.add(model);
                                    }
                                    rvSunday.setVisibility(View.VISIBLE);
                                    adapSun = new AdapterSunday(getActivity(), mSunList, FragmentOPDTIming.this, i);
                                    rvSunday.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    rvSunday.setAdapter(adapSun);
                                    adapSun.notifyDataSetChanged();
                                    cbSunday.setChecked(true);

                                }
                            }
                            catch (Exception e){

                            }
                        }

                    } else {
                        // The loader was already hidden above. This branch hides it again and
                        // shows the server's message when status is not "1".
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), obj.optString("message"));
                    }
                }
                catch (Exception e){
                    // Any exception that escapes the per-day blocks, such as a body that is not
                    // JSON, is only logged, and no dialog is shown.
                    Log.e("ExPOrofle",e.toString());
                }
            }
        });


    }

    /**
     * Binds every view by id and registers this fragment as the Update button's click handler, so
     * onClick below receives only btnUpdate clicks. Because the checkbox fields are static, each
     * call replaces them for every instance.
     */
    public void initView(View view){
        rvSunday = view.findViewById(R.id.rvSunday);

        rvMon = view.findViewById(R.id.rvMonday);

        rvTue = view.findViewById(R.id.rvTues);

        rvWed = view.findViewById(R.id.rvWed);

        rvThur = view.findViewById(R.id.rvThur);

        rvFri = view.findViewById(R.id.rvFri);

        rvSat = view.findViewById(R.id.rvSat);

        btnUpdate = view.findViewById(R.id.btnUpdate);

        cbSunday = view.findViewById(R.id.cbSunday);

        cbMonday = view.findViewById(R.id.cbMonday);

        cbTues = view.findViewById(R.id.cbTues);

        cbWed = view.findViewById(R.id.cbWed);

        cbThur = view.findViewById(R.id.cbThurs);

        cbFri = view.findViewById(R.id.cbFri);

        cbSat = view.findViewById(R.id.cbSat);

        btnUpdate.setOnClickListener(this);

    }



    @Override
    public void onResume() {
        super.onResume();
        // The title lives in the hosting activity's static text view. It is set on every resume
        // rather than once, so it is applied again whenever this fragment returns to the
        // foreground.
        MainActivityDr.tvTitle.setText("OPD Timings");
    }

    /**
     * Serialises the seven day lists into two request values and posts them. Each day yields slot
     * text in its day field and a presence flag; the flags are then joined into opd_days, and
     * getParams joins the texts into opd_timing. Every field is reset first, so a day unticked
     * since an earlier tap is not sent again.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUpdate) {


            stringBuilderMonday = new StringBuilder();
            sbTue = new StringBuilder();
            sbWed = new StringBuilder();
            sbThur = new StringBuilder();
            sbFri = new StringBuilder();
            sbSat = new StringBuilder();
            sbSun = new StringBuilder();

            // Every flag starts empty and becomes set only when its day produces text, so flags
            // and texts always agree.
            mDay = "";
            tDay = "";
            wDay = "";
            thDay = "";
            fDay = "";
            saDay = "";
            suDay = "";
            mondays = "";
             // Monday's rows are joined as "from - to", with "," between rows and "@@" after the
             // last one. Rows whose to-time is empty are skipped, so a blank row added by the
             // checkbox never reaches the payload. The flag "1," is set when any row has a
             // to-time; when the last row has none, the comma after the rows before it becomes
             // "@@". An empty list leaves both the text and the flag empty. Example:
             // 09:00-12:00 and 16:00-19:00 give "09:00 - 12:00,16:00 - 19:00@@" and mDay "1,".
             for (int i = 0; i < mMonList.size(); i++) {
                if(i!=(mMonList.size()-1)){
                    if(!mMonList.get(i).getToTime().equalsIgnoreCase("")){
                        stringBuilderMonday.append(mMonList.get(i).getFromTime() + " - " + mMonList.get(i).getToTime() + ",");

                    }
                }
                else {
                    if(!mMonList.get(i).getToTime().equalsIgnoreCase("")) {
                        stringBuilderMonday.append(mMonList.get(i).getFromTime() + " - " + mMonList.get(i).getToTime() + "@@");
                        mDay = "1,";
                        break;
                    }
                    if (stringBuilderMonday.length() > 0) {
                        stringBuilderMonday.replace(stringBuilderMonday.length() - 1, stringBuilderMonday.length(), "@@");
                        mDay = "1,";
                    }
                    break;
                }
            }
            mondays = stringBuilderMonday.toString();



            tuesday = "";
            // Tuesday uses the same joining as Monday with flag "2,". The flag is set before the
            // last row is appended, which gives the same result.
            for (int i = 0; i < mTueList.size(); i++) {
                if(i!=(mTueList.size()-1)){
                    if(!mTueList.get(i).getToTime().equalsIgnoreCase("")){
                        sbTue.append(mTueList.get(i).getFromTime() + " - " + mTueList.get(i).getToTime() + ",");
                    }
                }
                else {
                    if(!mTueList.get(i).getToTime().equalsIgnoreCase("")) {
                        tDay = "2,";
                        sbTue.append(mTueList.get(i).getFromTime() + " - " + mTueList.get(i).getToTime() + "@@");
                        break;
                    }
                    if (sbTue.length() > 0) {
                        sbTue.replace(sbTue.length() - 1, sbTue.length(), "@@");
                        tDay = "2,";
                    }
                    break;
                }
            }
            tuesday = sbTue.toString();



            wednesday = "";
            // Wednesday, Thursday, Friday and Saturday use the same loop with flags "3,", "4,",
            // "5," and "6,", and each text ends in "@@" whenever it is not empty.
            for (int i = 0; i < mWedList.size(); i++) {
                if(i!=(mWedList.size()-1)){
                    if(!mWedList.get(i).getToTime().equalsIgnoreCase("")){
                        sbWed.append(mWedList.get(i).getFromTime() + " - " + mWedList.get(i).getToTime() + ",");
                    }
                }
                else {
                    if(!mWedList.get(i).getToTime().equalsIgnoreCase("")) {
                        sbWed.append(mWedList.get(i).getFromTime() + " - " + mWedList.get(i).getToTime() + "@@");
                        wDay = "3,";
                        break;
                    }
                    if (sbWed.length() > 0) {
                        sbWed.replace(sbWed.length() - 1, sbWed.length(), "@@");
                        wDay = "3,";
                    }
                    break;
                }
            }
            wednesday = sbWed.toString();



            thursday = "";
            for (int i = 0; i < mThuList.size(); i++) {
                if(i!=(mThuList.size()-1)){
                    if(!mThuList.get(i).getToTime().equalsIgnoreCase("")) {
                        sbThur.append(mThuList.get(i).getFromTime() + " - " + mThuList.get(i).getToTime() + ",");
                    }
                }
                else {
                    if(!mThuList.get(i).getToTime().equalsIgnoreCase("")) {
                        sbThur.append(mThuList.get(i).getFromTime() + " - " + mThuList.get(i).getToTime() + "@@");
                        thDay = "4,";
                        break;
                    }
                    if (sbThur.length() > 0) {
                        sbThur.replace(sbThur.length() - 1, sbThur.length(), "@@");
                        thDay = "4,";
                    }
                    break;
                }
            }
            thursday = sbThur.toString();



            friday = "";
            for (int i = 0; i < mFriList.size(); i++) {
                if(i!=(mFriList.size()-1)){
                    if(!mFriList.get(i).getToTime().equalsIgnoreCase("")){
                        sbFri.append(mFriList.get(i).getFromTime() + " - " + mFriList.get(i).getToTime() + ",");
                    }
                }
                else {
                    if(!mFriList.get(i).getToTime().equalsIgnoreCase("")) {
                        sbFri.append(mFriList.get(i).getFromTime() + " - " + mFriList.get(i).getToTime() + "@@");
                        fDay = "5,";
                        break;
                    }
                    if (sbFri.length() > 0) {
                        sbFri.replace(sbFri.length() - 1, sbFri.length(), "@@");
                        fDay = "5,";
                    }
                    break;
                }
            }
            friday = sbFri.toString();



            saturday = "";
            for (int i = 0; i < mSatList.size(); i++) {
                if(i!=(mSatList.size()-1)){
                    if(!mSatList.get(i).getToTime().equalsIgnoreCase("")) {
                        sbSat.append(mSatList.get(i).getFromTime() + " - " + mSatList.get(i).getToTime() + ",");
                    }
                }
                else {
                    if(!mSatList.get(i).getToTime().equalsIgnoreCase("")) {
                        sbSat.append(mSatList.get(i).getFromTime() + " - " + mSatList.get(i).getToTime() + "@@");
                        saDay = "6,";
                        break;
                    }
                    if (sbSat.length() > 0) {
                        sbSat.replace(sbSat.length() - 1, sbSat.length(), "@@");
                        saDay = "6,";
                    }
                    break;
                }
            }
            saturday = sbSat.toString();
            sunday = "";
            // Sunday differs from the other days: its last row is appended with no "@@", and its
            // flag is "7" with no comma, because Sunday comes last in both opd_timing and
            // opd_days. When the last Sunday row is blank, the comma after the earlier rows stays
            // here and is trimmed further down. Example: 08:00-09:00 followed by a blank row gives
            // "08:00 - 09:00," and suDay "7".
            for (int i = 0; i < mSunList.size(); i++) {

                if(i!=(mSunList.size()-1)){
                    if(!mSunList.get(i).getToTime().equalsIgnoreCase("")) {
                        sbSun.append(mSunList.get(i).getFromTime() + " - " + mSunList.get(i).getToTime() + ",");
                    }
                }

                else {
                    if(!mSunList.get(i).getToTime().equalsIgnoreCase("")) {
                        sbSun.append(mSunList.get(i).getFromTime() + " - " + mSunList.get(i).getToTime());
                        suDay = "7";
                        break;
                    }
                    if (sbSun.length() > 0) {
                        suDay = "7";
                    }
                    break;
                }
            }
            sunday = sbSun.toString();


            try {
                sunday = sunday.replaceAll(",,,,,,", "");
            }
            catch (Exception e){

            }

           // These seven checks turn the flag of a lone flagged day into a bare digit, so "2,"
           // becomes "2". When no day has a flag, opdDays stays empty.
           if( !TextUtils.isEmpty(mDay)&& TextUtils.isEmpty(tDay)&& TextUtils.isEmpty(wDay)&&
                   TextUtils.isEmpty(thDay)&& TextUtils.isEmpty(fDay)&&
                   TextUtils.isEmpty(saDay)&&TextUtils.isEmpty(suDay))
                    mDay="1";

            if( !TextUtils.isEmpty(tDay)&& TextUtils.isEmpty(mDay)&& TextUtils.isEmpty(wDay)&&
                    TextUtils.isEmpty(thDay)&& TextUtils.isEmpty(fDay)&&
                    TextUtils.isEmpty(saDay)&&TextUtils.isEmpty(suDay))
                tDay="2";

            if( !TextUtils.isEmpty(wDay)&& TextUtils.isEmpty(mDay)&& TextUtils.isEmpty(tDay)&&
                    TextUtils.isEmpty(thDay)&& TextUtils.isEmpty(fDay)&&
                    TextUtils.isEmpty(saDay)&&TextUtils.isEmpty(suDay))
                wDay="3";

            if( !TextUtils.isEmpty(thDay)&& TextUtils.isEmpty(mDay)&& TextUtils.isEmpty(tDay)&&
                    TextUtils.isEmpty(wDay)&& TextUtils.isEmpty(fDay)&&
                    TextUtils.isEmpty(saDay)&&TextUtils.isEmpty(suDay))
                thDay="4";

            if( !TextUtils.isEmpty(fDay)&& TextUtils.isEmpty(mDay)&& TextUtils.isEmpty(tDay)&&
                    TextUtils.isEmpty(wDay)&& TextUtils.isEmpty(thDay)&&
                    TextUtils.isEmpty(saDay)&&TextUtils.isEmpty(suDay))
                fDay="5";

            if( !TextUtils.isEmpty(saDay)&& TextUtils.isEmpty(mDay)&& TextUtils.isEmpty(tDay)&&
                    TextUtils.isEmpty(wDay)&& TextUtils.isEmpty(thDay)&&
                    TextUtils.isEmpty(fDay)&&TextUtils.isEmpty(suDay))
                saDay="6";
            if( !TextUtils.isEmpty(suDay)&& TextUtils.isEmpty(mDay)&& TextUtils.isEmpty(tDay)&&
                    TextUtils.isEmpty(wDay)&& TextUtils.isEmpty(thDay)&&
                    TextUtils.isEmpty(fDay)&&TextUtils.isEmpty(saDay))
                suDay="7";



            // Flags are joined in weekday order, Monday to Sunday. Example: Monday, Wednesday and
            // Sunday give "1,3,7"; Monday and Friday give "1,5,", which is cut here to "1,5". When
            // no day is flagged the value is the empty string, and it is sent that way.
            String opdDays = mDay+tDay+wDay+thDay+fDay+saDay+suDay;
            if (opdDays != null && opdDays.length() > 0 && opdDays.charAt(opdDays.length() - 1) == ',') {
                opdDays = opdDays.substring(0, opdDays.length() - 1);
            }


            try {
                // Sunday's text ends in "," when earlier rows were appended but the last row had no
                // to-time, and that comma is removed here. The other days already turned it into
                // "@@" above.
                if (sunday != null && sunday.length() > 0 && sunday.charAt(sunday.length() - 1) == ',') {
                    sunday = sunday.substring(0, sunday.length() - 1);
                }
                if (mondays != null && mondays.length() > 0 && mondays.charAt(mondays.length() - 1) == ',') {
                    mondays = mondays.substring(0, mondays.length() - 1);
                }
                if (tuesday != null && tuesday.length() > 0 && tuesday.charAt(tuesday.length() - 1) == ',') {
                    tuesday = tuesday.substring(0, tuesday.length() - 1);
                }
                if (wednesday != null && wednesday.length() > 0 && wednesday.charAt(wednesday.length() - 1) == ',') {
                    wednesday = wednesday.substring(0, wednesday.length() - 1);
                }
                if (thursday != null && thursday.length() > 0 && thursday.charAt(thursday.length() - 1) == ',') {
                    thursday = thursday.substring(0, thursday.length() - 1);
                }
                if (friday != null && friday.length() > 0 && friday.charAt(friday.length() - 1) == ',') {
                    friday = friday.substring(0, friday.length() - 1);
                }
                if (saturday != null && saturday.length() > 0 && saturday.charAt(saturday.length() - 1) == ',') {
                    saturday = saturday.substring(0, saturday.length() - 1);
                }
            } catch (Exception e) {

            }

            // The log starts with Sunday, but the request itself uses the Monday-first order built
            // in getParams.
            Log.e("Timing", sunday+","+mondays + "," + tuesday + "," + wednesday + "," + thursday + "," + friday + "," + saturday);
            // The loader stays up until one of updateTiming's callbacks hides it.
            DialogBox.showLoader(getActivity(), false);
            updateTiming(opdDays);
        }
    }

    /**
     * Posts the timings to KEY_UPDATE_OPD_TIMING. On status "1" it shows the server's message in a
     * non-cancelable dialog whose Ok button starts MainActivityDr. On any other status, or a body
     * that fails to parse, the loader is only hidden and nothing else is shown.
     */
    private void updateTiming(String opdDays){
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_UPDATE_OPD_TIMING, getParams(opdDays), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(),message);

            }

            @Override
            public void onResponse(Object response) {
                Log.e("UpdateOPD",response.toString());
                // Hidden before parsing, so an unparseable body still removes the loader.
                DialogBox.hide();
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    if (obj.optString("status").equalsIgnoreCase("1")) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogTheme);
                        builder.setMessage(obj.optString("message"))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    // Dismissing and moving to MainActivityDr happen only through
                                    // this button, because setCancelable(false) stops the back key
                                    // or an outside tap from closing the dialog.
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        Intent i = new Intent(getActivity(), MainActivityDr.class);
                                        getActivity().startActivity(i);

                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                        // getButton is called after show() because the dialog creates its buttons
                        // when it is shown; before that the call returns null.
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));




                    }
                }
                catch (Exception e){

                }
            }
        });
    }

    /**
     * Builds the request parameters. opdDays is the opd_days value built in onClick.
     */
    public Map<String,String> getParams(String opdDays){
        // The token is read from preferences again here, with the same key that onCreateView uses
        // for userId.
        Map<String,String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(),"token"));
        params.put("opd_days",opdDays);
        // Day texts are joined with no separator and rely on the "@@" that ends each non-empty
        // text from Monday to Saturday, with Sunday, if present, last. Empty days add nothing, so
        // opd_days tells which day each segment belongs to. Example: Monday 09:00-12:00, Wednesday
        // 10:00-11:00 and Sunday 08:00-09:00 give "09:00 - 12:00@@10:00 - 11:00@@08:00 - 09:00"
        // with opd_days "1,3,7".
        params.put("opd_timing",mondays+tuesday+wednesday+thursday+friday+saturday+sunday);

        return params;
    }

}
