/*
 * Turns a Query into calls on a RealmQuery by reflection. createQuery walks the operations in
 * order and maps each operator to a RealmQuery method name. It builds the arguments: property and
 * value for comparisons, none for grouping and logic operators. It then resolves the matching
 * declared overload from the arguments' runtime classes and invokes it on the same RealmQuery.
 * Because calls are applied in sequence, the order of operations decides how and, or, not and
 * groups combine, and the same instance is returned carrying all conditions.
 */
package org.apache.cordova.plotpad.factory;

import io.realm.DynamicRealmObject;
import io.realm.RealmQuery;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ClassUtils;
import org.apache.cordova.plotpad.error.QueryParsingException;
import org.apache.cordova.plotpad.modules.query.model.ComparsionOperator;
import org.apache.cordova.plotpad.modules.query.model.GroupOperator;
import org.apache.cordova.plotpad.modules.query.model.IQueryOperation;
import org.apache.cordova.plotpad.modules.query.model.OperatorType;
import org.apache.cordova.plotpad.modules.query.model.Query;
import org.apache.cordova.plotpad.modules.query.model.QueryOperator;

public class RealmQueryFactory {
    /**
     * Operator-to-method lookup; the strings must match RealmQuery method names exactly, because
     * getDeclaredMethod finds them by name.
     */
    private static final Map<QueryOperator, String> queryOperatorToMathodName = new HashMap<QueryOperator, String>() {{
        put(QueryOperator.AND, "and");
        put(QueryOperator.EQUALS, "equalTo");
        put(QueryOperator.OR, "or");
        put(QueryOperator.GREATER, "greaterThan");
        put(QueryOperator.GREATER_EQUALS, "greaterThanOrEqualTo");
        put(QueryOperator.LESS, "lessThan");
        put(QueryOperator.LESS_EQUALS, "lessThanOrEqualTo");
        put(QueryOperator.NOT, "not");
        put(QueryOperator.START_WITH, "beginsWith");
        put(QueryOperator.ENDS_WITH, "endsWith");
        put(QueryOperator.IN, "in");
        put(QueryOperator.LIKE, "like");
        put(QueryOperator.BEGIN_GROUP, "beginGroup");
        put(QueryOperator.END_GROUP, "endGroup");
        put(QueryOperator.NEQ, "notEqualTo");
        put(QueryOperator.CONTAINS, "contains");
    }};

    /**
     * Methods whose RealmQuery overloads take primitive number values, such as lessThan(String,
     * int), so boxed arguments must be matched as primitives.
     */
    private static final HashSet<String> primitiveRequiredMethodName = new HashSet<String>() {{
        add("lessThanOrEqualTo");
        add("lessThan");
        add("greaterThanOrEqualTo");
        add("greaterThan");
    }};

    public RealmQuery<DynamicRealmObject> createQuery(RealmQuery<DynamicRealmObject> realmQuery,Query query) throws QueryParsingException {
        // An empty Query returns the RealmQuery unchanged, with no conditions added.
        if (query.isEmpty()) {
            return realmQuery;
        }

        for (IQueryOperation queryOperation: query) {
            OperatorType operatorType = queryOperation.getQueryOperator().getType();

            Method method;
            // Arguments are built before the method lookup because their runtime classes select
            // the overload.
            List<Object> args = getArgsByOperation(queryOperation);

            if (operatorType.equals(OperatorType.COMPARSION)) {
                method = getMethodByComparsionOperator((ComparsionOperator) queryOperation, args);
            } else {
                method = getMethodByGroupOperator((GroupOperator) queryOperation);
            }

            try {
                // Reflection unboxes arguments for primitive parameters, so an Integer value
                // reaches lessThan(String, int) as an int. Failures inside the call are rethrown
                // as QueryParsingException carrying only the operator name; the underlying cause
                // is not attached.
                method.setAccessible(true);
                method.invoke(realmQuery, args.toArray());
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new QueryParsingException("Problem with query building: " + queryOperation.getQueryOperator().getName());
            }
        }

        return realmQuery;
    }

