/*
 * Holds one comparison within a query: the operator, the property it tests and the value it tests
 * against. All three are fixed at construction and read back through getters.
 */
package org.apache.cordova.plotpad.modules.query.model;

/**
 * An operation that compares one property with a value.
 */
public class ComparsionOperator implements IQueryOperation{

    private QueryOperator queryOperator;
    private String property;
    private Object value;

    /**
     * No argument is checked, so a null operator, property or value is stored as given.
     */
    public ComparsionOperator(QueryOperator queryOperator, String property, Object value){
        this.queryOperator = queryOperator;
        this.property = property;
        this.value = value;
    }

    @Override
    public QueryOperator getQueryOperator() {
        return queryOperator;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

}
