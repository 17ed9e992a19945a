/*
 * Set of table definitions that keeps them in insertion order.
 */
package org.apache.cordova.plotpad.dto;

import java.util.LinkedHashSet;

public class InitRequest extends LinkedHashSet<InitObjectData> {
}
