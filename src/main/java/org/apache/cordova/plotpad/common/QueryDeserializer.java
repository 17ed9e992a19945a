/*
 * Jackson deserializer that turns a JSON array of operator entries into a Query. Each entry's
 * "operator" name resolves to a QueryOperator. Comparison operators become ComparsionOperator
 * objects carrying "property" and "value", and any other kind becomes a GroupOperator holding only
 * the operator. They are added to the Query in array order.
 */
package org.apache.cordova.plotpad.common;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.cordova.plotpad.modules.query.model.ComparsionOperator;
import org.apache.cordova.plotpad.modules.query.model.GroupOperator;
import org.apache.cordova.plotpad.modules.query.model.OperatorType;
import org.apache.cordova.plotpad.modules.query.model.Query;
import org.apache.cordova.plotpad.modules.query.model.QueryOperator;

public class QueryDeserializer extends StdDeserializer<Query> {

    private static final String OPERATOR = "operator";
    private static final String PROPERTY = "property";
    private static final String VALUE = "value";

    public QueryDeserializer() {
        this(null);
    }

    protected QueryDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public Query deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        ObjectCodec codec = jsonParser.getCodec();
        // The input is read as a tree first so it can be converted into plain Java lists and maps
        // below.
        JsonNode node = codec.readTree(jsonParser);

        ObjectMapper mapper = new ObjectMapper();
        // Requires a JSON array of objects; other shapes make convertValue throw
        // IllegalArgumentException. Values keep the types Jackson chooses, such as Integer,
        // String, List or LinkedHashMap.
        List<Map<String, Object>> list = mapper.convertValue(node, new TypeReference<List<Map<String, Object>>>(){});

        return mapToQuery(list);
    }

    private Query mapToQuery(List<Map<String, Object>> list) {
        Query query = new Query();
        for (Map<String, Object> item : list) {
            // Each entry must carry an operator name.
            QueryOperator operator = QueryOperator.valueOfName((String)item.get(OPERATOR));
            query.add(operator.getType().equals(OperatorType.COMPARSION) ? createComparsionOperator(item, operator) : createGroupOperator(operator));
        }
        return query;
    }

    private ComparsionOperator createComparsionOperator(Map<String, Object> item, QueryOperator operator) {
        String property = (String)item.get(PROPERTY);
        // value may be any JSON type; when absent it is null.
        Object value = item.get(VALUE);
        return new ComparsionOperator(operator, property, value);
    }

    private GroupOperator createGroupOperator(QueryOperator operator) {
        return new GroupOperator(operator);
    }

}
