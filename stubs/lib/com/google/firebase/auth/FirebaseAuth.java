// Stand-in for Firebase Auth (not served here): no sign-in server, so a credential is taken at its word. The accounts
// and the signed-in one are kept in a folder on this machine (LocalServerFolder "auth"). Signed out until the app
// signs in; then the account of that credential (made on its first sign-in), until the app signs out.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalServerFolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each account is one JSON file per uid under auth/accounts, and current.json names the signed-in
 * uid. Every call reads those files again, so it sees the latest written state. Sign-in, link and
 * sign-out change the files under the instance lock. Then, for each registered listener, they post
 * a call to the main looper, skipping any listener removed before the call runs.
 */
public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static File accountsFolder() {
        return new File(LocalServerFolder.of("auth"), "accounts");
    }

    private static File currentFile() {
        return new File(LocalServerFolder.of("auth"), "current.json");
    }

    /** The signed-in account, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        try {
            Object current = LocalServerFolder.readJson(currentFile());
            if (!(current instanceof Map)) {
                return null;
            }
            return readAccount((String) ((Map<?, ?>) current).get("uid"));
        } catch (IOException e) {
            return null;
        }
    }

    /** The signed-in account's id, or null. */
    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    /** Signs in with the credential's account, making the account on its first sign-in. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        boolean newUser;
        synchronized (this) {
            try {
                FirebaseUser.ProviderInfo info = providerInfo(credential);
                user = findAccount(info.providerId, info.uid);
                newUser = user == null;
                if (newUser) {
                    List<FirebaseUser.ProviderInfo> providers = new ArrayList<>();
                    providers.add(info);
                    user = new FirebaseUser(this, newUid(), false, providers);
                    writeAccount(user);
                }
                setCurrent(user.getUid());
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            } catch (IOException e) {
                return Tasks.forException(new FirebaseAuthException(e.toString()));
            }
        }
        notifyListeners();
        return Tasks.forResult(new AuthResult(new AdditionalUserInfo(newUser)));
    }

    public void signOut() {
        synchronized (this) {
            currentFile().delete();
        }
        notifyListeners();
    }

    /** Called now with the current state, and again on every sign-in and sign-out, on the main thread. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        FirebaseUser linked;
        synchronized (this) {
            try {
                FirebaseUser.ProviderInfo info = providerInfo(credential);
                FirebaseUser owner = findAccount(info.providerId, info.uid);
                if (owner != null && !owner.getUid().equals(user.getUid())) {
                    return Tasks.forException(new FirebaseAuthUserCollisionException(
                            "This credential is already associated with a different user account."));
                }
                List<FirebaseUser.ProviderInfo> providers = new ArrayList<>(user.providers);
                if (owner == null) {
                    providers.add(info);
                }
                linked = new FirebaseUser(this, user.getUid(), false, providers);
                writeAccount(linked);
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            } catch (IOException e) {
                return Tasks.forException(new FirebaseAuthException(e.toString()));
            }
        }
        // Listeners are called after a link too, though in Firebase Auth a link does not change
        // the auth state and so does not call them.
        notifyListeners();
        return Tasks.forResult(new AuthResult(new AdditionalUserInfo(false)));
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(this);
                }
            });
        }
    }

    /**
     * The provider's account from the credential: the claims of a JWT ID token (sub, name, email, picture,
     * phone_number); any other token stands for an account of its own.
     */
    private static FirebaseUser.ProviderInfo providerInfo(AuthCredential credential) throws FirebaseAuthException {
        String token = credential.idToken != null ? credential.idToken : credential.accessToken;
        if (token == null || token.isEmpty()) {
            throw new FirebaseAuthException("The supplied auth credential is empty.");
        }
        JsonObject claims = claims(token);
        String sub = text(claims, "sub");
        if (sub == null) {
            // A token that is not a JWT carrying sub is keyed by its SHA-256 hex. So a fresh
            // Facebook access token for the same person makes a new account here, whereas Firebase
            // Auth checks the token with Facebook and finds that person's existing account.
            sub = sha256(token);
        }
        return new FirebaseUser.ProviderInfo(credential.provider, sub, text(claims, "name"), text(claims, "email"),
                text(claims, "picture"), text(claims, "phone_number"));
    }

    private static JsonObject claims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                JsonElement parsed = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    return parsed.getAsJsonObject();
                }
            } catch (RuntimeException notJwt) {
                // Not a JWT: the token stands for its own account.
            }
        }
        return new JsonObject();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }

    private void setCurrent(String uid) throws IOException {
        Map<String, Object> current = new LinkedHashMap<>();
        current.put("uid", uid);
        LocalServerFolder.writeJson(currentFile(), current);
    }

    private FirebaseUser findAccount(String providerId, String providerUid) throws IOException {
        File[] files = accountsFolder().listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return null;
        }
        for (File file : files) {
            FirebaseUser account = readAccount(file.getName().substring(0, file.getName().length() - 5));
            if (account == null) {
                continue;
            }
            for (FirebaseUser.ProviderInfo info : account.providers) {
                if (providerId.equals(info.providerId) && providerUid.equals(info.uid)) {
                    return account;
                }
            }
        }
        return null;
    }

    private FirebaseUser readAccount(String uid) throws IOException {
        if (uid == null) {
            return null;
        }
        Object stored = LocalServerFolder.readJson(new File(accountsFolder(), uid + ".json"));
        if (!(stored instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) stored;
        List<FirebaseUser.ProviderInfo> providers = new ArrayList<>();
        Object list = map.get("providers");
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Map) {
                    providers.add(FirebaseUser.ProviderInfo.fromMap((Map<?, ?>) item));
                }
            }
        }
        return new FirebaseUser(this, uid, Boolean.TRUE.equals(map.get("anonymous")), providers);
    }

    private void writeAccount(FirebaseUser user) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("uid", user.getUid());
        map.put("anonymous", user.isAnonymous());
        List<Object> providers = new ArrayList<>();
        for (FirebaseUser.ProviderInfo info : user.providers) {
            providers.add(info.toMap());
        }
        map.put("providers", providers);
        LocalServerFolder.writeJson(new File(accountsFolder(), user.getUid() + ".json"), map);
    }
}
