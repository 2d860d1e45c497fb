/*
 * Keeps the signed-in user's list of active online matches in a Firebase Realtime Database and
 * lets the user join a match through an invitation link. The list and a match's definition can be
 * read as a live flow or as a single snapshot. Writes need a logged-in uid and log failures
 * instead of throwing. Joining reads the invitation, claims the player slot in a transaction, and
 * only then writes the user's active match entry.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.newonline.Invitation
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatchLastUpdateNowComm
import common.CommonFlow
import common.asCommonFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import dev.gitlive.firebase.database.ServerValue
import utils.ErrorLogger
import utils.MultiPathWriter

class OnlineActiveGamesProviderComm : OnlineAbstractProviderComm() {
	/**
	 * Every database change re-emits the whole list, one nullable entry per child node.
	 */
	fun createActiveGamesFlow() =
		createUserDependantFlow { uid ->
			database.child(activeMatchesPath(uid))
				.valueEvents.map { snap ->
					snap.children.map { it.value<OnlineActiveMatch?>() }
				}
		}.asCommonFlow()
	
	suspend fun getActiveGames(): List<OnlineActiveMatch?> {
		// With no logged-in user this returns an empty list rather than failing.
		val uid = auth.getLoggedUserUid() ?: return emptyList()
		
		val snap = database.child(activeMatchesPath(uid))
			.valueEvents.first()
		
		return snap.children.map { it.value<OnlineActiveMatch?>() }
	}
	
	suspend fun getDefinition(activeMatch: OnlineActiveMatch): FirebaseGameDefinition? =
		database.child(matchDefPath(activeMatch.idMatch))
			.valueEvents.map { snap -> snap.value<FirebaseGameDefinition?>() }
			.firstOrNull()
	
	fun getDefinitionFlow(activeMatch: OnlineActiveMatch): CommonFlow<FirebaseGameDefinition?> =
		database.child(matchDefPath(activeMatch.idMatch))
			.valueEvents.map { snap -> snap.value<FirebaseGameDefinition?>() }
			.asCommonFlow()
	
	suspend fun deleteActiveMatch(matchId: String) {
		val uid = auth.getLoggedUserUid() ?: return
		
		val update = hashMapOf<String, Any?>()
		// Writing null at the path removes the entry; a failure is only logged, so the caller
		// cannot tell it happened.
		update[activeMatchPath(uid, matchId)] = null
		
		try {
			MultiPathWriter.update(database, update)
		} catch (e: Exception) {
			ErrorLogger.log(e)
		}
	}
	
	suspend fun acceptInvitation(onlineActiveMatch: OnlineActiveMatch) {
		val uid = auth.getLoggedUserUid() ?: return
		
		val update = hashMapOf<String, Any?>()
		// Clears only the pending-invitation marker under the match entry.
		update[activeMatchInvitationPendingPath(uid, onlineActiveMatch.idMatch)] = null
		
		try {
			database.updateChildren(update)
		} catch (e: Exception) {
			ErrorLogger.log(e)
		}
	}
	
	suspend fun addInvitationFromLink(invitationId: String): AddInvitationResult {
		val uid = auth.getLoggedUserUid() ?: return AddInvitationResult.NotLogged
		
		return try {
			val snap = database.child(invitationPath(invitationId))
				.valueEvents.firstOrNull() ?: return AddInvitationResult.NotFound
			
			// An invitation that decodes to null is reported as NotFound, the same as a missing
			// snapshot.
			val invitation = snap.value<Invitation>() ?: return AddInvitationResult.NotFound
			
			if (invitation.creatorId == uid)
				return AddInvitationResult.CantInviteYourself
			
			val transResult = try {
				// The transaction makes the pending check and the uid assignment atomic, so two
				// users following the same link cannot both take the position.
				database.child(matchPlayerPath(invitation.matchId, invitation.position))
					.runTransactionWithResult(PlayerDefinition.serializer()) { playerDef ->
						// The slot is only taken while it is still pending
						if (playerDef.id == PlayerDefinition.PlayersType.PENDING.value) {
							playerDef.id = uid
							
							true
						} else {
							false
						}
					}
			} catch (error: Exception) {
				// A transaction failure becomes null, which maps to Error below.
				null
			}
			
			when (transResult) {
				null -> AddInvitationResult.Error
				true -> {
					// An exception here reaches the outer catch and yields Error, even though the
					// slot is already assigned to this uid.
					MultiPathWriter.update(
						database, hashMapOf(
							activeMatchPath(uid, invitation.matchId) to
									OnlineActiveMatchLastUpdateNowComm(
										invitation.matchId,
										invitation.boardId,
										usedPlayer = invitation.position,
										iPlay = false,
										timestamp = ServerValue.TIMESTAMP,
										schemaAssigned = true,
										creationPlayer = invitation.creatorName,
									)
						)
					)

					AddInvitationResult.Ok
				}
				
				false -> AddInvitationResult.AlreadyAccepted
			}
		} catch (e: Exception) {
			ErrorLogger.log(e)
			AddInvitationResult.Error
		}
	}
	
	/**
	 * Possible outcomes of addInvitationFromLink.
	 */
	enum class AddInvitationResult {
		Ok,
		NotFound,
		Error,
		AlreadyAccepted,
		NotLogged,
		CantInviteYourself,
	}
}
