/*
 * Collects several device identifiers once per process and caches them in a private
 * SharedPreferences file, so later launches reuse stored values instead of querying again. init
 * first loads every cached value, then fills only the empty ones: the OAID asynchronously through
 * OaidHelper, and the rest synchronously from DeviceInfoProvider. Each setter updates memory and
 * writes the value through to the same file. This write happens only after init has stored a
 * context; before that, a setter changes memory alone.
 */
package com.app.common.device.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DeviceIdManager {
    private String oaid;
    private String androidId;
    private String serial;
    private String imei;
    private String uniqueDeviceId;
    private static DeviceIdManager instance;
    private Context context;
    private DeviceIdManager() {
    }
    /**
     * Creates the single instance lazily on the first call, without any locking.
     */
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }
    public void init(Context context,final OaidListener listener) {
        try {
            // Runs at most once: after the first call with a non-null context, later calls return
            // here, even if that first call stopped part way.
            if(this.context!=null) return;
            if(context==null)  return;
            this.context=context;
            SharedPreferences sp = context.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
            oaid=sp.getString("OAID", null);
            androidId=sp.getString("AndroidId", null);
            serial=sp.getString("Serial", null);
            imei=sp.getString("IMEI", null);
            uniqueDeviceId=sp.getString("UniqueDeviceId", null);
            // Only an empty cached OAID starts the request, so the listener is never called when
            // an OAID was stored. It is also not called when the request reports ok as false.
            if (TextUtils.isEmpty(oaid)) {
                OaidHelper.requestOaid(context, new OaidHelper.IdCallback() {
                    @Override
                    public void call(boolean ok, String oaid, String vaid, String aaid) {
                        if(ok) {
                            // The raw OAID is stored even when it is empty, which keeps isEmpty
                            // true, so the next launch requests it again.
                            setOaid(oaid);
                            setVaid(vaid);
                            setAaid(aaid);
                            // The listener gets the first non-empty value of oaid, vaid and aaid.
                            // For example, an empty oaid with vaid "v1" reports "v1"; if all three
                            // are empty, it reports whatever oaid held.
                            String oaidDefault = oaid;
                            if(TextUtils.isEmpty(oaidDefault)) {
                                if(!TextUtils.isEmpty(vaid)) {
                                    oaidDefault=vaid;
                                } else if(!TextUtils.isEmpty(aaid)) {
                                    oaidDefault=aaid;
                                }
                            }
                            if (listener!=null) {
                               listener.onOaidLoaded(oaidDefault);
                            }
                        }
                    }
                });
            }
            // The Android ID is saved only when non-empty, while serial, IMEI and the unique ID
            // below are saved as returned; any empty value is fetched again on the next launch.
            if (TextUtils.isEmpty(androidId)) {
                String deviceAndroidId=DeviceInfoProvider.getAndroidId(context);
                if(!TextUtils.isEmpty(deviceAndroidId)) {
                    setAndroidId(deviceAndroidId);
                }
            }
            if (TextUtils.isEmpty(serial)) {
                setSerial(DeviceInfoProvider.getSerial());
            }
            if (TextUtils.isEmpty(imei)) {
                setImei(DeviceInfoProvider.getImei(context));
            }
            if (TextUtils.isEmpty(uniqueDeviceId)) {
                setUniqueDeviceId(DeviceInfoProvider.getUniqueDeviceId(context));
            }
        } catch (Throwable e) {
           // Any throw ends the remaining lookups for this process, because context is already set
           // and later init calls return early.
           e.printStackTrace();
        }
    }

    /**
     * Each setter updates its field, then persists the value under its own key with apply, which
     * writes asynchronously.
     */
    public void setAndroidId(String androidId) {
        this.androidId=androidId;
        if(this.context==null)   return;
        SharedPreferences sp = this.context.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
        sp.edit().putString("AndroidId",androidId).apply();
    }

    public void setImei(String imei) {
        this.imei=imei;
        if(this.context==null)   return;
        SharedPreferences sp = this.context.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
        sp.edit().putString("IMEI",imei).apply();
    }

    public void setOaid(String oaid) {
        this.oaid=oaid;
        if(this.context==null)   return;
        SharedPreferences sp = this.context.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
        sp.edit().putString("OAID",oaid).apply();
    }

    public void setSerial(String serial) {
        this.serial=serial;
        if(this.context==null)   return;
        SharedPreferences sp = this.context.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
        sp.edit().putString("Serial",serial).apply();
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId=uniqueDeviceId;
        if(this.context==null)   return;
        SharedPreferences sp = this.context.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
        sp.edit().putString("UniqueDeviceId",uniqueDeviceId).apply();
    }

    /**
     * VAID and AAID are only persisted: no field holds them and no getter reads them back.
     */
    public void setVaid(String vaid){
       if(this.context==null)   return;
       SharedPreferences sp = this.context.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
       sp.edit().putString("VAID",vaid).apply();
    }

    /**
     * Null or empty until a cached value is loaded or the asynchronous request succeeds.
     */
    public String getOaid() {
        return oaid;
    }

    public void setAaid(String aaid){
       if(this.context==null)   return;
       SharedPreferences sp = this.context.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
       sp.edit().putString("AAID",aaid).apply();
    }

    public   interface  OaidListener {
        void onOaidLoaded(String oaid);
    }
}
