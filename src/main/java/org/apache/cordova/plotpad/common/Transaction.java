/*
 * Work run on a DynamicRealm with input data, returning a result.
 */
package org.apache.cordova.plotpad.common;

import io.realm.DynamicRealm;

public interface Transaction<R, D> {
    R execute(DynamicRealm realm, D data) throws Exception;
}
