// Stand-in for Cloud Firestore (not served): a local replacement whose documents come from a JSON
// file, {"collection": {"document id": {"field": value}}}, at the path in the system property
// "firestore.data". Without a readable file every read fails, as offline.
package com.google.firebase.firestore;

import java.util.Collections;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    /** The collection of that name. */
    public Query collection(String collection) {
        return new Query(collection, Collections.emptyMap());
    }
}
