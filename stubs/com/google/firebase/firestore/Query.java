// Stand-in for Cloud Firestore's query: reads the data file and keeps the documents whose fields
// equal every filter's value.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    private final String collection;
    private final Map<String, Object> filters;

    Query(String collection, Map<String, Object> filters) {
        this.collection = collection;
        this.filters = filters;
    }

    /** The documents whose field equals the value. */
    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new HashMap<>(filters);
        more.put(field, value);
        return new Query(collection, more);
    }

    /**
     * Completes the task before returning, rereading the file on each call; Firestore's get
     * completes later.
     */
    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        try {
            byte[] file = Files.readAllBytes(Paths.get(System.getProperty("firestore.data")));
            JSONObject documents = new JSONObject(new String(file, StandardCharsets.UTF_8)).optJSONObject(collection);
            List<DocumentSnapshot> found = new ArrayList<>();
            for (Iterator<String> ids = documents == null ? null : documents.keys(); ids != null && ids.hasNext(); ) {
                String id = ids.next();
                JSONObject fields = documents.getJSONObject(id);
                Map<String, Object> data = new HashMap<>();
                for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                    String name = names.next();
                    data.put(name, fields.get(name));
                }
                if (matches(data)) found.add(new DocumentSnapshot(id, data));
            }
            source.setResult(new QuerySnapshot(found));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private boolean matches(Map<String, Object> data) {
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            // Plain equals on the parsed JSON values, so numbers of different boxed types, such as
            // Integer against Long, never match, unlike Firestore, which compares numbers by
            // value.
            if (!Objects.equals(data.get(filter.getKey()), filter.getValue())) return false;
        }
        return true;
    }
}
