// Stand-in for Firebase Auth's FirebaseAuth. Sign-in is local: it starts signed out (f is null),
// and the FirebaseUI sign-in activity stand-in signs in one local user through signIn(). f is the
// current user; i() is signOut().
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public volatile auth.SignedInUser f;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return f;
    }

    /** signOut() */
    public void i() {
        f = null;
    }

    /** Signs in a local user (used by the sign-in activity stand-in and by tests). */
    public void signIn(String uid, String email) {
        f = new authimpl.FirebaseUserImpl(uid, email);
    }
}