    private List<Object> getArgsByOperation(IQueryOperation queryOperation) {
        List<Object> args;
        if (queryOperation instanceof ComparsionOperator) {
            // Comparisons always pass exactly two arguments, property then value, in a mutable
            // LinkedList so that getArgs can replace the value.
            args = getArgs(new LinkedList<>(Arrays.asList(((ComparsionOperator) queryOperation).getProperty(), ((ComparsionOperator) queryOperation).getValue())));
        } else {
            args = Collections.emptyList();
        }
        return args;
    }

    private Method getMethodByGroupOperator(GroupOperator operation) throws QueryParsingException {
        try {
            // Group and logic operators map to RealmQuery methods with no parameters, such as
            // beginGroup() or or().
            return RealmQuery.class.getDeclaredMethod(queryOperatorToMathodName.get(operation.getQueryOperator()));
        } catch (NoSuchMethodException e) {
            throw new QueryParsingException("Not supported operation: " + operation.getQueryOperator().getName());
        }
    }

    private Method getMethodByComparsionOperator(ComparsionOperator operation, List<Object> args) throws QueryParsingException {
        return getMethod(queryOperatorToMathodName.get(operation.getQueryOperator()), args);
    }


    private Method getMethod(String methodName, List<Object> args) throws QueryParsingException {
        try {
            // getDeclaredMethod matches parameter classes exactly and ignores inherited methods. A
            // value class with no exact overload therefore becomes a QueryParsingException; for
            // example, a String value for lessThan stays String, and no lessThan(String, String)
            // exists.
            return RealmQuery.class.getDeclaredMethod(methodName, objToClsMapper(methodName, args));
        } catch (NoSuchMethodException e) {
            throw new QueryParsingException("Not supported operation: " + methodName + ", with args:" + args.toString());
        }
    }

    // Replaces list arguments with typed arrays so they match RealmQuery's array overloads
    private List<Object> getArgs(LinkedList<Object> args) {
        Iterator<Object> iterator = args.iterator();
        while (iterator.hasNext()) {
            Object t = iterator.next();
            if (t instanceof ArrayList) {
                // The array's component type is taken from the first element, so every element
                // must be an instance of that class. An empty list gives an Object array, which
                // no overload takes, so the lookup reports a parsing error.
                Object[] arr = (Object[]) Array.newInstance(((ArrayList<?>) t).isEmpty() ? Object.class : ((ArrayList<?>) t).get(0).getClass(), ((ArrayList<?>) t).size());
                for (int i = 0; i < ((ArrayList<?>) t).size(); i++) {
                    arr[i] = ((ArrayList<?>) t).get(i);
                }
                args.remove(t);
                args.add(arr);
            }
        }

        return args;
    }

    /**
     * Builds the parameter types for the lookup, one class per argument. For example, ["age", 18]
     * gives [String.class, int.class] for lessThan but [String.class, Integer.class] for equalTo.
     */
    private Class[] objToClsMapper(String methodName, List<Object> args) {
        Class[] clsArr = new Class[args.size()];
        for (int i = 0; i < args.size(); i++) {
            Class<?> cls = args.get(i).getClass();

            if (cls.equals(ArrayList.class)) {
                clsArr[i] = Array.newInstance(((ArrayList<?>) args.get(i)).get(0).getClass(), 0).getClass();
            } else if (isNeedWrapToPrimitive(methodName, cls)) {
                clsArr[i] = ClassUtils.wrapperToPrimitive(cls);
            } else {
                clsArr[i] = cls;
            }
        }

        return clsArr;
    }

    /**
     * True only for the four methods listed above and only for primitive or wrapper classes, so
     * Strings and arrays keep their own class.
     */
    private boolean isNeedWrapToPrimitive(String methodName, Class cls) {
        return primitiveRequiredMethodName.contains(methodName) && ClassUtils.isPrimitiveOrWrapper(cls);
    }
}
