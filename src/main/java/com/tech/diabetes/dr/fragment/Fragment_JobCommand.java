/*
 * Lets a doctor switch a job-command flag on or off and posts each change to the server. Flipping
 * the switch sets isDirect and the "1" or "0" value, then update() posts token and value. On
 * status "1", update() shows the server message and toggles the green indicator owned by
 * MainActivityDr. The activity's static isPr is read when the view is created to pre-check the
 * switch, and cleared when the view is destroyed. onResume writes the toolbar title through
 * another static view of that activity.
 */
package com.tech.diabetes.dr.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fragment_JobCommand extends Fragment {
    Switch aSwitch;
    String jobCommand;
    String on;
    boolean isUSerDeteails = false;
    /**
     * Mirrors the latest switch state; once a post succeeds it decides whether the activity's
     * green indicator is shown, and it starts as true.
     */
    boolean isDirect = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dr_job_command, container, false);
        initView(view);

        // isPr is "1" only when the activity was started with that extra. If the switch was
        // unchecked, setChecked(true) fires the listener attached in initView; that sets isDirect
        // back to true and posts "1", overwriting the false set above.
        if (MainActivityDr.isPr.equalsIgnoreCase("1")) {
            isDirect = false;
            aSwitch.setChecked(true);
        }

        return view;
    }

    private void getUserDetails() {
        isUSerDeteails = false;
        VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_USER_DETAILS + SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);

            }

            @Override
            public void onResponse(Object response) {

                Log.e("ResonseDrDetails", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        object.optString("token");
                        jobCommand = object.optString("job_command");

                        MainActivityDr.tvSpecialistName.setText(object.optString("specialization"));
                        MainActivityDr.isPr = "";
                        DialogBox.hide();
                    }
                } catch (Exception e) {
                    Log.e("ExPOrofle", e.toString());
                }

            }
        });

    }


    private void initView(View view) {
        aSwitch = (Switch) view.findViewById(R.id.swicth);
        // The listener runs for user taps and for programmatic setChecked calls alike, and each
        // change sends its own request.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (aSwitch.isChecked()) {
                    isDirect = true;
                    on = "1";
                    update(on);
                } else {
                    isDirect = false;
                    on = "0";
                    update(on);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // tvTitle is a static field assigned in MainActivityDr's initView, so this relies on that
        // activity hosting the fragment.
        MainActivityDr.tvTitle.setText("Job Command");

    }


    /**
     * The indicator follows isDirect as it stands when the response arrives, so after quick
     * toggles it reflects the latest switch state rather than the value that was sent.
     */
    public void update(String on) {
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_DR_COMMAND, getParams(on), new VolleyResponseListener() {
            @Override
            public void onError(String message) {

                DialogBox.showDialog(getActivity(), message);

            }

            @Override
            public void onResponse(Object response) {

                Log.e("ResponsJobcommande", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                        if (isDirect) {
                            MainActivityDr.llgreen.setVisibility(View.VISIBLE);
                        } else {
                            MainActivityDr.llgreen.setVisibility(View.GONE);
                        }


                    } else {
                        DialogBox.showDialog(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    public Map<String, String> getParams(String on) {
        Map<String, String> Params = new HashMap<>();
        Params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"));
        Params.put("job_command", on);
        // Only the keys are logged so the session token stays out of the log
        Log.e("paramsJobCommand", Params.keySet().toString());
        return Params;
    }


    /**
     * Clearing isPr means a later recreation of this view, e.g. from the drawer, no longer
     * pre-checks the switch.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivityDr.isPr = "";
    }
}
