/*
 * Reads three device identifiers from the platform and folds them into one stable UUID. Each
 * reader catches any Throwable, such as a SecurityException without the phone permission or a null
 * service, and answers "". Because of that, getUniqueDeviceId can always concatenate the three
 * reads.
 */
package com.app.common.device.id;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Reads device identifiers from the system; each answers "" where the device refuses.
 */
public class DeviceInfoProvider {

    public static String getAndroidId(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSerial() {
        try {
            return nonNull(Build.getSerial());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            // On a device with no telephony service tm is null; the NullPointerException falls
            // into the catch and the method answers "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(tm.getImei());
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * A name-based UUID of the Android id, serial and IMEI together; "" when none is known.
     */
    public static String getUniqueDeviceId(Context context) {
        // The parts are joined with no separator, so only the joined text counts: ids "ab", "c",
        // "" and "a", "bc", "" give the same UUID.
        String ids = getAndroidId(context) + getSerial() + getImei(context);
        if (TextUtils.isEmpty(ids)) {
            return "";
        }
        // nameUUIDFromBytes is an MD5-based version 3 UUID, so the same ids always give the same
        // string across calls and restarts.
        return UUID.nameUUIDFromBytes(ids.getBytes()).toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
