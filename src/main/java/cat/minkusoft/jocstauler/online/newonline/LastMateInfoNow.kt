/*
 * Serializable user record with id, name, avatar, last game and a string-to-string lastTime map;
 * every field defaults to null, so keys missing from the input decode as null.
 */
package cat.minkusoft.jocstauler.online.newonline

import kotlinx.serialization.Serializable

@Serializable
data class LastMateInfoNow (
        val userId: String? = null,
        var userName: String? = null,
        val userAvatar: String? = null,
        val lastGame: String? = null,
        val lastTime: Map<String, String>? = null
)
