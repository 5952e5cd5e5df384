/*
 * Shows doctors from a JSON array in which each element is an object with fields such as
 * first_name, last_name, specialization, email, experience and profile_image. optString returns an
 * empty string for a missing key, so missing fields show as blank text rather than failing. Rows
 * have no click handler, and the array's length sets the row count.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterDrListFilter extends RecyclerView.Adapter<AdapterDrListFilter.MyViewHolder> {
    Context context;
    private JSONArray arr;

    public AdapterDrListFilter(Context context, JSONArray arr) {
        this.context = context;
        this.arr = arr;
    }

    @Override
    public AdapterDrListFilter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaplist, parent, false);
        return new AdapterDrListFilter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterDrListFilter.MyViewHolder holder,
                                 final int position) {
        // optJSONObject returns null for an element that is not an object, and the next line would
        // then throw a NullPointerException.
        JSONObject object = arr.optJSONObject(position);
        // A missing first or last name still leaves the joining space, e.g. only a first name
        // gives "Name " with a trailing space.
        holder.tvName.setText(object.optString("first_name") + " " + object.optString("last_name"));
        holder.tvSpec.setText(object.optString("specialization"));
        // The email is written into the reviews text view.
        holder.tvRev.setText(object.optString("email"));
        // Missing and empty experience both show "0 yrs Experience"; a value "5" shows "5 Years
        // Experience".
        if (object.optString("experience").equalsIgnoreCase("")) {
            holder.tvExp.setText("0 yrs Experience");
        } else {
            holder.tvExp.setText(object.optString("experience") + " Years Experience");
        }
        // An empty or missing image leaves the layout's own image. The applogo drawable shows
        // while loading and when the load fails.
        if (!object.optString("profile_image").isEmpty()) {
            Picasso
                    .get()
                    .load(object.optString("profile_image"))
                    .placeholder(R.drawable.applogo)
                    .error(R.drawable.applogo)
                    .into(holder.ivDrImage);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only recycled for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return arr.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvSpec;
        public TextView tvExp;
        public TextView tvRev;
        public TextView tvDesc;
        public ImageView ivDrImage;
        public CardView llDrList;

        public MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvDrName);
            tvSpec = (TextView) v.findViewById(R.id.tvSpeacialization);
            tvExp = (TextView) v.findViewById(R.id.tvExp);
            tvRev = (TextView) v.findViewById(R.id.tvReviews);
            ivDrImage = (ImageView) v.findViewById(R.id.ivDrImage);
            llDrList = (CardView) v.findViewById(R.id.llDrList);
            tvDesc = (TextView) v.findViewById(R.id.tvDescription);
        }
    }
}
