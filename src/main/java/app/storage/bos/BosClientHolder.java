/*
 * Builds one BosClient on first use and returns that same instance afterwards. It is configured
 * with credentials, an endpoint passed through ApiHost.rewrite, long timeouts and a connection
 * limit.
 */
package app.storage.bos;

import app.net.ApiHost;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;

public class BosClientHolder {

    public static BosClient bosClient;

    public static BosClient getBosClient() {
        if (bosClient != null) {
            return bosClient;
        }

        BosClientConfiguration configuration = new BosClientConfiguration();
        DefaultBceCredentials credentials = new DefaultBceCredentials("YOUR_ACCESS_KEY_ID", "YOUR_SECRET_ACCESS_KEY");
        configuration.setCredentials(credentials);
        // The setting ktk.api.base (ApiHost) sends the storage requests to another address.
        configuration.setEndpoint(ApiHost.rewrite("https://bj.bcebos.com"));
        // The timeouts are 1800000 ms, which is 30 minutes.
        configuration.setConnectionTimeoutInMillis(1800000);
        configuration.setSocketTimeoutInMillis(1800000);
        // Up to 15 connections are allowed, shared by every caller of this one client.
        configuration.setMaxConnections(15);
        bosClient = new BosClient(configuration);
        return bosClient;
    }
}
