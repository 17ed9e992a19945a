/*
 * Three-argument function; the fourth type parameter is its result type.
 */
package org.apache.cordova.plotpad.common;

@FunctionalInterface
public interface TriFunction<A, B, C, D> {
    D apply(A a, B b, C c);
}
