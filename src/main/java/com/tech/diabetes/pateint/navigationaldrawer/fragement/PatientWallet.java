/*
 * Shows the patient's wallet balance and the wallet transaction list, and lets the patient add
 * money through the SSLCommerz payment library. Each onResume shows a loader and starts two server
 * calls: getUserDetails fills the balance, and getOrderHistory fills the list. Tapping the
 * add-money bar opens a full-screen dialog that takes an amount and starts the payment. On a
 * successful transaction, addMoneytoWallet reports the bank transaction id and amount to the
 * server, and on a success status it calls getUserDetails again, so the balance shown updates.
 */
package com.tech.diabetes.pateint.navigationaldrawer.fragement;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sslcommerz.library.payment.model.datafield.MandatoryFieldModel;
import com.sslcommerz.library.payment.model.dataset.TransactionInfo;
import com.sslcommerz.library.payment.viewmodel.listener.OnPaymentResultListener;
import com.sslcommerz.library.payment.viewmodel.management.PayUsingSSLCommerz;
import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterPateintWalletInfo;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientWallet extends Fragment implements View.OnClickListener {
    LinearLayout llAddMoney;
    Dialog dialog;
    TextView tvAmount;
    RecyclerView rv;
    /**
     * Holds the saved token rather than a separate id; getUserDetails appends it to the details
     * URL.
     */
    String userId;
    AdapterPateintWalletInfo adap;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userwallet, container, false);
        initView(view);
        // Set here as well as in onCreateView's caller chain, so the shared title reads correctly
        // when the view is created.
        MainActivity.tvTitle.setText("My Wallet");
        userId = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");
        return view;
    }

    /**
     * Fetches wallet entries, not orders. Its response hides the loader started in onResume on
     * every outcome.
     */
    private void getOrderHistory() {
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_PATEINT_WALLET_INFO,
                getParamsWallet(), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        DialogBox.hide();
                        try {
                            JSONObject res = new JSONObject(response.toString());
                            if (res.optString("status").equalsIgnoreCase("1")) {
                                JSONArray data = res.optJSONArray("data");
                                // The raw JSON array goes straight to the adapter; no model list
                                // is built here.
                                adap = new AdapterPateintWalletInfo(getActivity(), data);
                                rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                rv.setAdapter(adap);
                                adap.notifyDataSetChanged();
                            }
                            else
                            {
                                DialogBox.showDialog(getActivity(),res.optString("message"));
                            }
                        } catch (Exception e) {

                        }

                    }
                });
    }

    /**
     * Sends only the token; only key names are logged.
     */
    public Map<String, String> getParamsWallet() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"));
        Log.e("paramsWallet", params.keySet().toString());
        return params;
    }

    private void getUserDetails() {
        // Uses GET with the token in the URL, unlike the POST calls that send it as a parameter.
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
                    JSONObject res = new JSONObject(response.toString());
                    // On a non-"1" status nothing is shown. On success the loader is not hidden
                    // here, so hiding depends on getOrderHistory's reply or on an error.
                    if (res.optString("status").equalsIgnoreCase("1")) {
                        JSONObject data = res.optJSONObject("data");
                        data.optString("token");
                        // The balance goes to both this screen's label and the shared header label
                        // in MainActivity, so the two stay in step.
                        tvAmount.setText("\u09F3 "+data.optString("wallet_amount"));
                        MainActivity.tvAmount.setText("\u09F3 "+data.optString("wallet_amount"));


                    }
                } catch (Exception e) {
                    Log.e("ExPOrofle", e.toString());
                }
            }
        });
    }

    private void initView(View view) {
        llAddMoney = (LinearLayout) view.findViewById(R.id.llAddMoney);
        tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        rv = (RecyclerView) view.findViewById(R.id.rvWallet);
        llAddMoney.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llAddMoney) {
            try {
                // Built anew on each tap, which replaces the previous dialog in the field.
                dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // An ARGB value of 0 is fully transparent, so only the askmoney layout is visible
                // over the screen.
                ColorDrawable cd = new ColorDrawable(0);
                dialog.getWindow().setBackgroundDrawable(cd);
                dialog.setContentView(R.layout.askmoney);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                // Both dimensions are forced to MATCH_PARENT after copying the window's current
                // attributes, so other attributes are kept.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                ImageView ivCancel = (ImageView) dialog.findViewById(R.id.iv_close_icon);
                EditText exAmount = (EditText)dialog.findViewById(R.id.exAmount);
                Button btnSubmit = (Button)dialog.findViewById(R.id.btnSubmit);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rejects an empty field with a message and keeps the dialog open.
                        if(TextUtils.isEmpty(exAmount.getText().toString())){
                            DialogBox.showDialog(getActivity(), "Enter Amount");
                            return;
                        }
                        // The dialog is closed before payment starts, so failures are reported
                        // only through the listener below.
                        dialog.dismiss();
                        final MandatoryFieldModel mandatoryFieldModel =
                                new MandatoryFieldModel("YOUR_STORE_ID", "YOUR_STORE_PASSWORD", exAmount.getText().toString().trim(), ""+System.currentTimeMillis(), "BDT", "LIVE", "bank_list");
                        PayUsingSSLCommerz.getInstance().setData(getActivity(), mandatoryFieldModel, new OnPaymentResultListener() {
                            @Override
                            public void transactionSuccess(TransactionInfo transactionInfo) {

                                Log.e("Success", transactionInfo.getBankTranId()+","+transactionInfo.getAmount()+","+ transactionInfo.getCurrencyAmount()+","+transactionInfo.getStatus() );
                                // Shows a loader while the top-up is posted to the server.
                                DialogBox.showLoader(getActivity(), false);
                                // Only the bank transaction id and the amount reach the server;
                                // the other fields are only logged.
                                addMoneytoWallet(transactionInfo.getBankTranId(), transactionInfo.getAmount());

                            }

                            @Override
                            public void transactionFail(String s) {
                                // A failed transaction is only logged; the user sees nothing here.
                                Log.e("Error", ""+s );
                            }

                            @Override
                            public void error(int i) {
                                // Each known code is only logged with its label; any other code is
                                // ignored.
                                switch (i) {
                                    case 1010:
                                        Log.e("2", "Internet Connection Error");
                                        break;
                                    case 1011:
                                        Log.e("2", "Data Parsing Error");
                                        break;
                                    case 1012:
                                        Log.e("2", "User Input Error");
                                        break;
                                    case 1013:
                                        Log.e("2", "User Cancel The Transaction");
                                        break;
                                    case 2012:
                                        Log.e("2", "Server Error");
                                        break;
                                    case 2013:
                                        Log.e("2", "Network Error");
                                        break;
                                }
                            }
                        });

                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            catch (Exception e)
            {
                // Any exception while building or showing the dialog is only logged, and no dialog
                // appears.
                Log.e("PaymentIn", e.toString());
            }

        }
    }
    /**
     * Reports a completed payment to the server, then refreshes the balance on success.
     */
    private void addMoneytoWallet(String transID, String amount){
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_ADD_MONEY,
                getParams(transID, amount), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            JSONObject res = new JSONObject(response.toString());
                            // On success, shows the server's message and calls getUserDetails to
                            // reload the balance. Any other status and parse failures are ignored.
                            if(res.optString("status").equalsIgnoreCase("1")){
                                DialogBox.showDialog(getActivity(), res.optString("message"));
                                getUserDetails();

                            }
                        } catch (Exception e) {

                        }

                    }
                });
    }
    /**
     * The token is read from preferences at call time, together with the bank transaction id and
     * amount from the payment result.
     */
    public Map<String, String> getParams(String transID, String amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"));
        params.put("transaction_id", transID);
        params.put("amount", amount);
        Log.e("paramsAddMoney", params.keySet().toString());
        return params;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Hides the cart icon that OrderMedicine's onResume makes visible.
        MainActivity.ivCArt.setVisibility(View.GONE);
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), " No Internet");
        } else {
            // One loader covers both requests below, and they run concurrently. getOrderHistory's
            // reply or any error hides it.
            DialogBox.showLoader(getActivity(), false);
            getUserDetails();
            getOrderHistory();

        }
    }
}
