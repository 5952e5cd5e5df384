/*
 * Shows a doctor's wallet balance and transaction list, and lets the doctor request a withdrawal.
 * On creation it reads the session token from shared preferences and checks connectivity. With a
 * loader shown, it then fetches the user record; a successful record fills the balance label and
 * chains into the history request, which fills the RecyclerView and hides the loader. The withdraw
 * row posts the same token-and-amount map as the history request, and that amount is read back
 * from the balance label, so both posts send whatever the label shows at that moment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterDrWalletInfo;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrWallet extends Fragment {

    TextView tvAmount;
    LinearLayout llWithdraw;
    String userId;
    /**
     * Whole-number balance parsed from wallet_amount; it stays 0 until the user record loads and
     * is the only input to the withdrawal check.
     */
    int amount;
    RecyclerView rv;
    AdapterDrWalletInfo adap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view =inflater.inflate(R.layout.drwallet,container,false);
        initVIew(view);

        // The token doubles as the user id in the details URL, where it is appended directly to
        // the endpoint constant.
        userId = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");

        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), " No Internet");
        } else {
            // The loader stays up across the details and history requests and is hidden by
            // whichever step ends the chain: a details error or failure status, or the history
            // response.
            DialogBox.showLoader(getActivity(), false);
            getUserDetails();
        }

        return  view;
    }

    /**
     * Posts token and amount to the wallet-info endpoint and, on status "1", binds the data array
     * to a fresh adapter; it is started only from a successful getUserDetails response.
     */
    private void getHistory() {
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_WALLET_INFO, getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {

                DialogBox.hide();
                DialogBox.showDialog(getActivity(),message);

            }

            @Override
            public void onResponse(Object response) {

                Log.e("Response",response.toString());

                try {
                  JSONObject jobjResult=new JSONObject(response.toString());
                  // Status is compared as text via optString, so both a numeric 1 and the string
                  // "1" pass; anything else, including a missing status, shows the server message.
                  if (jobjResult.optString("status").equalsIgnoreCase("1")){
                     JSONArray ja= jobjResult.optJSONArray("data");
                      adap=new AdapterDrWalletInfo(getActivity(),ja);
                      // A new adapter is built on every response, so the layout manager is
                      // attached here alongside it rather than once in initVIew.
                      rv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                      rv.setAdapter(adap);
                      adap.notifyDataSetChanged();
                        DialogBox.hide();
                  }else {
                      DialogBox.hide();
                      DialogBox.showDialog(getActivity(),jobjResult.optString("message"));
                  }
                }catch (Exception e){
                    DialogBox.hide();
                }

            }
        });

    }

    /**
     * GETs the user record by token; on success it sets the balance label, starts getHistory and
     * only then parses the balance into amount.
     */
    private void getUserDetails() {
        VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_USER_DETAILS + userId, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);

            }

            @Override
            public void onResponse(Object response) {

                Log.e("ResonseMyDetails", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        object.optString("token");
                        // The label gets the taka sign and a space as a prefix, e.g. wallet_amount
                        // "250" shows as "৳ 250"; getParams later strips only the sign.
                        tvAmount.setText("৳ "+ object.optString("wallet_amount"));
                        getHistory();
                        // parseInt runs after getHistory has been started, so a value such as
                        // "250.50" throws here and leaves amount unchanged while the history
                        // request still proceeds.
                        amount = Integer.parseInt(object.optString("wallet_amount"));
                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    Log.e("ExPOrofle", e.toString());
                }

            }
        });

    }



    private void initVIew(View view) {
        tvAmount=view.findViewById(R.id.tvAmount);
        llWithdraw=view.findViewById(R.id.llAddMoney);
        rv=view.findViewById(R.id.rvWallet);

        llWithdraw.setOnClickListener(new View.OnClickListener() {
         @Override
            public void onClick(View view) {

             // Only balances above 10 proceed; a balance of exactly 10 takes the else branch and
             // shows the minimum-amount dialog.
             if (amount>10){
                 llWithdraw.setEnabled(true);
              DialogBox.showLoader(getActivity(),false);
                 // Sends the same token-and-amount map as the history request; success and failure
                 // responses both just show the server message.
                 VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_WITHDRAW_DR, getParams(), new VolleyResponseListener() {
                     @Override
                     public void onError(String message) {

                         DialogBox.hide();
                         DialogBox.showDialog(getActivity(),message);

                     }

                     @Override
                     public void onResponse(Object response) {

                         Log.e("resposne",response.toString());
                         DialogBox.hide();
                         try {
                          JSONObject jobjresult=new JSONObject(response.toString());
                          if (jobjresult.optString("status").equalsIgnoreCase("1")){
                              DialogBox.showDialog(getActivity(),jobjresult.optString("message"));
                          }else {
                              DialogBox.showDialog(getActivity(),jobjresult.optString("message"));
                          }
                         }catch (Exception e){}
                     }
                 });

             }else {
                 DialogBox.showDialog(getActivity(),"Minimum Amount to withdraw should be ৳ 10");
             }

          }
     });

    }
    /**
     * The amount is the label text with every taka sign removed, so "৳ 250" becomes " 250" with
     * the leading space kept.
     */
    public Map<String, String> getParams() {
        Map<String, String> Params = new HashMap<>();
        Params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"));
        Params.put("amount",tvAmount.getText().toString().replaceAll("৳",""));
        return Params;

    }
}
