/*
 * Query operation that carries only an operator, with no field or value.
 */
package org.apache.cordova.plotpad.modules.query.model;

public class GroupOperator implements IQueryOperation{

    private QueryOperator queryOperator;

    public GroupOperator(QueryOperator queryOperator){
        this.queryOperator = queryOperator;
    }

    @Override
    public QueryOperator getQueryOperator() {
        return queryOperator;
    }

}
