/*
 * Binds a list of MondayModel slots to editable From/To time rows and writes each edit straight
 * back into the list the fragment passed in. Each bind detaches the row's previous TextWatchers,
 * fills the fields from the model, then attaches fresh watchers, so text set by the bind itself is
 * never written back to a model. Taps on the fields open Utility.setTime pickers. checktimings
 * compares the two times: the From watcher clears a To time that is no longer later, and the To
 * watcher either rejects or stores the new value. Every add or remove calls notifyDataSetChanged
 * so all rows are rebound.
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
import com.tech.diabetes.helper.DialogBox;
import com.tech.diabetes.helper.Utility;
import com.tech.diabetes.model.MondayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for the Monday time slots, as its six siblings: a From and a To time a row; row 0 adds a
 * slot and every other row removes its own.
 */
public class AdapterMonday extends RecyclerView.Adapter<AdapterMonday.MyViewHolder> {

    /**
     * This is the same list object the caller holds, so adds and removes here change it for the
     * fragment too.
     */
    private ArrayList<MondayModel> mList;
    Context context;
    FragmentOPDTIming fragmentOPDTIming;
    /**
     * Set when the To picker is opened and reset by each add or remove. The To watcher shows its
     * error toast only while this is true, so a rejection with no pick since the last add or
     * remove stays silent.
     */
    boolean isDeleted = false;
    /**
     * Copied from the constructor and raised by one on each add or remove.
     */
    int count;

    public AdapterMonday(Context context, ArrayList<MondayModel> mondayModels, FragmentOPDTIming opdtIming, int count) {

        this.context = context;
        this.mList = mondayModels;
        this.fragmentOPDTIming = opdtIming;
        this.count = count;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public EditText exFromTime,extoTime;
        public LinearLayout llTime;
        public ImageView ivClose;
        public com.tech.diabetes.dr.fragment.FragmentOPDTIming fragmentOPDTIming;
        public TextWatcher fromWatcher, toWatcher;

        public MyViewHolder(View view) {
            super(view);
            ivClose = (ImageView) view.findViewById(R.id.ivClose);
            llTime = (LinearLayout) view.findViewById(R.id.llTime);
            extoTime = (EditText) view.findViewById(R.id.exToTime);
            exFromTime = (EditText) view.findViewById(R.id.exfromtime);

        }
    }

    @Override
    public AdapterMonday.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapsunday, parent, false);

        return new AdapterMonday.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterMonday.MyViewHolder holder, final int position) {

        final MondayModel mondayModel = mList.get(position);
        // The old watchers must be removed first; otherwise the setText calls below would fire
        // them and write into the model of the position they were bound to.
        holder.exFromTime.removeTextChangedListener(holder.fromWatcher);
        holder.extoTime.removeTextChangedListener(holder.toWatcher);
        try {

            holder.exFromTime.setText(mondayModel.getFromTime());
            holder.extoTime.setText(mondayModel.getToTime());

        } catch (Exception e) {

        }

        if (mList.size() <= 0) {
            holder.exFromTime.setText("");
            holder.extoTime.setText("");
        }
        // One ImageView serves as both add and remove button; the click listener picks the action
        // by the same position test.
        if (position == 0) {
            holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.add));
        } else {

            holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.close));

        }

        // A model not flagged as added is shown with empty fields. Because the watchers are
        // detached at this point, its stored times are left as they are.
        if (mondayModel.isAdded()) {
            holder.llTime.setVisibility(View.VISIBLE);
        } else {
            holder.extoTime.setText("");
            holder.exFromTime.setText("");
        }
        // The watcher is kept in the holder so the next bind can remove it.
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
                    MondayModel model = mList.get(position);
                    model.setFromTime(holder.exFromTime.getText().toString());
                    // If a To time is present and is no longer later than the new From time, it is
                    // cleared. That clear fires the To watcher, which then stores an empty To
                    // time. For example, From "10:00 AM" with To "09:30 AM" empties To.
                    if (holder.extoTime.length() > 0 && !checktimings(s.toString(), holder.extoTime.getText().toString()))
                        holder.extoTime.setText("");
                } catch (Exception e) {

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

                // An empty or unparsable value also fails checktimings, so clearing the To field
                // stores an empty To time in the model.
                if (!checktimings(holder.exFromTime.getText().toString(), holder.extoTime.getText().toString())) {
                    if (isDeleted)
                        Toast.makeText(context, "To time cannot be less than or same  From time", Toast.LENGTH_SHORT).show();
                    s.clear();
                    mList.get(position).setToTime("");
                } else {
                    MondayModel model = mList.get(position);
                    model.setToTime(holder.extoTime.getText().toString());

                }
            }
        });

        holder.exFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.setTime(context, holder.exFromTime);
            }
        });
        holder.extoTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A To time can only be picked after a From time, since checktimings needs both
                // values to parse.
                if (TextUtils.isEmpty(holder.exFromTime.getText().toString())) {
                    DialogBox.showDialog(context, "Please select From time first");

                } else {

                    Utility.setTime(context, holder.extoTime);
                    isDeleted = true;
                }
            }
        });
        // position is the value captured at this bind; notifyDataSetChanged rebinds every row,
        // which refreshes the captured positions.
        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (position == 0) {
                    isDeleted = false;
                    count++;
                    // New slots start with empty times and are flagged as added, so they bind with
                    // a visible row.
                    MondayModel model = new MondayModel("", "", true);
                    mList.add(model);
                    holder.llTime.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                } else {
                    isDeleted = false;
                    count++;
                    // The fields are cleared before the slot is removed. The watchers still point
                    // at this position, so both empty values are written into the model that is
                    // removed next.
                    holder.exFromTime.setText("");
                    holder.extoTime.setText("");
                    mList.remove(position);
                    holder.llTime.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }
    /** True when fromTime is strictly before toTime, both as "hh:mm aa". */
    private boolean checktimings(String fromTime, String toTime) {

        Log.e("Time",fromTime +","+ toTime);

        // Times are parsed on a 12-hour clock with an AM/PM marker and a default date, so only the
        // time of day is compared. For example, "11:30 PM" to "12:15 AM" returns false, because 12
        // AM is the start of the day. Equal times also return false.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

        try {

            Date date1 = sdf.parse(fromTime);
            Date date2 = sdf.parse(toTime);
            if (date1.before(date2)) {

                Log.e("Greater", "Graeter");
                return true;
            }
            else {
                Log.e("Less", "Less");

                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // Any text that does not parse, including an empty field, counts as an invalid pair.
            return false;
        }

    }
}
