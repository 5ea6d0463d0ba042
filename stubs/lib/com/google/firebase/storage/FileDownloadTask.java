// Part of the stand-in for Firebase Storage (not served here): a copy of a stored file into a local file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(Task<TaskSnapshot> work) {
        super(work);
    }

    /**
     * Carries no byte counts, unlike the real snapshot's transferred and total bytes.
     */
    public class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
