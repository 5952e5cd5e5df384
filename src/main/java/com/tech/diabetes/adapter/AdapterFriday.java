/*
 * Binds a list of FridayModel rows to from/to time fields in a RecyclerView, each row using the
 * adapsunday layout. Tapping a field hands it to Utility.setTime, and text watchers write each
 * edit back into the model at the row's bound position. A to-time is kept only when checktimings
 * finds it strictly after the from-time. The first row's icon appends a blank slot, any other
 * row's icon removes that row, and both then call notifyDataSetChanged so every row rebinds. The
 * isDeleted flag is shared by all rows and decides whether a rejected to-time shows a toast.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tech.diabetes.R;
import com.tech.diabetes.dr.fragment.FragmentOPDTIming;
import com.tech.diabetes.helper.Utility;
import com.tech.diabetes.model.FridayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterFriday extends RecyclerView.Adapter<AdapterFriday.MyViewHolder> {

    Context context;
    private ArrayList<FridayModel> mList;
    FragmentOPDTIming fragmentOPDTIming;
    /**
     * Starts at the caller's value and is incremented on every add or remove click.
     */
    int count;
    /**
     * Adapter-wide rather than per row: set to true when the to-time field is tapped while a
     * from-time exists, and reset to false by any add or remove click.
     */
    boolean isDeleted = false;

    public AdapterFriday(Context context, ArrayList<FridayModel> mList, FragmentOPDTIming fragmentOPDTIming, int count) {
        this.context = context;
        this.mList = mList;
        this.fragmentOPDTIming = fragmentOPDTIming;
        this.count = count;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public EditText exFromTime,extoTime;
        public LinearLayout llTime;
        public FragmentOPDTIming fragmentOPDTIming;
        public ImageView ivClose;
        /**
         * Kept on the holder so onBindViewHolder can detach the watchers from the previous bind
         * before attaching new ones, keeping stale watchers from writing into another position's
         * model.
         */
        public TextWatcher fromWatcher, toWatcher;

        /**
         * View holder class
         */
        public MyViewHolder(View view) {
            super(view);
            ivClose = view.findViewById(R.id.ivClose);
            llTime = view.findViewById(R.id.llTime);
            extoTime = view.findViewById(R.id.exToTime);
            exFromTime = view.findViewById(R.id.exfromtime);
        }
    }


    @Override
    public AdapterFriday.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapsunday, parent, false);
        return new AdapterFriday.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final AdapterFriday.MyViewHolder holder, final int position) {
        final FridayModel fridayModel = mList.get(position);
        // Detaching first means the setText calls below only fill the fields from the model and do
        // not write back into it or clear the to-time.
        holder.exFromTime.removeTextChangedListener(holder.fromWatcher);
        holder.extoTime.removeTextChangedListener(holder.toWatcher);
        Log.e("FridayTime",fridayModel.getToTime());

        if(mList.size()<=0){
            holder.exFromTime.setText("");
            holder.extoTime.setText("");
        }

        try {
            holder.exFromTime.setText(fridayModel.getFromTime());
            holder.extoTime.setText(fridayModel.getToTime());
        }catch (Exception e){

        }



        // Row 0 carries the add icon and every later row a close icon; the ivClose click handler
        // below uses the same split.
        if (position==0){
            holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.add));
        }else {
            holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.close));

        }

        // For rows not flagged as added both fields are blanked; the watchers are not attached
        // yet, so the model's stored times stay unchanged.
        if(fridayModel.isAdded()){
            holder.llTime.setVisibility(View.VISIBLE);
        } else {
            holder.extoTime.setText("") ;
            holder.exFromTime.setText("") ;

        }

        // When the from-time changes it is stored in the model, and an existing to-time that is no
        // longer later gets cleared. For example, from "10:00 AM" with to "09:30 AM" fails
        // checktimings, so the to field is emptied and the to-watcher also clears the model's
        // to-time.
        holder.exFromTime.addTextChangedListener(holder.fromWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Uses the position captured at bind time; the notifyDataSetChanged after add
                    // or remove rebinds all rows, which refreshes these captured positions.
                    mList.get(position).setFromTime(holder.exFromTime.getText().toString());
                    if (holder.extoTime.length() > 0 && !checktimings(s.toString(), holder.extoTime.getText().toString()))
                        holder.extoTime.setText("");
                }catch (Exception e){

                }

            }
        });

        holder.extoTime.addTextChangedListener(holder.toWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            // The to-time is stored only when both fields parse and from is strictly earlier than
            // to. Otherwise the field and the model's to-time are cleared.
            if(checktimings(holder.exFromTime.getText().toString(), holder.extoTime.getText().toString())){
                mList.get(position).setToTime(holder.extoTime.getText().toString());

            }else {
                // The toast only appears once the to-time field has been tapped since the last add
                // or remove; otherwise the value is dropped silently.
                if(isDeleted){
                    Toast.makeText(context, "To time cannot be less than or same  From time", Toast.LENGTH_SHORT).show();
                }
                 s.clear();
                 mList.get(position).setToTime("");
            }


            }
        });


        holder.exFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.setTime(context, holder.exFromTime);
            }
        });

        holder.extoTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        // A to-time cannot be picked until a from-time exists; the same message is
                        // reused for this case.
                        if(TextUtils.isEmpty(holder.exFromTime.getText().toString())){
                            Toast.makeText(context, "To time cannot be less than or same  From time", Toast.LENGTH_SHORT).show();
                        }else {
                            Utility.setTime(context, holder.extoTime);
                            // Arms the toast so a picked to-time that is not after the from-time
                            // is reported.
                            isDeleted = true;
                        }



            }
        });



        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // the first row adds a new time slot, the others remove themselves
                if(position==0){
                    isDeleted = false;
                    // Appends an empty, already-added slot at the end of the list; the full
                    // refresh then binds it as a new row.
                    count=count+1;
                    FridayModel model = new FridayModel("","",true);
                    mList.add(model);
                    holder.llTime.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
                else {
                    isDeleted = false;
                    count=count+1;
                    // Clearing the fields fires both watchers, which blank this position's model
                    // times before the entry is removed.
                    holder.exFromTime.setText("");
                    holder.extoTime.setText("");
                    // Removal is by the position captured at bind, and the full refresh that
                    // follows renews the positions held by every other row's listeners.
                    mList.remove(position);
                    holder.llTime.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }


            }
        });




    }





    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving each position its own view type means a holder is only ever recycled for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Parses both strings as 12-hour "hh:mm aa" times with the default locale's AM/PM marker and
     * returns true only if from is strictly before to. For example, "11:30 AM" to "01:00 PM" gives
     * true, while equal times such as "09:00 AM" and "09:00 AM" give false. An empty or malformed
     * string throws ParseException, which falls through to false.
     */
    private boolean checktimings(String fromTime, String toTime) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
        try {
            if (dateFormat.parse(fromTime).before(dateFormat.parse(toTime))) {
                Log.e("Greater", "Graeter");
                return true;
            } else {
                Log.e("Less", "Less");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
