/*
 * Ordered list of QueryMethodData method calls.
 */
package org.apache.cordova.plotpad.dto;

import java.util.ArrayList;

public class QueryRequest extends ArrayList<QueryMethodData> {
}
