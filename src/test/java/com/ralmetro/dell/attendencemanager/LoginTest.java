/*
 * Exercises Login the way a user would. signIn signs out, opens Login, clicks the button, takes
 * the chooser intent Login started and answers it. It then idles the main looper so the sign-in
 * completion runs before the caller looks. MainActivityTest reuses signIn to reach MainActivity.
 */
package com.ralmetro.dell.attendencemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Starts Login signed out, taps sign-in and answers the account chooser with account (null: backs out). */
    static Login signIn(String account) {
        // The FirebaseAuth instance outlives each activity, so a user left from earlier would send
        // Login straight on.
        FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.sign_in).performClick();
        Intent chooser = shadowOf(login).getNextStartedActivity();
        Intent result = account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        shadowOf(login).receiveResult(chooser, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void signInOpensMainActivityAndLaterStartsGoStraightThere() {
        Login login = signIn("ann@example.com");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // A new Login finds the user from the first sign-in still set and forwards without any
        // click.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void backingOutOfTheChooserStaysOnLogin() {
        Login login = signIn(null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A cancelled chooser takes the ApiException path, which shows the same toast as a refused
        // Firebase sign-in.
        assertEquals("Sign in failed", ShadowToast.getTextOfLatestToast());
    }
}
