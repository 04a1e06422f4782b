// Stand-in for Firebase Auth: a credential that names the Google account by its id token.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
