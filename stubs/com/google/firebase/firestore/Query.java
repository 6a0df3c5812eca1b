// Stand-in for Cloud Firestore's Query over the local in-memory store: equality filters on the
// documents directly in one collection. b(value, field) is whereEqualTo(field, value) and a() is
// get(); documents come back ordered by id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.DocumentKey;
import model.ResourcePath;
import store.ReportItem;
import store.ReportResult;

public class Query {
    final FirebaseFirestore firestore;
    final ResourcePath path;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, ResourcePath path, List<Object[]> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    /** whereEqualTo(field, value) */
    public Query b(Object value, String field) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[] {field, value});
        return new Query(firestore, path, more);
    }

    /** get() */
    public Task a() {
        List<ResourcePath> paths = firestore.children(path);
        Collections.sort(paths, (x, y) -> x.f().compareTo(y.f()));
        List<ReportItem> items = new ArrayList<>();
        for (ResourcePath doc : paths) {
            Object data = firestore.get(doc);
            if (matches(data)) {
                items.add(new ReportItem(new DocumentKey(doc), data));
            }
        }
        return Tasks.forResult(new ReportResult(items));
    }

    private boolean matches(Object data) {
        for (Object[] filter : filters) {
            // An absent field reads as null here, so a null filter also matches documents lacking
            // the field, which Firestore's equality filter leaves out.
            if (!same(fieldOf(data, (String) filter[0]), filter[1])) return false;
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Double || a instanceof Float) || (b instanceof Double || b instanceof Float)) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    /** A field of a stored document: a Map entry, else a public field, else a getter. */
    static Object fieldOf(Object data, String field) {
        if (data == null) return null;
        // A dotted name like "a.b" is one key here; Firestore reads it as a path into nested maps.
        if (data instanceof Map) return ((Map<?, ?>) data).get(field);
        try {
            Field f = data.getClass().getField(field);
            return f.get(data);
        } catch (ReflectiveOperationException ignored) {
        }
        String suffix = Character.toUpperCase(field.charAt(0)) + field.substring(1);
        for (String prefix : new String[] {"get", "is"}) {
            try {
                Method m = data.getClass().getMethod(prefix + suffix);
                return m.invoke(data);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }
}
