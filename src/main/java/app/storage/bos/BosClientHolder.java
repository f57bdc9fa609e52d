package app.storage.bos;

import app.ktk.core.util.common.AppUtils;

import b.d.h.d_2;
import b.d.l.a.a_2;
import b.d.l.a.b_2;

/**
 * Lazily builds one shared client; the check is not synchronized, so two threads can each build a
 * client.
 */
public class BosClientHolder {

    public static a_2 bosClient;

    public static a_2 getBosClient() {
        if (bosClient != null) {
            return bosClient;
        }

        b_2 configuration = new b_2();
        d_2 credentials = new d_2("YOUR_ACCESS_KEY_ID", "YOUR_SECRET_ACCESS_KEY");
        AppUtils.checkNotNull(credentials, "credentials should not be null.");
        configuration.q = credentials;
        AppUtils.checkNotNull("https://bj.bcebos.com", "endpoint should not be null.");
        configuration.o = "https://bj.bcebos.com";
        // These checks test constants, so they never fail; the timeouts are 1800000 ms, which is
        // 30 minutes.
        AppUtils.checkArgument(1800000 >= 0, "connectionTimeoutInMillis should not be negative.");
        configuration.m = 1800000;
        AppUtils.checkArgument(1800000 >= 0, "socketTimeoutInMillis should not be negative.");
        configuration.l = 1800000;
        AppUtils.checkArgument(15 >= 0, "maxConnections should not be negative.");
        // Sets the connection pool limit to 15.
        configuration.k = 15;
        bosClient = new a_2(configuration);
        return bosClient;
    }
}
