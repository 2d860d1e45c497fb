/*
 * Creates and joins online matches stored in a Firebase Realtime Database, builds invitation links
 * and returns a trimmed list of recent mates. Quick play runs a transaction over a game's waiting
 * rooms, then either joins the room it claimed through joinToWaitingRoom or opens a new room
 * through createNewQuickMatch. Matches with chosen mates go through createNewMatch, which writes
 * invitation or active-match entries for each mate. Every creation path collects path-to-value
 * pairs in a HashMap and commits them in a single MultiPathWriter.write call. The server time is
 * cached in serverTime, requested at construction, and read by the waiting-room transaction to
 * spot idle rooms.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.Invitation
import cat.minkusoft.jocstauler.online.newonline.LastMateInfo
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatchLastUpdateNowComm
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.OnlineWaitingRoom
import dev.gitlive.firebase.database.ServerValue
import games.GameName
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject
import servertime.ServerTimeProvider
import utils.ErrorLogger
import utils.MultiPathWriter
import java.util.ArrayList
import java.util.HashMap

/**
 * Uses getDatabase, getAuth, createDynamicLink and the path builders called below, none of which
 * is declared in this class.
 */
class OnlineMatchCreatorProviderComm: OnlineAbstractProviderComm() {
    /**
     * Stays null until the ServerTimeProvider callback assigns it, so any read before that sees
     * null.
     */
    private var serverTime: Long? = null

    private val serverTimeProvider: ServerTimeProvider by inject()

    /**
     * Starts the server-time request as soon as the provider is built, ahead of the first
     * quick-match search that compares against it.
     */
    init {
        updateServerTime()
    }

    /**
     * Needs a push key, a logged user and a non-null match built from the new waiting room, and
     * returns null if any is missing or the write throws. On success it writes the match, its
     * waiting room and the creator's active-match entry together.
     */
    private suspend fun createNewQuickMatch(type: String, totalPlayers: Int, onlinePlayers: Int, creatorId: String, posPrimer: Int, preferences: String?): OnlineMatch? {
        val newWaitingKey = getDatabase().child(matchesPath()).push().key
        if (newWaitingKey == null) {
            ErrorLogger.log(RuntimeException("Couldn't get push key for matches"))
            return null
        }
        // ServerValue.TIMESTAMP is a placeholder that the database replaces with its own clock on
        // write.
        val waitingRoom = OnlineWaitingRoom(newWaitingKey, totalPlayers, onlinePlayers, creatorId, posPrimer, ServerValue.TIMESTAMP)
        val userId = getAuth().getLoggedUserUid() ?: return null
        val myMatch = OnlineMatch.createNewMatchWithJustCreatedWaitingRoom(waitingRoom, type, preferences, userId, getAuth().getLoggedUserName(), getAuth().getLoggedUserAvatar())
        if (myMatch == null) return null
        val actualitzacions = HashMap<String, Any?>()
        actualitzacions[matchPath(newWaitingKey)] = myMatch
        actualitzacions[waitingRoomPath(type, newWaitingKey)] = waitingRoom
        // The creator's own entry always has lastUpdateIsForYou set to true, and lastTornPlayer
        // falls back to 0 when the definition has no first turn.
        actualitzacions[activeMatchPath(creatorId, newWaitingKey)] =
            OnlineActiveMatchLastUpdateNowComm(
                myMatchId = newWaitingKey,
                enumNomsJocs = type,
                lastTornPlayer = myMatch.def?.tornPrimer ?: 0,
                lastUpdateIsForYou = true,
                lastUpdateTimeStamp = ServerValue.TIMESTAMP
            )
        try {
            MultiPathWriter.write(getDatabase(), actualitzacions)
            return myMatch
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return null
        }
    }

    /**
     * Maps each GameName to a thumbnail file name for the invitation link preview. The when is an
     * expression with no else, so a new GameName value needs its own branch here.
     */
    private fun GameName.getThumbMetaTagImage(): String {
        return "https://boardstudio.example/boardgames/socialmetatags/thumb_" +
                when (this) {
                    GameName.backgammon_game_name -> "backgammon"
                    GameName.barricade_game_name -> "barricade"
                    GameName.snakes_game_name -> "snakes"
                    GameName.goose_game_name -> "goose"
                    GameName.parchis_game_name -> "parchis"
                    GameName.parchis2_game_name -> "parchis2dice"
                    GameName.reversi_game_name -> "reversi"
                    GameName.xines_game_name -> "chinese"
                    GameName.dames_game_name -> "checkers"
                    GameName.four_in_a_row_game_name -> "4_in_a_row"
                    GameName.ludo_game_name -> "ludo"
                    GameName.nine_man_morris_game_name -> "nine_man_morris"
                } + ".png"
    }

