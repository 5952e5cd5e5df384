/*
 * On Android 5.0 and later, tints the status bar of the activity behind the given context with the
 * app's dark primary color; on older versions it does nothing.
 */
package com.tech.diabetes.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.tech.diabetes.R;

public class StatusBarcolor
{
    public static void setStatusbarColor(Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The context must be an Activity, otherwise this cast throws.
            Activity activity=(Activity)context;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
