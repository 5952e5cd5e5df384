package com.tech.diabetes.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.tech.diabetes.R;

/**
 * A message dialog with Ok, and one progress loader at a time that hide() takes down.
 */
public class DialogBox {

    private static ProgressDialog loader;

    public static void showDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage(message).setPositiveButton("Ok", null);
        builder.create().show();
    }

    /**
     * Shows "Please wait..."; cancelable says whether Back closes it. A loader still up is hidden first.
     */
    public static void showLoader(Context context, boolean cancelable) {
        hide();
        loader = new ProgressDialog(context);
        loader.setMessage("Please wait...");
        loader.setCancelable(cancelable);
        loader.show();
    }

    /**
     * Hides the loader if one is up; its activity may already be gone.
     */
    public static void hide() {
        if (loader == null)
            return;
        try {
            if (loader.isShowing())
                loader.dismiss();
        } catch (Exception e) {
            Log.e("DialogBox", e.toString());
        }
        loader = null;
    }
}
