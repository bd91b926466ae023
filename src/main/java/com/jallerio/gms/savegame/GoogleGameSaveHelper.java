/*
 * Connects Cocos2d-x script code to Google Play Games saved games, using one snapshot named by
 * SAVE_NAME. The static save and load entry points use the single instance: if a snapshots client
 * exists they run at once, otherwise they record the operation in doAfterConnected and launch the
 * sign-in screen, whose result the host activity must pass to onActivityResult. Sign-in success
 * builds the client and runs the recorded operation, while failure reports it as failed. Opens go
 * through SnapshotCoordinator, and results are reported to script code as cc.systemEvent events.
 * init must run first, since it stores the activity and creates the sign-in client.
 */
package com.jallerio.gms.savegame;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jallerio.fg2.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GoogleGameSaveHelper {

    private static final String TAG = "GoogleGameSaveHelper";
    private static final String SAVE_NAME = "GameData";
    /**
     * Request code that ties the sign-in activity started by startSignInIntent to the check in
     * onActivityResult; other codes are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Created lazily by getInstance on first use and shared by the static save and load methods.
     */
    private static GoogleGameSaveHelper mHelper;
    private Activity activity;
    /**
     * Null until a sign-in succeeds and again after onDisconnected; isSignedIn treats a non-null
     * client as signed in.
     */
    private SnapshotsClient mSnapshotsClient = null;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Pending operation to run once sign-in finishes: 0 none, 1 save, 2 load. save or load sets it
     * when signed out, and onConnected or onDisconnected reads it and then resets it to 0.
     */
    private static int doAfterConnected = 0;
    /**
     * Holds the bytes a save will write. A load leaves it as it is.
     */
    private byte[] saveData = null;

    /**
     * Compared by reference in onConnected, so a new snapshots client is built only when sign-in
     * hands back a different account object.
     */
    GoogleSignInAccount mSignedInAccount = null;

    public static GoogleGameSaveHelper getInstance() {
        if (mHelper == null) {
            mHelper = new GoogleGameSaveHelper();
        }

        return mHelper;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // Starts from the default games sign-in options and adds the Drive app-folder scope that
        // saved games use.
        final GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(signInOptions)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
    }

    void saveSnapshot() {
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task =
                waitForClosedAndOpen();

        task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                SnapshotsClient.DataOrConflict<Snapshot> result = null;
                try {
                    // getResult throws when the wait-and-open chain failed, so such a failure
                    // lands in the catch and is reported with a generic message.
                    result = task.getResult();
                } catch (Exception e) {
                    sendSystemEvent("GoogleGameDataSaveFail", "please restart game");
                    return;
                }

                if (result == null) {
                    sendSystemEvent("GoogleGameDataSaveFail", "result null");
                    return;
                }

                // getData is null when the open returned an unresolved conflict instead of a
                // snapshot, so nothing is written in that case.
                Snapshot snapshot = result.getData();

                if (snapshot == null) {
                    sendSystemEvent("GoogleGameDataSaveFail", "No snapshot available yet");
                    return;
                }

                Log.d(TAG, "Writing data to snapshot: "
                        + snapshot.getMetadata().getUniqueName());

                // Writes saveData, then commits and closes; the listener turns the outcome into a
                // success or failure event.
                writeSnapshot(snapshot)
                        .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                            @Override
                            public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                if (task.isSuccessful()) {
                                    Log.i(TAG, "Snapshot saved!");
                                    sendSystemEvent("GoogleGameDataSaveSuccess", "");
                                } else {
                                    // err stays 0 when the failure is not an ApiException, which
                                    // falls through to the plain "error" message; the three status
                                    // codes checked get the same texts handleException logs.
                                    int err = 0;
                                    Exception exception = task.getException();
                                    if (exception instanceof ApiException) {
                                        err = ((ApiException)exception).getStatusCode();

                                    }
                                    String message = "error";
                                    if (err == 26570) {
                                        message = "Error: Snapshot not found";
                                    } else if (err == 26572) {
                                        message = "Error: Snapshot contents unavailable";
                                    } else if (err == 26575) {
                                        message = "Error: Snapshot folder unavailable";
                                    }

                                    sendSystemEvent("GoogleGameDataSaveFail", message);
                                }
                            }
                        });
            }
        });
    }

    /**
     * A failed open is reported as GoogleGameDataLoadFail, after the failure listeners in
     * waitForClosedAndOpen have logged it.
     */
    void loadFromSnapshot() {
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task = waitForClosedAndOpen();
        task.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                Snapshot snapshot = result.getData();

                if (snapshot == null) {
                    Log.w(TAG, "Conflict was not resolved automatically, waiting for user to resolve.");
                } else {
                    // Extract the contents of the save
                    try {
                        // new String decodes with the platform default charset, which on Android
                        // is UTF-8, matching how readSave encodes data for a save.
                        byte[] loadData = snapshot.getSnapshotContents().readFully();
                        Log.i(TAG, "Snapshot loaded.");

                        sendSystemEvent("GoogleGameDataLoadSuccess", new String(loadData));
                    } catch (IOException e) {
                        sendSystemEvent("GoogleGameDataLoadFail", "Error while reading snapshot contents: " + e.getMessage());
                    }
                }

                // A load makes no changes, so the snapshot is discarded and closed through the
                // coordinator instead of committed.
                SnapshotCoordinator.getInstance()
                        .discardAndClose(mSnapshotsClient, snapshot)
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                handleException(e, "There was a problem discarding the snapshot!");
                            }
                        });

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                sendSystemEvent("GoogleGameDataLoadFail", "please restart game");
            }
        });
    }

    public void signInSilently() {
        Log.d(TAG, "signInSilently()");
        // Binding the listener to the activity ties it to that activity's lifecycle; success and
        // failure both settle any pending operation through onConnected or onDisconnected.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(activity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    public void startSignInIntent() {
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request is handled here; getResult(ApiException.class) throws on a
        // cancelled or failed sign-in, which then counts as a disconnect.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    // Falls back to a string resource when the exception carries no message, so
                    // the logged text is not empty.
                    message = activity.getString(R.string.signin_other_error);
                }

                Log.d(TAG, message);
                onDisconnected();
            }
        }
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;

            onAccountChanged(googleSignInAccount);
        }

        // For example, load() while signed out sets doAfterConnected to 2; when sign-in succeeds
        // this branch runs loadFromSnapshot and the value returns to 0, so a later sign-in does
        // not repeat the load.
        if (doAfterConnected == 1) {
            saveSnapshot();
        } else if (doAfterConnected == 2) {
            loadFromSnapshot();
        }

        doAfterConnected = 0;
    }

    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

        // Clearing the client makes isSignedIn false, so the next save or load starts sign-in
        // again.
        mSnapshotsClient = null;

        // A pending operation is reported as failed with "login fail", so script code waiting on
        // it still gets an answer.
        if (doAfterConnected == 1) {
            sendSystemEvent("GoogleGameDataSaveFail", "login fail");
        } else if (doAfterConnected == 2) {
            sendSystemEvent("GoogleGameDataLoadFail", "login fail");
        }

        doAfterConnected = 0;
    }

    private void onAccountChanged(GoogleSignInAccount googleSignInAccount) {

        mSnapshotsClient = Games.getSnapshotsClient(activity, googleSignInAccount);
        Log.d(TAG, "Sign-in successful!");
    }

    /**
     * Waits until the coordinator reports SAVE_NAME closed, then opens it. continueWithTask runs
     * the open whether or not the wait succeeded, and each stage's failure listener only logs, so
     * callers report the failure themselves.
     */
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen() {
        return SnapshotCoordinator.getInstance()
                .waitForClosed(SAVE_NAME)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "There was a problem waiting for the file to close!");
                    }
                })
                .continueWithTask(new Continuation<Void, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<Void> task) throws Exception {
                        return SnapshotCoordinator.getInstance()
                                .open(mSnapshotsClient, SAVE_NAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        handleException(e, activity.getString(R.string.error_opening_filename));
                                    }
                                });
                    }
                });
    }

    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot) {
        // saveData must already hold the bytes; save sets it through readSave before saving or
        // starting sign-in, so a deferred save writes the data given to that call.
        snapshot.getSnapshotContents().writeBytes(saveData);

        Calendar cal = Calendar.getInstance();
        // The description records the local time of this write.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + cal.getTime())
                .build();

        return SnapshotCoordinator.getInstance()
                .commitAndClose(mSnapshotsClient, snapshot, metadataChange);
    }

    public static void save(String data) {
        Log.d(TAG, "call save data=" + data);
        // Storing the bytes first lets a save that runs after sign-in use this data: while signed
        // out, this call sets saveData, sets doAfterConnected to 1 and opens sign-in, and
        // onConnected later calls saveSnapshot.
        getInstance().readSave(data);

        if (getInstance().isSignedIn()) {
            getInstance().saveSnapshot();
        } else {
            doAfterConnected = 1;
            getInstance().startSignInIntent();
        }
    }

    public static void load() {
        Log.d(TAG, "call load");
        if (getInstance().isSignedIn()) {
            getInstance().loadFromSnapshot();
        } else {
            doAfterConnected = 2;
            getInstance().startSignInIntent();
        }
    }

    private void readSave(String data) {
        saveData = data.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Only logs: the message comes from a string resource filled with the details, the status code
     * (0 when the exception is not an ApiException) and the exception, plus a fixed text for three
     * status codes.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            status = ((ApiException) e).getStatusCode();
        }

        String message = activity.getString(R.string.status_exception_error, details, status, e);
        Log.i(TAG, message);

        String statusMessage = "";
        if (status == 26570) {
            statusMessage = "Error: Snapshot not found";
            Log.i(TAG, statusMessage);
        } else if (status == 26572) {
            statusMessage = "Error: Snapshot contents unavailable";
            Log.i(TAG, statusMessage);
        } else if (status == 26575) {
            statusMessage = "Error: Snapshot folder unavailable";
            Log.i(TAG, statusMessage);
        }
    }

    private void sendSystemEvent(String eventName, String eventValue) {
        // Escape for a single-quoted JS string literal
        String eventValueEsc = eventValue.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Example: event GoogleGameDataLoadSuccess with value it's gives
        // cc.systemEvent.emit('GoogleGameDataLoadSuccess','it\'s'). The backslash replace runs
        // first so backslashes added before quotes are not doubled. The event name is not escaped;
        // every name passed in this class is a fixed text.
        String jsFunctionStr = "cc.systemEvent.emit('" + eventName + "','" + eventValueEsc + "')";
        Log.d(TAG, "callback: " + jsFunctionStr);

        // Script evaluation is posted to the GL thread, where the Cocos2d-x JavaScript engine
        // runs, because these callbacks arrive on the UI thread.
        Cocos2dxHelper.runOnGLThread(() -> {
            Cocos2dxJavascriptJavaBridge.evalString(jsFunctionStr);
        });
    }

    private boolean isSignedIn() {
        return (mSnapshotsClient != null);
    }

    public void onResume() {
    }
}
