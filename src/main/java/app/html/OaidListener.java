package app.html;

import android.content.Context;

import app.listener.WelcomePermissionListener;

import com.baidu.mobstat.StatService;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidListener implements IIdentifierListener {

    public OaidCallback callback;
    public Context context;

    public OaidListener(OaidCallback callback){
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        if (_supplier.isSupported()) {
            // context is never set in this class, so it is null unless assigned from outside.
            StatService.setOaid(context, oaid);
        }
        if(callback!=null){
            // callback must be a WelcomePermissionListener, or the cast throws.
            WelcomePermissionListener listener = (WelcomePermissionListener)callback;
            listener.onOaidCallback(oaid);
        }
    }


    public static interface OaidCallback{
        void onOaidCallback(String oaid);
    }
}
