/*
 * Builds one Retrofit-backed ApiService, wraps it in a dynamic proxy and caches it in static
 * fields. getService rebuilds the proxy whenever Constants.BASE_URL no longer equals the address
 * it was built for, so a changed BASE_URL takes effect on the next call. Each call through the
 * proxy first copies every Map argument without its null values. It then forwards the call to the
 * real service and rethrows the underlying exception rather than the reflection wrapper. The
 * method is synchronized, so two threads cannot build or swap the service at the same moment.
 */
package allen.zhuantou;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for Constants.BASE_URL (again when the address changes).
 */
public class ApiClient {
    /**
     * The cached proxy; null until the first getService call.
     */
    private static ApiService sService;
    /**
     * The address the cached service was built with, compared with Constants.BASE_URL on every
     * call.
     */
    private static String sBaseUrl;

    public static synchronized ApiService getService() {
        if (sService == null || !Constants.BASE_URL.equals(sBaseUrl)) {
            sBaseUrl = Constants.BASE_URL;
            // Kept final so the anonymous handler below can capture it; the proxy forwards every
            // call to this instance.
            final ApiService service = new Retrofit.Builder()
                    .baseUrl(sBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            // Retrofit rejects a null field value, and logged-out callers put a null session:
            // every map is handed on without its null entries.
            sService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                    new Class[]{ApiService.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (args != null) {
                                for (int i = 0; i < args.length; i++) {
                                    if (args[i] instanceof Map) {
                                        // A copy is edited, so the caller's own map is left as it
                                        // was.
                                        Map<Object, Object> params = new HashMap<>((Map<?, ?>) args[i]);
                                        // Removing null from the values view drops each entry
                                        // whose value is null; {session=null, page=1} becomes
                                        // {page=1}.
                                        params.values().removeAll(Collections.singleton(null));
                                        args[i] = params;
                                    }
                                }
                            }
                            try {
                                // Calls on the proxy such as toString or hashCode also arrive here
                                // and run on the real service.
                                return method.invoke(service, args);
                            } catch (InvocationTargetException e) {
                                // Unwrapped so callers see the exception the service threw, not
                                // InvocationTargetException.
                                throw e.getCause();
                            }
                        }
                    });
        }
        return sService;
    }
}
