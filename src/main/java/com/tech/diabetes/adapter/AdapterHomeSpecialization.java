/*
 * Shows one row per HomeSpecializationModel with its name and image. Tapping a row opens
 * ActivityDrList with that specialization's id and name. Images load through Picasso, with the app
 * logo used as both placeholder and error image.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.model.HomeSpecializationModel;
import com.tech.diabetes.pateint.navigationaldrawer.activity.ActivityDrList;

import java.util.ArrayList;

public class AdapterHomeSpecialization extends RecyclerView.Adapter<AdapterHomeSpecialization.MyViewHolder> {
    Context context;
    private ArrayList<HomeSpecializationModel> mList;

    public AdapterHomeSpecialization(Context context, ArrayList<HomeSpecializationModel> list) {
        this.context = context;
        this.mList=list;

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        private LinearLayout ll;
        public ImageView iv;

        /**
         * View holder class
         */
        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.SpecName);
            ll = view.findViewById(R.id.ll);
            iv =  view.findViewById(R.id.ivHome);
        }
    }



    @Override
    public AdapterHomeSpecialization.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaphom, parent, false);

        return new AdapterHomeSpecialization.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final AdapterHomeSpecialization.MyViewHolder holder, final int position) {
        final HomeSpecializationModel hsm = mList.get(position);
        holder.tvName.setText(hsm.getName());

        // No load is requested for a null or empty URL, so the ImageView keeps whatever the layout
        // or an earlier bind put there.
        if(hsm.getImage_url() != null && !hsm.getImage_url().isEmpty()){
            Picasso.get().load(hsm.getImage_url()).placeholder(R.drawable.applogo).error(R.drawable.applogo).into(holder.iv);
        }


        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends isFilter as the literal "No", the specialization id as category_id, and
                // its name as title.
                Intent intent = new Intent(context, ActivityDrList.class);
                intent.putExtra("isFilter","No");
                intent.putExtra("category_id",hsm.getId());
                intent.putExtra("title",hsm.getName());
                context.startActivity(intent);
            }
        });

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are recycled only for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


}
