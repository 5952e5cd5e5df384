/*
 * Shows the Wednesday time slots in a RecyclerView, one row per WednesdayModel, each with a From
 * field, a To field and an icon that adds or removes a slot. The list is shared with the caller,
 * and the row watchers write edits straight into its models. Three watchers sit on each row: one
 * on From and two on To. On the To field, toCheckWatcher runs before toWatcher, and only toWatcher
 * writes the To time to the model, after checktimings confirms From is earlier. Row 0's icon
 * appends a blank slot, and the icon on any other row removes that row. Both actions end in
 * notifyDataSetChanged, so every visible row is bound again and its listeners capture the new
 * position.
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
import com.tech.diabetes.model.WednesdayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterWednesday extends RecyclerView.Adapter<AdapterWednesday.MyViewHolder> {

    /**
     * The caller's list itself, not a copy, so additions and removals made here are visible to the
     * caller.
     */
    private ArrayList<WednesdayModel> mList;
    Context context;
    FragmentOPDTIming fragmentOPDTIming;
    /**
     * Turns true once the To picker is opened on a row that already has a From time, and false
     * again on add or remove. Both To watchers show their toast only while it is true, so the
     * clears made during add or remove raise no warning.
     */
    boolean isDeleted = false;
    int count;

    public AdapterWednesday(Context context, ArrayList<WednesdayModel> wednesdayModels, FragmentOPDTIming opdtIming, int count) {

        this.context = context;
        this.mList = wednesdayModels;
        this.fragmentOPDTIming = opdtIming;
        this.count = count;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public EditText exFromTime,extoTime;
        public LinearLayout llTime;
        public ImageView ivClose;
        public FragmentOPDTIming fragmentOPDTIming;
        public TextWatcher fromWatcher, toWatcher, toCheckWatcher;

        public MyViewHolder(View view) {
            super(view);
            ivClose = (ImageView) view.findViewById(R.id.ivClose);
            llTime = (LinearLayout) view.findViewById(R.id.llTime);
            extoTime = (EditText) view.findViewById(R.id.exToTime);
            exFromTime = (EditText) view.findViewById(R.id.exfromtime);

        }
    }


    @Override
    public AdapterWednesday.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapsunday, parent, false);

        return new AdapterWednesday.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterWednesday.MyViewHolder holder, final int position) {

        final WednesdayModel wednesdayModel = mList.get(position);
        // All three watchers from this holder's last bind are removed before the fields are
        // refilled. Otherwise, setText would run watchers tied to an old position, and each bind
        // would add more listeners to the same fields.
        holder.exFromTime.removeTextChangedListener(holder.fromWatcher);
        holder.extoTime.removeTextChangedListener(holder.toWatcher);
        holder.extoTime.removeTextChangedListener(holder.toCheckWatcher);
        // An exception while filling the fields is ignored, and the row keeps its previous text.
        try {
            holder.exFromTime.setText(wednesdayModel.getFromTime());
            holder.extoTime.setText(wednesdayModel.getToTime());

        } catch (Exception e) {

        }
        if (mList.size() <= 0) {
            holder.exFromTime.setText("");
            holder.extoTime.setText("");

        }
        // Only row 0 has the add icon; all later rows show the close icon.
        if (position == 0) {
            holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.add));
        } else {

            holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.close));

        }
        // Slots not marked added get blank fields. Because no watcher is attached yet, these
        // clears do not reach the model.
        if (wednesdayModel.isAdded()) {
            holder.llTime.setVisibility(View.VISIBLE);
        } else {
            holder.extoTime.setText("");
            holder.exFromTime.setText("");
        }

        // Attached ahead of toWatcher, so on each To edit this check runs first. It clears a
        // failing value but never writes to the model, which leaves the model update to toWatcher.
        holder.extoTime.addTextChangedListener(holder.toCheckWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!checktimings(holder.exFromTime.getText().toString(), holder.extoTime.getText().toString())) {
                    if (isDeleted)
                        Toast.makeText(context, "To time cannot be less than or same  From time", Toast.LENGTH_SHORT).show();
                    s.clear();
                }


            }
        });


        holder.exFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping From passes the field to Utility.setTime; any text placed in it runs the
                // From watcher below.
                Utility.setTime(context, holder.exFromTime);
            }
        });

        holder.extoTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From must be set first, because checktimings fails on an empty From and would
                // clear any To value chosen.
                if (TextUtils.isEmpty(holder.exFromTime.getText().toString())) {
                    DialogBox.showDialog(context, "Please select From time first");


                } else {

                    Utility.setTime(context, holder.extoTime);
                    isDeleted = true;
                }
            }
        });
        holder.exFromTime.addTextChangedListener(holder.fromWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Stores the new From time and empties To when To is no longer later. For example,
                // moving From to 02:00 PM with To at 01:30 PM clears To, and that clear runs both
                // To watchers, which also blank the model's To time. Exceptions are swallowed.
                try {
                    WednesdayModel model = mList.get(position);
                    model.setFromTime(holder.exFromTime.getText().toString());
                    if (holder.extoTime.length() > 0 && !checktimings(s.toString(), holder.extoTime.getText().toString()))
                        holder.extoTime.setText("");
                }catch (Exception e){

                }
            }
        });

        // Kept on the holder, like the other two watchers, so the next bind can detach exactly
        // this instance.
        holder.extoTime.addTextChangedListener(holder.toWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The value reaches the model only when From is strictly earlier than To. A failed
                // check clears the field and the model's To time instead.
                if (!checktimings(holder.exFromTime.getText().toString(), holder.extoTime.getText().toString())) {
                    if (isDeleted)
                        Toast.makeText(context, "To time cannot be less than or same  From time", Toast.LENGTH_SHORT).show();
                    s.clear();
                    mList.get(position).setToTime("");
                } else {
                    WednesdayModel model = mList.get(position);
                    model.setToTime(holder.extoTime.getText().toString());


                }
            }
        });

        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Row 0 appends a new slot already marked added to the end of the list and rebinds
                // everything.
                if (position == 0) {
                    isDeleted = false;
                    count++;
                    WednesdayModel model = new WednesdayModel("", "", true);
                    mList.add(model);
                    holder.llTime.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                } else {
                    // isDeleted is reset first so the failing To checks triggered by the clears
                    // stay silent. The fields are cleared before mList.remove: the watchers still
                    // hold this position, so they blank the deleted row's model and not the row
                    // that moves up into its index.
                    isDeleted = false;
                    count++;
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

    /**
     * View type equals position, so no two rows share a type and a holder is reused only for its
     * own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * True only when From is strictly before To. Both strings are parsed as 12-hour times with an
     * AM/PM marker in the default locale, and only the time of day is compared. For example, 11:45
     * AM against 12:30 PM is true, 01:00 PM against 12:30 PM is false, equal times are false, and
     * an empty or unparseable string returns false from the ParseException branch.
     */
    private boolean checktimings(String fromTime, String toTime) {

        Log.e("Time",fromTime +","+ toTime);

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
            return false;
        }

    }
}
