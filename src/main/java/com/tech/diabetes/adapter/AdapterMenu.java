/*
 * Fills the patient navigation drawer from PateintMenu entries, choosing each row's icon from its
 * label and forwarding taps to MainActivity.getperformClick with that label. Labels are compared
 * case-insensitively against a fixed set of strings. Rows whose label matches none of them get no
 * icon set here and keep the layout's image. The field is typed as MainActivity rather than
 * Context because the tap handler calls its getperformClick method.
 */
package com.tech.diabetes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.model.PateintMenu;
import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

import java.util.ArrayList;

public class AdapterMenu extends RecyclerView.Adapter<AdapterMenu.MyViewHolder> {
    MainActivity context;
    private ArrayList<PateintMenu> mList;

    public AdapterMenu(MainActivity context, ArrayList<PateintMenu> list) {
        this.context = context;
        this.mList=list;

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivMenu;
        public TextView tvMenuName;
        public LinearLayout ll;

        /**
         * View holder class
         */
        public MyViewHolder(View view) {
            super(view);
            ivMenu = (ImageView) view.findViewById(R.id.ivMenu);
            tvMenuName = (TextView) view.findViewById(R.id.tvMenu);
            ll = view.findViewById(R.id.llMenu);
        }
    }

    @Override
    public AdapterMenu.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapmenu, parent, false);

        return new AdapterMenu.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final AdapterMenu.MyViewHolder holder, final int position) {
        final PateintMenu pm = mList.get(position);
        holder.tvMenuName.setText(pm.getName());

        // Whole-string matches ignoring case, so "order medicine" picks the same icon as "Order
        // Medicine"; "Order History" shares the menuwallet icon with "My Wallet".
        if(pm.getName().equalsIgnoreCase("Home")){
            holder.ivMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.home));
        }else if(pm.getName().equalsIgnoreCase("Order Medicine")){
            holder.ivMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.ordermedicine));
        }else if(pm.getName().equalsIgnoreCase("My Cart")){
            holder.ivMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.cart));
        }
        else if(pm.getName().equalsIgnoreCase("My Wallet")){
            holder.ivMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.menuwallet));
        }
        else if(pm.getName().equalsIgnoreCase("My Profile")){
            holder.ivMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.userlogo));
        }
        else if(pm.getName().equalsIgnoreCase("My Requested Appointment")){
            holder.ivMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.menuapointmentrequest));
        }
        else if(pm.getName().equalsIgnoreCase("Order History")){
            holder.ivMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.menuwallet));
        }
        else if(pm.getName().equalsIgnoreCase("Logout")){
            holder.ivMenu.setImageDrawable(context.getResources().getDrawable(R.drawable.logout));
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is passed instead of the position, so what happens on a tap depends on
                // the label text.
                context.getperformClick(pm.getName());
             }
        });


    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type keeps each menu row's holder tied to its own
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


}
