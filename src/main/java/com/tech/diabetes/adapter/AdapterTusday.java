/*
 * Shows the Tuesday time slots in a RecyclerView, one row per TuesdayModel, each with a From
 * field, a To field and an add or remove icon. The list is shared with the caller, and the row
 * watchers write edits straight into its models. A To value is kept only when checktimings finds
 * it later than From. The icon in row 0 appends a blank slot, and the icon in any other row
 * deletes that row. Each add or remove ends in notifyDataSetChanged, so every visible row is bound
 * again and its listeners pick up the new position.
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
import com.tech.diabetes.model.TuesdayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterTusday extends RecyclerView.Adapter<AdapterTusday.MyViewHolder> {

    /**
     * Held by reference, not copied, so adding and removing rows here changes the caller's list.
     */
    private ArrayList<TuesdayModel> mList;
    Context context;
    FragmentOPDTIming fragmentOPDTIming;
    /**
     * Set to true when the user opens the To picker on a row that has a From time, and set back to
     * false on any add or remove. The To watcher shows its warning toast only while this is true.
     */
    boolean isDeleted = false;
    int count;

    public AdapterTusday(Context context, ArrayList<TuesdayModel> tuesdayModels, FragmentOPDTIming opdtIming, int count) {

        this.context = context;
        this.mList = tuesdayModels;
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
    public AdapterTusday.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapsunday, parent, false);

        return new AdapterTusday.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterTusday.MyViewHolder holder, final int position) {

        final TuesdayModel tuesdayModel = mList.get(position);
        // Detaches the watchers from this holder's last bind before the fields are refilled.
        // Without this, the setText calls below would fire old watchers that hold an old position,
        // and each bind would stack another pair of watchers on the same fields.
        holder.exFromTime.removeTextChangedListener(holder.fromWatcher);
        holder.extoTime.removeTextChangedListener(holder.toWatcher);
        // Any exception while filling the fields is swallowed, and the row keeps whatever text it
        // had.
        try {

            holder.exFromTime.setText(tuesdayModel.getFromTime());
            holder.extoTime.setText(tuesdayModel.getToTime());

        } catch (Exception e) {

        }

        if (mList.size() <= 0) {
            holder.exFromTime.setText("");
            holder.extoTime.setText("");
        }
        // Row 0 always gets the add icon, so its icon never deletes it; every other row gets the
        // close icon.
        if (position == 0) {
            holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.add));
        } else {

            holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.close));

        }

        // A slot not marked added shows blank fields. This runs before the watchers are attached,
        // so the model's stored times are left as they are.
        if (tuesdayModel.isAdded()) {
            holder.llTime.setVisibility(View.VISIBLE);
        } else {
            holder.extoTime.setText("");
            holder.exFromTime.setText("");
        }
        // Each watcher is kept on the holder as it is attached, so the next bind can remove
        // exactly this instance.
        holder.exFromTime.addTextChangedListener(holder.fromWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Saves the new From time, then empties To if it no longer comes after From. For
                // example, changing From to 11:00 AM while To holds 10:30 AM clears To, and that
                // clear runs the To watcher, which also blanks the model's To time.
                try {
                    TuesdayModel model = mList.get(position);
                    model.setFromTime(holder.exFromTime.getText().toString());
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

                // An empty To field also fails this check because an empty string does not parse.
                // So any clearing of To blanks the model's To time too.
                if (!checktimings(holder.exFromTime.getText().toString(), holder.extoTime.getText().toString())) {
                    if (isDeleted)
                        Toast.makeText(context, "To time cannot be less than or same  From time", Toast.LENGTH_SHORT).show();
                    s.clear();
                    mList.get(position).setToTime("");
                } else {
                    TuesdayModel model = mList.get(position);
                    model.setToTime(holder.extoTime.getText().toString());


                }
            }
        });


        holder.exFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping From passes the field to Utility.setTime; any text that lands in the
                // field goes through the From watcher above.
                Utility.setTime(context, holder.exFromTime);
            }
        });
        holder.extoTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // To can be picked only after From has a value. checktimings needs both times, and
                // with an empty From every To value would fail and be cleared.
                if (TextUtils.isEmpty(holder.exFromTime.getText().toString())) {
                    DialogBox.showDialog(context, "Please select From time first");


                } else {

                    Utility.setTime(context, holder.extoTime);
                    isDeleted = true;
                }
            }
        });
        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new slot is already marked added and is appended at the end of the list, not
                // placed below row 0.
                if (position == 0) {
                    isDeleted = false;
                    count++;
                    TuesdayModel model = new TuesdayModel("", "", true);
                    mList.add(model);
                    holder.llTime.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                } else {
                    // isDeleted is reset before the fields are cleared, so the failing To check
                    // stays silent. The clears also run before mList.remove: the watchers still
                    // hold this position and so blank the row being deleted, not the row that
                    // moves up into its index.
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
     * View type equals position, so every row has its own type and RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Returns true only when From is strictly earlier than To. Both strings are parsed as 12-hour
     * times with an AM/PM marker in the default locale. For example, 09:30 AM against 10:00 AM
     * gives true, equal times give false, and a blank or unparseable string gives false through
     * the ParseException branch. Neither string has a date, so both parse onto the same day and
     * only the time of day is compared; 12:15 AM parses as fifteen minutes after midnight.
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
