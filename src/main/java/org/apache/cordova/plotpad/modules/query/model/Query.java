/*
 * Ordered list of query operations, built from JSON by QueryDeserializer. The single-operation
 * constructor wraps one step, as the primary-key lookup in RealmTransactionFactory does.
 */
package org.apache.cordova.plotpad.modules.query.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.cordova.plotpad.common.QueryDeserializer;

@JsonDeserialize(using = QueryDeserializer.class)
public class Query extends ArrayList<IQueryOperation>{

    public Query(Collection<IQueryOperation> operations){
        super(operations);
    }

    public Query(IQueryOperation operation){
        this(Collections.singletonList(operation));
    }

    public Query(){
        super();
    }

}
