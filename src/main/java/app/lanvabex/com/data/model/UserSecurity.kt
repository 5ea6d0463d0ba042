/*
 * Mutable Gson-mapped holder of four salt and key strings, each starting empty;
 * User.initUserSecurity fills both salts with random UUIDs.
 */
package app.lanvabex.com.data.model

import com.google.gson.annotations.SerializedName

class UserSecurity {
    @SerializedName("encryptionSalt")
    var encryptionSalt = ""

    @SerializedName("encryptionKey")
    var encryptionKey = ""

    @SerializedName("encryptionBackupSalt")
    var encryptionBackupSalt = ""

    @SerializedName("encryptionBackupKey")
    var encryptionBackupKey = ""
}
