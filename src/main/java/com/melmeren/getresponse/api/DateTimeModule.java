// Replacement written from the app's callers.
package com.melmeren.getresponse.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Jackson (de)serialisers for the Joda types of the
 * models, also for LocalDateTime map keys (grouped statistics).
 * Written: date-times as "2020-01-31T10:00:00+0100" (LocalDateTime in the device zone), dates as
 * "2020-01-31". Read: any ISO-8601 date or date-time, with or without seconds, millis and offset
 * (a space may stand for the "T"). A value with an offset is moved to the device zone before the
 * zone is dropped; one without is taken as it is.
 */
public class DateTimeModule extends SimpleModule {

    /**
     * Prints an offset without a colon and drops millis. GetResponseRestController.formatArgument
     * also uses it for URL arguments, so bodies and queries share one form: a DateTime at
     * 10:00:00.500 in a +01:00 zone prints "2020-01-31T10:00:00+0100".
     */
    public static final DateTimeFormatter DATE_TIME = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Used both for LocalDate bodies and for LocalDate URL arguments.
     */
    public static final DateTimeFormatter DATE = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * Without withOffsetParsed, parseDateTime converts the instant into the default zone. A text
     * with no offset is read as a local time in that zone.
     */
    private static final DateTimeFormatter PARSER = ISODateTimeFormat.dateTimeParser();
    /**
     * The offset must follow a "T". Without that, the "-31" at the end of the date-only
     * "2020-01-31" would look like an offset. "2020-01-31T10:00:00Z" and "2020-01-31T10:00+01:00"
     * match; "2020-01-31T10:00" does not.
     */
    private static final Pattern OFFSET = Pattern.compile(".*T.*(Z|[+-]\\d\\d(:?\\d\\d)?)$");

    public DateTimeModule() {
        super("DateTimeModule");
        // toDateTime places the local fields in the device zone, so the printed offset is the
        // device's offset for that moment. In a +01:00 zone, 2020-01-31T10:00 becomes
        // "2020-01-31T10:00:00+0100".
        addSerializer(LocalDateTime.class, new JsonSerializer<LocalDateTime>() {
            @Override
            public void serialize(LocalDateTime value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeString(DATE_TIME.print(value.toDateTime()));
            }
        });
        // Printed in the value's own zone, with no conversion to the device zone.
        addSerializer(DateTime.class, new JsonSerializer<DateTime>() {
            @Override
            public void serialize(DateTime value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeString(DATE_TIME.print(value));
            }
        });
        addSerializer(LocalDate.class, new JsonSerializer<LocalDate>() {
            @Override
            public void serialize(LocalDate value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeString(DATE.print(value));
            }
        });
        // Null or blank JSON text gives null through parseLocalDateTime.
        addDeserializer(LocalDateTime.class, new JsonDeserializer<LocalDateTime>() {
            @Override
            public LocalDateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                return parseLocalDateTime(p.getValueAsString());
            }
        });
        // Only the first space is turned into "T". An offset in the text is kept as an instant,
        // but the result carries the device zone.
        addDeserializer(DateTime.class, new JsonDeserializer<DateTime>() {
            @Override
            public DateTime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getValueAsString();
                return text == null || text.trim().isEmpty() ? null : PARSER.parseDateTime(text.trim().replaceFirst(" ", "T"));
            }
        });
        // Goes through the date-time path, so a full date-time is accepted. The date is taken
        // after the move to the device zone: "2020-01-31T23:30:00-05:00" on a +01:00 device gives
        // 2020-02-01.
        addDeserializer(LocalDate.class, new JsonDeserializer<LocalDate>() {
            @Override
            public LocalDate deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                LocalDateTime value = parseLocalDateTime(p.getValueAsString());
                return value == null ? null : value.toLocalDate();
            }
        });
        // Serves the LocalDateTime-keyed inner maps of the grouped statistics. A blank key becomes
        // a null key.
        addKeyDeserializer(LocalDateTime.class, new KeyDeserializer() {
            @Override
            public Object deserializeKey(String key, DeserializationContext ctxt) {
                return parseLocalDateTime(key);
            }
        });
    }

    /** Null or blank gives null. */
    public static LocalDateTime parseLocalDateTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // "2020-01-31 10:00:00" becomes "2020-01-31T10:00:00". Trimming first keeps a leading
        // space from being the one replaced.
        text = text.trim().replaceFirst(" ", "T");
        // "2020-01-31T10:00:00+03:00" on a +01:00 device gives 08:00 local. A text without an
        // offset keeps its fields, and a bare date gives midnight. The default zone is read on
        // every call.
        return OFFSET.matcher(text).matches()
                ? PARSER.withOffsetParsed().parseDateTime(text).withZone(DateTimeZone.getDefault()).toLocalDateTime()
                : PARSER.parseLocalDateTime(text);
    }
}
