package com.example.retailshoppe_delivery.Webservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in driver in the app's SharedPreferences. The driver is stored under KEY_ID and
 * KEY_TOKEN in the file SHARED_PREF_NAME; a 401 from the API calls logout(), which clears them.
 */
public class SharedPrefManager {
    public static final String SHARED_PREF_NAME = "delivery_shared_pref";
    public static final String KEY_ID = "id";
    public static final String KEY_TOKEN = "token";

    private static SharedPrefManager mInstance;
    private final Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    public static synchronized SharedPrefManager getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Returns the stored driver. With nobody logged in, the id is -1 and the token null.
     */
    public User getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return new User(sharedPreferences.getInt(KEY_ID, -1), sharedPreferences.getString(KEY_TOKEN, null));
    }

    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }
}
