/*
 * Fetches the profile of another patient identified by the "token" extra and, on success, only
 * dismisses the loader; nothing from the response reaches the layout. onCreate checks connectivity
 * and shows a loader before getDetails sends a GET to the user-details endpoint with the token
 * appended. Server and parse failures hide the loader. A request error shows a dialog whose OK
 * closes the screen.
 */
package com.tech.diabetes.dr.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.helper.StatusBarcolor;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import org.json.JSONObject;

public class OthersPateintProfile extends AppCompatActivity {
    String dToken,pToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othernomalprofile);
         dToken= SharedPreferenceVariable.loadSavedPreferences(OthersPateintProfile.this,"DrToken_from_list");
        Bundle extras = getIntent().getExtras();
        // With no extras, neither the loader nor the request starts.
        if (extras != null) {
        pToken = extras.getString("token");
        if (!IsNetworkAvailable.isNetworkAvailable(this)) {
            DialogBox.showDialog(this,"No Internet");
        } else {
            DialogBox.showLoader(this,false);
            getDetails();

         }
        }
    }
    private void getDetails() {
        // The patient token is appended straight to the endpoint constant, so a token "ab12" makes
        // the URL end in "ab12".
        VolleyUtils.GET_METHOD(this, AppConstant.KEY_GET_USER_DETAILS+pToken, new VolleyResponseListener() {
            @Override
            public void onResponse(Object s) {
                Log.e("ResonseMyDetails", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s.toString());
                    // A missing status reads as an empty string and falls to the else branch,
                    // which shows the server's message.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        DialogBox.hide();

                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(OthersPateintProfile.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the loader is still hidden so the screen is
                    // not left blocked.
                    Log.e("ExPOrofle", e.toString());
                    DialogBox.hide();
                }
            }

            @Override
            public void onError(String s) {
                DialogBox.hide();
                // Not cancelable, so the user must press OK, which dismisses the dialog and
                // finishes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(OthersPateintProfile.this, R.style.MyDialogTheme);
                builder.setMessage(s)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after the layout has already been set in onCreate.
        StatusBarcolor.setStatusbarColor(this);
    }
}
