/*
 * Turns a list of sort specifications into one multi-field sort on a Realm query.
 */
package org.apache.cordova.plotpad.modules.query.processor;

import io.realm.DynamicRealmObject;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.plotpad.dto.SortDto;

public class SortProcessor {
    public void processSort(RealmQuery<DynamicRealmObject> query, List<SortDto> sort) {
        // A null or empty list leaves the query untouched.
        if (sort != null && !sort.isEmpty()) {
            List<String> sortNames = new ArrayList<>();
            List<Sort> sorts = new ArrayList<>();

            sort.forEach(sortDto -> {
                String property = sortDto.getProperty();
                Sort direction = sortDto.getSort();

                sortNames.add(property);
                sorts.add(direction);
            });


            // The two arrays stay index-aligned, so list entry i gives sort key i; earlier entries
            // sort first and later ones break ties.
            query.sort(sortNames.toArray(new String[0]), sorts.toArray(new Sort[0]));
        }
    }
}
