// Stand-in for the Firebase Realtime Database's DatabaseReference (a server that can't be had
// here): a path in the in-memory values of FirebaseDatabase.
package com.google.firebase.database;

public final class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value) {
        if (value == null) {
            database.values.remove(path);
        } else {
            database.values.put(path, value);
        }
    }

    /**
     * The value stored at this path, as the server would hand it to a listener.
     */
    public Object getValue() {
        return database.values.get(path);
    }
}
