// Stand-in for the OAID library's DeviceIdentifier (device identifiers): register has nothing
// to set up here; getOAID answers a random id made once and kept in the app's preferences.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdentifier {
    public static void register(Application application) {
    }

    public static synchronized String getOAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("oaid_standin", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            // This is a random UUID kept in preferences, not the device's OAID that the library
            // reads.
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
