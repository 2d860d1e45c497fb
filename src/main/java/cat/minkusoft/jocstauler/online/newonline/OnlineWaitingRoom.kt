/*
 * Models a match's waiting room as an ordered list of seats, where each seat holds a player id, a
 * PENDING marker waiting for an online joiner, or an AI marker. The seat-building constructor lays
 * out the markers and puts the creator in a seat. After that, addPlayer fills pending seats in
 * order, needMorePlayers reports whether any are left, and lastUpdate records when the room last
 * changed.
 */
package cat.minkusoft.jocstauler.online.newonline

import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import kotlinx.serialization.Serializable

@Serializable
data class OnlineWaitingRoom constructor (
    val matchId: String = "",
    val players: MutableList<String> = mutableListOf(),
    var lastUpdate: Double = 0.0
    ) {
    constructor (matchId: String, totalPlayers:Int, totalOnline: Int, creatorId: String, posPrimer: Int, lastUpdate:Long) :
            this (matchId, totalPlayers, totalOnline, creatorId, posPrimer, lastUpdate.toDouble())

    constructor(matchId: String, totalPlayers:Int, totalOnline: Int, creatorId: String, posPrimer: Int) :
            this (matchId, totalPlayers, totalOnline, creatorId, posPrimer, TimeProvider.now().toDouble())

    // Fills every seat with either a pending online slot or an AI, then puts the creator at posPrimer
    constructor (matchId: String, totalPlayers:Int, totalOnline: Int, creatorId: String, posPrimer: Int, lastUpdate:Double):
            this(matchId, mutableListOf(), lastUpdate) {
        var offlinePlayers = totalOnline
        var onlinePlayers = totalPlayers-offlinePlayers
        val pairPosition = posPrimer % 2 == 0
        val pairTotal = totalPlayers % 2 == 0
        val equalType = pairPosition == pairTotal
        repeat(totalPlayers) {
            // With 4 seats, 2 online and posPrimer 0, the loop yields PENDING, AI, PENDING, AI.
            // With posPrimer 1 it yields AI, PENDING, AI, PENDING, so in both cases the creator
            // overwrites a pending seat.
            if (offlinePlayers >= onlinePlayers && equalType || offlinePlayers > onlinePlayers && !equalType
            ) {
                players.add(PlayerDefinition.PlayersType.PENDING.value)
                --offlinePlayers
            } else {
                players.add(PlayerDefinition.PlayersType.AI.value)
                --onlinePlayers
            }
        }
        players[posPrimer] = creatorId
    }


    fun addPlayer(playerId: String):Int {
        // When no seat is pending the index is -1, and the next line throws
        // IndexOutOfBoundsException.
        val playerIdx = players.indexOfFirst { it == PlayerDefinition.PlayersType.PENDING.value }
        players[playerIdx] = playerId
        return playerIdx
    }
    fun hasPlayer(userId:String):Boolean = players.any { it == userId }

    fun lastUpdateNow()  {
        lastUpdate = TimeProvider.now().toDouble()
    }

    fun needMorePlayers():Boolean = players.any { it==PlayerDefinition.PlayersType.PENDING.value }

}
