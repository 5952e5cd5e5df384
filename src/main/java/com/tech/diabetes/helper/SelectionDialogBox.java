/*
 * Builds three single-choice picker dialogs and one date picker, and each writes the chosen value
 * as text into the EditText the caller passes in. The three choice dialogs follow one sequence:
 * inflate a layout, wire row clicks and radio listeners that set the field's text, let OK close
 * only once the field is non-empty, widen the window to full width, then show and return it. The
 * field is the only shared state, so any text it holds before opening already counts as a
 * selection. The date picker shows a platform DatePickerDialog capped at the current moment and
 * writes a zero-padded day-month-year string.
 */
package com.tech.diabetes.helper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tech.diabetes.R;

import java.util.Calendar;

public class SelectionDialogBox
{
    /**
     * Shows the gender picker over mActivity and returns the dialog already visible; the chosen
     * label goes into ex as soon as a button is checked, not when OK is pressed.
     */
    public static Dialog showGender(final Activity mActivity, final EditText ex)
    {
        final Dialog dialog=new Dialog(mActivity);
        // Back presses and outside taps do not close it, so Cancel, or OK with text in ex, is the
        // only way out.
        dialog.setCancelable(false);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.genderbox);

        final RadioGroup rg=dialog.findViewById(R.id.rg);
        final RadioButton rbMale=dialog.findViewById(R.id.rbMale);
        final RadioButton rbfemale=dialog.findViewById(R.id.rbFemale);
        final RadioButton rbOther=dialog.findViewById(R.id.rbOther);

        TextView ok=dialog.findViewById(R.id.ok);

        LinearLayout mLLmale=dialog.findViewById(R.id.llmale);
        LinearLayout mLLFemale=dialog.findViewById(R.id.llFemale);
        LinearLayout mLLOther=dialog.findViewById(R.id.llOther);

