/*
 * Binds each review object in a JSONArray to a row with the reviewer's name, star rating and text.
 * Because getItemCount treats a null array as empty, the adapter can be set on a RecyclerView
 * before the reviews arrive.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tech.diabetes.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the reviews of a profile from its review_data array; a null array shows no row.
 */
public class AdapterRatinsg extends RecyclerView.Adapter<AdapterRatinsg.MyViewHolder> {
    Context context;
    private JSONArray mList;

    public AdapterRatinsg(Context context, JSONArray mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public AdapterRatinsg.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapratings, parent, false);
        return new AdapterRatinsg.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterRatinsg.MyViewHolder holder, final int position) {
        try {
            // An entry that is not an object throws here, and the row's views are left unchanged.
            JSONObject obj = mList.getJSONObject(position);
            holder.tvName.setText(obj.optString("name"));
            // optDouble falls back to 0 when rating is missing or is not a number. For example,
            // "4.5" gives four and a half stars and "abc" gives none. The cast to float is what
            // RatingBar takes.
            holder.rb.setRating((float) obj.optDouble("rating", 0));
            holder.tvDesc.setText(obj.optString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDesc;
        RatingBar rb;

        public MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            rb = (RatingBar) v.findViewById(R.id.rb);
            tvDesc = (TextView) v.findViewById(R.id.tvDesc);
        }
    }
}