    /**
     * Reads the match once through first() and picks the joining turn from the transaction result,
     * else from the first pending player, else -1. For example, userTurn null with turn 0 filled
     * and turn 1 pending gives tornAsignat 1.
     */
    private suspend fun joinToWaitingRoom(userId: String, type: String, result: SearchMatchResult): OnlineMatch? {
        val tornAsignat: Int
        val match = try {
            getDatabase().child(matchPath(result.matchId)).valueEvents.first().value<OnlineMatch>()
        } catch (e: Exception) {
            ErrorLogger.log(RuntimeException("cancelled after waitingRoomUpdated", e))
            return null
        }
        tornAsignat = result.userTurn ?: match.def?.players?.values?.firstOrNull { it.pendingPlayer() }?.torn ?: -1
        if (tornAsignat < 0) {
            ErrorLogger.log(RuntimeException("Detectat un error de waitingRoom que no era"))
            return null
        }
        val actualitzacions = HashMap<String, Any?>()
        // The turn to move comes from the evolved final state when there is one, else from the
        // definition, else 0. With currentPlyr 1 and tornAsignat 1 the new entry is flagged as the
        // joiner's turn.
        val tornPrimer = match.evo?.finalState?.currentPlyr ?: match.def?.tornPrimer ?: 0
        actualitzacions[activeMatchPath(userId, result.matchId)] = OnlineActiveMatchLastUpdateNowComm(
            myMatchId = result.matchId,
            enumNomsJocs = type,
            lastTornPlayer = tornPrimer,
            lastUpdateIsForYou = tornPrimer == tornAsignat,
            lastUpdateTimeStamp = ServerValue.TIMESTAMP
        )
        // Fills the assigned player slot in the stored match with the joiner's id, name and
        // avatar.
        actualitzacions[matchPlayerIdPath(match.id, tornAsignat)] = userId
        actualitzacions[matchPlayerNamePath(match.id, tornAsignat)] = getAuth().getLoggedUserName()
        actualitzacions[matchPlayerAvatarPath(match.id, tornAsignat)] = getAuth().getLoggedUserAvatar()
        // Updates the in-memory copy as well, before the pending check below reads it and before
        // it is returned.
        match.def?.players?.values?.find { it.torn == tornAsignat }?.let {
            it.id = userId
            it.nom = getAuth().getLoggedUserName()
            it.avatar = getAuth().getLoggedUserAvatar()
        }
        // A full match no longer needs its waiting room
        if (match.def?.players?.values?.any { it.pendingPlayer() } == false) {
            actualitzacions[waitingRoomPath(type, result.matchId)] = null
        } else if (result.userTurn == null) {
            // Players are still pending and the turn was taken from the match rather than handed
            // out by the room, so the user is recorded under that turn in the waiting room.
            actualitzacions[waitingRoomPathTurn(type, result.matchId, tornAsignat)] = userId
        }
        try {
            MultiPathWriter.write(getDatabase(), actualitzacions)
            return match
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return match
        }
    }

    /**
     * The request does not wait; serverTime changes only when the callback runs.
     */
    private fun updateServerTime() {
        serverTimeProvider.getServerTime {
            serverTime = it
        }
    }

    /**
     * Reserves a push key under invitations, builds a link that carries that key as its id
     * parameter and sends it through createDynamicLink with the game's thumbnail. Returns the key
     * paired with the created link, or null if either the key or the link is missing.
     */
    suspend fun createInvitationLink(enumNomsJocs: GameName): Pair<String, String>? {
        val invitationKey = getDatabase().child(invitationsPath()).push().key ?: return null
        val link = "https://boardstudio.example/$ONLINE_INVITATION_KEY?id=$invitationKey"
        return createDynamicLink(
            DynamicLinkParams(
                link,
                "https://links.boardstudio.example",
                "YOUR_ANDROID_PACKAGE_NAME",
                "YOUR_IOS_BUNDLE_ID",
                "YOUR_APP_STORE_ID",
                minimumVersion,
                "3.0.0",
                enumNomsJocs.getThumbMetaTagImage(),
            )
        )?.let { Pair(invitationKey, it) }
    }

