// Part of the stand-in for Firebase Cloud Functions (not served here): what a callable function returned.
package com.google.firebase.functions;

public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    /** The returned value: a HashMap for an object, as the real client decodes it. */
    public Object getData() {
        return data;
    }
}
