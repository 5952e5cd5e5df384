package com.tech.diabetes.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tech.diabetes.helper.SharedPreferenceVariable;

import java.util.UUID;

/**
 * Saves the "Device Id" preference that login and sign-up send as device_id: an id made once for this
 * install and kept in a file of its own, so clearing the preferences at logout does not change it.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences install = getSharedPreferences("install", MODE_PRIVATE);
        String id = install.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            install.edit().putString("id", id).apply();
        }
        SharedPreferenceVariable.savePreferences(this, "Device Id", id);
    }
}
