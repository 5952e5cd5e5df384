/*
 * Binds each object of a JSONArray to a transaction row showing id, amount in taka, creation time
 * and status. The array is read by index on each bind, and its length at that moment decides the
 * row count. The array must not be null.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tech.diabetes.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the patient's wallet entries from a JSONArray of objects.
 */
public class AdapterPateintWalletInfo extends RecyclerView.Adapter<AdapterPateintWalletInfo.MyViewHolder> {
    Context context;
    private JSONArray mList;

    public AdapterPateintWalletInfo(Context context, JSONArray mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public AdapterPateintWalletInfo.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapuserwallet, parent, false);
        return new AdapterPateintWalletInfo.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterPateintWalletInfo.MyViewHolder holder, final int position) {
        try {
            // getJSONObject throws if the entry is not an object, and that row then keeps its
            // previous text. Missing keys give empty strings through optString; for example, no
            // amount shows just "৳ ".
            JSONObject obj = mList.getJSONObject(position);
            holder.tvOrderId.setText("Transaction Id :- " + obj.optString("transaction_id"));
            holder.tvAMount.setText("৳ " + obj.optString("amount"));
            holder.tvDate.setText(obj.optString("created_datetime"));
            holder.tvStatus.setText(obj.optString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderId, tvAMount, tvDate, tvStatus;

        public MyViewHolder(View v) {
            super(v);
            tvOrderId = (TextView) v.findViewById(R.id.tvOrderId);
            tvStatus = (TextView) v.findViewById(R.id.tvOrderStatus);
            tvDate = (TextView) v.findViewById(R.id.tvOrderDate);
            tvAMount = (TextView) v.findViewById(R.id.tvOrderAmount);
        }
    }
}
