// Stand-in for Firebase Auth (a sign-in service, not served to run without Google Play services):
// nobody is signed in.
package com.google.firebase.auth;

public final class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
