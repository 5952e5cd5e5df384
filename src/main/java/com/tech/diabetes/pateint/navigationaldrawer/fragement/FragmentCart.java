/*
 * Shows the medicine cart kept in the local SQLite "medicines" table as a list, totals its price
 * and quantity, and places the order through a POST request. onCreateView binds the views and
 * opens the database. When online it also fetches the wallet balance in the background, then fills
 * the list with getOrderMedicines and the totals with updateTotal. Tapping confirm parses the
 * wallet and the shown total, and checkValidation runs its checks in order. It then either offers
 * the wallet screen or sends comma-joined ids and quantities to checkOut. A successful order
 * deletes the whole local database and restarts MainActivity.
 */
package com.tech.diabetes.pateint.navigationaldrawer.fragement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.VolleySingleton.VolleyUtils;
import com.tech.diabetes.adapter.AdapterCart;
import com.tech.diabetes.database.SQLiteHelper;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentCart extends Fragment implements View.OnClickListener {
    RecyclerView rv;
    LinearLayout llAddMore, llOffc, llHome, llOther;
    TextView tvTotalPrice, tvTotalQty, tvHome, tvOffc, tvOther;
    Button btnCHeckOut;
    EditText exAdress, exIntruction;
    AdapterCart adap;
    /**
     * mIdList through mImageList are parallel lists: getOrderMedicines appends one entry to each
     * per table row, so index i in every list describes the same medicine, and all seven are
     * handed to AdapterCart together.
     */
    ArrayList<String> mIdList = new ArrayList<>();
    ArrayList<String> mNameList = new ArrayList<>();
    ArrayList<String> mPowerList = new ArrayList<>();
    ArrayList<String> mCostList = new ArrayList<>();
    ArrayList<String> mQtyList = new ArrayList<>();
    /**
     * Ids of rows with qty > 0, filled by updateTotal(). Index-aligned with mCheckoutQtyList
     * because both come from the same query row.
     */
    ArrayList<String> mCheckoutIdList = new ArrayList<>();
    ArrayList<String> mActualCost = new ArrayList<>();
    ArrayList<String> mImageList = new ArrayList<>();
    ArrayList<String> mCheckoutQtyList = new ArrayList<>();

    SQLiteDatabase SQLITEDATABASE;
    Cursor cursor;
    SQLiteHelper SQLITEHELPER;
    String SQLiteQuery;
    /**
     * adddresstype stays null until one of the three address chips is tapped; checkValidation
     * refuses to order while it is empty, and getParams sends it as address_type.
     */
    String userId, userWallet, adddresstype;
    /**
     * wallet and amount are set in onClick just before checkValidation reads them; amount is also
     * sent as total_price by getParams.
     */
    double wallet;
    int amount;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmntcart, container, false);
        initVIew(v);
        userId = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");

        // getOrderMedicines and updateTotal later reassign SQLITEDATABASE from
        // SQLITEHELPER.getWritableDatabase().
        SQLITEDATABASE = getActivity().openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        SQLITEHELPER = new SQLiteHelper(getActivity());

        // The balance request is asynchronous and only sent when online; the cart itself is loaded
        // from the local table either way, so the list shows even offline.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), " No Internet");
        } else {
            // Every branch of the getUSerDetails callbacks hides this loader.
            DialogBox.showLoader(getActivity(), false);
            getUSerDetails();

        }

        getOrderMedicines();
        updateTotal();

        return v;
    }

    private void getUSerDetails() {

        // The user's token is appended to the URL, and the reply is parsed as JSON with status "1"
        // meaning success.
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
                        JSONObject obj = jsonObject.optJSONObject("data");
                        obj.optString("token");
                        // Stored as the raw string; onClick parses it only when the confirm button
                        // is tapped, so a reply that arrives late still counts if it lands before
                        // that tap.
                        userWallet = obj.optString("wallet_amount");
                        DialogBox.hide();

                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    Log.e("ExPOrofle", ex.toString());
                    DialogBox.hide();
                    DialogBox.showDialog(getActivity(), "Unexpected reply from the server");
                }
            }
        });
    }

    /**
     * Reloads every cart row into the parallel lists, rebuilds the adapter, and refreshes the
     * totals.
     */
    private void getOrderMedicines() {

        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM medicines", null);
        // Clearing all seven lists first keeps repeated calls from appending duplicates and keeps
        // the lists the same length.
        mIdList.clear();
        mNameList.clear();
        mPowerList.clear();
        mCostList.clear();
        mQtyList.clear();
        mActualCost.clear();
        mImageList.clear();
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so the order of columns in the table does not
                // matter.
                mIdList.add(cursor.getString(cursor.getColumnIndex("medicineId")));
                mNameList.add(cursor.getString(cursor.getColumnIndex("name")));
                mPowerList.add(cursor.getString(cursor.getColumnIndex("power")));
                mCostList.add(cursor.getString(cursor.getColumnIndex("cost")));
                mQtyList.add(cursor.getString(cursor.getColumnIndex("qty")));
                mActualCost.add(cursor.getString(cursor.getColumnIndex("actualcost")));
                mImageList.add(cursor.getString(cursor.getColumnIndex("image")));


            } while (cursor.moveToNext());
        }
        cursor.close();
        // An empty table hides the confirm button so no order can be started, and tells the user
        // to add medicine.
        if (mIdList.size() == 0) {
            btnCHeckOut.setVisibility(View.GONE);
            DialogBox.showDialog(getActivity(), "Add Medicine to check out");
        } else {
            btnCHeckOut.setVisibility(View.VISIBLE);
        }
        // A fresh adapter is built on every load, and the fragment passes itself in as the last
        // argument.
        adap = new AdapterCart(getActivity(), mIdList, mNameList, mPowerList, mCostList, mQtyList, mActualCost, mImageList, FragmentCart.this);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adap);
        adap.notifyDataSetChanged();
        updateTotal();

    }

    private void initVIew(View v) {
        rv = v.findViewById(R.id.rvCart);
        llAddMore = v.findViewById(R.id.llAddMore);
        tvTotalPrice = v.findViewById(R.id.tvTotalPrice);
        tvTotalQty = v.findViewById(R.id.tvTotalQty);
        llOffc = v.findViewById(R.id.llOffice);
        llHome = v.findViewById(R.id.llHome);
        llOther = v.findViewById(R.id.llOther);
        tvHome = v.findViewById(R.id.tvHome);
        tvOffc = v.findViewById(R.id.tvOffc);
        tvOther = v.findViewById(R.id.tvOther);
        btnCHeckOut = v.findViewById(R.id.btnConfirm);
        exAdress = v.findViewById(R.id.exAddress);
        exIntruction = v.findViewById(R.id.exInstr);
        llHome.setOnClickListener(FragmentCart.this);
        llOffc.setOnClickListener(FragmentCart.this);
        llOther.setOnClickListener(FragmentCart.this);
        llAddMore.setOnClickListener(FragmentCart.this);
        btnCHeckOut.setOnClickListener(FragmentCart.this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and cart icon are static views of MainActivity; the cart icon is hidden while
        // the cart itself is showing.
        MainActivity.tvTitle.setText("My Cart");
        MainActivity.ivCArt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // userWallet is filled only by a successful getUSerDetails() response and may have
                // decimals; while it is unset the wallet counts as 0, so a short balance never passes.
                wallet = TextUtils.isEmpty(userWallet) ? 0 : Double.parseDouble(userWallet);
                // Strips the currency prefix that updateTotal writes, so a label of that prefix
                // followed by 250 gives amount 250.
                amount = Integer.parseInt(tvTotalPrice.getText().toString().replaceAll("৳",""));
                checkValidation();
                break;
            case R.id.llAddMore:
                try {

                    // The medicine picker is added on top of the cart with a back-stack entry, so
                    // pressing back returns to this cart.
                    OrderMedicine orderMedicine = new OrderMedicine();
                    FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                    mFragmentTransaction.add(R.id.framedrawer, orderMedicine);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();

                } catch (Exception ex) {
                    Log.e("Ex", ex.toString());
                }
                break;

            // Each address chip paints itself selected (white text, blue oval) and the other two
            // unselected (gray text, gray rounded), then records "home", "office" or "other".
            case R.id.llHome:

                tvOffc.setTextColor(getActivity().getResources().getColor(R.color.gray));
                tvHome.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvOther.setTextColor(getActivity().getResources().getColor(R.color.gray));
                llHome.setBackground(getActivity().getResources().getDrawable(R.drawable.llblueroundoval));
                llOffc.setBackground(getActivity().getResources().getDrawable(R.drawable.llroundedgray));
                llOther.setBackground(getActivity().getResources().getDrawable(R.drawable.llroundedgray));
                adddresstype = "home";

                break;
            case R.id.llOffice:

                tvOffc.setTextColor(getActivity().getResources().getColor(R.color.white));
                tvHome.setTextColor(getActivity().getResources().getColor(R.color.gray));
                tvOther.setTextColor(getActivity().getResources().getColor(R.color.gray));
                llOffc.setBackground(getActivity().getResources().getDrawable(R.drawable.llblueroundoval));
                llHome.setBackground(getActivity().getResources().getDrawable(R.drawable.llroundedgray));
                llOther.setBackground(getActivity().getResources().getDrawable(R.drawable.llroundedgray));
                adddresstype = "office";

                break;
            case R.id.llOther:

                tvOffc.setTextColor(getActivity().getResources().getColor(R.color.gray));
                tvHome.setTextColor(getActivity().getResources().getColor(R.color.gray));
                tvOther.setTextColor(getActivity().getResources().getColor(R.color.white));
                llOther.setBackground(getActivity().getResources().getDrawable(R.drawable.llblueroundoval));
                llOffc.setBackground(getActivity().getResources().getDrawable(R.drawable.llroundedgray));
                llHome.setBackground(getActivity().getResources().getDrawable(R.drawable.llroundedgray));
                adddresstype = "other";

                break;

        }
    }

    /**
     * The checks run in order and only the first failing one shows a dialog. In turn they need at
     * least one row with qty above zero, an address type, a non-empty address and a connection.
     * After that the wallet balance decides between the wallet prompt and the order.
     */
    private void checkValidation() {

        if (mCheckoutIdList.size() == 0) {
            DialogBox.showDialog(getActivity(), "Add Medicine to check out");
        } else if (TextUtils.isEmpty(adddresstype)) {
            DialogBox.showDialog(getActivity(), "Select Adress type");
        } else if (TextUtils.isEmpty(exAdress.getText().toString())) {
            DialogBox.showDialog(getActivity(), "enter Address");
        } else if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), " No Internet");
        } else {
            // Example: wallet 100.5 and amount 250 gives the prompt; wallet 300 and amount 250
            // goes on to checkOut.
            if (wallet < amount) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                builder.setMessage("Wallet amount is less for order." +
                        "Please add money to your wallet")
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })

                        .setPositiveButton("Go to wallet", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                PatientWallet appointmnt = new PatientWallet();

                                FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                                // Replaces the cart with the wallet screen without a back-stack
                                // entry.
                                mFragmentTransaction.replace(R.id.framedrawer, appointmnt);
                                mFragmentTransaction.commit();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // Button colours are set after show() because the dialog's buttons exist only once
                // it is shown.
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

            } else {

                DialogBox.showLoader(getActivity(), false);
                // Each id and each quantity gets a trailing comma. Ids 3 and 7 with quantities 2
                // and 1 give "3,7," and "2,1,", matched by position.
                StringBuilder idList = new StringBuilder();
                for (int i = 0; i < mCheckoutIdList.size(); i++) {
                    idList.append(mCheckoutIdList.get(i) + ",");
                }
                StringBuilder qtyList = new StringBuilder();
                for (int i = 0; i < mCheckoutQtyList.size(); i++) {
                    qtyList.append(mCheckoutQtyList.get(i) + ",");
                }
                checkOut(idList.toString(), qtyList.toString());
            }

        }

    }

    private void checkOut(String ids, String qty) {
        // Posts the order built by getParams; the loader shown in checkValidation is hidden first
        // in either callback.
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_ORDER_MEDICINE, getParams(ids, qty), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("orderMedi", response.toString());
                DialogBox.hide();
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        // On success the whole local database file is removed, which empties the
                        // cart for the next visit.
                        getActivity().deleteDatabase(SQLiteHelper.DATABASE_NAME);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
                        builder.setMessage(jsonObject.optString("message"))
                                .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The OK button starts MainActivity again with extra "const" set
                                // to "false".
                                startActivity(new Intent(getActivity(), MainActivity.class)
                                .putExtra("const","false"));

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                    } else {
                        DialogBox.showDialog(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    DialogBox.showDialog(getActivity(), "Unexpected reply from the server");
                }
            }
        });
    }


    /**
     * Builds the order form. The token is read again from preferences under the same key as
     * userId. Address and instructions are trimmed, so text that is only spaces is sent as empty.
     */
    public Map<String, String> getParams(String ids, String qty) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"));
        params.put("medicine_ids", ids);
        params.put("quantity", qty);
        params.put("total_price", String.valueOf(amount));
        params.put("address_type", adddresstype);
        params.put("address", exAdress.getText().toString().trim());
        params.put("description", exIntruction.getText().toString().trim());
        return params;
    }

    /**
     * Refreshes the checkout lists and the two total labels from the table. It is public, and
     * getOrderMedicines calls it after each reload.
     */
    public void updateTotal() {

        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        // Only rows with qty above zero go into mCheckoutIdList and mCheckoutQtyList, so
        // checkValidation treats a cart whose quantities are all zero as empty.
        cursor = SQLITEDATABASE.rawQuery("SELECT * FROM medicines WHERE qty > 0", null);
        mCheckoutIdList.clear();
        mCheckoutQtyList.clear();
        if (cursor.moveToFirst()) {
            do {
                mCheckoutIdList.add(cursor.getString(cursor.getColumnIndex("medicineId")));
                mCheckoutQtyList.add(cursor.getString(cursor.getColumnIndex("qty")));

            } while (cursor.moveToNext());
        }
        cursor.close();

        // The price total sums cost over every row, and an aggregate without GROUP BY always
        // returns exactly one row, so moveToFirst succeeds. Example: costs 100 and 150 give the
        // prefix followed by 250, which onClick later parses back into amount.
        cursor = SQLITEDATABASE.rawQuery("SELECT SUM(cost) FROM medicines", null);

        if (cursor.moveToFirst()) {
            int Total = cursor.getInt(0);
            Log.e("Total", "" + Total);
            tvTotalPrice.setText("৳"+String.valueOf(Total));
        }
        cursor.close();

        // Sums qty over all rows and shows it as "items qty : N".
        cursor = SQLITEDATABASE.rawQuery("SELECT SUM(qty) FROM medicines", null);

        if (cursor.moveToFirst()) {
            int QTY = cursor.getInt(0);
            tvTotalQty.setText("items qty : " + String.valueOf(QTY));
        }
        cursor.close();
    }
}
