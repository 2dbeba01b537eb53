package a;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the scenery guide's HTTP client (an obfuscated build of an outside library, not
 * served under these names). Built with new m.a_2().a(okHttpClient).wZ(baseUrl).a(converter).bAl();
 * aY(ServiceInterface.class) makes the service: each method marked @f(path) is a GET of the path
 * resolved against the base URL (or of the @v parameter's URL) with its @s parameters as query
 * parameters, and gives a b_2 call whose answer the converter turns into the method's type.
 */
public class m {
    private final OkHttpClient client;
    private final HttpUrl baseUrl;
    private final a.a.a.a_2 converter;

    m(OkHttpClient client, HttpUrl baseUrl, a.a.a.a_2 converter) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.converter = converter;
    }

    @SuppressWarnings("unchecked")
    public <T> T aY(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return newCall(method, args);
                    }
                });
    }

    private b_2<Object> newCall(Method method, Object[] args) {
        a.b.f get = method.getAnnotation(a.b.f.class);
        if (get == null) {
            throw new IllegalArgumentException("no @f on " + method);
        }
        HttpUrl url = get.value().isEmpty() ? null : baseUrl.resolve(get.value());
        Annotation[][] params = method.getParameterAnnotations();
        HttpUrl.Builder builder = null;
        for (int i = 0; i < params.length; i++) {
            for (Annotation annotation : params[i]) {
                if (annotation instanceof a.b.v) {
                    url = baseUrl.resolve(String.valueOf(args[i]));
                }
            }
        }
        if (url == null) {
            throw new IllegalArgumentException("no URL for " + method);
        }
        builder = url.newBuilder();
        for (int i = 0; i < params.length; i++) {
            for (Annotation annotation : params[i]) {
                if (annotation instanceof a.b.s && args[i] != null) {
                    builder.addQueryParameter(((a.b.s) annotation).value(), String.valueOf(args[i]));
                }
            }
        }
        Type type = method.getGenericReturnType();
        Type bodyType = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        Request request = new Request.Builder().url(builder.build()).get().build();
        return new b_2<Object>(client, request, bodyType, converter);
    }

    /** The builder. */
    public static class a_2 {
        private OkHttpClient client;
        private HttpUrl baseUrl;
        private a.a.a.a_2 converter;

        public a_2 a(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public a_2 wZ(String baseUrl) {
            this.baseUrl = HttpUrl.get(baseUrl);
            return this;
        }

        public a_2 a(a.a.a.a_2 converter) {
            this.converter = converter;
            return this;
        }

        public m bAl() {
            if (baseUrl == null) {
                throw new IllegalStateException("base URL required");
            }
            return new m(client != null ? client : new OkHttpClient(), baseUrl,
                    converter != null ? converter : a.a.a.a_2.bAp());
        }
    }
}
