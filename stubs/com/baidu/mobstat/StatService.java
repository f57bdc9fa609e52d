// Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService (statistics SDK, not served by
// Maven Central). It sends nothing: values handed to it are kept in memory and written to the log.
// Only the members the app calls are present.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static String oaid;

    public static synchronized void setOaid(Context context, String oaid) {
        StatService.oaid = oaid;
        Log.i("StatService", "oaid=" + oaid);
    }
}
