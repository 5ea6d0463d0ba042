package app.lanvabex.com.data.model

import com.google.gson.annotations.SerializedName as Zi1

/**
 * Fields start as empty strings. User.initUserSecurity fills the two salts with random UUIDs.
 */
class UserSecurity {
    @Zi1("encryptionSalt")
    var encryptionSalt = ""

    @Zi1("encryptionKey")
    var encryptionKey = ""

    @Zi1("encryptionBackupSalt")
    var encryptionBackupSalt = ""

    @Zi1("encryptionBackupKey")
    var encryptionBackupKey = ""
}
