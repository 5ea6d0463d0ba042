// Part of the stand-in for Firebase Cloud Functions (not served here): the server side of "createPublicLink". A public
// link is a document publicLinks/<shareCode> in the Firestore stand-in naming the user's entry; an entry keeps its code
// when it is disabled and enabled again.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PublicLinks {
    private static final String CODE_CHARS = "abcdefghijkmnopqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PublicLinks() {
    }

    /** Takes {entryUUID, enable}; returns {shareCode, enable, viewCount}. */
    static synchronized HashMap<String, Object> create(String userId, Map<?, ?> arguments)
            throws FirebaseFunctionsException {
        Object entryUuid = arguments.get("entryUUID");
        Object enable = arguments.get("enable");
        if (!(entryUuid instanceof String) || ((String) entryUuid).isEmpty() || !(enable instanceof Boolean)) {
            throw new FirebaseFunctionsException("entryUUID (string) and enable (boolean) are required", null);
        }
        CollectionReference links = FirebaseFirestore.getInstance().collection("publicLinks");
        List<DocumentSnapshot> existing = result(links.whereEqualTo("userId", userId)
                .whereEqualTo("entryUUID", entryUuid).limit(1).get()).getDocuments();

        String shareCode;
        long viewCount;
        if (existing.isEmpty()) {
            if (!(Boolean) enable) {
                throw new FirebaseFunctionsException("This entry has no public link", null);
            }
            shareCode = newCode(links);
            viewCount = 0L;
        } else {
            shareCode = (String) existing.get(0).get("shareCode");
            Object views = existing.get(0).get("viewCount");
            viewCount = views instanceof Number ? ((Number) views).longValue() : 0L;
        }

        Map<String, Object> link = new HashMap<>();
        link.put("shareCode", shareCode);
        link.put("userId", userId);
        link.put("entryUUID", entryUuid);
        link.put("enable", enable);
        link.put("viewCount", viewCount);
        link.put("lastUpdated", System.currentTimeMillis());
        result(links.document(shareCode).set(link));

        HashMap<String, Object> response = new HashMap<>();
        response.put("shareCode", shareCode);
        response.put("enable", enable);
        response.put("viewCount", viewCount);
        return response;
    }

    private static String newCode(CollectionReference links) throws FirebaseFunctionsException {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            if (!result(links.document(code.toString()).get()).exists()) {
                return code.toString();
            }
        }
    }

    /** The stand-in Firestore finishes its tasks before handing them back. */
    private static <T> T result(Task<T> task) throws FirebaseFunctionsException {
        if (!task.isSuccessful()) {
            throw new FirebaseFunctionsException("INTERNAL", task.getException());
        }
        return task.getResult();
    }
}
