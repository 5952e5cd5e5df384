/*
 * Binds one weekday's list of time ranges, where each row's from and to fields are mirrored into
 * the matching model through text watchers. The first row's button adds a blank range and the
 * others remove their own range. Each change is followed by a full rebind. checktimings decides
 * whether a to time is kept: it must parse and fall strictly after the from time, or the to field
 * and the model's to time are cleared.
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
import com.tech.diabetes.model.ThursdayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterThursday extends RecyclerView.Adapter<AdapterThursday.MyViewHolder> {
	/**
	 * The list is shared with the caller, so additions, removals and edited times show up in its
	 * list.
	 */
	private ArrayList<ThursdayModel> mList;
	FragmentOPDTIming fragmentOPDTIming;
	Context context;
	/**
	 * This turns on after a to-time click that already has a from time, and turns off on each add
	 * or remove click. While it is off, rejected to times are cleared without a toast.
	 */
	boolean isDeleted = false;
	int count;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView ivClose;
		public LinearLayout llTime;
		public EditText extoTime, exFromTime;
		public FragmentOPDTIming fragmentOPDTIming;
		/**
		 * These are saved so the next bind can remove them before refilling the fields.
		 */
		public TextWatcher fromWatcher, toWatcher;

		public MyViewHolder(View view) {
			super(view);
			ivClose = (ImageView) view.findViewById(R.id.ivClose);
			llTime = (LinearLayout) view.findViewById(R.id.llTime);
			extoTime = (EditText) view.findViewById(R.id.exToTime);
			exFromTime = (EditText) view.findViewById(R.id.exfromtime);

		}
	}

	public AdapterThursday(Context context, ArrayList<ThursdayModel> mList, FragmentOPDTIming fragmentOPDTIming, int count) {
		this.context = context;
		this.mList = mList;
		this.fragmentOPDTIming = fragmentOPDTIming;
		this.count = count;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapsunday, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		final ThursdayModel thursdayModel = mList.get(position);
		// A recycled holder's old watchers still point at the index it showed before. Removing
		// them keeps the following setText calls from writing into that row's model.
		holder.exFromTime.removeTextChangedListener(holder.fromWatcher);
		holder.extoTime.removeTextChangedListener(holder.toWatcher);

		try {
			holder.exFromTime.setText(thursdayModel.getFromTime());
			holder.extoTime.setText(thursdayModel.getToTime());
		} catch (Exception e) {

		}
		if (mList.size() <= 0) {
			holder.exFromTime.setText("");
			holder.extoTime.setText("");
		}
		if (position == 0)
			holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.add));
		else
			holder.ivClose.setImageDrawable(context.getResources().getDrawable(R.drawable.close));


		// An unadded row has both fields emptied while no watcher is listening, so its model is
		// left unchanged.
		if (thursdayModel.isAdded()) {
			holder.llTime.setVisibility(View.VISIBLE);
		} else {
			holder.extoTime.setText("");
			holder.exFromTime.setText("");
		}

		// This is added after the text is set, so the bind itself does not run it.
		holder.exFromTime.addTextChangedListener(holder.fromWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}


			@Override
			public void afterTextChanged(Editable s) {

				try {
					mList.get(position).setFromTime(holder.exFromTime.getText().toString());
					// Example: with the to field at "02:00 PM", setting the from time to "03:00
					// PM" fails the check. The to field is then cleared, and the to watcher
					// empties the model's to time too.
					if (holder.extoTime.length() > 0 && !checktimings(s.toString(), holder.extoTime.getText().toString()))
						holder.extoTime.setText("");
				} catch (Exception e) {
				}
			}
		});


		holder.extoTime.addTextChangedListener(holder.toWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A to time is stored only when it is strictly after the from time. Otherwise the
				// field and the model's to time are cleared.
				if (!checktimings(holder.exFromTime.getText().toString(), holder.extoTime.getText().toString())) {
					if (isDeleted)
						Toast.makeText(context, "To time cannot be less than or same " + " From time", Toast.LENGTH_SHORT).show();
					s.clear();
					mList.get(position).setToTime("");
				} else {
					mList.get(position).setToTime(holder.extoTime.getText().toString());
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
				// Requiring a from time first avoids a to time that checktimings would reject
				// against an empty field.
				if (TextUtils.isEmpty(holder.exFromTime.getText().toString()))
					DialogBox.showDialog(context, "Please select From time first");
				else {
					Utility.setTime(context, holder.extoTime);
					isDeleted = true;
				}

			}
		});

		holder.ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Row 0's button only ever adds, so the first range is never removed here.
				if (position == 0) {
					isDeleted = false;
					count++;
					ThursdayModel model = new ThursdayModel("", "", true);
					mList.add(model);
					holder.llTime.setVisibility(View.VISIBLE);
					// A full rebind refreshes the index that each row's listeners captured.
					notifyDataSetChanged();
				} else {
					// This is turned off first so that blanking the to field below shows no toast.
					isDeleted = false;
					count++;
					// The watchers are still attached, so this also empties the stored times of
					// the row about to be removed.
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
	 * Using the position as the view type means holders are never shared between indices.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	private boolean checktimings(String start_time, String end_time) {

		Log.e("Time", start_time + "," + end_time);
		// Both values are read with a twelve-hour pattern in the default locale and compared as
		// times on one day.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

		try {
			Date date1 = sdf.parse(start_time);
			Date date2 = sdf.parse(end_time);

			// "10:00 AM" then "12:00 PM" passes. "12:00 PM" then "12:00 PM" fails, since the times
			// must differ.
			if (date1.before(date2)) {
				Log.e("Greater", "Graeter");
				return true;
			} else {
				Log.e("Less", "Less");
				return false;
			}
		} catch (ParseException e) {
			// A parse failure, for instance on an empty field, yields false.
			e.printStackTrace();
			return false;
		}
	}

}
