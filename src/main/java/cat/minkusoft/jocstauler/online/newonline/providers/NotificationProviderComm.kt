package cat.minkusoft.jocstauler.online.newonline.providers

class NotificationProviderComm : OnlineAbstractProviderComm() {

    /**
     * Does nothing when no user is logged in; a null device token throws before anything is
     * written.
     */
    suspend fun registerDevice() {
        auth.loggedUserUid?.let { uid ->
            val token = getDeviceToken()
            database.child(deviceTokenPath(uid, token!!))
                .setValue(getDeviceTokenValue())
        }
    }

    /**
     * Skipped when no user is logged in, so the token entry stays stored.
     */
    suspend fun unregisterDevice() {
        auth.loggedUserUid?.let { uid ->
            // A failure to obtain the token is only logged; the stored entry is left in place
            runCatching { getDeviceToken() }.onFailure { it.printStackTrace() }
                .onSuccess { device ->
                    database.child(deviceTokenPath(uid, device!!)).removeValue()
                }
        }
    }

}
