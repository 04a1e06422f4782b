// Stand-in for Google Sign-In: the chosen account; its name stands as its id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getIdToken() {
        return name;
    }
}
