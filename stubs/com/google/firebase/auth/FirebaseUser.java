// Stand-in for Firebase Auth's FirebaseUser. The shrunk app reaches the same user under several
// names; they form one chain: FirebaseUser <- H3.r_2 <- auth.SignedInUser <- I3.e_2 <-
// authimpl.UserImpl <- authimpl.FirebaseUserImpl.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    protected final authimpl.UserInfoImpl userInfo;

    protected FirebaseUser(authimpl.UserInfoImpl userInfo) {
        this.userInfo = userInfo;
    }

    public String getUid() {
        return userInfo.uid;
    }
}
