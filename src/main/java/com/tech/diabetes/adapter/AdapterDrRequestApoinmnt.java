/*
 * Lists appointment requests for a doctor from ApointmentRequestModel items. Each row shows the
 * patient name, description, date, time and image. A status label is chosen from the status code.
 * Tapping a row opens ConfirmApointmnet with the full list and the tapped index.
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
import com.tech.diabetes.dr.activity.ConfirmApointmnet;
import com.tech.diabetes.model.ApointmentRequestModel;

import java.util.ArrayList;

public class AdapterDrRequestApoinmnt extends RecyclerView.Adapter<AdapterDrRequestApoinmnt.MyViewHolder> {
    Context context;
    private ArrayList<ApointmentRequestModel> mList;

    public AdapterDrRequestApoinmnt(Context context, ArrayList<ApointmentRequestModel> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public AdapterDrRequestApoinmnt.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaprequestapointmnt, parent, false);
        return new AdapterDrRequestApoinmnt.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterDrRequestApoinmnt.MyViewHolder holder,
                                 final int position) {
        // Every text field is set directly from the model's getters, so null values show as empty
        // text.
        ApointmentRequestModel obj = mList.get(position);
        holder.tvPname.setText(obj.getPatient_name());
        holder.tvDesc.setText(obj.getDescription());
        holder.tvDate.setText(obj.getAppointment_date());
        holder.tvTime.setText(obj.getAppointment_time());
        // getStatus must not return null. Code "0" shows orange "Pending", "1" green "Accepted"
        // and "2" red "Rejected".
        if (obj.getStatus().equalsIgnoreCase("0")) {
            holder.tvAccepted.setText("Pending");
            holder.tvAccepted.setVisibility(View.VISIBLE);
            holder.tvAccepted.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (obj.getStatus().equalsIgnoreCase("1")) {
            holder.tvAccepted.setVisibility(View.VISIBLE);
            holder.tvAccepted.setText("Accepted");
            holder.tvAccepted.setTextColor(context.getResources().getColor(R.color.green));
        } else if (obj.getStatus().equalsIgnoreCase("2")) {
            holder.tvAccepted.setVisibility(View.VISIBLE);
            holder.tvAccepted.setText("Rejected");
            holder.tvAccepted.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Only a null image URL is skipped; applogo shows while loading and when the load fails.
        if (obj.getProfile_image() != null) {
            Picasso
                    .get()
                    .load(obj.getProfile_image())
                    .placeholder(R.drawable.applogo)
                    .error(R.drawable.applogo)
                    .into(holder.ivImage);
        }

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list goes across as a Serializable extra, so ApointmentRequestModel
                // must be serializable, and the screen picks the request out by the "position"
                // extra.
                context.startActivity(new Intent(context, ConfirmApointmnet.class).putExtra("arraylist", mList).putExtra("position", position));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a recycled holder only ever shows the same request.
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so positions passed in the intent are valid indexes
        // into the same list.
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvPname, tvDesc, tvDate, tvAccepted, tvTime;
        CardView ll;

        public MyViewHolder(View v) {
            super(v);
            ivImage = (ImageView) v.findViewById(R.id.ivPateintImage);
            tvPname = (TextView) v.findViewById(R.id.tvPateintName);
            tvDesc = (TextView) v.findViewById(R.id.tvPatDesc);
            tvDate = (TextView) v.findViewById(R.id.tvPatDate);
            tvTime = (TextView) v.findViewById(R.id.tvtPaTime);
            ll = (CardView) v.findViewById(R.id.llDrList);
            tvAccepted = (TextView) v.findViewById(R.id.tvaccepted);
        }
    }
}
