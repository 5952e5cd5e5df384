package com.tech.diabetes.broadcastreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tech.diabetes.pateint.navigationaldrawer.MainActivity;

/**
 * Receives MainActivity.setAlarm's broadcast and brings up MainActivity with "const" "true", which
 * shows the reminder dialog.
 */
public class Alarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent main = new Intent(context, MainActivity.class);
        main.putExtra("const", "true");
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
