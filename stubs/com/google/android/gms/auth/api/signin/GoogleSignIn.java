// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): the sign-in intent's result
// signs in the account whose name it carries (AccountManager.KEY_ACCOUNT_NAME) and otherwise fails
// with status 12501 (cancelled).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    static GoogleSignInAccount signedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(12501, "sign-in cancelled")));
        }
        signedInAccount = new GoogleSignInAccount(name);
        return Tasks.forResult(signedInAccount);
    }
}
