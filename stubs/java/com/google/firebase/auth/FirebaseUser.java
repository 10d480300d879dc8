// Stand-in for Firebase Auth's FirebaseUser (a sign-in service): a signed-in user.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
