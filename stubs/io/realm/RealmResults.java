/*
 * Stand-in for Realm Java (io.realm): a small working replacement written for this project. The
 * objects that a query found, in its order.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RealmResults<E extends DynamicRealmObject> extends ArrayList<E> {

    RealmResults() {
    }

    public E first() {
        return get(0);
    }

    public boolean deleteAllFromRealm() {
        forEach(DynamicRealmObject::deleteFromRealm);
        return !isEmpty();
    }

    /**
     * A JSON array with one object per result, holding all its fields.
     */
    public String asJSON() {
        List<Map<String, Object>> objects = new ArrayList<>();
        for (E object : this) {
            objects.add(object.toMap());
        }
        return new JSONArray(objects).toString();
    }
}
