/*
 * Shows wallet or order entries from a JSON array whose elements are objects with id, amount,
 * created_datetime and status. Each row shows these four values, and the status text is coloured
 * by its value. The array's length sets the row count.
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

public class AdapterDrWalletInfo extends RecyclerView.Adapter<AdapterDrWalletInfo.MyViewHolder> {
    Context context;
    private JSONArray mList;

    public AdapterDrWalletInfo(Context context, JSONArray mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public AdapterDrWalletInfo.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapuserwallet, parent, false);
        return new AdapterDrWalletInfo.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AdapterDrWalletInfo.MyViewHolder holder, final int position) {
        try {
            // getJSONObject throws JSONException for an element that is not an object. The catch
            // below only prints the trace, so that row's texts stay as the layout set them.
            JSONObject obj = mList.getJSONObject(position);

            // The id is prefixed with "Order Id :- ", so id 12 shows as "Order Id :- 12"; a
            // missing id leaves only the prefix.
            holder.tvOrderId.setText("Order Id :- " + obj.optString("id"));
            // The amount is shown after the taka sign and a space, e.g. "৳ 500".
            holder.tvAMount.setText("৳ " + obj.optString("amount"));
            holder.tvDate.setText(obj.optString("created_datetime"));
            holder.tvStatus.setText(obj.optString("status"));
            // Status is matched case-insensitively: "pending" is red, "accepted" is green and any
            // other status is orange.
            if (obj.optString("status").equalsIgnoreCase("pending")) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
            } else if (obj.optString("status").equalsIgnoreCase("accepted")) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.orange));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not recycled between different rows.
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
