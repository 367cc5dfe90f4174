/*
 * Starts the identifier SDK through MdidSdkHelper with the application context. It turns the SDK's
 * single listener callback into an IdCallback, which carries an ok flag plus the OAID, VAID and
 * AAID strings.
 */
package com.app.common.device.id;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper {

     //外部可直接调用如下方法获取oaid字符串，在异步回调接口中
     public static void requestOaid(Context context, final IdCallback callback) {
        // Without a callback nothing could receive the result, so the SDK is not started at all.
        if (callback==null) return;
        IIdentifierListener listener=new IIdentifierListener() {
           
             @Override
             public void OnSupport(boolean ok, IdSupplier idSupplier) {
                 try {
                     Log.i("AdManager", "OnSupport(), ok="+ok+",idSupplier="+idSupplier);
                     // A null supplier or an unsupported device reports ok as false, with all
                     // three identifiers null.
                     if(idSupplier==null || !idSupplier.isSupported()) {
                         if(callback!=null) callback.call(false,null,null,null);
                         Log.e("AdManager", "OnSupport(), not supported");
                         return;
                     }
                     String oaid=idSupplier.getOAID();
                     String vaid=idSupplier.getVAID();
                     String aaid=idSupplier.getAAID();
                     Log.i("AdManager", "OnSupport(), oaid="+oaid+",vaid="+vaid+",aaid="+aaid);
                     if(callback!=null) callback.call(true,oaid,vaid,aaid);
                 } catch (Throwable e) {
                     // A throw from callback.call itself also lands here, so the callback can run
                     // a second time, now with ok false.
                     Log.e("AdManager", "OnSupport(), catch "+e.getMessage());
                     e.printStackTrace();
                     if(callback!=null) callback.call(false,null,null,null);
                 }
             }
          };
          MdidSdkHelper.InitSdk(context.getApplicationContext(),true,listener);
    }

     //获取oaid回调接口
     public interface IdCallback {
        void call(boolean ok,String oaid,String vaid,String aaid);
     }
      
}
