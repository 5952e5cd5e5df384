/*
 * Each bind reads the OrderhistoryBean at its position, builds the medicine text, and fills five
 * text views. It then attaches a listener that closes over that bean, so a Reorder tap passes the
 * order object itself rather than a position. The list is held by reference and only read here.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.model.OrderhistoryBean;
import com.tech.diabetes.pateint.navigationaldrawer.fragement.OrderHistory;

import java.util.ArrayList;

/**
 * One past order a row: its medicines, total, date and status. Reorder hands the order to
 * OrderHistory.reOrder.
 */
public class AdapterOrderHistory extends RecyclerView.Adapter<AdapterOrderHistory.MyViewHolder> {
    Context context;
    private ArrayList<OrderhistoryBean> mList;
    /**
     * Receives the reorder calls, so it must be set before any Reorder button is tapped.
     */
    OrderHistory orderHistory;

    public AdapterOrderHistory(Context context, ArrayList<OrderhistoryBean> list, OrderHistory orderHistory) {
        this.context = context;
        this.mList = list;
        this.orderHistory = orderHistory;
    }

    @Override
    public AdapterOrderHistory.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaporderhistory, parent, false);
        return new AdapterOrderHistory.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterOrderHistory.MyViewHolder holder, final int position) {
        final OrderhistoryBean obj = mList.get(position);
        // One line per medicine, as "name x qty".
        StringBuilder medicines = new StringBuilder();
        // A newline goes only between items. Two medicines give "A x 2" and "B x 1" on two lines
        // with no trailing break; an order with no medicines gives empty text.
        for (int i = 0; i < obj.getmList().size(); i++) {
            if (i > 0) medicines.append("\n");
            medicines.append(obj.getmList().get(i).getName() + " x " + obj.getmList().get(i).getQty());
        }
        holder.tvOrderId.setText("Order Id :- " + obj.getOrder_id());
        holder.tvMedicines.setText(medicines.toString());
        // ৳ is the taka sign; the price is shown exactly as the bean returns it, with no number
        // formatting.
        holder.tvTotal.setText("৳ " + obj.getTotal_price());
        holder.tvDate.setText(obj.getDatetime());
        holder.tvStatus.setText(obj.getStatus());
        holder.btnReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obj is captured at this bind, so the tap sends the order that was shown in the
                // row.
                orderHistory.reOrder(obj);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only reused for the same position.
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
        TextView tvOrderId, tvMedicines, tvTotal, tvDate, tvStatus;
        Button btnReorder;

        public MyViewHolder(View v) {
            super(v);
            tvOrderId = (TextView) v.findViewById(R.id.tvOrderId);
            tvMedicines = (TextView) v.findViewById(R.id.tvMedicines);
            tvTotal = (TextView) v.findViewById(R.id.tvOrderAmount);
            tvDate = (TextView) v.findViewById(R.id.tvOrderDate);
            tvStatus = (TextView) v.findViewById(R.id.tvOrderStatus);
            btnReorder = (Button) v.findViewById(R.id.btnReorder);
        }
    }
}
