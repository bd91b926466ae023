package com.jallerio.gms.savegame;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one open operation per save name. Each call is handed on to the SnapshotsClient;
 * a save counts as open from open() until its commit, discard or failed open ends.
 */
public class SnapshotCoordinator {
    private static final SnapshotCoordinator instance = new SnapshotCoordinator();

    /** Completed when the save of that name is closed; absent while nothing has it open. */
    private final Map<String, TaskCompletionSource<Void>> openSaves = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return instance;
    }

    public synchronized Task<Void> waitForClosed(String name) {
        TaskCompletionSource<Void> closed = openSaves.get(name);
        return closed == null ? Tasks.forResult(null) : closed.getTask();
    }

    public synchronized Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String name,
                                                                          boolean createIfNotFound, int policy) {
        openSaves.put(name, new TaskCompletionSource<>());
        return client.open(name, createIfNotFound, policy)
                .addOnFailureListener(e -> setClosed(name));
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot,
                                                 SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        return client.commitAndClose(snapshot, change).addOnCompleteListener(task -> setClosed(name));
    }

    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        String name = snapshot.getMetadata().getUniqueName();
        return client.discardAndClose(snapshot).addOnCompleteListener(task -> setClosed(name));
    }

    private synchronized void setClosed(String name) {
        TaskCompletionSource<Void> closed = openSaves.remove(name);
        if (closed != null) {
            closed.trySetResult(null);
        }
    }
}