    /**
     * The userId is null when no user is logged in.
     */
    fun createMeAsMate(turn: Int): ChosenMateInfo {
        return ChosenMateInfo(
            getAuth().getLoggedUserUid(),
            turn,
            getAuth().getLoggedUserName(),
            getAuth().getLoggedUserAvatar()
        )
    }

    /**
     * Returns null without a logged user, without a push key or when the write fails. timeToMove
     * defaults to 86_400_000 ms, which is 24 hours.
     */
    suspend fun createNewMatch(type: String, chosenMates: List<ChosenMateInfo>, tornPrimer: Int, prefs: String?, timeToMove: Long? = null, rematchOfMatchId: String? = null): OnlineMatch? {
        val id = getAuth().getLoggedUserUid()
        if (id == null) {
            ErrorLogger.log(RuntimeException("No logged user"))
            return null
        }
        val actualitzacions = HashMap<String, Any?>()
        // Marks that a rematch of the earlier match was already asked, in the same write as the
        // new match.
        if (rematchOfMatchId != null) {
            actualitzacions[activeMatchRematchAlreadyAskedPath(id, rematchOfMatchId)] = true
        }
        val newWaitingKey = getDatabase().child(matchesPath()).push().key
        if (newWaitingKey == null) {
            ErrorLogger.log(RuntimeException("Couldn't get push key for matches"))
            return null
        }
        // Each chosen mate keeps its own turn as the player's torn.
        val arrayLlistaConnectats = chosenMates.map { playerSelected ->
            PlayerDefinition(
                torn = playerSelected.turn,
                id = playerSelected.userId,
                nom = playerSelected.userName,
                avatar = playerSelected.userAvatar,
            )
        }
        val myMatch = OnlineMatch.createNewMatch(newWaitingKey, arrayLlistaConnectats, type, prefs, tornPrimer, timeToMove ?: 86_400_000L)
        // A mate with an invitationId gets an Invitation record. Otherwise a real player with a
        // userId gets an active-match entry, and any other mate gets no entry.
        for (connectat in chosenMates)
            if (connectat.invitationId != null) {
                actualitzacions[invitationPath(connectat.invitationId)] = Invitation(newWaitingKey, connectat.turn, type, id, getAuth().getLoggedUserName())
            } else if (connectat.userId != null && PlayerDefinition.isRealPlayer(connectat.userId)) {
                // The creator's own entry leaves the mateRival1 fields null, while every other
                // mate's entry carries the creator's name and avatar.
                val myUser = connectat.userId == id
                val lastTimeStamp = ServerValue.TIMESTAMP
                val lastTornPlayer = (myMatch.def?.tornPrimer ?: 0)
                actualitzacions[activeMatchPath(connectat.userId, newWaitingKey)] =
                    OnlineActiveMatchLastUpdateNowComm(
                        myMatchId = newWaitingKey,
                        enumNomsJocs = type,
                        lastTornPlayer = lastTornPlayer,
                        lastUpdateIsForYou = connectat.turn == lastTornPlayer,
                        lastUpdateTimeStamp = lastTimeStamp,
                        myMatchesAsMateRival1 = if (myUser) null else true,
                        mateRival1Name = if (myUser) null else getAuth().getLoggedUserName(),
                        mateRival1Avatar = if (myUser) null else getAuth().getLoggedUserAvatar()
                    )
            }
        // The match itself goes into the same write as the invitation and active-match entries.
        actualitzacions[matchPath(newWaitingKey)] = myMatch
        try {
            MultiPathWriter.write(getDatabase(), actualitzacions)
            return myMatch
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return null
        }
    }

