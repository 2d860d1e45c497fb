/*
 * Gates online-menu actions behind login. Each public entry point wraps a navigation target or an
 * invitation id in an action. If the user is registered, the action runs at once. Otherwise it is
 * stored, the UI is sent to login, and a job watches the auth state until registration happens.
 * After that, the stored action runs directly if notification permission was already granted; if
 * not, permission is requested first, possibly via an explanation screen whose accept or deny
 * callbacks resume the action. Results leave through a navigation flow, an invitation-result flow
 * and a warning state flow.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.NotificationProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineMenuViewModelComm.OnlineLoggedRequiredAction.OnlineMenuNavigation
import common.CommonFlow
import common.CommonStateFlow
import common.asCommonFlow
import common.asCommonStateFlow
import common.askPermission
import dev.icerock.moko.permissions.Permission
import dev.icerock.moko.permissions.PermissionsController
import hh.j_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OnlineMenuViewModelComm(scope: CoroutineScope) : CancelableViewModel(scope), KoinComponent {

    constructor(): this(defaultScopeForIos())

    val permissionsController : PermissionsController by inject()

    private val auth : AuthComm by inject()
    private val notificationProvider : NotificationProviderComm by inject()
    private val onlineActiveGamesComm: OnlineActiveGamesProviderComm by inject()

    /**
     * Unbuffered channel, so send suspends until the UI collects. receiveAsFlow hands each event
     * to a single collector and never replays it.
     */
    private val navigationChannel = Channel<OnlineMenuNavigation>()
    private val navigationFlow = navigationChannel.receiveAsFlow().asCommonFlow()
    private val invitationLinkChannel = Channel<OnlineActiveGamesProviderComm.AddInvitationResult>()
    private val invitationLinkAdded = invitationLinkChannel.receiveAsFlow().asCommonFlow()

    sealed class OnlineLoggedRequiredAction {
        sealed class OnlineMenuNavigation: OnlineLoggedRequiredAction() {
            object Play : OnlineMenuNavigation()
            object ShowProfile : OnlineMenuNavigation()
            object CheckGames : OnlineMenuNavigation()
            object Login : OnlineMenuNavigation()
            object ShowNotificationExplanation : OnlineMenuNavigation()
            data class OpenGame(val boardId:String, val idMatch:String): OnlineMenuNavigation()
        }
        data class AddInvitation(val idInvitation:String): OnlineLoggedRequiredAction()
    }

    /**
     * Holds at most one pending action, and a newer login-required action replaces it.
     * consumeAfterLoginAction clears it before running it, so it executes once.
     */
    private var todoAfterLogin : OnlineLoggedRequiredAction? = null
    private var waitForLoginJob: Job? = null

    /**
     * Starts true, so the warning shows until checkNotificationPermissionNeeded or a finished
     * permission request sets it.
     */
    private val warnNotificationPermissionNotGrantedMutableFlow = MutableStateFlow<Boolean>(true)

    private val warnNotificationPermissionNotGrantedFlow = warnNotificationPermissionNotGrantedMutableFlow.asCommonStateFlow()

    init {
        scope.launch {
            // Registers the device at start only when no warning is needed, that is when the user
            // is logged out or permission is already granted.
            if (!checkNotificationPermissionNeeded()){
                notificationProvider.registerDevice()
            }
        }
    }

    private fun actionLoginRequired(action: OnlineLoggedRequiredAction){
        scope.launch {
            checkNotificationPermissionNeeded()
            // Read once here, before login; this captured value decides which branch runs after
            // registration.
            val permissionState = permissionsController.isPermissionGranted(Permission.REMOTE_NOTIFICATION)
            // Cancels any earlier watcher so only one collector can fire the stored action.
            cancelWaitForLoginJob()
            if (auth.currentState() == AuthComm.RegisteredState.NotRegistered) {
                todoAfterLogin = action
                waitForLoginJob = scope.launch {
                    j_2.f(j_2.l(auth.registeredStateFlow)).collect {
                        // Any state other than NotRegistered counts as logged in.
                        if (it != AuthComm.RegisteredState.NotRegistered){
                            if (todoAfterLogin != null){
                                if (permissionState) {
                                    consumeAfterLoginAction()
                                } else  {
                                    // Wait before asking for the notification permission
                                    delay(1500)
                                    askForNotificationPermission(false)
                                }
                            }
                        }
                    }
                }
                navigationChannel.send(OnlineMenuNavigation.Login)
            } else {
                doAction(action)
            }
        }
    }

    private suspend fun askForNotificationPermission(fromExplanation: Boolean){
        // onFinish registers the device, runs the pending action and clears the warning flag,
        // whatever the user answered.
        permissionsController.askPermission(
            type = Permission.REMOTE_NOTIFICATION,
            onExplanationNeeded = if (fromExplanation) null else {
                {
                    scope.launch {
                        navigationChannel.send(OnlineMenuNavigation.ShowNotificationExplanation)
                    }
                }
            },
            onFinish = {
                notificationProvider.registerDevice()
                consumeAfterLoginAction()
                warnNotificationPermissionNotGrantedMutableFlow.value = false
            },
        )
    }

    private fun cancelWaitForLoginJob() {
        waitForLoginJob?.cancel()
        waitForLoginJob = null
    }

    /**
     * Clearing the field before running means a later call, for example from onFinish after a
     * deny, finds null and does nothing. The login watcher is then stopped, since nothing is left
     * for it to run.
     */
    private suspend fun consumeAfterLoginAction() {
        todoAfterLogin?.let {
            todoAfterLogin = null
            doAction(it)
            cancelWaitForLoginJob()
        }
    }

    /**
     * Navigation actions go straight to the navigation channel. An invitation is added through the
     * games provider and its result is sent on the invitation channel.
     */
    private suspend fun doAction(it: OnlineLoggedRequiredAction) {
        when (it) {
            is OnlineMenuNavigation -> navigationChannel.send(it)
            is OnlineLoggedRequiredAction.AddInvitation -> {
                val result = onlineActiveGamesComm.addInvitationFromLink(it.idInvitation)
                invitationLinkChannel.send(result)
            }
        }
    }

    fun getNavigationFlow(): CommonFlow<OnlineMenuNavigation> = navigationFlow

    fun play() {
        actionLoginRequired(OnlineMenuNavigation.Play)
    }

    fun showProfile() {
        actionLoginRequired(OnlineMenuNavigation.ShowProfile)
    }

    fun checkGames() {
        actionLoginRequired(OnlineMenuNavigation.CheckGames)
    }

    fun acceptedNotificationPermissionAfterExplanation() {
        scope.launch { askForNotificationPermission(true) }
    }

    fun deniedNotificationPermissionAfterExplanation() {
        // Denying after the explanation still runs the pending action, without asking the system
        // and without registering the device.
        scope.launch { consumeAfterLoginAction() }
    }

    suspend fun checkNotificationPermissionNeeded(): Boolean {
        // Returns true only for a logged-in user lacking the remote notification permission, and
        // false when logged out. The result is also pushed to the warning flow.
        val button = if (!auth.isLogged()){
            false
        } else !permissionsController.isPermissionGranted(Permission.REMOTE_NOTIFICATION)
        warnNotificationPermissionNotGrantedMutableFlow.value = button
        return button
    }

    fun getWarnNotificationPermissionNotGrantedFlow(): CommonStateFlow<Boolean> = warnNotificationPermissionNotGrantedFlow

    fun invitationLinkReceived(invitationId: String) {
        actionLoginRequired(OnlineLoggedRequiredAction.AddInvitation(invitationId))
    }

    fun getInvitationLinkAdded(): CommonFlow<OnlineActiveGamesProviderComm.AddInvitationResult> = invitationLinkAdded

    fun openGame(boardId: String, idMatch: String) {
        actionLoginRequired(OnlineMenuNavigation.OpenGame(boardId, idMatch))
    }
}
