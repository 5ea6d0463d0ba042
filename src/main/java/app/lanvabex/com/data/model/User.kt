/*
 * Keeps the user's profile as a mutable object whose property setters each write the whole object
 * through AppPrefs.saveUser, so every assignment is saved at once. Gson uses the SerializedName
 * keys, while Firestore ignores unknown fields and skips getters marked @get:Exclude. Values come
 * in from another User, a FirebaseUser or a remote copy, and the push and pull methods pass maps
 * or whole-data requests to EntrySource.
 */
package app.lanvabex.com.data.model

import app.lanvabex.com.LanvaBex
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core.Analytics
import app.core.AppPrefs
import app.core.EntrySource
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.gson.annotations.SerializedName
import com.google.firebase.firestore.Exclude
import timber.log.Timber
import java.util.HashMap
import java.util.UUID

@IgnoreExtraProperties
class User {
    @SerializedName("isLoggedIn")
    @get:Exclude
    var isLoggedIn = false
        set(isLoggedIn) {
            field = isLoggedIn
            AppPrefs.saveUser(this)
        }

    @SerializedName("userId")
    var userId: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("accessToken")
    @get:Exclude
    var accessToken: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("name")
    var name: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
            // The separate name entry is updated only for non-null values, so clearing the name
            // leaves the last saved name in place.
            if (value != null) {
                AppPrefs.saveUserName(value)
            }
        }

    @SerializedName("gender")
    var gender: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("mobileVerified")
    var mobileVerified = false
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("phoneNumber")
    var phoneNumber: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("emailId")
    var emailId: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("profileImageUrl")
    var profileImageUrl: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("countryName")
    var countryName: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("countryISOCode")
    var countryISOCode: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("pushToken")
    var pushToken: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("deviceLang")
    var deviceLang: String? = null
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("accountCreationTime")
    var accountCreationTime: Long = 0
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    @SerializedName("lastLoginTime")
    var lastLoginTime: Long = 0
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    /**
     * Replacing this object saves, but changing its fields in place does not, which is why
     * initUserSecurity calls saveUser itself.
     */
    @SerializedName("userSecurity")
    var userSecurity = UserSecurity()
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    // Only a referrer with a non-blank user id counts
    @SerializedName("referredBy")
    var referredBy: ReferredByInfo? = null
        get() = if (field?.userId.isNullOrBlank()) null else field
        set(value) {
            // The raw value is stored even when its user id is blank; only the getter hides it.
            field = value
            AppPrefs.saveUser(this)
        }

    /**
     * The property name and the JSON key differ here: Gson reads and writes this as syncStatus.
     */
    @SerializedName("syncStatus")
    @get:Exclude
    var isSync = false
        set(value) {
            field = value
            AppPrefs.saveUser(this)
        }

    /**
     * Property initializers set backing fields directly, so this constructor runs no setter and
     * saves nothing.
     */
    constructor() {}
    /**
     * A null source gives an all-default user. Sixteen properties are copied through their
     * setters, each of which saves, while mobileVerified and userSecurity keep their defaults.
     */
    constructor(user: User?) {
        if (user != null) {
            this.isSync = user.isSync
            this.name = user.name
            this.emailId = user.emailId
            this.profileImageUrl = user.profileImageUrl
            this.isLoggedIn = user.isLoggedIn
            this.deviceLang = user.deviceLang
            this.userId = user.userId
            this.gender = user.gender
            this.phoneNumber = user.phoneNumber
            this.countryISOCode = user.countryISOCode
            this.countryName = user.countryName
            this.pushToken = user.pushToken
            this.accountCreationTime = user.accountCreationTime
            this.lastLoginTime = user.lastLoginTime
            // This reads through the source's getter, so a referrer with a blank id arrives here
            // as null.
            this.referredBy = user.referredBy
            this.accessToken = user.accessToken
            // Calling toString on a null property yields the text "null", and that text is what
            // Crashlytics receives.
            Analytics.updateUser(user)
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("name", name.toString())
            crashlytics.setUserId(userId.toString())
            crashlytics.setCustomKey("email", emailId.toString())
        }
    }

    fun initUserSecurity() {
        // Each call replaces both salts with new random UUIDs.
        userSecurity.encryptionBackupSalt = UUID.randomUUID().toString()
        userSecurity.encryptionSalt = UUID.randomUUID().toString()
        AppPrefs.saveUser(this)
    }

    fun pushDataToServer() {
        EntrySource.pushAll()
    }

    fun syncDataFromServer() {
        EntrySource.pullAll()
    }

    /**
     * Sends the nine listed fields minus any that are null. lastLoginTime is a Long and always
     * goes, so if phoneNumber and pushToken are null, seven keys are sent.
     */
    fun pushPartialDataToServer() {
        val fields = HashMap<String?, Any?>()
        // Values come from LanvaBex.user, not from this instance.
        val user = LanvaBex.user
        fields["countryISOCode"] = user.countryISOCode
        fields["deviceLang"] = user.deviceLang
        fields["emailId"] = user.emailId
        fields["pushToken"] = user.pushToken
        fields["name"] = user.name
        fields["lastLoginTime"] = user.lastLoginTime
        fields["profileImageUrl"] = user.profileImageUrl
        fields["phoneNumber"] = user.phoneNumber
        fields["countryName"] = user.countryName
        val nonNullFields = HashMap<String?, Any>()
        for (key in fields.keys) {
            if (fields[key] != null) {
                nonNullFields[key] = fields[key]!!
            }
        }
        EntrySource.pushFields(nonNullFields)
    }

    /**
     * When the getter yields null, including for a blank referrer id, pushFields is still called,
     * with an empty map.
     */
    fun pushReferredInfoToServer() {
        val fields = HashMap<String?, Any>()
        val referredInfo = referredBy
        if (referredInfo != null) {
            fields["referredBy"] = referredInfo
        }
        EntrySource.pushFields(fields)
    }

    /**
     * Clears only login state, id, email and image, each through a saving setter, then saves once
     * more; name, phone, tokens and the other fields stay.
     */
    fun removeUser() {
        Analytics.logEvent("User_Removed")
        Timber.i("Going to call removeUser")
        isLoggedIn = false
        userId = null
        emailId = null
        profileImageUrl = null
        AppPrefs.saveUser(this)
        AppPrefs.setSyncEnabled(false)
        AppPrefs.setAutoSyncEnabled(false)
    }

    /**
     * For name, email, photo URL and phone, takes the first provider entry whose value is
     * non-null, or null when no entry has one; uid always becomes userId. The five assignments
     * mean five saves.
     */
    fun setFirebaseUser(firebaseUser: FirebaseUser) {
        name = firebaseUser.providerData.stream().filter { it.displayName != null }.findFirst()
                .orElse(null)?.displayName
        emailId = firebaseUser.providerData.stream().filter { it.email != null }.findFirst()
                .orElse(null)?.email
        profileImageUrl = firebaseUser.providerData.stream().filter { it.photoUrl != null }
                .findFirst()
                .orElse(null)?.photoUrl?.toString()
        userId = firebaseUser.uid
        phoneNumber = firebaseUser.providerData.stream().filter { it.phoneNumber != null }
                .findFirst()
                .orElse(null)?.phoneNumber
    }

    fun setInstanceId(pushToken: String) {
        // The token is always stored locally, but it is sent to the server only while the user is
        // logged in.
        this.pushToken = pushToken
        Analytics.setFirebaseInstanceId(pushToken)
        if (isLoggedIn) {
            val fields = HashMap<String?, Any>()
            fields["pushToken"] = pushToken
            EntrySource.pushFields(fields)
        }
    }

    /**
     * Takes only the creation time, security data and referrer from the remote copy; the referrer
     * passes through the getter, so a blank id becomes null.
     */
    fun setRemoteUser(user: User) {
        accountCreationTime = user.accountCreationTime
        userSecurity = user.userSecurity
        referredBy = user.referredBy
    }
}
