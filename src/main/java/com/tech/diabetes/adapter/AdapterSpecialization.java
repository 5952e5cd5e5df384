/*
 * Shows Specialization items as a name plus a Picasso-loaded icon and reports the tapped one
 * straight to the DrSignUp activity. The field is typed as DrSignUp rather than as a plain Context
 * so its method can be called directly. The list is held by reference and only read.
 */
package com.tech.diabetes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tech.diabetes.R;
import com.tech.diabetes.authentication.dr.DrSignUp;
import com.tech.diabetes.model.Specialization;

import java.util.ArrayList;

/**
 * Lists the specializations in DrSignUp's dialog. A tap hands the row to DrSignUp.GetIdSpecialization.
 */
public class AdapterSpecialization extends RecyclerView.Adapter<AdapterSpecialization.MyViewHolder> {
    /**
     * Used here only as the target of row taps; inflation uses the parent's context.
     */
    DrSignUp context;
    private ArrayList<Specialization> mList;

    public AdapterSpecialization(DrSignUp context, ArrayList<Specialization> list) {
        this.context = context;
        this.mList = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public LinearLayout ll;
        public ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.SpecName);
            ll = view.findViewById(R.id.ll);
            iv = view.findViewById(R.id.ivHome);
        }
    }

    @Override
    public AdapterSpecialization.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaphom, parent, false);
        return new AdapterSpecialization.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterSpecialization.MyViewHolder holder, final int position) {
        final Specialization spe = mList.get(position);
        holder.tvName.setText(spe.getName());
        // A null image leaves the layout's icon in place. A set URL shows applogo while loading
        // and if the load fails.
        if (spe.getImage() != null) {
            Picasso.get().load(spe.getImage()).placeholder(R.drawable.applogo).error(R.drawable.applogo).into(holder.iv);
        }
        // The whole row container takes the tap. spe is captured at bind, so the tapped row's item
        // is the one passed on.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.GetIdSpecialization(spe);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for its own position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