        TextView cancel=dialog.findViewById(R.id.tvCancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only dismisses here, so any label already written into ex by a checked
                // button stays, whereas the other two pickers clear the field on Cancel.
                dialog.dismiss();
            }
        });

        // Replaces the default dialog frame background so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Validation reads ex, not the radio buttons, and an empty string means nothing
                // was picked; if ex already held text when the dialog opened, OK closes it without
                // a new choice.
                if(ex.getText().toString().equalsIgnoreCase(""))
                {
                    Hide_ShowKeyboard.hideSoftKeyboard(mActivity);
                    Toast.makeText(mActivity, "Please select Gender", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    dialog.dismiss();
                }

            }
        });

        // Each row click only checks its radio button, which fires that button's listener below;
        // the text is written there, so a tap on the row and a tap on the button end the same way.
        mLLmale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rbMale.setChecked(true);
            }
        });

        mLLFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                rbfemale.setChecked(true);
            }
        });

        mLLOther.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rbOther.setChecked(true);
            }
        });

        // Each checked listener clears the other two buttons by hand, so at most one stays checked
        // however the layout groups them.
        rbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecks arrive with isChecked false and are ignored, so clearing the others
                // does not recurse; for example, tapping Female writes Female, then unchecks Male,
                // whose listener returns at once.
                if(isChecked) {


                    ex.setText("Male");
                    rbfemale.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });

        rbfemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    ex.setText("Female");
                    rbMale.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });

        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("Other");
                    rbMale.setChecked(false);
                    rbfemale.setChecked(false);
                }
            }
        });
        // Copies the window's current attributes first so only the size changes: the dialog spans
        // the screen width and is as tall as its content.
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        Window window=dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();
        // Applied after show so the soft keyboard is asked to stay hidden while the picker is up.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The dialog is already visible when returned; callers can hold it to dismiss it
        // themselves.
        return dialog;
    }

    /**
     * Shows the blood group picker; choices write their label into ex as with gender, but Cancel
     * here empties ex before closing, so a cancelled dialog leaves no value behind.
     */
    public static Dialog bloodGroup(final Activity mActivity, final EditText ex)
    {
        final Dialog dialog=new Dialog(mActivity);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.bloodgroup);

        final RadioGroup rg=dialog.findViewById(R.id.rg);

        LinearLayout llOpos=dialog.findViewById(R.id.lloPos);
        LinearLayout llOneg=dialog.findViewById(R.id.llOneg);
        LinearLayout llApos=dialog.findViewById(R.id.llApos);
        LinearLayout llAneg=dialog.findViewById(R.id.llAneg);
        LinearLayout llbPos=dialog.findViewById(R.id.llbPos);
        LinearLayout llbNeg=dialog.findViewById(R.id.llBNeg);
        LinearLayout llabpos=dialog.findViewById(R.id.llabpos);
        LinearLayout llABneg=dialog.findViewById(R.id.lABneg);
        LinearLayout llOther=dialog.findViewById(R.id.llOther);

        // Row clicks here write the label straight into ex and leave the radio buttons as they
        // were, unlike the gender rows, which check their button.
        llOpos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("O +");
            }
        });

        llOneg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("O -");
            }
        });

        llApos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("A +");
            }
        });

        llAneg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("A -");
            }
        });

        llbPos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("B +");
            }
        });

        llbNeg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("B -");
            }
        });

        llabpos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("AB +");
            }
        });

        llABneg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("AB -");
            }
        });

        final RadioButton rbOpos=dialog.findViewById(R.id.rbOpos);
        final RadioButton rboNeg=dialog.findViewById(R.id.rbOneg);
        final  RadioButton rbApos=dialog.findViewById(R.id.rbApos);
        final RadioButton rbAneg=dialog.findViewById(R.id.rbAneg);
        final RadioButton rbBpos=dialog.findViewById(R.id.rbBPos);
        final RadioButton rbBneg=dialog.findViewById(R.id.rbBneg);
        final RadioButton rbabPos=dialog.findViewById(R.id.rbABPos);
        final RadioButton rbABneg=dialog.findViewById(R.id.rbAbneg);
        final RadioButton rbOther=dialog.findViewById(R.id.rbother);

        TextView ok=dialog.findViewById(R.id.ok);

        TextView cancel=dialog.findViewById(R.id.tvCancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing before dismiss discards both a choice made while the dialog was open
                // and any value the field held beforehand.
                ex.setText("");

                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each of the nine checked listeners writes its label and unchecks the other eight,
        // keeping at most one checked; the buttons being unchecked see isChecked false and do
        // nothing.
        rbOpos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("O +");
                    rboNeg.setChecked(false);
                    rbApos.setChecked(false);
                    rbAneg.setChecked(false);
                    rbBpos.setChecked(false);
                    rbBneg.setChecked(false);
                    rbabPos.setChecked(false);
                    rbABneg.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });

        rboNeg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("O -");
                    rbOpos.setChecked(false);
                    rbApos.setChecked(false);
                    rbAneg.setChecked(false);
                    rbBpos.setChecked(false);
                    rbBneg.setChecked(false);
                    rbabPos.setChecked(false);
                    rbABneg.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });

        rbApos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("A +");
                    rboNeg.setChecked(false);
                    rbOpos.setChecked(false);
                    rbAneg.setChecked(false);
                    rbBpos.setChecked(false);
                    rbBneg.setChecked(false);
                    rbabPos.setChecked(false);
                    rbABneg.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });

        rbAneg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("A -");
                    rboNeg.setChecked(false);
                    rbOpos.setChecked(false);
                    rbApos.setChecked(false);
                    rbBpos.setChecked(false);
                    rbBneg.setChecked(false);
                    rbabPos.setChecked(false);
                    rbABneg.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });

        rbBpos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("B +");
                    rboNeg.setChecked(false);
                    rbOpos.setChecked(false);
                    rbAneg.setChecked(false);
                    rbApos.setChecked(false);
                    rbBneg.setChecked(false);
                    rbabPos.setChecked(false);
                    rbABneg.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });

        rbBneg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    ex.setText("B -");
                    rboNeg.setChecked(false);
                    rbOpos.setChecked(false);
                    rbAneg.setChecked(false);
                    rbApos.setChecked(false);
                    rbBpos.setChecked(false);
                    rbabPos.setChecked(false);
                    rbABneg.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });


        rbabPos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("AB +");
                    rboNeg.setChecked(false);
                    rbOpos.setChecked(false);
                    rbAneg.setChecked(false);
                    rbApos.setChecked(false);
                    rbBneg.setChecked(false);
                    rbBpos.setChecked(false);
                    rbABneg.setChecked(false);
                    rbOther.setChecked(false);
                }

            }
        });

        rbABneg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("AB -");
                    rboNeg.setChecked(false);
                    rbOpos.setChecked(false);
                    rbAneg.setChecked(false);
                    rbApos.setChecked(false);
                    rbBneg.setChecked(false);
                    rbBpos.setChecked(false);
                    rbabPos.setChecked(false);
                    rbOther.setChecked(false);
                }
            }
        });

        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("Other");
                    rboNeg.setChecked(false);
                    rbOpos.setChecked(false);
                    rbAneg.setChecked(false);
                    rbApos.setChecked(false);
                    rbBneg.setChecked(false);
                    rbBpos.setChecked(false);
                    rbabPos.setChecked(false);
                    rbABneg.setChecked(false);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only an empty ex blocks OK; the toast leaves the dialog open for another try.
                if(ex.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(mActivity, "Select Blood Group", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    dialog.dismiss();
                }

            }
        });
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        Window window=dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return dialog;
    }

    /**
     * Shows the marital status picker with the same flow as bloodGroup: choices write into ex,
     * Cancel clears ex and closes, and OK needs ex to be non-empty.
     */
    public static Dialog showMaritalStatusDialog(final Activity mActivity, final EditText ex)
    {
        final Dialog dialog=new Dialog(mActivity);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.maritalstatus);

        final RadioGroup rg=dialog.findViewById(R.id.rg);

        LinearLayout llSingle=dialog.findViewById(R.id.llSingle);
        LinearLayout llMarried=dialog.findViewById(R.id.llMarried);
        LinearLayout llWidowed=dialog.findViewById(R.id.llWidowed);
        LinearLayout llDivorced=dialog.findViewById(R.id.llDivorced);

        // As with blood groups, row clicks set the text directly without checking the matching
        // radio button.
        llSingle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("Single");
            }
        });

        llMarried.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("Married");
            }
        });

        llWidowed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("Widowed");
            }
        });

        llDivorced.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("Divorced");
            }
        });

        // These are never reassigned, so the anonymous listeners below may capture them without
        // the final keyword.
        RadioButton rbSingle=dialog.findViewById(R.id.rbSingle);
        RadioButton rbMarried=dialog.findViewById(R.id.rbMarried);
        RadioButton rbDivorced=dialog.findViewById(R.id.rbDivorced);
        RadioButton rbWidowed=dialog.findViewById(R.id.rbWidowed);

        TextView ok=dialog.findViewById(R.id.ok);

        TextView cancel=dialog.findViewById(R.id.tvCancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ex.setText("");

                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each checked listener writes its label and clears the other three by hand; unchecks
        // reach the others with isChecked false and are ignored.
        rbSingle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("Single");
                    rbDivorced.setChecked(false);
                    rbMarried.setChecked(false);
                    rbWidowed.setChecked(false);

                }
            }
        });

        rbMarried.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    ex.setText("Married");
                    rbSingle.setChecked(false);
                    rbDivorced.setChecked(false);
                    rbWidowed.setChecked(false);
                }
            }
        });

        rbDivorced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    // The radio button writes a longer label than the Divorced row click does, so
                    // ex can hold either string for this choice and code reading the field must
                    // accept both.
                    ex.setText("Divorced or Seperated");
                    rbSingle.setChecked(false);
                    rbMarried.setChecked(false);
                    rbWidowed.setChecked(false);
                }
            }
        });

        rbWidowed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked) {
                    ex.setText("Widowed");
                    rbSingle.setChecked(false);
                    rbMarried.setChecked(false);
                    rbDivorced.setChecked(false);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only an empty field blocks OK; the toast keeps the dialog open.
                if(ex.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(mActivity, "Select MArital Status", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    dialog.dismiss();
                }

            }
        });

        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        Window window=dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.show();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return dialog;
    }

    /**
     * Opens a platform date picker starting at today and writes the confirmed date into editText
     * as day-month-year; nothing is returned, and the picker closes itself after a choice.
     */
    public static void DatePicker(Context context, final EditText editText)
    {
        // Calendar in the default time zone supplies today's year, 0-based month and day as the
        // starting selection.
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        // The dialog is styled with DialogTheme, and the listener runs only when the user confirms
        // a date, so a cancelled picker leaves editText unchanged.
        DatePickerDialog mDatePicker = new DatePickerDialog(context,R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday)
            {
                // The picker reports months from 0, so 1 is added; for example day 5 and month
                // index 2 give 05-03- followed by the year as reported, since %02d pads each part
                // to two digits.
                final int datePickerMonth = selectedmonth + 1 ;
                editText.setText(String.format("%1$02d", selectedday) + "-" + String.format("%1$02d", datePickerMonth) + "-" + selectedyear);
            }
        }, mYear, mMonth, mDay);



        // Caps the range at the current instant so no future date can be chosen; there is no lower
        // bound.
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        mDatePicker.show();
    }
}
