// Stand-in for the judonetworking library, written from the app's callers.
package com.github.kubatatami.judonetworking.controllers.json.base;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.github.kubatatami.judonetworking.controllers.json.annotation.JsonDefaultEnum;

import java.lang.reflect.Field;

/** Holds the Jackson set-up shared by the JSON controllers. */
public class JsonProtocolController {

    /**
     * A new mapper: unknown properties are ignored, nulls are not written, and unknown enum values
     * are read as the constant marked @JsonDefaultEnum.
     */
    public static ObjectMapper getMapperInstance() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
            @Override
            public Enum<?> findDefaultEnumValue(Class<Enum<?>> enumClass) {
                for (Field field : enumClass.getDeclaredFields()) {
                    if (field.isEnumConstant() && field.isAnnotationPresent(JsonDefaultEnum.class)) {
                        try {
                            return (Enum<?>) field.get(null);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                return super.findDefaultEnumValue(enumClass);
            }
        });
        return mapper;
    }
}
