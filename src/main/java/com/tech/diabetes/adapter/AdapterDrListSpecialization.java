/*
 * Shows doctors of a specialization from a list of DrListSpecializationModel objects. Each row
 * shows name, specialization, review count, description, experience and an image. Tapping a row
 * opens DrProfile with the whole list and the tapped index. The receiving screen must read the
 * "arraylist" extra and index it with "position" to find the doctor.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.model.DrListSpecializationModel;
import com.tech.diabetes.pateint.navigationaldrawer.activity.DrProfile;

import java.util.ArrayList;

public class AdapterDrListSpecialization extends RecyclerView.Adapter<AdapterDrListSpecialization.MyViewHolder> {
    Context context;
    private ArrayList<DrListSpecializationModel> mList;

    public AdapterDrListSpecialization(Context context, ArrayList<DrListSpecializationModel> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public AdapterDrListSpecialization.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapdrlist, parent, false);
        return new AdapterDrListSpecialization.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterDrListSpecialization.MyViewHolder holder,
                                 final int position) {
        // Made final so the value is reachable from inner code; the click handler itself reads
        // mList and position.
        final DrListSpecializationModel obj = mList.get(position);

        holder.tvName.setText(obj.getFirst_name() + " " + obj.getLast_name());
        holder.tvSpec.setText(obj.getSpecialization());
        // Reviews are shown as the count plus " Reviews", e.g. "12 Reviews".
        holder.tvRev.setText(obj.getTotal_reviews() + " Reviews");
        holder.tvDesc.setText(obj.getDescription());
        // getExperience must not return null, since equalsIgnoreCase is called on its result. An
        // empty value shows "0 yrs Experience" and "3" shows "3 yrs Experience".
        if (obj.getExperience().equalsIgnoreCase("")) {
            holder.tvExp.setText("0 yrs Experience");
        } else {
            holder.tvExp.setText(obj.getExperience() + " yrs Experience");
        }
        holder.tvRev.setText(obj.getTotal_reviews() + " Reviews");
        // Only a null image is skipped; any other string, including an empty one, goes to Picasso
        // with applogo as placeholder and error image.
        if (obj.getProfile_image() != null) {
            Picasso
                    .get()
                    .load(obj.getProfile_image())
                    .placeholder(R.drawable.applogo)
                    .error(R.drawable.applogo)
                    .into(holder.ivDrImage);
        }

        holder.llDrList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DrProfile.class);
                // The ArrayList is passed as a Serializable extra, so every model in it must be
                // serializable for the intent to be delivered.
                intent.putExtra("arraylist", mList);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are never shared between rows.
        return position;
    }

    @Override
    public int getItemCount() {
        // Rows map one-to-one to the list, so DrProfile's position extra indexes the same list it
        // receives.
        return mList.size();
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
