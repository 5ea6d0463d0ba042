// Part of the stand-in for Firebase Cloud Functions (not served here): a callable function, run on this machine.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /** Runs the function as the signed-in user; like the real callables, it refuses a caller who is not signed in. */
    public Task<HttpsCallableResult> call(Object data) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!"createPublicLink".equals(name)) {
            return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND", null));
        }
        if (user == null) {
            return Tasks.forException(new FirebaseFunctionsException("UNAUTHENTICATED", null));
        }
        if (!(data instanceof Map)) {
            return Tasks.forException(new FirebaseFunctionsException("Expected a map of arguments", null));
        }
        // PublicLinks runs on the calling thread, so the returned task has already finished,
        // unlike the real client, whose task completes after the server answers.
        try {
            return Tasks.forResult(new HttpsCallableResult(PublicLinks.create(user.getUid(), (Map<?, ?>) data)));
        } catch (FirebaseFunctionsException e) {
            return Tasks.forException(e);
        }
    }
}
