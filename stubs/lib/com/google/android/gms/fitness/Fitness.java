// Stand-in for play-services-fitness (not served here): hands out the history client of a signed-in
// account. The stand-in holds one history for the machine (FitnessStore), so the account and
// context choose nothing.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Fitness {
    private Fitness() {
    }

    /**
     * Each call builds a new client and ignores both arguments, whereas the library's client reads
     * the history of the account that is passed in.
     */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }
}
