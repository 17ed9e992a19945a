/*
 * Operators of the query language, each with the name it has in JSON and an OperatorType. The
 * one-argument constructor marks an operator as COMPARSION; NOT, OR, AND, BEGIN_GROUP and
 * END_GROUP are GROUP.
 */
package org.apache.cordova.plotpad.modules.query.model;

public enum QueryOperator {
    START_WITH("startWith"),
    ENDS_WITH("endWith"),
    CONTAINS("contains"),
    LIKE("like"),
    BETWEEN("between"),
    GREATER("gt"),
    LESS("lt"),
    GREATER_EQUALS("gte"),
    LESS_EQUALS("lte"),
    NOT("not", OperatorType.GROUP),
    EQUALS("eq"),
    NEQ("neq"),
    OR("or", OperatorType.GROUP),
    AND("and", OperatorType.GROUP),
    IN("in"),
    BEGIN_GROUP("beginGroup", OperatorType.GROUP),
    END_GROUP("endGroup", OperatorType.GROUP);

    private String name;
    private OperatorType type;

    QueryOperator(String name){
        this.name = name;
        this.type = OperatorType.COMPARSION;
    }

    QueryOperator(String name, OperatorType type){
        this.name = name;
        this.type = type;
    }

    /**
     * Linear, case-sensitive scan over the JSON names; an unknown name returns null. Example:
     * "gte" gives GREATER_EQUALS, while "endsWith" gives null because ENDS_WITH is named
     * "endWith".
     */
    public static QueryOperator valueOfName(String name){
        for(QueryOperator operator : QueryOperator.values()){
            if(operator.name.equals(name)) return operator;
        }
        return null;
    }

    public String getName(){
        return this.name;
    }

    public OperatorType getType(){
        return this.type;
    }
}
