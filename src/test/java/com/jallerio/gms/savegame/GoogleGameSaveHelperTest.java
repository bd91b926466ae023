/*
 * Checks GoogleGameSaveHelper's save and load through the sign-in picker, the saved-games client
 * and SnapshotCoordinator, reading results from the GoogleGameData events sent to JS. A save or
 * load made while signed out starts the sign-in intent on the activity. answerSignIn feeds the
 * picker's result back through AppActivity.onActivityResult: a cancel gives the 'login fail'
 * event, and an account lets the pending call go on.
 */
package com.jallerio.gms.savegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.jallerio.JsLog;
import com.jallerio.fg2.AppActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Sign-in lasts for the process, so the test that starts signed out runs first; the one with its
 * own Config gets a fresh, signed-out sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GoogleGameSaveHelperTest {
    /**
     * Rebuilt before every test so the helper has a live activity to start the sign-in intent
     * from.
     */
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void saveAndLoadSignInFirstAndReachJs() {
        GoogleGameSaveHelper.save("lost");
        // A cancel makes the pending save fail with login fail, and nothing is stored.
        answerSignIn(null);
        GoogleGameSaveHelper.load();
        answerSignIn(null);

        // Quotes and a newline check the escaping: the load event carries them back as \' and \n
        // inside the JS string.
        GoogleGameSaveHelper.save("level 'two'\nscore 5");
        // Signing in lets this pending save go on, and the account stays signed in for the load
        // below and for the tests that sort after this one.
        answerSignIn("player@example.com");
        // Signed in now: the load goes straight to the snapshot.
        GoogleGameSaveHelper.load();
        // No picker was started, so the load did not ask for sign-in again.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The events arrive in call order, and the load returns exactly the data of the save that
        // succeeded.
        assertEquals(List.of("cc.systemEvent.emit('GoogleGameDataSaveFail','login fail')",
                "cc.systemEvent.emit('GoogleGameDataLoadFail','login fail')",
                "cc.systemEvent.emit('GoogleGameDataSaveSuccess','')",
                "cc.systemEvent.emit('GoogleGameDataLoadSuccess','level \\'two\\'\\nscore 5')"),
                JsLog.emitted().stream().filter(js -> js.contains("GoogleGameData")).toList());
    }

    @Test
    public void saveDuringALoadKeepsTheNewData() {
        // Already signed in from the first test, the load and the save are both started before the
        // looper runs; the final load shows that new is what ended up stored.
        GoogleGameSaveHelper.load();
        GoogleGameSaveHelper.save("new");
        shadowOf(Looper.getMainLooper()).idle();
        GoogleGameSaveHelper.load();
        List<String> js = JsLog.emitted();
        assertEquals("cc.systemEvent.emit('GoogleGameDataLoadSuccess','new')", js.get(js.size() - 1));
    }

    /** A saved-games service that can't be reached, in test code. */
    @Implements(SnapshotsClient.class)
    public static class UnreachableSnapshots {
        @Implementation
        protected Task<SnapshotsClient.DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int policy) {
            // Every open fails with an ApiException, so the helper's open-failure path runs.
            return Tasks.forException(new ApiException(new Status(7, "network error")));
        }
    }

    @Test
    @Config(shadows = UnreachableSnapshots.class, instrumentedPackages = "com.google.android.gms.games")
    public void theLoadOfAnUnreachableSaveFails() {
        // The Config gives a fresh sandbox, so this load has to sign in first; only after that
        // does the open fail, giving please restart game.
        GoogleGameSaveHelper.load();
        answerSignIn("player@example.com");
        assertTrue(JsLog.emitted().contains("cc.systemEvent.emit('GoogleGameDataLoadFail','please restart game')"));
    }

    @Test
    public void waitForClosedCompletesOnlyOnceTheOpenSaveIsClosed() {
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
        // A client for a signed-in account is built directly, so only the coordinator is
        // exercised, without the helper.
        SnapshotsClient client = Games.getSnapshotsClient(activity,
                GoogleSignIn.getSignedInAccountFromIntent(picked).getResult());
        SnapshotCoordinator coordinator = SnapshotCoordinator.getInstance();

        // open puts slot in the coordinator's map before the client answers, so waitForClosed
        // below gets a pending task rather than a completed one.
        Snapshot snapshot = coordinator.open(client, "slot", true,
                SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).getResult().getData();
        Task<Void> closed = coordinator.waitForClosed("slot");
        shadowOf(Looper.getMainLooper()).idle();
        // Running the looper alone does not complete it while slot is open.
        assertFalse(closed.isComplete());

        // discardAndClose's completion listener calls setClosed, which removes slot and completes
        // the task handed out above.
        coordinator.discardAndClose(client, snapshot);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isComplete());
    }

    /** Answers the account picker that the sign-in intent opened; no account is a cancel. */
    private void answerSignIn(String account) {
        // If no picker was started, picker is null and the receiveResult call below throws.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (account != null) {
            data.putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        }
        shadowOf(activity).receiveResult(picker.intent,
                account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        // Idling lets the sign-in task, and the save or load waiting on it, finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
