/*
 * Stand-in for Realm Java (io.realm), whose native core can't load on the JVM: a small working
 * replacement written for this project. Every instance on one path works on the same data, read
 * from the file when the path is first opened and written back after each transaction.
 */
package io.realm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicRealm implements Closeable {

    static final Map<String, RealmSchema> realms = new ConcurrentHashMap<>();

    private final RealmConfiguration configuration;

    private DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        realms.computeIfAbsent(configuration.getPath(), path -> {
            if (!new File(path).exists()) {
                return new RealmSchema();
            }
            try (InputStream file = new FileInputStream(path)) {
                return read(file);
            } catch (IOException e) {
                throw new IllegalStateException("Can't read " + path, e);
            }
        });
        return new DynamicRealm(configuration);
    }

    /**
     * Nothing is held open: the data stays shared by every instance on the path, so a second close
     * does nothing either.
     */
    @Override
    public void close() {
    }

    /**
     * Runs the body, then writes the whole realm to its file. When the body throws, the realm goes
     * back to what it held before and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        ByteArrayOutputStream before = new ByteArrayOutputStream();
        write(getSchema(), before);
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            realms.put(configuration.getPath(), read(new ByteArrayInputStream(before.toByteArray())));
            throw e;
        }
        try (OutputStream file = new FileOutputStream(configuration.getPath())) {
            write(getSchema(), file);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + configuration.getPath(), e);
        }
    }

    public RealmSchema getSchema() {
        return realms.get(configuration.getPath());
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(classSchema(className).objects);
    }

    public DynamicRealmObject createObject(String className) {
        RealmObjectSchema objectSchema = classSchema(className);
        DynamicRealmObject object = new DynamicRealmObject(objectSchema);
        objectSchema.objects.add(object);
        return object;
    }

    /**
     * Creates the object with its primary key set; a key that is already there throws.
     */
    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        RealmObjectSchema objectSchema = classSchema(className);
        String primaryKey = objectSchema.getPrimaryKey();
        DynamicRealmObject object = new DynamicRealmObject(objectSchema);
        object.put(primaryKey, primaryKeyValue);
        for (DynamicRealmObject other : objectSchema.objects) {
            if (RealmQuery.compare(other.get(primaryKey), object.get(primaryKey)) == 0) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        objectSchema.objects.add(object);
        return object;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    private RealmObjectSchema classSchema(String className) {
        RealmObjectSchema objectSchema = getSchema().get(className);
        if (objectSchema == null) {
            throw new IllegalArgumentException("Class '" + className + "' doesn't exist in this Realm");
        }
        return objectSchema;
    }

    private static void write(RealmSchema schema, OutputStream out) {
        try (ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(schema);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmSchema read(InputStream in) {
        try (ObjectInputStream objects = new ObjectInputStream(in)) {
            return (RealmSchema) objects.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Transaction {
        void execute(DynamicRealm realm);
    }
}
