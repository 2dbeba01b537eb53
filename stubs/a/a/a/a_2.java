package a.a.a;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Stand-in (see a.m): the JSON converter of the scenery guide's HTTP client; bAp() makes one. Hands
 * on to Jackson databind; a model marked @k(aZe = true) skips unknown keys.
 */
public class a_2 {
    private final ObjectMapper mapper = new ObjectMapper();

    public static a_2 bAp() {
        return new a_2();
    }

    public Object convert(Type type, String json) throws IOException {
        Class<?> raw = TypeFactory.rawClass(type);
        com.fasterxml.jackson.annotation.k k = raw.getAnnotation(com.fasterxml.jackson.annotation.k.class);
        ObjectReader reader = mapper.readerFor(mapper.constructType(type));
        reader = k != null && k.aZe()
                ? reader.without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                : reader.with(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return reader.readValue(json);
    }
}
