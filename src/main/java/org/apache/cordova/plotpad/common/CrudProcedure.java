/*
 * Four-argument operation without a result; the adapter's action handlers share this signature.
 */
package org.apache.cordova.plotpad.common;

@FunctionalInterface
public interface CrudProcedure<A, B, C, D> {
    void apply(A a, B b, C c, D d);
}
