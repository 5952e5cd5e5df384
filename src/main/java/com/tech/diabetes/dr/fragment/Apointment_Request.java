/*
 * Shows a doctor's list of appointment requests fetched from the server. On every resume it checks
 * connectivity, shows a loader and sends a GET whose URL ends in the saved "token" preference. The
 * JSON reply's "data" array becomes ApointmentRequestModel objects in mList, which backs a newly
 * built adapter on the RecyclerView. onCreateView must run before onResume so that userId and rv
 * are set when the response arrives, and the loader is hidden on every response path.
 */
package com.tech.diabetes.dr.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterDrRequestApoinmnt;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.ApointmentRequestModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Apointment_Request extends Fragment {
    RecyclerView rv;
    /**
     * Reused across reloads and cleared at the start of each parsed reply, so repeated resumes do
     * not duplicate rows.
     */
    ArrayList<ApointmentRequestModel> mList = new ArrayList<>();
    AdapterDrRequestApoinmnt adap;
    /**
     * Holds the saved "token" value, which is appended to the list endpoint.
     */
    String userId;
    public Apointment_Request() {

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.apointmentrequest, container, false);
        userId = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");
        init( view);
        userId = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Without a network connection only a message is shown and no request is sent, so the list
        // keeps whatever it showed before.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), " No Internet");
        } else {
            DialogBox.showLoader(getActivity(), false);
            getList(

            );
        }
        // Set on both branches through the activity's static title view.
        MainActivityDr.tvTitle.setText("Apointment Requests");
    }
    private void getList() {
        VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_APOINMNT_LIST_BY_DR + userId, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("RepsoneDrApoList", response.toString());
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    // Cleared before the status check, so the list reflects only the latest reply.
                    mList.clear();
                    // A status of "1" (compared case-insensitively) marks success; any other value
                    // shows the server's "message" instead.
                    if (obj.optString("status").equalsIgnoreCase("1")) {
                        JSONArray ary = obj.optJSONArray("data");
                        // If "data" is absent, ary is null, the loop throws, and the catch below
                        // only hides the loader.
                        for (int i = 0; i < ary.length(); i++) {
                            JSONObject requestObj = ary.getJSONObject(i);

                            String appointmentId = requestObj.optString("appointment_id");
                            String patientToken = requestObj.optString("patient_token");
                            String patientName = requestObj.optString("patient_name");
                            String appointmentDate = requestObj.optString("appointment_date");
                            String appointmentTime = requestObj.optString("appointment_time");
                            String desease = requestObj.optString("desease");
                            String description = requestObj.optString("description");
                            String profileImage = requestObj.optString("profile_image");
                            // optString returns an empty string for a missing key, so absent
                            // fields become empty values rather than errors.
                            String status = requestObj.optString("status");

                            ApointmentRequestModel mRequestModel = new ApointmentRequestModel(appointmentId, patientToken, patientName,
                                    appointmentDate, appointmentTime, desease, description, profileImage, status);
                            mList.add(mRequestModel);
                        }
                        DialogBox.hide();
                        // A new adapter and layout manager are attached on each successful load
                        // instead of the existing adapter being updated.
                        adap = new AdapterDrRequestApoinmnt(getActivity(), mList);
                        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        rv.setAdapter(adap);
                        adap.notifyDataSetChanged();
                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), obj.optString("message"));
                    }
                } catch (Exception e) {
                    // Any parsing failure just hides the loader; no message is shown to the user.
                    DialogBox.hide();
                }
            }
        });
    }
    
    /**
     * Only binds the RecyclerView; it must run before a response reaches getList's handler, which
     * uses rv.
     */
    private void init(View view) {
        rv = view.findViewById(R.id.rv);
    }
}
