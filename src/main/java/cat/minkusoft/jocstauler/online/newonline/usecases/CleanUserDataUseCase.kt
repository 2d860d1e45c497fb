/*
 * Removes a user's online data. It deletes their avatar from storage, marks each unfinished active
 * match of theirs as abandoned, and then nulls their device tokens, active matches and last mates
 * entries. Database changes go out in two multi-path writes that share one map, which is cleared
 * between them. A failure in either write is logged and does not stop what follows.
 */
package cat.minkusoft.jocstauler.online.newonline.usecases

import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.getFireBaseStorageInstance

import backend.ErrorLogger
import backend.MultiPathWriter
import logging.logError

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.database.database

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CleanUserDataUseCase : KoinComponent {

    suspend fun cleanUserData(userId : String) {

        val updates = HashMap<String, Any?>()

        val database = Firebase.database.reference()

        // clean avatar
        getFireBaseStorageInstance().reference
            .child("avatars/$userId").apply {
                // A failed delete, such as when no avatar exists, is only printed, so the cleanup
                // goes on.
                try { delete() }
                catch (e: Exception) { println("avatar not deleted, provably there are no such avatar: ${e.message}") }
            }

        ////////////// matches


        // locate all unfinished matches of the user and mark them as abandoned
        val activeMatchesProvider by inject<OnlineActiveGamesProviderComm>()
        val pmfUC = PlayerManuallyFinishedUseCase()
        // A finished flag of false or null counts as unfinished, and a match whose definition is
        // null is skipped.
        activeMatchesProvider.getActiveGames().forEach { match ->
            if (true != match.finished) {
                // Passing userId as exceptForPlayerId leaves out the user's own entries. The call
                // throws if nobody is signed in, and that exception is not caught here.
                activeMatchesProvider.getDefinition(match)?.let { definition ->
                    updates.putAll(
                        pmfUC.playerManuallyFinishedUpdates(
                            PlayerManuallyFinishedUseCase.Reason.Abandon,
                            match.idMatch,
                            definition,
                            userId
                        )
                    )
                }
            }
        }


        ////////////// finally write all clean data
        try {
            MultiPathWriter.write(database, updates)
        } catch (e: Exception) {
            e.logError()
            ErrorLogger.log(e)
        }


        ////////////// user's own data

        updates.clear()
        // The map was cleared, so the second batch writes only these three user paths.
        updates[OnlineAbstractProviderComm.deviceTokensPath(userId)] = null
        updates[OnlineAbstractProviderComm.activeMatchesPath(userId)] = null
        updates[OnlineAbstractProviderComm.lastMatesPath(userId)] = null

        try {
            MultiPathWriter.write(database, updates)
        } catch (e: Exception) {
            e.logError()
            ErrorLogger.log(e)
        }

    }
}
