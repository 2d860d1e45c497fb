/*
 * Reads and writes the live state of an online match in a Firebase Realtime Database. Each write
 * method fills a HashMap from database path to value and passes it to
 * MultiPathWriter.multiPathWrite, so related paths are updated in one call; a null value removes
 * that path. sendUpdate is the main write path: it joins the player's name and avatar changes, the
 * last-mates entries, the match evolution and each player's active-match fields. The read side
 * offers three flows that turn each value event into a typed object, or into null when the node is
 * absent. A player's presence is stored as a server-time deadline, not as a flag.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition.PlayersType
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.newonline.LastMateInfoNowComm
import cat.minkusoft.jocstauler.online.newonline.MatchEvolution
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.OnlineWaitingRoom
import cat.minkusoft.jocstauler.online.newonline.usecases.PlayerManuallyFinishedUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject
import dev.gitlive.firebase.database.ServerValue
import time.ServerTimeProvider
import util.ErrorLogger
import util.MultiPathWriter

class OnlinePlayingMatchProviderComm : OnlineAbstractProviderComm() {

    /**
     * Server clock used to compute presence deadlines in playerIsActiveNow.
     */
    private val serverTimeProvider: ServerTimeProvider by inject()

    /**
     * For the logged user, stores each other real player under lastMatePath(myUid, playerId), with
     * their name, avatar, the board id and a server timestamp; with no logged user nothing is
     * added.
     */
    private fun addToLastMates(
        map: HashMap<String, Any?>,
        match: OnlineMatch) {
        val myUid = auth.loggedUserUid ?: return
        match.def?.players?.values
            ?.filter { it.realPlayer() && it.id != auth.loggedUserUid }?.forEach { player ->
                if (player.nom.isNullOrEmpty() || player.id == null) {
                    // A player with no name or no id is skipped, and the remaining players are
                    // still processed.
                    return@forEach
                }
                val lastInfo =
                    LastMateInfoNowComm(player.id!!, player.nom, player.avatar, match.def?.boardId, ServerValue.TIMESTAMP)
                map[lastMatePath(myUid, player.id!!)] = lastInfo
            }
    }

    /**
     * Sets every real player's active-match entry: the current turn, whether that turn is theirs,
     * and a server timestamp.
     */
    private fun addUpdatesToActiveMatchCurrentTurn(
        map: HashMap<String, Any?>,
        matchId: String,
        match: OnlineMatch
    ) {
        // With no final state the turn is -1; for example, currentPlyr 2 makes yourTurn true only
        // for the player whose torn is 2.
        val matchCurrentTurn = match.evo?.finalState?.currentPlyr ?: -1
        val matchPlayers = match.def?.players?.values?.filter { it.realPlayer() } ?: return

        matchPlayers.forEach { player ->
            val playerId = player.id!!
            //active matches writing paths
            map[activeMatchCurrentTurnPath(playerId, matchId)] = matchCurrentTurn
            map[activeMatchYourTurnPath(playerId, matchId)] = matchCurrentTurn == player.torn
            map[activeMatchLastUpdatePath(playerId, matchId)] = ServerValue.TIMESTAMP

            // A player without a final position stops here; a finished player flags the match for
            // deletion and gets their position stored by turn.
            val finalPos = player.finalPosition?.toInt() ?: return@forEach
            // The finished flag is set only on the logged user's own entry.
            if (playerId == auth.loggedUserUid) {
                map[activeMatchFinishedPath(playerId, matchId)] = true
            }

            //matches to delete writing paths
            map[matchesToDeletePath(matchId)] = true

            //match final position of players writing paths
            map[matchPlayerFinalPositionPath(matchId, player.torn)] = finalPos
        }
    }

    suspend fun playerIsActiveNow(idMatch: String, playerTurn: Int) {
        // The deadline is the server time plus 15000 ms; for example, now = 1,000,000 gives
        // 1,015,000.
        val nowPlusGap = PLAYER_ACTIVE_GAP + serverTimeProvider.now()
        playerIsActiveUpdate(idMatch, playerTurn, nowPlusGap)
    }

    suspend fun playerIsInactive(idMatch: String, playerTurn: Int) {
        // A deadline of 0 is always in the past, so the player reads as inactive.
        playerIsActiveUpdate(idMatch, playerTurn, 0L)
    }

    suspend fun playerAbandoned(onlineMatch: OnlineMatch) {
        // A match without a definition is rejected with an exception before the use case runs.
        if (onlineMatch.def == null) {
            throw RuntimeException("No game def on abandon")
        }
        PlayerManuallyFinishedUseCase()
            .playerManuallyFinished(
                PlayerManuallyFinishedUseCase.Reason.Abandon,
                onlineMatch.id, onlineMatch.def
            )
    }

    private suspend fun playerIsActiveUpdate(idMatch: String, playerTorn: Int,
                                             untilTs: Long) {
        val map = HashMap<String, Any?>()
        map[matchActivePlayerPath(idMatch, playerTorn)] = untilTs
        MultiPathWriter.multiPathWrite(database, map)
    }

    /**
     * Takes the logged user out of a match and always removes their active-match entry. If any
     * other seat holds a real user id, the waiting room is rebuilt with this user's seat pending;
     * otherwise the waiting room and the whole match are deleted.
     */
    suspend fun resignAndRecreateWaitingRoom(
        idMatch: String,
        matchDefinitionComm: FirebaseGameDefinition
    ) {
        val myUid = auth.loggedUserUid ?: return
        val matchPlayers = matchDefinitionComm.playersSortedMap()?.values ?: return
        val boardId = matchDefinitionComm.boardId ?: return
        var thisPlayerTorn: Int? = null
        var recreateRoom = false

        // The list keeps the sorted seat order: the user's own seat becomes PENDING, the other
        // seats keep their id, and a null id becomes NO_ONE.
        val intendedPlayers: MutableList<String> = matchPlayers.map { player ->
            if (player.id == myUid) {
                thisPlayerTorn = player.torn
                PlayersType.PENDING.value
            } else {
                // An id that matches no PlayersType value is taken as a real user; seats that hold
                // only type markers leave recreateRoom false.
                if (!PlayersType.values().map { it.value }
                        .contains(player.id)) {
                    recreateRoom = true
                }
                player.id ?: PlayersType.NO_ONE.value
            }
        }.toMutableList()

        val whPath =  waitingRoomPath(boardId,idMatch)
        val map = HashMap<String, Any?>()
        val activeMatchPath = activeMatchPath(myUid, idMatch)
        map[activeMatchPath] = null
        val matchThr = thisPlayerTorn
        // If the user holds no seat, the error is logged and nothing is written, not even the
        // active-match removal.
        if (matchThr == null) {
            ErrorLogger.log(RuntimeException("resignAndRecreateWaitingRoom without player at match"))
            return
        }
        if (recreateRoom) {
            val room = OnlineWaitingRoom(idMatch, intendedPlayers)
            room.lastUpdateNow()
            map[whPath] = room
            val resignedPlayer =
                PlayerDefinition(
                    matchThr,
                    PlayersType.PENDING.value
                )
            // Reopens the user's seat in the match definition as PENDING.
            map[matchPlayerPath(idMatch, matchThr)] = resignedPlayer
        } else {
            //delete the waiting room and the match
            map[whPath] = null
            map[matchPath(idMatch)] = null
        }

        // A failed write is logged and not rethrown, so the caller cannot tell it failed.
        try {
            MultiPathWriter.multiPathWrite(database, map)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Sets the finished flag on one player's active-match entry.
     */
    suspend fun setMatchInActiveMatchesListsAsFinished (playerId: String, onlineMatchId: String) {
        val map = HashMap<String, Any?>()
        map[activeMatchFinishedPath(playerId, onlineMatchId)] = true

        try {
            MultiPathWriter.multiPathWrite(database, map)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Emits a new value on every change of the node: the stored presence deadlines as a map, or
     * null if the node does not exist.
     */
    fun createOnlineMatchActivePlayersFlow(idMatch: String): Flow<Map<String, Long>?> {
        return database
            .reference(matchActivePlayersPath(idMatch))
            .valueEvents
            .map { snapshot ->
                if (!snapshot.exists) {
                    return@map null
                }
                snapshot.value<Map<String,Long>>()
            }
    }

    fun createOnlineMatchDefinitionFlow(idMatch: String): Flow<FirebaseGameDefinition?> {
        return database
            .reference(matchDefPath(idMatch))
            .valueEvents.map { snapshot ->
                if (!snapshot.exists) {
                    return@map null
                }
                snapshot.value<FirebaseGameDefinition>()
            }
    }

    fun createOnlineMatchEvolutionFlow(idMatch: String): Flow<MatchEvolution?> {
        return database
            .reference(matchEvoPath(idMatch))
            .valueEvents
            .map { snapshot ->
                if (!snapshot.exists) {
                    return@map null
                }
                snapshot.value<MatchEvolution>()
            }
    }

    /**
     * Writes the in-progress state and turn; a null evo writes nulls, which removes both paths.
     */
    suspend fun sendTempStatus(onlineMatch: OnlineMatch) {
        val map = HashMap<String, Any?>()
        map[matchTempStatePath(onlineMatch.id)] =
            onlineMatch.evo?.tempState
        map[matchTempTurnPath(onlineMatch.id)] =
            onlineMatch.evo?.tempTurn

        try {
            MultiPathWriter.multiPathWrite(database, map)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    suspend fun sendUpdate(
        onlineMatch: OnlineMatch
    ) {
        val map = HashMap<String, Any?>()
        // If the stored name or avatar differs from the current account, only the changed field is
        // rewritten.
        val loggedPlayer = onlineMatch.def?.players?.values?.firstOrNull {
            it.id == auth.loggedUserUid
        }
        if (loggedPlayer != null) {
            if (loggedPlayer.nom != auth.loggedUserName) {
                map[matchPlayerNamePath(onlineMatch.id, loggedPlayer.torn)] = auth.loggedUserName
            }
            if (loggedPlayer.avatar != auth.loggedUserAvatar) {
                map[matchPlayerAvatarPath(onlineMatch.id, loggedPlayer.torn)] = auth.loggedUserAvatar
            }
        }
        addToLastMates(map, onlineMatch)
        // The evolution, the last mates and the turn fields all go out in the same multi-path
        // write.
        map[matchEvoPath(onlineMatch.id)] = onlineMatch.evo
        addUpdatesToActiveMatchCurrentTurn(
            map, onlineMatch.id, onlineMatch)
        try {
            MultiPathWriter.multiPathWrite(database, map)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    companion object {
        /**
         * PLAYER_ACTIVE_RECALL is 500 ms shorter than the gap, so renewing at that interval keeps
         * the deadline from lapsing.
         */
        private const val PLAYER_ACTIVE_GAP: Long = 15000L
        const val PLAYER_ACTIVE_RECALL: Long = 14500L
    }
}
