/*
 * Describes one seat in an online game and converts it to and from JSON with
 * kotlinx.serialization. Most checks classify the seat by its id: one of the PlayersType marker
 * strings, an AI-prefixed short id, or any other id. tipus() uses the stored type name first and
 * falls back to that id logic.
 */
package cat.minkusoft.jocstauler.online.model

import cat.minkusoft.jocstauler.model.Jugador
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class PlayerDefinition(
    var torn: Int = 0,         // Ordre en què djuga el player
    var id: String? = null,
    var nom: String? = null,
    var avatar: String? = null,
    var color: Int? = null,
    var finalPosition: Int? = null,
    var tipus: String? = null
) {
    enum class PlayersType(val value: String) {
        PENDING("PendingOnlinePlayer"),
        AI("AI"),
        NO_ONE("NoOne");
        companion object {
            /**
             * Human and online seats become PENDING, waiting for a real player. Automatic and all
             * three IA levels become AI.
             */
            fun fromOfflinePlayerType(playerType: PlayerType): PlayersType {
                return when (playerType) {
                    PlayerType.TYPE_DONT_PLAY -> NO_ONE
                    PlayerType.TYPE_HUMAN -> PENDING
                    PlayerType.TYPE_AUTOMATIC -> AI
                    PlayerType.TYPE_IA1 -> AI
                    PlayerType.TYPE_IA2 -> AI
                    PlayerType.TYPE_IA3 -> AI
                    PlayerType.TYPE_ONLINE -> PENDING
                }
            }
        }
    }

    /**
     * Empty or null names are stored as null. Avatar, finalPosition and tipus keep their defaults.
     */
    constructor(jug: Jugador, id: String) : this(
        torn = jug.torn,
        id = id,
        nom = if (!jug.nom.isNullOrEmpty()) jug.nom else null,
        color = jug.color,
    )
    fun toJonson(): String {
        return Json.encodeToString(this)
    }

    /**
     * AI and empty seats take display names from resources rather than nom.
     */
    fun nameByResources(): Boolean = ai() || dontPlay()

    // AI ids are the AI prefix followed by a short suffix
    fun ai(): Boolean = id?.let { it.startsWith(PlayersType.AI.value) && it.length < PlayersType.AI.value.length + 5 } ?: false

    fun pendingPlayer(): Boolean = id?.let { it == PlayersType.PENDING.value } ?: false

    fun realPlayer(): Boolean = id?.let { it.isRealPlayer() } ?: false

    /**
     * A null ownGoogleId never matches, even when id is also null.
     */
    fun isLocalHuman(ownGoogleId: String?): Boolean = ownGoogleId?.let { it == id } ?: false

    /**
     * Pending seats and seats with a null id both count as online, since only AI, NO_ONE and the
     * own id are excluded.
     */
    fun isOnlinePlayer(ownGoogleId: String?): Boolean = !ai() && !dontPlay() && !isLocalHuman(ownGoogleId)

    fun dontPlay(): Boolean = id?.let { it == PlayersType.NO_ONE.value } ?: false

    /**
     * Stored tipus must exactly equal an enum constant name. Otherwise "AI12" (4 < 2+5) gives
     * TYPE_AUTOMATIC, "AI12345" (7) gives TYPE_ONLINE, and so does PENDING.
     */
    fun tipus(): PlayerType =
        PlayerType.values().find { it.name == tipus }
            ?: when {
                id == null || id == PlayersType.NO_ONE.value ->
                    PlayerType.TYPE_DONT_PLAY
                id!!.startsWith(PlayersType.AI.value) && id!!.length < PlayersType.AI.value.length + 5 ->
                    PlayerType.TYPE_AUTOMATIC
                else -> PlayerType.TYPE_ONLINE
            }

    companion object {
        /**
         * Null input gives null, and malformed JSON throws.
         */
        fun fromJson(jsonString: String?): PlayerDefinition? {
            return jsonString?.let {
                return Json.decodeFromString(it)
            }
        }

        fun fromJsonList(jsonString: String): List<PlayerDefinition> {
            return Json.decodeFromString<List<PlayerDefinition>>(jsonString)
        }

        fun listToJson(moves: List<PlayerDefinition>): String {
            return Json.encodeToString(moves)
        }

        /**
         * Any string other than the three exact marker values passes, including "AI1".
         */
        fun String.isRealPlayer(): Boolean = this !in PlayersType.values().map { it.value }
    }

}
