/*
 * Exposes a player's active online matches to the UI as four groups and a count, and runs actions
 * on single matches. One shared flow of listable matches from the active-games provider feeds both
 * the groups and the count. It runs in the given scope while it has subscribers and starts from an
 * empty list. Reading activeMatches for the first time also launches a one-time deletion of the
 * stored database entries for the first non-empty list. Definition flows are cached by match id,
 * and each match action launches its own coroutine in the same scope.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import cat.minkusoft.jocstauler.online.newonline.usecases.PlayerManuallyFinishedUseCase
import database.DataBaseProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import livedata.LiveData
import livedata.StateLiveData
import livedata.asLiveData
import livedata.asStateLiveData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OnlineActiveMatchesViewModelComm (scope: CoroutineScope): AbstractRematchViewModelComm(scope), KoinComponent {
    private val onlineActiveGamesComm: OnlineActiveGamesProviderComm by inject()
    private val onlineMatchCreatorProvider = OnlineMatchCreatorProviderComm()


    /**
     * A null upstream list stays null rather than becoming empty, so later steps can tell "no
     * data" apart from "no matches".
     */
    private val dirtyMatches:StateFlow<List<OnlineActiveMatch>?> by lazy {
        onlineActiveGamesComm.createActiveGamesFlow()
            .map { list -> list?.filter { it.canBeListed() } }
            .stateIn(scope, SharingStarted.WhileSubscribed(), emptyList())
    }
    private val dataBaseProvider: DataBaseProvider by inject()

    /**
     * The no-argument constructor takes its scope from CancelableViewModel.defaultScopeForIos().
     */
    constructor(): this(CancelableViewModel.defaultScopeForIos())

    // Removes the stored entries of the first non-empty list of matches received.
    private fun deleteAfterFirstResult(){
        scope.launch {
            // This skips the initial empty list and any null. If a non-empty list never arrives,
            // the coroutine stays suspended until the scope ends.
            dirtyMatches.filter { !it.isNullOrEmpty() }.first()?.let { list ->
                dataBaseProvider.deleteMatches(list.map { it.idMatch })
            }
        }
    }


    /**
     * The lazy block runs once, so the deletion is launched only on the first access.
     */
    val activeMatches:StateLiveData<ListActiveMatches?> by lazy {
        deleteAfterFirstResult()
        dirtyMatches
            .map {
                // A null list gives four null groups, while an empty list gives four empty groups.
                if (it == null) {
                    ListActiveMatches(null, null, null, null)
                } else {
                    // A match with no lastUpdate sorts as 0, which places it with the oldest.
                    val orderBy: (OnlineActiveMatch)-> Long = { oam -> oam.lastUpdate?:0 }
                    val mutableList = it.toMutableList()
                    // The groups exclude each other and are taken in order: finished (newest
                    // first), then pending invitations, then not your turn, and whatever remains
                    // is your turn. For example, a finished match with a pending invitation
                    // appears only under finished.
                    val finishedMatches = mutableList.filter { oam -> oam.hasBeenFinished() }
                        .sortedByDescending(orderBy)
                    mutableList.removeAll(finishedMatches)

                    val invitePendingMatches = mutableList.filter { oam -> oam.invitationPending == true }
                        .sortedBy(orderBy)
                    mutableList.removeAll(invitePendingMatches)
                    val notYourTurnMatches = mutableList.filter { oam -> !oam.yourTurn }
                        .sortedBy(orderBy)
                    mutableList.removeAll(notYourTurnMatches)
                    val yourTurnMatches = mutableList.sortedBy(orderBy)

                    ListActiveMatches(
                        invitationPendingMatches = invitePendingMatches,
                        yourTurnMatches = yourTurnMatches,
                        notYourTurnMatches = notYourTurnMatches,
                        finishedMatches = finishedMatches
                    )
                }
            }.stateIn(scope, SharingStarted.WhileSubscribed(), null).asStateLiveData()
    }

    val yourActiveMatches:LiveData<Int> by lazy {
        dirtyMatches
            .map {
                // This counts unfinished matches that are your turn or have a pending invitation.
                // A null list counts as 0.
                it?.count { it.let { oam ->
                    !oam.hasBeenFinished()
                            && (oam.yourTurn || oam.invitationPending == true)
                } }?:0
            }
            .asLiveData()
    }

    /**
     * Keyed by idMatch, a flow is stored the first time it is requested and reused after that.
     */
    private val definitionLivedataCache: HashMap<String, Flow<FirebaseGameDefinition?>>  = HashMap()

    fun getCachedDefinition(activeMatch: OnlineActiveMatch): Flow<FirebaseGameDefinition?>? {
        return definitionLivedataCache[activeMatch.idMatch]
    }

    fun getDefinitionFlow(activeMatch: OnlineActiveMatch): LiveData<FirebaseGameDefinition?> {
        // Each call wraps the cached flow in a new LiveData.
        return (getCachedDefinition(activeMatch) ?: onlineActiveGamesComm.getDefinitionFlow(activeMatch))
            .also { definitionLivedataCache[activeMatch.idMatch] = it }
            .asLiveData()
    }

    // Oldest match where it has been your turn for longer than MAX_TIME_YOUR_TURN_TO_CREATE_QUICK.
    fun yourTurnOldestMatch(): OnlineActiveMatch? {
        // This reads the current value without waiting. Example: with server time 50000 and
        // lastUpdate 35000, 35000 + 10000 < 50000, so the match qualifies. If server time is null
        // it is treated as 0, and then no match with a non-negative lastUpdate qualifies.
        return dirtyMatches
            .value?.filter {
                !it.hasBeenFinished()
                && it.yourTurn
                && it.invitationPending != true && (onlineMatchCreatorProvider.getServerTime() ?: 0) > (it.lastUpdate ?: 0) + MAX_TIME_YOUR_TURN_TO_CREATE_QUICK
            }?.minByOrNull { it.lastUpdate ?: 0 }
    }

    fun deleteFinishedMatch(onlineActiveMatch: OnlineActiveMatch) {
        // A match that has not finished is ignored and nothing is launched.
        if (onlineActiveMatch.hasBeenFinished()){
            scope.launch {
                onlineActiveGamesComm.deleteActiveMatch(onlineActiveMatch.idMatch)
            }
        }
    }

    fun invitationAccepted(onlineActiveMatch: OnlineActiveMatch) {
        scope.launch {
            onlineActiveGamesComm.acceptInvitation(onlineActiveMatch)
        }
    }

    fun invitationRefused(onlineActiveMatch: OnlineActiveMatch, definition: FirebaseGameDefinition) {
        scope.launch {
            // Refusing an invitation and resigning differ only in the reason passed to the use
            // case.
            PlayerManuallyFinishedUseCase()
                .playerManuallyFinished(
                    reason = PlayerManuallyFinishedUseCase.Reason.Refuse,
                    matchId =
                    onlineActiveMatch.idMatch,
                    matchDefinition = definition
                )
        }
    }

    fun resignMatch(onlineActiveMatch: OnlineActiveMatch, definition: FirebaseGameDefinition) {
        scope.launch {
            PlayerManuallyFinishedUseCase()
                .playerManuallyFinished(
                    reason = PlayerManuallyFinishedUseCase.Reason.Abandon,
                    matchId =
                    onlineActiveMatch.idMatch,
                    matchDefinition = definition
                )
        }
    }
    companion object {
        /**
         * This is added to lastUpdate in yourTurnOldestMatch, so it uses the same unit as
         * lastUpdate.
         */
        const val MAX_TIME_YOUR_TURN_TO_CREATE_QUICK = 10000L
    }
}
