/*
 * Fetches the user's past orders and lists them vertically, and lets one order be placed again
 * from the wallet. getHistory posts the token and parses each order and its medicine_data into an
 * OrderhistoryBean that holds MedicineDataModel items, then passes the list and this fragment to
 * AdapterOrderHistory. reOrder is the public entry point for one bean: it GETs the user details to
 * read wallet_amount, then hands off to reorder. reorder compares the wallet to the order total
 * and either offers a move to the PatientWallet fragment or posts a new order with the same
 * medicines, address and description. The fields userWallet and amount carry values between these
 * steps, so getParamss depends on reorder having set amount first.
 */
package com.tech.diabetes.pateint.navigationaldrawer.fragement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterOrderHistory;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.MedicineDataModel;
import com.tech.diabetes.model.OrderhistoryBean;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistory extends Fragment {

    RecyclerView rv;
    /**
     * Cleared at the start of each successful parse and refilled, one bean per element of "data".
     */
    ArrayList<OrderhistoryBean> mOrderList = new ArrayList<>();
    AdapterOrderHistory adap;
    /**
     * userId holds the saved "token" preference, which reOrder appends to the user-details URL;
     * userWallet keeps wallet_amount from the most recent successful lookup.
     */
    String userId, userWallet;
    /**
     * Whole-number order total set by reorder and read by getParamss for total_price.
     */
    int amount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.orderhisttoy, container, false);
        rv = view.findViewById(R.id.rvMedicines);

        userId = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");


        // The history is requested only when a network is available, with DialogBox.showLoader
        // shown first.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), " No Internet");
        } else {

            DialogBox.showLoader(getActivity(), false);
            getHistory();
        }


        return view;
    }

    private void getHistory() {

        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_ORDERHISTORY,
                getParams(), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        DialogBox.hide();
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // Only the string "1", ignoring case, counts as success; otherwise the
                            // server message is shown.
                            if (object.optString("status").equalsIgnoreCase("1")) {
                                JSONArray array = object.optJSONArray("data");

                                mOrderList.clear();
                                // A missing "data" or "medicine_data" array makes the loop throw,
                                // and the empty catch below ignores it, so no new adapter is
                                // attached for that response.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    String order_id = o.optString("order_id");
                                    JSONArray jArray = o.optJSONArray("medicine_data");
                                    // A new list for each order, so each bean keeps its own
                                    // medicines.
                                    ArrayList<MedicineDataModel> mList = new ArrayList<>();
                                    mList.clear();
                                    for (int j = 0; j < jArray.length(); j++) {
                                        JSONObject obj = jArray.optJSONObject(j);
                                        String id = obj.optString("id");
                                        String name = obj.optString("name");
                                        String price = obj.optString("price");
                                        String quantity = obj.optString("quantity");
                                        MedicineDataModel model = new MedicineDataModel(id,
                                                name, price, quantity);
                                        mList.add(model);
                                    }
                                    // These are fields of the order itself, separate from the
                                    // quantity of each medicine parsed above.
                                    String quan = o.optString("quantity");
                                    String totalPrice = o.optString("total_price");
                                    String address_type = o.optString("address_type");
                                    String address = o.optString("address");
                                    String description = o.optString("description");
                                    String status = o.optString("status");
                                    String datetime = o.optString("datetime");
                                    OrderhistoryBean model = new OrderhistoryBean(order_id, quan,
                                            totalPrice, address_type, address, description,
                                            status, datetime, mList);
                                    mOrderList.add(model);
                                }

                                // A new adapter is built on every successful fetch and receives
                                // this fragment along with the list.
                                adap = new AdapterOrderHistory(getActivity(), mOrderList,OrderHistory.this);
                                rv.setLayoutManager(new LinearLayoutManager(getActivity(),
                                        LinearLayoutManager.VERTICAL, false));
                                rv.setAdapter(adap);
                                adap.notifyDataSetChanged();
                            } else {
                                DialogBox.hide();
                                DialogBox.showDialog(getActivity(), object.optString("message"));
                            }
                        } catch (Exception e) {

                        }
                        // Runs after the try, so the raw response is logged whether or not parsing
                        // succeeded.
                        Log.e("DetailsHistory", response.toString());
                    }
                });


    }

    /**
     * The history request sends only the token.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"));
        return params;
    }


    /**
     * Fetches the user's details to get the current wallet balance before reordering. Pressing Ok
     * on the error dialog still continues to reorder, which then uses userWallet from an earlier
     * successful lookup, or 0 when there was none.
     */
    public void reOrder(OrderhistoryBean orderId) {

        // If the lookup fails, pressing Ok on the error dialog still calls reorder with whatever
        // userWallet already holds.
        VolleyUtils.GET_METHOD(getActivity(), AppConstant.KEY_GET_USER_DETAILS + userId, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builder.setMessage(message)
                       .setCancelable(false)
                       .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                               dialog.dismiss();
                               reorder(orderId);

                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
                Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                // The button colour is set after show(), since AlertDialog.getButton returns null
                // until the dialog has been shown.
                nbutton.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            }

            @Override
            public void onResponse(Object response) {

                Log.e("ResonseMyDetails", response.toString());
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    // When the status is not "1" or parsing throws, neither DialogBox.hide nor
                    // reorder is called, so the flow ends here after logging.
                    if (obj.optString("status").equalsIgnoreCase("1")) {
                        JSONObject userData = obj.optJSONObject("data");

                        String token = userData.optString("token");

                        // Stored as a string and parsed as a double in reorder.
                        userWallet = userData.optString("wallet_amount");
                        DialogBox.hide();
                        reorder(orderId);
                    }
                } catch (Exception ex) {
                    Log.e("ExPOrofle", ex.toString());
                }

            }
        });


    }

    /**
     * Decides between sending the user to the wallet and placing the order again, using amount
     * from this order and userWallet from reOrder.
     */
    private void reorder(OrderhistoryBean orderId) {

        // The price is parsed as a whole number; the wallet may have decimals and counts as 0 while
        // unset. For example, wallet "250" against total "300" shows the top-up dialog, while equal
        // values proceed.
        amount = Integer.parseInt(orderId.getTotal_price());


        if ((TextUtils.isEmpty(userWallet) ? 0 : Double.parseDouble(userWallet)) < amount) {



            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
            builder.setMessage("Wallet amount is less for Order.Please add money to your wallet")
                    .setCancelable(false)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    })
                    .setPositiveButton("Go to wallet", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();

                            // Replaces whatever is in the framedrawer container with a new
                            // PatientWallet fragment.
                            PatientWallet fragment = new PatientWallet();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.framedrawer, fragment);

                            fragmentTransaction.commit();
                        }

                    });


            final AlertDialog alert = builder.create();
            alert.show();
            Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            Button obutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            obutton.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
        } else {

            DialogBox.showLoader(getActivity(), false);
            // Ids and quantities are joined with a trailing comma in medicine order. For example,
            // ids 5 and 9 with quantities 2 and 1 give "5,9," and "2,1,".
            StringBuilder idList = new StringBuilder();
            for (int i = 0; i < orderId.getmList().size(); i++) {
                idList.append(orderId.getmList().get(i).getId() + ",");
            }
            StringBuilder qtyList = new StringBuilder();
            for (int i = 0; i < orderId.getmList().size(); i++) {
                qtyList.append(orderId.getmList().get(i).getQty() + ",");
            }


            // The new order reuses the original order's address type, address and description
            // through getParamss.
            VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_ORDER_MEDICINE,
                    getParamss(idList.toString(), qtyList.toString(), orderId),
                    new VolleyResponseListener() {
                        @Override
                        public void onError(String message) {

                            DialogBox.hide();

                            DialogBox.showDialog(getActivity(), message);

                        }

                        @Override
                        public void onResponse(Object response) {
                            Log.e("orderMedi", response.toString());

                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                if (obj.optString("status").equalsIgnoreCase("1")) {
                                    DialogBox.hide();


                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                                    builder.setMessage(obj.optString("message"))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    // After the Ok button is pressed, MainActivity is
                                                    // started with the extra "const" set to "false".
                                                    startActivity(new Intent(getActivity(), MainActivity.class).putExtra("const", "false"));
                                                }
                                            });

                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                    Button nbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                    nbutton.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

                                } else {
                                    DialogBox.hide();
                                    DialogBox.showDialog(getActivity(), obj.optString("message"));
                                }

                            } catch (Exception ex) {
                                DialogBox.hide();
                                DialogBox.showDialog(getActivity(), "Unexpected reply from the server");
                            }
                        }
                    });

        }


    }

    /**
     * total_price comes from the amount field rather than from the bean, so this must run after
     * reorder has set amount.
     */
    public Map<String, String> getParamss(String id, String qty, OrderhistoryBean orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"));
        params.put("medicine_ids", id);
        params.put("quantity", qty);
        params.put("total_price", String.valueOf(amount));
        params.put("address_type", orderId.getAddress_type());
        params.put("address", orderId.getAddress());
         params.put("description", orderId.getDescription());
        Log.e("paramsCart", params.toString());
        return params;
    }


    /**
     * Hides the cart icon on MainActivity whenever this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.ivCArt.setVisibility(View.GONE);
    }


}
