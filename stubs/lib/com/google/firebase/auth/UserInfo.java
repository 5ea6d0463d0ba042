// Part of the stand-in for Firebase Auth (not served here): what one sign-in provider knows of the user.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getDisplayName();

    String getEmail();

    Uri getPhotoUrl();

    String getPhoneNumber();
}
