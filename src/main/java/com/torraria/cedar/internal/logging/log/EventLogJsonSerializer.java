package com.torraria.cedar.internal.logging.log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes event logs together with their class name, so they can be read back as the specific log type.
 */
public class EventLogJsonSerializer implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeEventLog(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeEventLog((EventLog) src, typeOfSrc, context);
    }

    public JsonElement serializeEventLog(EventLog event, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = new JsonObject();

        // The class is read back with Class.forName, so renaming or moving a log class leaves
        // already stored events unreadable.
        String className = event.getClass().getCanonicalName();
        obj.add("CLASSNAME", new JsonPrimitive(className));
        // The event's own fields are nested under INSTANCE, next to CLASSNAME.
        obj.add("INSTANCE", context.serialize(event));

        return obj;
    }

    /**
     * @param json
     *      The JSON object holding the class name and the serialized event.
     * @param typeOfT
     *      The requested type, not used.
     * @param context
     *      Used to deserialize the instance as the class named in the JSON
     *      (PlayStartEventLog, PlayStopEventLog, etc).
     *
     * @return
     *      Returns the actual inherited log class.
     *
     * @throws JsonParseException
     *      If the class named in the JSON can't be found.
     */
    public EventLog deserializeEventLog(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jObject = json.getAsJsonObject();
        String className = jObject.get("CLASSNAME").getAsString();
        Class<?> klass;

        try {
            // The class to build comes from the stored JSON, not from typeOfT.
            klass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // An unknown class name reaches the caller as a JsonParseException.
            throw new JsonParseException(e.getMessage());
        }

        // The result is the concrete subclass named in CLASSNAME, such as PlayStopEventLog.
        return context.deserialize(jObject.get("INSTANCE"), klass);
    }

}
