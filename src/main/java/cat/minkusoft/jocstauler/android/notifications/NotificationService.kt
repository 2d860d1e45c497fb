/*
 * Turns incoming push messages into local notifications for an online board game, and hands
 * refreshed push tokens to PushTokenSender. onMessageReceived reads the "action" data key and
 * picks a branch from it. The turn and reminder branches need both idMatch and idBoard, and the
 * lost-by-time branch needs idMatch; when these are missing, the message is reported through
 * ErrorLogger instead. onCreate registers the service with the process lifecycle and onDestroy
 * unregisters it, so the foreground flag follows whether the app is started. Together with
 * MainActivity.currentMatchId, that flag suppresses match notifications while the user is already
 * viewing that match.
 */
package cat.minkusoft.jocstauler.android.notifications

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import cat.minkusoft.jocstauler.R
import cat.minkusoft.jocstauler.android.App
import cat.minkusoft.jocstauler.android.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import g3.BoardDatabase
import g3.ErrorLogger
import p2.PushTokenSender

class NotificationService : FirebaseMessagingService(), LifecycleObserver {
    /**
     * Written only by the ON_START/ON_STOP callbacks below and read by isViewingMatch. addObserver
     * replays lifecycle events up to the current state, so the flag becomes true at once if the
     * app is already started.
     */
    private var foreground = false

    /**
     * Values of the "action" data key that onMessageReceived handles; any other value, or a
     * missing one, produces no notification.
     */
    private val NOTIF_ACTION_INVITATION = "invitation"

    private val NOTIF_ACTION_LOSTBYTIME = "onlineLostByTime"
    private val NOTIF_ACTION_YOUR_TURN = "onlineTurn"

    private val NOTLOCALIZED_NOTIF_ACTION_REMEMBER_TURN = "onlineTurnRemember"

    private val NOTIF_ACTION_NEW_SGC = "newChallenge"
    private val NOTIF_ACTION_CHALLENGE_RESULTS = "challengeResults"

    /**
     * Falls back to the app name when idBoard is absent, when BoardDatabase.find returns no board,
     * or when the board's name is null.
     */
    private fun getBoardName(message: RemoteMessage): String {
        var boardName: String? = null
        val idBoard = message.data["idBoard"]
        if (idBoard != null) boardName = BoardDatabase.find(idBoard)?.name()
        if (boardName == null) boardName = App.instance.resources.getString(R.string.app_name)
        return boardName
    }

    /**
     * A null idMatch never counts as viewing, so a notification is still shown in that case even
     * while the app is in the foreground.
     */
    private fun isViewingMatch(idMatch: String?): Boolean =
        foreground && idMatch != null && MainActivity.currentMatchId == idMatch


    /**
     * The messaging library calls this whenever it issues a new registration token, and the token
     * is forwarded unchanged.
     */
    override fun onNewToken(token: String) {
        PushTokenSender().send(token)
    }

    override fun onCreate() {
        super.onCreate()
        // Needed so the annotated lifecycle callbacks update foreground; onDestroy removes the
        // observer so the process lifecycle stops holding this service.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // A null action skips every branch through action?.let, and nothing is logged.
        val action = message.data["action"]
        val context = App.instance
        // Computed once for the challenge and invitation branches; the turn branches call
        // getBoardName again themselves.
        val thatBoardName = getBoardName(message)

        action?.let {
            when (action) {
                NOTIF_ACTION_YOUR_TURN -> {
                    // The error is logged when either key is missing: a missing idBoard makes the
                    // inner let return null, which reaches the elvis. When both keys are present
                    // but the match is on screen, the if yields Unit, so nothing is logged.
                    message.data["idMatch"]?.let {
                        message.data["idBoard"]?.let { idBoard ->
                            if (!isViewingMatch(it))
                                NotificationHelper.showNotification(
                                    context,
                                    context.resources.getString(R.string.msg_your_turn),
                                    context.resources.getString(
                                        R.string.yourTurnOn,
                                        getBoardName(message)
                                    ),
                                    idBoard, it
                                )
                        }
                    } ?: run { ErrorLogger.log(RuntimeException("onlineTurn without enough info ${message.data}")) }
                }
                NOTLOCALIZED_NOTIF_ACTION_REMEMBER_TURN -> {
                    // Same key checks and logging rules as the your-turn branch; only the texts
                    // differ.
                    message.data["idMatch"]?.let {
                        message.data["idBoard"]?.let { idBoard ->
                            if (!isViewingMatch(it))
                                NotificationHelper.showNotification(
                                    context,
                                    context.resources.getString(R.string.hurryUp),
                                    context.resources.getString(
                                        R.string.willLoseByTime,
                                        getBoardName(message)
                                    ),
                                    idBoard, it
                                )
                        }
                    } ?: run { ErrorLogger.log(RuntimeException("onlineRememberTurn without enough info ${message.data}")) }
                }
                NOTIF_ACTION_LOSTBYTIME -> {
                    // also returns idMatch itself, so the log runs only when idMatch is missing,
                    // whether or not a notification is shown.
                    message.data["idMatch"]?.also {
                        if (!isViewingMatch(it))
                            NotificationHelper.showLostByTime(
                                context,
                                context.resources.getString(R.string.oops),
                                context.resources.getString(
                                    R.string.loseByTime,
                                    getBoardName(message)
                                ),
                                it
                            )
                    } ?: run { ErrorLogger.log(RuntimeException("onlineRememberTurn without enough info ${message.data}")) }
                }
                NOTIF_ACTION_NEW_SGC -> {
                    // idChallenge may be null and is passed on as is; the boolean true marks a new
                    // challenge, and false in the next branch marks challenge results.
                    NotificationHelper.showChallengeResult(context, message.data["idChallenge"], thatBoardName, true)
                }
                NOTIF_ACTION_CHALLENGE_RESULTS -> {
                    NotificationHelper.showChallengeResult(context, message.data["idChallenge"], thatBoardName, false)
                }
                NOTIF_ACTION_INVITATION -> {
                    // A missing invitationName is replaced by a localized placeholder; idMatch may
                    // be null and is passed on without a check.
                    val who = message.data["invitationName"]
                        ?: context.getResources().getString(R.string.invitationUnknownName)
                    NotificationHelper.showInvitation(
                        context,
                        context.getResources().getString(R.string.invitationNotifTitle),
                        context.getResources()
                            .getString(R.string.invitationNotifText, who, thatBoardName),
                        context.getResources().getString(R.string.invitationNotifSub),
                        message.data["idMatch"]
                    )
                }

                else -> {
                }
            }
        }
    }


    /**
     * The process lifecycle sends ON_START when the first activity starts and ON_STOP after the
     * last one stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForegroundStart() {
        foreground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onForegroundStop() {
        foreground = false
    }
}
