// Stand-in for Google Sign-In, a sign-in service: Android's own account chooser picks the account.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored.
        return new GoogleSignInClient();
    }

    /** The account chosen, or a CANCELED failure when the chooser came back without one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Reads the platform chooser's account-name extra rather than a Google sign-in result.
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(name));
    }
}
