/*
 * Lists orderable medicines with each one's name, strength in mg, price and cart quantity, the
 * quantity read from the local SQLite medicines table. The plus and minus icons query that table
 * again for the row's medicine and pass the stored quantity and cost to the OrderMedicine fragment
 * through updateCart, AddToCart or updateCarttoMinus. The helper, database, cursor and the
 * medicineId, qty and cost fields are shared by all rows. Each bind replaces the helper, so a
 * click handler uses whichever helper the most recent bind created.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.database.SQLiteHelper;
import com.tech.diabetes.model.MedicineModel;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.OrderMedicine;

import java.util.ArrayList;

public class AdapterMedicineList extends RecyclerView.Adapter<AdapterMedicineList.MyViewHolder> {
    Context context;
    ArrayList<String> mCostList,mQtyList,mPowerList,mActualCostList;
    String medicineId;
    /**
     * Scratch values shared by all rows and overwritten by every medicines query, whether in a
     * bind or a click.
     */
    int cost,qty;


    SQLiteHelper SQLITEHELPER;
    SQLiteDatabase SQLITEDATABASE;
    Cursor cursor;
    String SQLiteQuery;
    private ArrayList<MedicineModel> mList;
    OrderMedicine fragment;

    public AdapterMedicineList(Context context, ArrayList<MedicineModel> list,OrderMedicine fragment) {
        this.context = context;
        this.mList=list;
        this.fragment = fragment;

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPower,tvMedicneNAme,tvPrice,tvQty;
        ImageView ivAdd,ivMinus,ivMedicine;

        /**
         * View holder class
         */
        public MyViewHolder(View view) {
            super(view);
            tvMedicneNAme = view.findViewById(R.id.tvMedcineName);
            tvPrice = view.findViewById(R.id.tvCost);
            tvPower = view.findViewById(R.id.tvPower);
            tvQty = view.findViewById(R.id.tvQty);
            ivAdd =(ImageView) view.findViewById(R.id.ivAdd);
            ivMinus =(ImageView) view.findViewById(R.id.ivMinus);
            ivMedicine =(ImageView) view.findViewById(R.id.ivMedicine);
        }



    }

    @Override
    public AdapterMedicineList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapcartmedicines, parent, false);

        return new AdapterMedicineList.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final AdapterMedicineList.MyViewHolder holder, final int position) {
        // Closes the previous bind's helper before creating a new one, so the adapter holds only
        // one open helper at a time.
        if (SQLITEHELPER != null) SQLITEHELPER.close();
        SQLITEHELPER = new SQLiteHelper(context);
        final MedicineModel mm = mList.get(position);
        holder.tvMedicneNAme.setText(mm.getName());
        holder.tvPower.setText(mm.getWeight()+" mg");
        holder.tvPrice.setText("৳ "+mm.getPrice());
        // The quantity shows "0" unless the query below finds a row for this medicine.
        holder.tvQty.setText("0");
        try {
            Picasso.get().load(mm.getImage()).placeholder(R.drawable.medicine).error(R.drawable.medicine).into(holder.ivMedicine);
        }catch (Exception e){

        }

        // If several rows share the medicine id, the loop leaves the last row's quantity on
        // screen; any exception is swallowed and leaves the displayed "0".
        try {
            SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
            cursor = SQLITEDATABASE.rawQuery("SELECT * FROM medicines WHERE medicineId = ? ", new String[]{String.valueOf(mm.getId())});

            if (cursor.moveToFirst()) {
                do {
                    medicineId = cursor.getString(cursor.getColumnIndex(SQLiteHelper.KEY_PRODUCTId));
                    qty = cursor.getInt(cursor.getColumnIndex(SQLiteHelper.KEY_QTY));
                    Log.e("q",""+qty);
                    holder.tvQty.setText(String.valueOf(qty));

                }

                while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){

        }


        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset first so that when no row matches, medicineId stays empty and the click
                // goes to AddToCart.
                medicineId="";
                qty=0;
                cost=0;

                SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
                cursor = SQLITEDATABASE.rawQuery("SELECT * FROM medicines WHERE medicineId = ? ", new String[]{String.valueOf(mm.getId())});

                    if (cursor.moveToFirst()) {
                        do {
                            medicineId = cursor.getString(cursor.getColumnIndex(SQLiteHelper.KEY_PRODUCTId));
                            qty = cursor.getInt(cursor.getColumnIndex(SQLiteHelper.KEY_QTY));
                            cost = cursor.getInt(cursor.getColumnIndex(SQLiteHelper.KEY_ACTUAL_COST));

                            Log.e("Cossss",""+qty);

                        } while (cursor.moveToNext());

                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                // An existing row goes to updateCart with its stored quantity and cost, for
                // example qty 2 gives updateCart(mm, 2, cost); a medicine with no row goes to
                // AddToCart.
                if(!TextUtils.isEmpty(medicineId) && medicineId != null){
                    fragment.updateCart(mm,qty,cost);
                }else {
                    fragment.AddToCart(mm);
                }

            }
        });

        holder.ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses the displayed quantity text, so minus does nothing while the row
                // shows "0".
                if(!holder.tvQty.getText().toString().equalsIgnoreCase("0")){
                    SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
                    // The fields are not reset here, so if no row matches, qty and cost keep the
                    // values from the last query that found one.
                    cursor = SQLITEDATABASE.rawQuery("SELECT * FROM medicines WHERE medicineId = ? ", new String[]{String.valueOf(mm.getId())});

                    if (cursor.moveToFirst()) {
                        do {
                            medicineId = cursor.getString(cursor.getColumnIndex(SQLiteHelper.KEY_PRODUCTId));
                            qty = cursor.getInt(cursor.getColumnIndex(SQLiteHelper.KEY_QTY));
                            cost = cursor.getInt(cursor.getColumnIndex(SQLiteHelper.KEY_ACTUAL_COST));

                            Log.e("Cossss",""+cost);

                        } while (cursor.moveToNext());
                    }

                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    fragment.updateCarttoMinus(mm,qty,cost);
                }

            }
        });
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never recycled across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


}
