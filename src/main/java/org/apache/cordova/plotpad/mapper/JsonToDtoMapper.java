/*
 * Converts between JSON and DTO classes with Jackson: map reads the input's string form as a JSON
 * tree and binds it to the class, and dtoToJsonString writes a DTO back out.
 */
package org.apache.cordova.plotpad.mapper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonToDtoMapper {

    /**
     * Field visibility ANY lets Jackson read and write fields of any access level without getters
     * or setters.
     */
    private final ObjectMapper mapper = new ObjectMapper().setVisibility(
            PropertyAccessor.FIELD,
            JsonAutoDetect.Visibility.ANY
    );

    public <T> T map(Object jsonAsDto, Class<T> classType) throws IOException {
        // The input must print as JSON through toString, as a JSONObject does.
        JsonNode node = mapper.readTree(jsonAsDto.toString());
        return mapper.treeToValue(node, classType);
    }

    public String dtoToJsonString(Object dto) throws JsonProcessingException {
        return mapper.writeValueAsString(dto);
    }
}
