// Part of the stand-in for Firebase Storage (not served here): the failure of a transfer. As with the real server, the
// cause's message is the JSON error body ({"error":{"code":404,...}}) for a missing file.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

import java.io.IOException;

/**
 * There is no getErrorCode() as on the real class; a missing file shows only through the message
 * and the cause's 404 body.
 */
public class StorageException extends FirebaseException {
    private StorageException(String message, Throwable cause) {
        super(message, cause);
    }

    static StorageException notFound(String path) {
        return new StorageException("Object does not exist at location.",
                new IOException("{\"error\":{\"code\":404,\"message\":\"Not Found. Could not get object " + path
                        + "\"}}"));
    }

    static StorageException failed(Throwable cause) {
        return new StorageException("An unknown error occurred, please check the HTTP result code and inner exception"
                + " for server response.", cause);
    }
}
