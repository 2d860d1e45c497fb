/*
 * Holds the same nullable fields as LastMateInfoNow, except that lastTime is a single Double
 * instead of a string map.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable

@Serializable
data class LastMateInfoNowComm (
        val userId: String? = null,
        var userName: String? = null,
        val userAvatar: String? = null,
        val lastGame: String? = null,
        val lastTime: Double? = null
)
