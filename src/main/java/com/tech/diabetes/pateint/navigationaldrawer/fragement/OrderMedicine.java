/*
 * Lists medicines fetched from the server and keeps the user's cart in a local SQLite table named
 * medicines, showing the cart's summed cost as a running total. onCreateView opens or creates that
 * table, starts the network fetch if the device is online, and shows the stored total at once. The
 * list adapter receives this fragment, and AddToCart, updateCart and updateCarttoMinus change rows
 * in the table and then call updateTotal, so the total label follows every cart change. Tapping
 * the order bar swaps the drawer container to the cart screen.
 */
package com.tech.diabetes.pateint.navigationaldrawer.fragement;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.tech.diabetes.adapter.AdapterMedicineList;
import com.tech.diabetes.database.SQLiteHelper;
import com.tech.diabetes.helper.AppConstant;
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.IsNetworkAvailable;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.interfaces.VolleyResponseListener;
import com.tech.diabetes.model.MedicineModel;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderMedicine extends Fragment{
    RecyclerView rv;
    ArrayList<MedicineModel> mMedicineList = new ArrayList<>();
    AdapterMedicineList adap;
    LinearLayout llOrder;
    TextView tvtotal;
    /**
     * Reassigned by DBCreate and by every cart method; each cart method fetches a writable handle
     * from SQLITEHELPER before using it.
     */
    SQLiteDatabase SQLITEDATABASE;
    SQLiteHelper SQLITEHELPER;
    /**
     * Shared between updateTotal, which opens and closes it, and the two update methods, which
     * close it only if it is still open.
     */
    Cursor cursor;
    String SQLiteQuery;
    int qty, cost;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragordermedicine, container, false);
        tvtotal = (TextView)view.findViewById(R.id.tVTotal);
        llOrder = (LinearLayout)view.findViewById(R.id.llOrder);
        // Runs before any cart method or updateTotal, because it creates the table they query and
        // the helper they use.
        DBCreate();
        if(!IsNetworkAvailable.isNetworkAvailable(getActivity()))
        {
            DialogBox.showDialog(getActivity()," No Internet");
        }
        else
        {
            // The loader stays up until getMedicineList's callback hides it on success, on a
            // non-"1" status or on a parse failure.
            DialogBox.showLoader(getActivity(), false);
            getMedicineList();

        }
       // Assigns rv, which the response handler in getMedicineList reads when it builds the
       // adapter.
       initView(view);
        // Shows the total already stored in the table, even when offline or before the list
        // arrives.
        updateTotal();
       llOrder.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               FragmentCart fragmentCart = new FragmentCart();
               FragmentTransaction transaction = getFragmentManager().beginTransaction();
               transaction.replace(R.id.framedrawer, fragmentCart);
               transaction.commit();

           }
       });
       return view;
    }

    public void DBCreate(){
        SQLITEDATABASE = getActivity().openOrCreateDatabase(SQLiteHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // The cost column holds the line total (qty times unit price) and actualcost holds the
        // unit price, as AddToCart and updateCart write them.
        String cretaeTable ="CREATE TABLE IF NOT EXISTS medicines(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, medicineId VARCHAR, name VARCHAR, power VARCHAR, cost INTEGER, qty INTEGER, actualcost INTEGER, image VARCHAR);";
        SQLITEDATABASE.execSQL(cretaeTable);
        // Kept for later calls to getWritableDatabase in the cart methods and updateTotal.
        SQLITEHELPER = new SQLiteHelper(getActivity());

    }
    private void getMedicineList() {
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_MEDICINE_LIST,
                getParams(), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(getContext(), message);

                    }

                    @Override
                    public void onResponse(Object response) {

                        Log.e("OrderMedicine", response.toString());
                        try {
                            JSONObject res = new JSONObject(response.toString());
                            // Any status other than "1" shows the server's message instead of a
                            // list.
                            if (res.optString("status").equalsIgnoreCase("1")) {
                                // If data is absent, the length call below throws and the catch
                                // shows the generic reply error.
                                JSONArray data = res.optJSONArray("data");
                                // Cleared first, so a repeated fetch replaces the list instead of
                                // appending duplicates.
                                mMedicineList.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    String id = object.optString("id");
                                    String image  = object.optString("image");
                                    String name = object.optString("name");
                                    // Server field names differ from the model's: weight feeds
                                    // power and price feeds cost.
                                    String power = object.optString("weight");
                                    String cost = object.optString("price");

                                    MedicineModel model = new MedicineModel(id, image, name, power, cost);
                                    mMedicineList.add(model);

                                }
                                // A new adapter is built on every successful response, and it
                                // receives this fragment along with the list.
                                adap = new AdapterMedicineList(getActivity(), mMedicineList, OrderMedicine.this);
                                rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                rv.setAdapter(adap);
                                adap.notifyDataSetChanged();
                                DialogBox.hide();
                            }
                            else
                            {
                                DialogBox.hide();
                                DialogBox.showDialog(getActivity(), res.optString("message"));
                            }
                        }
                        catch (Exception e)
                        {
                            DialogBox.hide();
                            DialogBox.showDialog(getActivity(), "Unexpected reply from the server");
                        }
                    }
                });
    }
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends only the saved token. The log call prints key names, not values.
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token"));
        Log.e("medicinelist", params.keySet().toString());
        return params;
    }
     private void initView(View view){
        rv = (RecyclerView)view.findViewById(R.id.rvOrderMedicne);

    }
    @Override
    public void onResume(){
        super.onResume();
        // Sets the shared title and shows the cart icon each time the fragment returns to the
        // foreground.
        MainActivity.tvTitle.setText("Order Medicine");
        MainActivity.ivCArt.setVisibility(View.VISIBLE);
    }
    public void AddToCart(MedicineModel model){
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        // Each call inserts a new row with qty 1, so adding the same medicine twice gives two rows
        // with the same medicineId.
        SQLiteQuery ="INSERT INTO medicines(medicineId,name,power,cost,qty,actualcost,image) VALUES(?, ?, ?, ?, ?, ?, ?);";
        // Cost and actualcost both start at the unit price. In the weight text, "'s" becomes "s",
        // so "Men's" is stored as "Mens".
        SQLITEDATABASE.execSQL(SQLiteQuery, new Object[]{model.getId(), model.getName(), model.getWeight().replaceAll("'s","s"), model.getPrice(), "1", model.getPrice(), model.getImage()});
        adap.notifyDataSetChanged();
        updateTotal();
    }
    public void updateCart(MedicineModel model, int qty, int cost)
    {
        // The cost parameter is used only in these log lines; the stored cost is recomputed from
        // the model's price.
        Log.e("Cost0",new StringBuilder().append(cost * qty).toString());
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        qty = qty + 1;
        // Example: qty 2 and price "50" become qty 3 and cost 150. The price must parse as an
        // integer or parseInt throws. The WHERE clause matches every row with this medicineId.
        String query="UPDATE medicines SET qty= "+qty+", cost = "+qty* Integer.parseInt(model.getPrice())+" WHERE medicineId = ? ";
        SQLITEDATABASE.execSQL(query, new Object[]{model.getId()});
        Log.e("Cost",new StringBuilder().append(cost * qty).toString());
        adap.notifyDataSetChanged();
        if(cursor != null && !cursor.isClosed())
            cursor.close();
        updateTotal();


    }
    public void updateCarttoMinus(MedicineModel model, int qty, int cost)
    {
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        qty = qty - 1;
        // Example: qty 1 and price "50" give qty 0 and cost 0. The row is kept, so it adds nothing
        // to the total.
        String query="UPDATE medicines SET qty= "+qty+", cost = "+qty* Integer.parseInt(model.getPrice())+" WHERE medicineId = ? ";
        SQLITEDATABASE.execSQL(query, new Object[]{model.getId()});
        Log.e("Cost",new StringBuilder().append(cost * qty).toString());
        adap.notifyDataSetChanged();
        if(cursor != null && !cursor.isClosed())
            cursor.close();
        updateTotal();


    }
    public void updateTotal()
    {
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();

        // An aggregate query always returns one row, so moveToFirst succeeds even on an empty
        // table, where SUM yields NULL.
        cursor = SQLITEDATABASE.rawQuery("SELECT SUM(cost) FROM medicines", null);
        if(cursor.moveToFirst())
        {
            int total = cursor.getInt(0);
            Log.e("Total",""+total);
            // The total is shown after a fixed prefix character.
            tvtotal.setText("\u09F3"+String.valueOf(total));
        }
        cursor.close();
    }



}
