/*
 * Slices a JSON array by offset and limit, returning the input unchanged when there is no
 * pagination or nothing to slice.
 */
package org.apache.cordova.plotpad.common;

import org.apache.cordova.plotpad.dto.Pagination;
import org.json.JSONArray;
import org.json.JSONException;

public class PaginationUtils {

    public static JSONArray getByPagination(JSONArray array, Pagination pagination) throws JSONException {
        if (pagination != null && array != null && array.length() != 0) {
            // A missing limit means the rest of the array and a missing offset means zero. With 10
            // items, offset 8 and limit 5, endIndex clamps to 10 and items 8 and 9 come back,
            // while offset 12 yields an empty array.
            int limit = pagination.getLimit() != null ? pagination.getLimit() : array.length();
            int offset = pagination.getOffset() != null ? pagination.getOffset() : 0;
            int limitFromOffset = limit + offset;
            int endIndex = limitFromOffset >= array.length() ? array.length() : limitFromOffset;
            return offset >= array.length() ? new JSONArray() : subArray(array, offset, endIndex);
        } else {
            return array;
        }
    }

    private static JSONArray subArray(JSONArray array, int startIndex, int endIndex) throws JSONException {
        JSONArray subArray = new JSONArray();
        for (int indx = startIndex; indx < endIndex; indx++) {
            subArray.put(array.get(indx));
        }
        return subArray;
    }

}
