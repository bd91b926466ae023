// Stand-in for Play Games saved games (a service, not rebuilt here): keeps each save's bytes per
// account and save name for the life of the process. open creates a missing save when asked, with
// empty contents, and otherwise fails with status 26570 (not found); commitAndClose stores the
// bytes written; discardAndClose keeps what was stored.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private static final Map<String, byte[]> saves = new HashMap<>();
    private final String account;

    SnapshotsClient(String account) {
        this.account = account;
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int policy) {
        synchronized (saves) {
            byte[] stored = saves.get(account + "/" + name);
            if (stored == null && !createIfNotFound) {
                return Tasks.forException(new ApiException(new Status(26570, "snapshot not found")));
            }
            return Tasks.forResult(new DataOrConflict<>(
                    new Snapshot(name, stored == null ? new byte[0] : stored)));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        try {
            byte[] data = snapshot.getSnapshotContents().readFully();
            synchronized (saves) {
                saves.put(account + "/" + snapshot.getMetadata().getUniqueName(), data);
            }
            return Tasks.forResult(snapshot.getMetadata());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
