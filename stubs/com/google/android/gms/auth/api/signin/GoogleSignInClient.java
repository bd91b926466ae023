// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): silent sign-in succeeds for
// the account signed in earlier in this process and otherwise fails with status 4 (sign-in
// required); the sign-in intent is Android's account picker.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedInAccount;
        return account != null ? Tasks.forResult(account)
                : Tasks.forException(new ApiException(new Status(4, "sign-in required")));
    }

    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null);
    }
}
