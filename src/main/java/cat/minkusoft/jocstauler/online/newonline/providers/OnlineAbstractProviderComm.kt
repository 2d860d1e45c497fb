/*
 * Gives online providers a shared base: a lazily injected auth component, the root reference of
 * the realtime database, and a helper that swaps to a new flow each time the logged user changes.
 * The companion builds slash-joined database paths for matches, waiting rooms, per-player active
 * matches, last mates, invitations, finished devices and device tokens. All but device tokens sit
 * under the "online" root. A subclass combines a path from here with `database` to reach a node.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.database.database
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@OptIn(ExperimentalCoroutinesApi::class)
abstract class OnlineAbstractProviderComm : KoinComponent {
    /**
     * Koin resolves `by inject()` on first access, so `auth` must be registered before a subclass
     * first reads it.
     */
    protected val auth: AuthComm by inject()

    /**
     * `reference()` with no argument is the database root, so the relative paths below can be
     * applied to it directly.
     */
    protected val database = Firebase.database.reference()

    // Emits null while no user is logged in, otherwise the flow created for the logged user's id
    fun <T> createUserDependantFlow(flowCreator: (userId: String) -> Flow<T?>): Flow<T?> =
        auth.loggedUserUidFlow
            .flatMapLatest { userId ->
                userId?.let { flowCreator(it) } ?: flow { emit(null) }
            }

    companion object {
        const val TAG = "onlineMatcher"

        //region path helpers
        private val ONLINE_PREFIX = "online"
        /**
         * Unlike the other roots, this one has no "online" prefix, so tokens live at
         * "deviceTokens/<userId>/<token>".
         */
        private const val PATH_DEVICE_TOKENS = "deviceTokens"
        private val PATH_FINISHED = "$ONLINE_PREFIX/deviceFinished"
        private val PATH_MATCHES = "$ONLINE_PREFIX/matches"
        private val PATH_WAITING_ROOMS = "$ONLINE_PREFIX/waitingRooms"
        private val PATH_ACTIVE_MATCHES = "$ONLINE_PREFIX/activeMatchesForPlayer"
        private val PATH_LAST_MATES = "$ONLINE_PREFIX/lastMatesForPlayer"
        private val PATH_INVITATIONS = "$ONLINE_PREFIX/invitations"

        /**
         * Player entries are keyed "t" plus the turn: matchId "m1" and turn 2 give
         * "online/matches/m1/def/players/t2/id".
         */
        fun matchPlayerIdPath(matchId: String, turn: Int) =
            "$PATH_MATCHES/$matchId/def/players/t$turn/id"

        fun matchPlayerNamePath(matchId: String, turn: Int) =
            "$PATH_MATCHES/$matchId/def/players/t$turn/nom"

        fun matchPlayerAvatarPath(matchId: String, turn: Int) =
            "$PATH_MATCHES/$matchId/def/players/t$turn/avatar"

        fun matchPlayerFinalPositionPath(matchId: String, turn: Int) =
            "$PATH_MATCHES/$matchId/def/players/t$turn/finalPosition"

        /**
         * Parent node of the id, name, avatar and finalPosition fields built by the four helpers
         * above.
         */
        fun matchPlayerPath(matchId: String, turn: Int) =
            "$PATH_MATCHES/$matchId/def/players/t$turn"

        /**
         * Uses the same "t<turn>" key as the player definitions, but under "active" rather than
         * "def".
         */
        fun matchActivePlayerPath(matchId: String, playerTurn: Int) =
            "$PATH_MATCHES/$matchId/active/t${playerTurn}"

        fun matchActivePlayersPath(matchId: String) = "$PATH_MATCHES/$matchId/active"

        fun matchDefPath(matchId: String) = "$PATH_MATCHES/$matchId/def"

        fun matchEvoPath(matchId: String) = "$PATH_MATCHES/$matchId/evo"

        /**
         * tempState and tempTurn are children of evo, so a write that replaces the whole evo node
         * also replaces them.
         */
        fun matchTempStatePath(matchId: String) = "$PATH_MATCHES/$matchId/evo/tempState"

        fun matchTempTurnPath(matchId: String) = "$PATH_MATCHES/$matchId/evo/tempTurn"

        fun matchPath(matchId: String) = "$PATH_MATCHES/$matchId"

        fun matchesPath() = PATH_MATCHES

        fun waitingRoomPath(type: String, matchId: String) =
            "$PATH_WAITING_ROOMS/${type}/$matchId"

        /**
         * Here the turn is a bare number, not "t"-prefixed: type "x", match "m1", turn 2 give
         * "online/waitingRooms/x/m1/players/2".
         */
        fun waitingRoomPathTurn(type: String, matchId: String, turn: Int) =
            "$PATH_WAITING_ROOMS/${type}/$matchId/players/$turn"

        fun waitingRoomsPath(type: String) = "$PATH_WAITING_ROOMS/$type"

        /**
         * Keyed by match id under "online/deviceFinished".
         */
        fun matchesToDeletePath(matchId: String) = "$PATH_FINISHED/$matchId"

        /**
         * This helper and the ones below address sibling fields of one node,
         * "online/activeMatchesForPlayer/<userId>/<matchId>", so each user keeps a separate copy
         * per match.
         */
        fun activeMatchCurrentTurnPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/currentTurn"

        fun activeMatchRematchAlreadyAskedPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/rematchAlreadyAsked"

        fun activeMatchFinishedPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/finished"

        fun activeMatchFinishedAbandonedPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/finishedAbandoned"

        fun activeMatchFinishedRefusedPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/finishedRefused"

        fun activeMatchFinishedPlayerIdPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/finishedPlayerId"

        fun activeMatchFinishedPlayerNamePath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/finishedPlayerName"

        fun activeMatchInvitationPendingPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/invitationPending"

        fun activeMatchYourTurnPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/yourTurn"

        fun activeMatchLastUpdatePath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId/lastUpdate"

        fun activeMatchPath(userId: String, matchId: String) =
            "$PATH_ACTIVE_MATCHES/$userId/$matchId"

        fun activeMatchesPath(userId: String) = "$PATH_ACTIVE_MATCHES/$userId"

        /**
         * The key order matters: lastMatePath("a", "b") and lastMatePath("b", "a") are different
         * nodes.
         */
        fun lastMatePath(userId: String, otherUserId: String) =
            "$PATH_LAST_MATES/$userId/$otherUserId"

        fun lastMatesPath(userId: String) = "$PATH_LAST_MATES/$userId"

        fun invitationsPath() = PATH_INVITATIONS

        fun invitationPath(idInvitation: String) = "$PATH_INVITATIONS/$idInvitation"

        /**
         * The token string itself becomes the child key under the user's node.
         */
        fun deviceTokenPath(userId: String, deviceToken: String) =
            "$PATH_DEVICE_TOKENS/$userId/$deviceToken"
        fun deviceTokensPath(userId: String) =
            "$PATH_DEVICE_TOKENS/$userId"

        //endregion
    }
}
