/*
 * Names one method to call and the list of arguments to pass to it.
 */
package org.apache.cordova.plotpad.dto;

import java.util.List;

public class QueryMethodData {
    private String methodName;
    private List<Object> args;

    public QueryMethodData() {
    }

    public String getMethodName() {
        return methodName;
    }

    public List<Object> getArgs() {
        return args;
    }
}
