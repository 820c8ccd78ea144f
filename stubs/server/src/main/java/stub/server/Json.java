/*
 * Stand-in for the hotel server: the serializers whose output the client's readers expect.
 */
package stub.server;

import com.velvefen.toccata.resources.date.GlobalDateFormat;
import com.velvefen.toccata.resources.util.GsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * Gson writes the bodies that the client reads with Gson: reservation dates as "yyMMdd" (the
 * format of the client's date adapter), other java.time values as ISO text. Reading is lenient:
 * a date may also come as the {"year","month","day"} object that the client's plain Gson sends,
 * as ISO text, or (in seed.json) as a number of days from now.
 */
public final class Json {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapterFactory(new EnumsByName())
            .registerTypeAdapter(LocalDate.class, (JsonSerializer<LocalDate>) (date, type, context) ->
                    new JsonPrimitive(GlobalDateFormat.getGlobalReservationFormat().format(date)))
            .registerTypeAdapter(LocalDate.class, (JsonDeserializer<LocalDate>) (json, type, context) -> toDate(json))
            .registerTypeAdapter(LocalTime.class, (JsonSerializer<LocalTime>) (time, type, context) -> new JsonPrimitive(time.toString()))
            .registerTypeAdapter(LocalTime.class, (JsonDeserializer<LocalTime>) (json, type, context) -> toTime(json))
            .registerTypeAdapter(LocalDateTime.class, (JsonSerializer<LocalDateTime>) (time, type, context) -> new JsonPrimitive(time.toString()))
            .registerTypeAdapter(LocalDateTime.class, (JsonDeserializer<LocalDateTime>) (json, type, context) -> toDateTime(json))
            .create();

    /** Writes RoomInteractionReporter lists with the "type" of each Feedback, as the client reads them. */
    public static final Gson FEEDBACK = GsonUtils.getFeedbackGSON();

    /** For the bodies that the client reads and writes with Jackson (dates as text). */
    public static final ObjectMapper JACKSON = Jackson2ObjectMapperBuilder.json()
            .featuresToDisable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS).build();

    private Json() {}

    /**
     * Enums by name() alone, as the client reads them: Gson's own enum adapter also calls
     * toString(), which several model enums localize from the client's message bundles.
     */
    private static class EnumsByName implements TypeAdapterFactory {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<?> raw = type.getRawType();
            if (!Enum.class.isAssignableFrom(raw) || raw == Enum.class) return null;
            Class<? extends Enum> enumType = (Class<? extends Enum>) (raw.isEnum() ? raw : raw.getSuperclass());
            return (TypeAdapter<T>) new TypeAdapter<Enum>() {
                @Override
                public void write(JsonWriter out, Enum value) throws IOException {
                    out.value(value == null ? null : value.name());
                }

                @Override
                public Enum read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return Enum.valueOf(enumType, in.nextString());
                }
            };
        }
    }

    static LocalDate toDate(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            return LocalDate.of(o.get("year").getAsInt(), o.get("month").getAsInt(), o.get("day").getAsInt());
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isNumber()) return LocalDate.now().plusDays(p.getAsLong());
        String s = p.getAsString();
        return s.length() == 6 ? LocalDate.parse(s, GlobalDateFormat.getGlobalReservationFormat()) : LocalDate.parse(s);
    }

    static LocalTime toTime(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            return LocalTime.of(o.get("hour").getAsInt(), o.get("minute").getAsInt(), o.get("second").getAsInt());
        }
        return LocalTime.parse(json.getAsString());
    }

    static LocalDateTime toDateTime(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            return LocalDateTime.of(toDate(o.get("date")), toTime(o.get("time")));
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isNumber()) {
            return LocalDateTime.now().plusMinutes(Math.round(p.getAsDouble() * 24 * 60)).truncatedTo(ChronoUnit.SECONDS);
        }
        return LocalDateTime.parse(p.getAsString());
    }
}
