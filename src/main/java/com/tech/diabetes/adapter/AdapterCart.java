/*
 * Shows the medicines in the cart from parallel lists that share one position index, with mIdList
 * setting the row count. The plus and minus buttons write the new quantity and cost for that
 * medicine to the SQLite medicines table. They then rebuild mQtyList from the table, ask
 * FragmentCart to recompute its total, and redraw. The adapter keeps the list objects the caller
 * passed in, so refilling mQtyList also changes the caller's list.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.database.SQLiteHelper;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.FragmentCart;

import java.util.ArrayList;

public class AdapterCart extends RecyclerView.Adapter<AdapterCart.MyViewHolder> {
    Context context;
    Cursor cursor;
    SQLiteDatabase SQLITEDATABASE;
    SQLiteHelper SQLITEHELPER;
    ArrayList<String> userQuantity = new ArrayList<>();
    int cost, qty, finalCost, totalCost;
    /**
     * Every list is read at the same position as mIdList, so each needs at least mIdList.size()
     * entries.
     */
    ArrayList<String> mQtyList, mCostList, mActualCostList, mPowerList, mImageList;
    private ArrayList<String> mIdList, mNameList;
    FragmentCart fragmentCart;


    public AdapterCart(Context context, ArrayList<String> mIdList, ArrayList<String> mNameList, ArrayList<String> mPowerList, ArrayList<String> mCostList, ArrayList<String> mQtyList, ArrayList<String> mActualCostList, ArrayList<String> mImageList, FragmentCart fragment) {
        this.context = context;
        this.mIdList = mIdList;
        this.mNameList = mNameList;
        this.mPowerList = mPowerList;
        this.mCostList = mCostList;
        this.mQtyList = mQtyList;
        this.mActualCostList = mActualCostList;
        this.mImageList = mImageList;
        this.fragmentCart = fragment;
    }

    @Override
    public AdapterCart.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapcartmedicines, parent, false);
        return new AdapterCart.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final AdapterCart.MyViewHolder holder, final int position) {

        // The click handlers below run their SQL through this connection. The previous bind's
        // connection is closed first.
        if (SQLITEHELPER != null) SQLITEHELPER.close();
        SQLITEHELPER = new SQLiteHelper(context);
        SQLITEDATABASE = SQLITEHELPER.getWritableDatabase();
        holder.tvName.setText(mNameList.get(position));
        // Power is shown with an " mg" suffix, so "500" appears as "500 mg".
        holder.tvPower.setText(mPowerList.get(position) + " mg");
        holder.tvQty.setText(mQtyList.get(position));
        holder.tvCost.setText("৳" + mActualCostList.get(position));
        // Only the exact text "0" hides the card; a negative quantity string such as "-1" still
        // shows.
        if (mQtyList.get(position).equalsIgnoreCase("0")) {
            holder.cv.setVisibility(View.GONE);
        }

        // An exception thrown by the image load is logged and the rest of the row still binds. The
        // medicine drawable shows while loading and when the load fails.
        try {
            Log.e("qty", mImageList.get(position));
            Picasso
                    .get()
                    .load(mImageList.get(position))
                    .placeholder(R.drawable.medicine)
                    .error(R.drawable.medicine)
                    .into(holder.ivMedicine);
        } catch (Exception ex) {
            Log.e("Ex", ex.toString());
        }

        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity and unit cost are parsed from the list strings, so non-numeric text
                // throws NumberFormatException inside the click handler.
                int quantity = Integer.parseInt(mQtyList.get(position));
                int costMedicine = Integer.parseInt(mActualCostList.get(position));
                int totalCost = costMedicine * quantity;

                Log.e("Cost", "" + totalCost);

                // Only the id is bound as a parameter; the new quantity and cost are concatenated
                // as quoted text. Example: quantity 2 at unit cost 50 writes qty '3' and cost
                // '150'.
                cursor = SQLITEDATABASE.rawQuery("Update medicines SET qty = '" + (quantity + 1) + "', cost = '" + (costMedicine * (quantity + 1)) + "' WHERE medicineId = ? ", new String[]{mIdList.get(position)});

                // stepping the cursor makes rawQuery run the statement
                if (cursor.moveToFirst()) {
                    while (cursor.moveToNext()) {

                    }
                }
                cursor.close();
                // The qty list is refilled from every row of the table in the order the query
                // returns them, so position i is only correct if that order matches the other
                // lists.
                cursor = SQLITEDATABASE.rawQuery("SELECT * FROM medicines ", null);
                mQtyList.clear();
                if (cursor.moveToFirst()) {
                    do {
                        mQtyList.add(cursor.getString(cursor.getColumnIndex(SQLiteHelper.KEY_QTY)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // The total is recomputed before the redraw, so both reflect the updated table.
                fragmentCart.updateTotal();
                notifyDataSetChanged();

            }
        });

        holder.ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.parseInt(mQtyList.get(position));
                // At zero or below, the card is hidden and the record deleted, but the update
                // below still runs afterwards.
                if (quantity <= 0) {
                    holder.cv.setVisibility(View.GONE);
                    cursor = SQLITEDATABASE.rawQuery("DELETE FROM medicines WHERE medicineId = ? ", new String[]{mIdList.get(position)});
                    if (cursor.moveToFirst()) {
                        while (cursor.moveToNext()) {
                        }
                    }
                    cursor.close();
                    notifyDataSetChanged();
                }
                int costMedicine = Integer.parseInt(mActualCostList.get(position));

                // Example: quantity 1 at unit cost 50 writes qty '0' and cost '0', so the next
                // bind hides this card through the "0" check.
                cursor = SQLITEDATABASE.rawQuery("Update medicines SET qty = '" + (quantity - 1) + "', cost = '" + (costMedicine * (quantity - 1)) + "' WHERE medicineId = ? ", new String[]{mIdList.get(position)});
                if (cursor.moveToFirst()) {
                    while (cursor.moveToNext()) {

                    }
                }
                cursor.close();
                cursor = SQLITEDATABASE.rawQuery("SELECT * FROM medicines ", null);
                mQtyList.clear();
                if (cursor.moveToFirst()) {
                    do {
                        mQtyList.add(cursor.getString(cursor.getColumnIndex(SQLiteHelper.KEY_QTY)));
                    } while (cursor.moveToNext());
                }
                // Unlike the plus handler, this calls updateTotal before closing the cursor; the
                // order has no effect on the values read.
                fragmentCart.updateTotal();
                cursor.close();
                notifyDataSetChanged();
            }
        });


    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a hidden card is only ever reused for that same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mIdList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPower, tvCost;
        TextView tvQty;
        ImageView ivAdd, ivMinus, ivMedicine;
        CardView cv;

        public MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvMedcineName);
            tvPower = (TextView) v.findViewById(R.id.tvPower);
            tvCost = (TextView) v.findViewById(R.id.tvCost);
            tvQty = (TextView) v.findViewById(R.id.tvQty);
            ivAdd = (ImageView) v.findViewById(R.id.ivAdd);
            ivMinus = (ImageView) v.findViewById(R.id.ivMinus);
            ivMedicine = (ImageView) v.findViewById(R.id.ivMedicine);
            cv = (CardView) v.findViewById(R.id.cv);
        }
    }
}
