/*
 * Contract for something that names a type and supplies a Query.
 */
package org.apache.cordova.plotpad.common;

import org.apache.cordova.plotpad.modules.query.model.Query;

public interface IQueryable {

    String getType();

    Query getQuery();

}
