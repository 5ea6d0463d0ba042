// Stand-in for the Smartlook session-replay SDK (com.smartlook.android:smartlook-analytics is not
// served here): the members the app calls. It records no screen; start, the tracked events and the
// user's identifier and properties are written to Logcat under the tag "Smartlook".
package com.smartlook.android.core.api;

import android.util.Log;

import com.smartlook.android.core.api.model.Properties;

public final class Smartlook {
    static final String TAG = "Smartlook";
    private static Smartlook instance;

    private final User user = new User();
    private boolean started;

    private Smartlook() {
    }

    public static synchronized Smartlook getInstance() {
        if (instance == null) {
            instance = new Smartlook();
        }
        return instance;
    }

    /**
     * No project key is needed here; the SDK records only once a project key is set.
     */
    public void start() {
        started = true;
        Log.d(TAG, "recording started");
    }

    public void trackEvent(String name, Properties properties) {
        if (!started) return;
        Log.d(TAG, "event " + name + (properties == null ? "" : " " + properties));
    }

    public User getUser() {
        return user;
    }

    public static final class User {
        private String identifier;
        private final Properties properties = new Properties();

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
            Log.d(TAG, "user " + identifier);
        }

        public Properties getProperties() {
            return properties;
        }
    }
}
