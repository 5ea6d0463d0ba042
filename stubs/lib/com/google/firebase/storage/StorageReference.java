// Part of the stand-in for Firebase Storage (not served here): a path in the store, kept as a file under the store's
// folder on this machine.
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalServerFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = FirebaseStorage.trimSlashes(pathString);
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** The path from the root, starting with "/". */
    public String getPath() {
        return "/" + path;
    }

    private File file() {
        return new File(storage.root(), path);
    }

    /** Stores a copy of the file at the uri (a file: or content: uri). */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        UploadTask task = new UploadTask(source.getTask());
        if (path.isEmpty()) {
            source.setException(StorageException.failed(new IllegalArgumentException("Cannot upload to the root")));
            return task;
        }
        File target = file();
        File temp = new File(target.getParentFile(), target.getName() + ".upload");
        try (InputStream input = open(uri)) {
            target.getParentFile().mkdirs();
            Files.copy(input, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(task.new TaskSnapshot(this));
        } catch (IOException | RuntimeException e) {
            temp.delete();
            source.setException(StorageException.failed(e));
        }
        return task;
    }

    private static InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            InputStream input = LocalServerFolder.appContext().getContentResolver().openInputStream(uri);
            if (input == null) {
                throw new IOException("Cannot open " + uri);
            }
            return input;
        }
        return new FileInputStream(uri.getPath());
    }

    /** The URL the stored file is read from: its file: URI on this machine. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(StorageException.notFound(path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        File file = file();
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(StorageException.notFound(path));
        }
        if (!file.delete()) {
            return Tasks.forException(StorageException.failed(new IOException("Cannot delete " + path)));
        }
        return Tasks.forResult(null);
    }

    /** Copies the stored file to the destination file. */
    public FileDownloadTask getFile(File destinationFile) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        FileDownloadTask task = new FileDownloadTask(source.getTask());
        File file = file();
        if (path.isEmpty() || !file.isFile()) {
            source.setException(StorageException.notFound(path));
            return task;
        }
        try {
            File parent = destinationFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(file.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(task.new TaskSnapshot());
        } catch (IOException | RuntimeException e) {
            source.setException(StorageException.failed(e));
        }
        return task;
    }

    /** Hands the stored file's stream to the processor, then closes it. */
    public StreamDownloadTask getStream(StreamDownloadTask.StreamProcessor processor) {
        TaskCompletionSource<StreamDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        StreamDownloadTask task = new StreamDownloadTask(source.getTask());
        File file = file();
        if (path.isEmpty() || !file.isFile()) {
            source.setException(StorageException.notFound(path));
            return task;
        }
        StreamDownloadTask.TaskSnapshot snapshot = task.new TaskSnapshot();
        try (InputStream input = new FileInputStream(file)) {
            // The processor runs on the calling thread here, whereas the real task calls
            // doInBackground on a background thread.
            processor.doInBackground(snapshot, input);
            source.setResult(snapshot);
        } catch (IOException | RuntimeException e) {
            source.setException(StorageException.failed(e));
        }
        return task;
    }

    @Override
    public String toString() {
        // The bucket always shows as local, where the real reference names its own bucket.
        return "gs://local/" + path;
    }
}
