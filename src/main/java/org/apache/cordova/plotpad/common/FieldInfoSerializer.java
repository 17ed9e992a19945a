/*
 * Jackson serializer that writes a FieldInfo as an object with two string fields, valueType and
 * type, the latter taken from the type's toString.
 */
package org.apache.cordova.plotpad.common;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import org.apache.cordova.plotpad.model.FieldInfo;

public class FieldInfoSerializer extends StdSerializer<FieldInfo> {

    /**
     * The no-arg form lets Jackson create the serializer reflectively; the handled class stays
     * null.
     */
    public FieldInfoSerializer() {
        this(null);
    }

    public FieldInfoSerializer(Class<FieldInfo> t) {
        super(t);
    }

    @Override
    public void serialize(FieldInfo fieldInfo, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeStartObject();
        jsonGenerator.writeStringField("valueType", fieldInfo.getValueType());
        // A null type throws NullPointerException here.
        jsonGenerator.writeStringField("type", fieldInfo.getType().toString());
        jsonGenerator.writeEndObject();
    }
}
