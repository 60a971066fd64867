// Stand-in for AppJoint's service look-up: the implementation of a service interface is the one the app
// registers in META-INF/services/<interface name> (java.util.ServiceLoader). It is made once and kept;
// without a registration the look-up gives null.
package io.github.prototypez.appjoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public class AppJoint {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static synchronized <T> T service(Class<T> serviceClass) {
        Object service = sServices.get(serviceClass);
        if (service == null) {
            Iterator<T> it = ServiceLoader.load(serviceClass, serviceClass.getClassLoader()).iterator();
            if (!it.hasNext()) {
                return null;
            }
            service = it.next();
            sServices.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
