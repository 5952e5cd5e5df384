/*
 * Shows another user's profile and their reviews, fetched from the server using the token passed
 * in the Intent. onCreate binds the views, checks the network, shows a loader and calls getData.
 * The response fills the text fields, the photo and the reviews list, and keeps the image URL for
 * later. Tapping the ratings row opens FeedbacktoPateint with the token, that image URL and the
 * name currently shown. A request error shows a dialog whose OK button closes this screen.
 */
package com.tech.diabetes.dr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterRatinsg;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctortoPateintProfile extends AppCompatActivity {

    TextView tvNames, tvName, tvemail, tvMobile, tvdob, tvMarital, tvBlood;
    ImageView ivMain;
    AdapterRatinsg adap;
    RecyclerView rvRatings;
    LinearLayout llRatings;
    /**
     * profile_image is filled only by a successful response, and token only when extras exist;
     * until then the ratings click passes null for them.
     */
    String profile_image,token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.othernomalprofile);
        ivMain = (ImageView) findViewById(R.id.ivMain);
        tvNames = (TextView) findViewById(R.id.tvNames);
        tvName = (TextView) findViewById(R.id.tvName);
        tvemail = (TextView) findViewById(R.id.tvemail);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvdob = (TextView) findViewById(R.id.tvdob);
        tvMarital = (TextView) findViewById(R.id.tvMarital);
        tvBlood = (TextView) findViewById(R.id.tvBlood);
        llRatings = (LinearLayout) findViewById(R.id.llRatings);
        rvRatings = (RecyclerView) findViewById(R.id.rvRatings);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            token = bundle.getString("token");
            // Without a network, the method returns before the fetch and before the ratings row
            // gets its click listener, so that row does nothing on this path.
            if (!IsNetworkAvailable.isNetworkAvailable(this)) {
                DialogBox.showDialog(DoctortoPateintProfile.this, "No Internet");
                return;
            }
            // This loader is hidden in onError, after a successful response has filled the
            // views, or when the response is refused or cannot be read.
            DialogBox.showLoader(this, false);
            getData();
        }

        llRatings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile token goes out under the key id, and the name is read from tvName at
                // click time, so it holds whatever tvName shows at that moment.
                startActivity(new Intent(DoctortoPateintProfile.this, FeedbacktoPateint.class)
                        .putExtra("id", token)
                        .putExtra("image", profile_image)
                        .putExtra("name", tvName.getText().toString())
                );
            }
        });
    }

    private void getData() {
        // The token is appended straight onto the user-details endpoint string to form the request
        // URL.
        VolleyUtils.GET_METHOD(DoctortoPateintProfile.this, AppConstant.KEY_GET_USER_DETAILS + token, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();

                // The dialog can't be cancelled, and pressing OK dismisses it and closes this
                // screen, since there is nothing to show without the data.
                AlertDialog.Builder builder = new AlertDialog.Builder(DoctortoPateintProfile.this, R.style.MyDialogTheme);
                builder.setMessage(message).setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();

                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            }

            @Override
            public void onResponse(Object response) {
                Log.e("RepsonsePProdifle", response.toString());
                try {

                    JSONObject jObj = new JSONObject(response.toString());
                    // Only a reply with status "1" fills the views; its data object carries the
                    // profile fields and the review_data array.
                    if (jObj.optString("status").equalsIgnoreCase("1")) {

                        JSONObject dataObj = jObj.optJSONObject("data");

                        dataObj.optString("token");
                        profile_image = dataObj.optString("profile_image");

                        try {
                            // Picasso shows the app logo while the picture loads and if loading
                            // fails. An empty URL makes load throw, which the catch absorbs,
                            // leaving the image view as the layout set it.
                            Picasso.get()
                                    .load(dataObj.optString("profile_image"))
                                    .placeholder(R.drawable.applogo)
                                    .error(R.drawable.applogo)
                                    .into(ivMain);
                        } catch (Exception e) {
                        }

                        // The header line joins first and last name, then three spaces and the
                        // gender. tvName gets the name alone, which the ratings click later
                        // forwards.
                        tvNames.setText(dataObj.optString("first_name") + " " + dataObj.optString("last_name") + "   " + dataObj.optString("gender"));
                        tvName.setText(dataObj.optString("first_name") + " " + dataObj.optString("last_name"));
                        tvemail.setText(dataObj.optString("email"));
                        tvMobile.setText(dataObj.optString("mobile_number"));
                        tvdob.setText(dataObj.optString("dob"));

                        tvMarital.setText(dataObj.optString("marital_status"));

                        tvBlood.setText(dataObj.optString("blood_group"));


                        JSONArray dataRatingArray = dataObj.optJSONArray("review_data");
                        // The raw JSON array goes straight to the adapter, and a vertical
                        // LinearLayoutManager lists the reviews from top to bottom.
                        adap = new AdapterRatinsg(DoctortoPateintProfile.this, dataRatingArray);
                        rvRatings.setLayoutManager(new LinearLayoutManager(
                                DoctortoPateintProfile.this, LinearLayoutManager.VERTICAL, false));
                        rvRatings.setAdapter(adap);
                        adap.notifyDataSetChanged();

                        DialogBox.hide();

                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(DoctortoPateintProfile.this, jObj.optString("message"));
                    }
                } catch (Exception e) {
                    Log.e("ExPOrofle", e.toString());
                    DialogBox.hide();

                }

            }
        });
   }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(DoctortoPateintProfile.this);
    }
}
