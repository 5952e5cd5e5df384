/*
 * Loads the patient's requested appointments from the server and lists them in a RecyclerView.
 * onCreateView binds the list and, only when online, shows a loader and calls getList. getList's
 * callbacks parse the "data" array into RequestedApoinementModel objects, rebuild the adapter, and
 * hide the loader in every branch.
 */
package com.tech.diabetes.pateint.navigationaldrawer.fragement;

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
import com.tech.diabetes.adapter.AdapterPateintRequestApointment;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.RequestedApoinementModel;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRequestApoinment extends Fragment {

    RecyclerView rv;
    AdapterPateintRequestApointment adap;
    /**
     * Holds the parsed appointments; getList clears it on each successful reply before refilling.
     */
    ArrayList<RequestedApoinementModel> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_requestapoint, container, false);
        initview(v);
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), " No Internet");
        } else {
            DialogBox.showLoader(getActivity(), false);
            getList();
        }
        return v;
    }

    /**
     * Requests the list with the saved token appended to the URL; status "1" in the JSON reply
     * means success, and any other status shows the server's message.
     */
    private void getList() {
        String tok = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");
        Log.e("rrrr", AppConstant.KEY_GET_REQUESTED_APOINMENTLIST);
        VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_REQUESTED_APOINMENTLIST + tok, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Cleared before refilling so a repeated load does not duplicate entries.
                        mList.clear();
                        // If "data" is missing, optJSONArray returns null and length() throws. The
                        // catch below then hides the loader and shows the unexpected-reply dialog.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject appointment = jsonArray.getJSONObject(i);

                            // optString returns an empty string for a missing key, so one absent
                            // field leaves that value blank instead of failing the whole list.
                            String doctorName = appointment.optString("doctor_name");
                            String specialist = appointment.optString("specialization");
                            String patientName = appointment.optString("patient_name");
                            String date = appointment.optString("appointment_date");
                            String time = appointment.optString("appointment_time");
                            String desease = appointment.optString("desease");
                            String location = appointment.optString("location");
                            String desc = appointment.optString("description");
                            String docdesc = appointment.optString("doctor_description");
                            String img = appointment.optString("profile_image");
                            String rating = appointment.optString("total_reviews");
                            String status = appointment.optString("status");


                            // The twelve values must be passed in the constructor's parameter
                            // order, since they are all strings and a swap would still compile.
                            RequestedApoinementModel requestedApoinementModel = new RequestedApoinementModel(doctorName, specialist, patientName,
                                    date, time, desease, location, desc, docdesc, img, rating, status);
                            mList.add(requestedApoinementModel);
                        }

                        // A new adapter is built on each successful load and attached with a
                        // vertical LinearLayoutManager.
                        adap = new AdapterPateintRequestApointment(getActivity(), mList);
                        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        rv.setAdapter(adap);
                        adap.notifyDataSetChanged();
                        DialogBox.hide();


                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    DialogBox.hide();
                    DialogBox.showDialog(getActivity(), "Unexpected reply from the server");
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared toolbar title each time the screen resumes and hides MainActivity's cart
        // icon.
        MainActivity.tvTitle.setText("Requested Appointment");
        MainActivity.ivCArt.setVisibility(View.GONE);
    }


    public void initview(View v) {

        // Only the RecyclerView is bound here; getList attaches its adapter once the reply
        // arrives.
        rv = v.findViewById(R.id.rvRequestApointment);
    }
}
