// Part of the stand-in for Firebase Auth (not served here): a signed-in account, as kept in the Auth stand-in's folder.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseUser {
    /** What one provider said of the account. */
    static final class ProviderInfo implements UserInfo {
        final String providerId;
        final String uid;
        final String displayName;
        final String email;
        final String photoUrl;
        final String phoneNumber;

        ProviderInfo(String providerId, String uid, String displayName, String email, String photoUrl,
                     String phoneNumber) {
            this.providerId = providerId;
            this.uid = uid;
            this.displayName = displayName;
            this.email = email;
            this.photoUrl = photoUrl;
            this.phoneNumber = phoneNumber;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public Uri getPhotoUrl() {
            return photoUrl == null ? null : Uri.parse(photoUrl);
        }

        @Override
        public String getPhoneNumber() {
            return phoneNumber;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("providerId", providerId);
            map.put("uid", uid);
            map.put("displayName", displayName);
            map.put("email", email);
            map.put("photoUrl", photoUrl);
            map.put("phoneNumber", phoneNumber);
            return map;
        }

        static ProviderInfo fromMap(Map<?, ?> map) {
            return new ProviderInfo((String) map.get("providerId"), (String) map.get("uid"),
                    (String) map.get("displayName"), (String) map.get("email"), (String) map.get("photoUrl"),
                    (String) map.get("phoneNumber"));
        }
    }

    private final FirebaseAuth auth;
    private final String uid;
    private final boolean anonymous;
    final List<ProviderInfo> providers;

    FirebaseUser(FirebaseAuth auth, String uid, boolean anonymous, List<ProviderInfo> providers) {
        this.auth = auth;
        this.uid = uid;
        this.anonymous = anonymous;
        this.providers = providers;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** One entry per provider the account signed in with. */
    public List<? extends UserInfo> getProviderData() {
        return Collections.unmodifiableList(new ArrayList<>(providers));
    }

    /** Adds the credential's provider to this account; fails if it already belongs to another account. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(this, credential);
    }
}
