/*
 * String-keyed map of the values to write during an update.
 */
package org.apache.cordova.plotpad.dto;

import java.util.HashMap;

public class UpdateData extends HashMap<String, Object> {
}
