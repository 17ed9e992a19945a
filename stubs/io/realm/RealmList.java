/*
 * Stand-in for Realm Java (io.realm): a small working replacement written for this project. An
 * unmanaged list of values.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
