/*
 * Returns one ApiClient per domain string from a static map. When a domain is seen again, the
 * existing client is returned and every other argument, including different info providers or the
 * debug flag, is ignored.
 */
package com.ralnevex.net;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ClientCache {


    private static Map<String, ApiClient> clients = new HashMap<>();

    public static ApiClient getClient(String domain, File cacheDir, Context context, boolean debug,
                                      ApiClient.DeviceInfo2 deviceInfo, ApiClient.RequestInfo requestInfo, ApiClient.AuthChecker authChecker) {
        ApiClient client = clients.get(domain);
        if (client == null) {
            client = new ApiClient(domain, cacheDir, context, debug, deviceInfo, requestInfo, authChecker);
            clients.put(domain, client);
        }
        return client;
    }
}
