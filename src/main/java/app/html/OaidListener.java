/*
 * Receives the OAID from the identifier supplier. If the supplier reports support, the OAID is
 * passed to StatService, and it is then handed to callback.
 */
package app.html;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidListener implements IIdentifierListener {

    public OaidCallback callback;
    /**
     * The constructor does not set context; assign it before OnSupport runs, since it goes to
     * StatService.setOaid.
     */
    public Context context;

    public OaidListener(OaidCallback callback){
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        if (supplier.isSupported()) {
            StatService.setOaid(context, oaid);
        }
        // The callback gets the OAID even when the supplier reports no support.
        if(callback!=null){
            callback.onOaidCallback(oaid);
        }
    }


    public static interface OaidCallback{
        void onOaidCallback(String oaid);
    }
}
