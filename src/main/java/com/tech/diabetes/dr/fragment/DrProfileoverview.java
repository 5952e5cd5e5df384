/*
 * Shows the signed-in doctor's profile. onCreateView binds every view and then, when a network is
 * available, shows a loader and requests the user details with the saved token appended to the
 * URL. The reply callback hides the loader. On status "1" it fills the image, name, practice
 * details, contact fields and rating from the "data" object; any other status shows the server's
 * message. onResume sets the drawer activity's shared title each time the fragment comes back.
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.dr.navigationaldrawer.MainActivityDr;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import org.json.JSONObject;

/**
 * The doctor's own profile, read from the user details of the saved token.
 */
public class DrProfileoverview extends Fragment {

    ImageView ivDrImage;
    TextView tvDrName, tvSpecialization, tvDegree, tvExp, tvFee, tvLocation, tvDesc, tvMobile, tvEmail;
    RatingBar rbDr;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drprofileoverview, container, false);
        ivDrImage = (ImageView) view.findViewById(R.id.ivDrImage);
        tvDrName = (TextView) view.findViewById(R.id.tvDrName);
        tvSpecialization = (TextView) view.findViewById(R.id.tvSpecialization);
        tvDegree = (TextView) view.findViewById(R.id.tvDegree);
        tvExp = (TextView) view.findViewById(R.id.tvExp);
        tvFee = (TextView) view.findViewById(R.id.tvFee);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        tvMobile = (TextView) view.findViewById(R.id.tvMobile);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        rbDr = (RatingBar) view.findViewById(R.id.rbDr);

        // Without a network only a dialog is shown, and the fields keep their layout text.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), " No Internet");
        } else {
            // The loader is not cancellable, so both callbacks hide it before doing anything else.
            DialogBox.showLoader(getActivity(), false);
            getUserDetails();
        }
        return view;
    }

    private void getUserDetails() {
        // The token is appended to the URL as it is stored, with no URL encoding.
        VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_USER_DETAILS + SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("ResonseDrProfile", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only the string "1" counts as success. A reply that is not JSON throws and
                    // is only logged, leaving the fields unfilled.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        // optJSONObject returns null when "data" is missing. The setText calls
                        // below would then throw into the outer handler, which only logs.
                        JSONObject object = jsonObject.optJSONObject("data");
                        try {
                            // Image errors are caught on their own so they cannot stop the text
                            // fields from being filled; for example, Picasso throws on an empty
                            // path.
                            Picasso.get()
                                    .load(object.optString("profile_image"))
                                    .placeholder(R.drawable.applogo)
                                    .error(R.drawable.applogo)
                                    .into(ivDrImage);
                        } catch (Exception e) {
                        }
                        tvDrName.setText(object.optString("first_name") + " " + object.optString("last_name"));
                        tvSpecialization.setText(object.optString("specialization"));
                        tvDegree.setText(object.optString("degree"));
                        tvExp.setText(object.optString("experience"));
                        tvFee.setText("\u09F3 " + object.optString("consultancy_fee"));
                        tvLocation.setText(object.optString("location"));
                        tvDesc.setText(object.optString("description"));
                        tvMobile.setText(object.optString("mobile_number"));
                        tvEmail.setText(object.optString("email"));
                        // total_reviews is the mean rating; a value that is not a number leaves the bar empty.
                        rbDr.setRating(Float.parseFloat(object.optString("total_reviews")));
                    } else {
                        DialogBox.showDialog(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    Log.e("ExPOrofle", e.toString());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // tvTitle is a static field of MainActivityDr, so this fragment expects to be hosted there
        // after the title view has been set.
        MainActivityDr.tvTitle.setText("My Profile");
    }
}
