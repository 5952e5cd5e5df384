/*
 * Binds each RequestedApoinementModel to a row. Four text fields are copied straight from the
 * model, the status code is mapped to a label and colour, and the doctor's photo is loaded with
 * Picasso. The holder uses the shared layout's patient-named view ids, so tvPateintName shows the
 * doctor's name here. No click handling is set, and the list is only read.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.model.RequestedApoinementModel;

import java.util.ArrayList;

/**
 * Lists the patient's requested appointments: doctor, specialization, date, time and status.
 * Shares the row layout of AdapterDrRequestApoinmnt.
 */
public class AdapterPateintRequestApointment extends RecyclerView.Adapter<AdapterPateintRequestApointment.MyViewHolder> {
    Context context;
    private ArrayList<RequestedApoinementModel> mList;

    public AdapterPateintRequestApointment(Context context, ArrayList<RequestedApoinementModel> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public AdapterPateintRequestApointment.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaprequestapointmnt, parent, false);
        return new AdapterPateintRequestApointment.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterPateintRequestApointment.MyViewHolder holder, final int position) {
        RequestedApoinementModel obj = mList.get(position);
        holder.tvDrName.setText(obj.getDoctor_name());
        holder.tvSpec.setText(obj.getSpecialization());
        holder.tvDate.setText(obj.getAppointment_date());
        holder.tvTime.setText(obj.getAppointment_time());
        // "0" pending, "1" accepted, "2" declined.
        holder.tvStatus.setVisibility(View.VISIBLE);
        // getStatus must not return null, since equalsIgnoreCase is called on it. A code other
        // than "0", "1" or "2" keeps whatever text and colour the view already had.
        if (obj.getStatus().equalsIgnoreCase("0")) {
            holder.tvStatus.setText("Pending");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (obj.getStatus().equalsIgnoreCase("1")) {
            holder.tvStatus.setText("Accepted");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green));
        } else if (obj.getStatus().equalsIgnoreCase("2")) {
            holder.tvStatus.setText("Declined");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
        }
        // With no image URL the view keeps its layout image. Otherwise applogo is shown while
        // loading and if the load fails.
        if (obj.getProfile_image() != null) {
            Picasso.get().load(obj.getProfile_image()).placeholder(R.drawable.applogo).error(R.drawable.applogo).into(holder.ivImage);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvDrName, tvSpec, tvDate, tvTime, tvStatus;

        public MyViewHolder(View v) {
            super(v);
            ivImage = (ImageView) v.findViewById(R.id.ivPateintImage);
            // The patient-named ids in the shared layout hold the doctor's fields here; tvPatDesc
            // shows the specialization.
            tvDrName = (TextView) v.findViewById(R.id.tvPateintName);
            tvSpec = (TextView) v.findViewById(R.id.tvPatDesc);
            tvDate = (TextView) v.findViewById(R.id.tvPatDate);
            tvTime = (TextView) v.findViewById(R.id.tvtPaTime);
            tvStatus = (TextView) v.findViewById(R.id.tvaccepted);
        }
    }
}
