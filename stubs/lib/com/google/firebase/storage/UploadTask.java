// Part of the stand-in for Firebase Storage (not served here): an upload into the stand-in's folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(Task<TaskSnapshot> work) {
        super(work);
    }

    /**
     * Only the storage reference here; Firebase's snapshot also gives the metadata and byte
     * counts.
     */
    public class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        /** Where the file was stored. */
        public StorageReference getStorage() {
            return storage;
        }
    }
}