    /**
     * Throws instead of returning an empty list when nobody is logged in, and reads a single
     * snapshot through first().
     */
    suspend fun getLastMates(): List<LastMateInfo> {
        val id = getAuth().getLoggedUserUid() ?: throw RuntimeException("No logged user")
        // Ordered by lastTime and re-sorted newest first, so the surplus cut after MAX_MATES
        // entries is taken from the oldest ones.
        return getDatabase().child(lastMatesPath(id)).orderByChild("lastTime").valueEvents.map { snapshot ->
            var listHistorialTrobat = snapshot.children.map { it.value<LastMateInfo>() }.sortedByDescending { it.lastTime ?: 0L }
            // Keep at most MAX_MATES entries; the surplus is removed from the database
            if (listHistorialTrobat.size > MAX_MATES) {
                // With 23 entries, indices 20 to 22 are deleted and the list is cut to 20. Entries
                // with no userId are skipped by mapNotNull, so their database records are left in
                // place.
                val llistaIdsABorrar = HashMap<String, Any?>()
                listHistorialTrobat.subList(MAX_MATES, listHistorialTrobat.size).mapNotNull { it.userId }.forEach {
                    llistaIdsABorrar[lastMatePath(id, it)] = null
                }
                if (llistaIdsABorrar.isNotEmpty())
                    MultiPathWriter.write(getDatabase(), llistaIdsABorrar)
                listHistorialTrobat = listHistorialTrobat.subList(0, MAX_MATES)
            }
            // Entries with no lastTime count as 0 and end up last.
            listHistorialTrobat.sortedByDescending { it.lastTime ?: 0L }
        }.first()
    }

    /**
     * When the cache is empty this starts a new request but still returns the current value, which
     * may be null.
     */
    fun getServerTime(): Long? {
        if (serverTime == null) updateServerTime()
        return serverTime
    }

    /**
     * Returns null when no user is logged in. The transaction result decides whether to join an
     * existing room or create a new one.
     */
    suspend fun joinOrCreateQuickMatch(type: String, totalPlayers: Int, onlinePlayers: Int, posPrimer: Int, preferences: String?) : OnlineMatch? {
        val id = getAuth().getLoggedUserUid()
        if (id == null) {
            ErrorLogger.log(RuntimeException("No logged user"))
            return null
        }
        updateServerTime()
        // Looks for a waiting room that needs players or that has been idle for more than a minute
        val resultatTransaccio = getDatabase().child(waitingRoomsPath(type)).runTransactionWithResult(OnlineWaitingRoom.serializer(), true) { waitingRoom: OnlineWaitingRoom ->
            if (waitingRoom.hasPlayer(id)) {
                // A room the user is already in is never returned as a match to join.
                null // Ja estic participant en aquesta partida
            } else {
                // Read inside the transaction, so it is null until a server-time callback has run.
                val servTime = getServerTime()
                if (waitingRoom.needMorePlayers()) {
                    SearchMatchResult(waitingRoom.matchId, waitingRoom.addPlayer(id)).also {
                        it.otherUsersIds.addAll(waitingRoom.players)
                        waitingRoom.lastUpdate = ServerValue.TIMESTAMP
                    }
                } else if (servTime != null && waitingRoom.lastUpdate.toLong() + 60_000 < servTime) {
                    // For example, lastUpdate 1_000_000 and servTime 1_070_000 give 1_060_000 <
                    // 1_070_000, so the room counts as idle. The turn stays null so
                    // joinToWaitingRoom finds a pending slot in the match itself.
                    SearchMatchResult(waitingRoom.matchId, null).also {
                        it.otherUsersIds.addAll(waitingRoom.players)
                        waitingRoom.lastUpdate = ServerValue.TIMESTAMP
                    }
                } else {
                    null
                }
            }
        }
        // A null result means no room was claimed, so the user becomes the creator of a new quick
        // match.
        if (resultatTransaccio != null) {
            return joinToWaitingRoom(id, type, resultatTransaccio)
        } else {
            return createNewQuickMatch(type, totalPlayers, onlinePlayers, id, posPrimer, preferences)
        }
    }

    companion object {
        /**
         * Upper bound on stored recent mates; getLastMates deletes the older entries beyond it.
         */
        private const val MAX_MATES = 20
        private const val ONLINE_INVITATION_KEY = "onlineInvitation"
        /**
         * Passed to DynamicLinkParams next to the version string.
         */
        private const val minimumVersion = 100
    }

    /**
     * userTurn is null when a room was claimed for being idle rather than for needing players;
     * otherUsersIds holds the room's players at the moment it was claimed.
     */
    private data class SearchMatchResult(
        val matchId: String,
        val userTurn: Int?,
        val otherUsersIds: ArrayList<String> = arrayListOf()
    )
}
