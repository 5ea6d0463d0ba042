// Part of the stand-in for Firebase Storage (not served here): a stored file read as a stream by the caller's
// processor.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
    StreamDownloadTask(Task<TaskSnapshot> work) {
        super(work);
    }

    /** Reads the stored file's stream; the stream is closed after it returns. */
    public interface StreamProcessor {
        void doInBackground(TaskSnapshot state, InputStream stream) throws IOException;
    }

    /**
     * The snapshot is empty here, while Firebase's also gives the stream and byte counts.
     */
    public class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
