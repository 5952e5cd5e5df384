/*
 * Shows a list of appointment time slots, highlights the selected one, and passes a tapped slot
 * back to the BookApointment screen. onBindViewHolder colours each row by comparing its position
 * with selectedPosition. A tap calls setTimeAndDate on the activity with that slot's text, stores
 * the position, and redraws the list. selectedPosition is static, so every instance of this
 * adapter shares it, and a new adapter starts with the previous selection.
 */
package com.tech.diabetes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.diabetes.R;
import com.tech.diabetes.pateint.navigationaldrawer.activity.BookApointment;

import java.util.ArrayList;

public class AdapterApoinmentTime extends RecyclerView.Adapter<AdapterApoinmentTime.MyViewHolder> {
    public boolean selectionShown = false;
    /**
     * -1 matches no row, so until the first tap every slot is drawn with the grey text and white
     * background.
     */
    public static int selectedPosition = -1;
    private ArrayList<String> mList;
    BookApointment context;

    public AdapterApoinmentTime(BookApointment context, ArrayList<String> list) {
        this.context = context;
        this.mList = list;

    }

    @Override
    public AdapterApoinmentTime.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adap_apoitnmenttime, parent, false);
        return new AdapterApoinmentTime.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterApoinmentTime.MyViewHolder holder, final int position) {

        if (position == selectedPosition) {
            selectionShown = true;
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.white));
            holder.llTime.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bluecircular));
        }else {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.textgray));
            holder.llTime.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.whitecircular));
        }
        // The slot text is shown exactly as it appears in the list; it is also the value passed to
        // setTimeAndDate on a tap.
        holder.tvTime.setText(mList.get(position));
        holder.llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.setTimeAndDate(mList.get(position));
                selectedPosition = position;
                // Redrawing every row lets the previously highlighted row fall into the else
                // branch and return to the white style.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only recycled for the same position.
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
        public TextView tvTime;
        public LinearLayout llTime;

        public MyViewHolder(View v) {
            super(v);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            llTime = (LinearLayout) v.findViewById(R.id.llTime);
        }
    }
}
