package org.apache.cordova.plotpad.common;

/**
 * Three-argument counterpart of Consumer.
 */
@FunctionalInterface
public interface TriConsumer<F, S, T> {

    /**
     * Performs this operation on the given arguments.
     *
     * @param first the first input argument
     * @param second the second input argument
     * @param third the third input argument
     */
    void accept(F first, S second, T third);

}
