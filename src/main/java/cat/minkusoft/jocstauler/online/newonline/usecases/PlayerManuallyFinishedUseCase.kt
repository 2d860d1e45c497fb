/*
 * Builds and applies the database changes made when the signed-in player abandons or refuses an
 * online match. playerManuallyFinishedUpdates only computes a path-to-value map and writes
 * nothing. playerManuallyFinished sends that map in one multi-path write and logs any failure. The
 * map is returned mutable, so callers can merge it with other updates.
 */
package cat.minkusoft.jocstauler.online.newonline.usecases

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm

import backend.ErrorLogger
import backend.MultiPathWriter

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.database.ServerValue
import dev.gitlive.firebase.database.database

class PlayerManuallyFinishedUseCase {

    enum class Reason {
        Abandon,
        Refuse
    }


    suspend fun playerManuallyFinished(
        reason : Reason,
        matchId: String,
        matchDefinition: FirebaseGameDefinition,
    ) {
        Firebase.database.reference()
            .let { database ->
                playerManuallyFinishedUpdates(reason, matchId, matchDefinition)
                    .let { updates ->
                        // apply all
                        try {
                            MultiPathWriter.write(database, updates)
                        } catch (e: Exception) {
                            ErrorLogger.log(e)
                        }
                    }
            }
    }

    fun playerManuallyFinishedUpdates(
        reason : Reason,
        matchId: String,
        matchDefinition: FirebaseGameDefinition,
        exceptForPlayerId: String? = null
    ): MutableMap<String, Any?> {
        // Throws when no user is signed in. The signed-in uid is stored as the player who finished
        // the match.
        val playerId = (Firebase.auth.currentUser ?: throw RuntimeException("not logged user"))
            .uid ?: throw RuntimeException("not logged user")
        val updates = mutableMapOf<String, Any?>()
        // Only real players other than exceptForPlayerId get entries. If players is null, only the
        // match-level paths below are set.
        matchDefinition.players?.values
            ?.filter { it.realPlayer() }
            ?.filter { it.id != exceptForPlayerId }
            ?.forEach { m ->
                if (reason == Reason.Refuse && m.isLocalHuman(playerId)) {
                    updates[OnlineAbstractProviderComm.activeMatchPath(playerId, matchId)] = null
                } else {
                    // Every other player, for example each opponent on Abandon, gets the reason
                    // flag, the finisher's id and name, and a server timestamp under their own
                    // active match.
                    if (reason == Reason.Abandon) {
                        updates[OnlineAbstractProviderComm.activeMatchFinishedAbandonedPath(m.id!!, matchId)] = true
                    } else if (reason == Reason.Refuse) {
                        updates[OnlineAbstractProviderComm.activeMatchFinishedRefusedPath(m.id!!, matchId)] = true
                    }
                    updates[OnlineAbstractProviderComm.activeMatchFinishedPlayerIdPath(m.id!!, matchId)] = playerId
                    updates[OnlineAbstractProviderComm.activeMatchFinishedPlayerNamePath(m.id!!, matchId)] =
                        (Firebase.auth.currentUser)
                            ?.displayName
                    updates[OnlineAbstractProviderComm.activeMatchLastUpdatePath(m.id!!, matchId)] =
                        ServerValue.TIMESTAMP
                }
            }
        // The match is removed from the waiting room only when the definition has a board id.
        matchDefinition.boardId?.let { updates[OnlineAbstractProviderComm.waitingRoomPath(it, matchId)] = null }

        // The match is flagged for deletion whatever the reason.
        updates[OnlineAbstractProviderComm.matchesToDeletePath(matchId)] = true
        return updates
    }
}
