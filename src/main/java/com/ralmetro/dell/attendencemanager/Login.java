/*
 * Signing in takes two hops: the button starts Google's sign-in activity for a result,
 * onActivityResult exchanges the returned account's id token for a Firebase credential, and
 * openMain runs only when Firebase accepts it. auth is the one piece of state, read at start-up
 * and written by that exchange. A failure at either hop shows the same toast and leaves this
 * screen open for another try.
 */
package com.ralmetro.dell.attendencemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * The start screen: signs in with a Google account through Firebase and opens MainActivity. A
 * user who is already signed in goes straight on.
 */
public class Login extends AppCompatActivity {

    /**
     * Marks the sign-in request so onActivityResult can tell its result apart from any other.
     */
    private static final int RC_SIGN_IN = 1;
    FirebaseAuth auth = FirebaseAuth.getInstance();
    GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout or sign-in client is built, so a returning user never sees
        // this screen.
        if (auth.getCurrentUser() != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        // The id token asked for here is what the Firebase credential below is built from.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build());
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when no account came back, such as when the chooser is
            // cancelled; that skips Firebase and lands in the catch.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // The listener is tied to this activity, so it is not called once the activity has
            // stopped.
            auth.signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                openMain();
                            } else {
                                Toast.makeText(Login.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (ApiException e) {
            Toast.makeText(Login.this, "Sign in failed", Toast.LENGTH_SHORT).show();
        }
    }

    private void openMain() {
        startActivity(new Intent(Login.this, MainActivity.class));
        // finish takes Login off the back stack, so Back from MainActivity does not return to it.
        finish();
    }
}
