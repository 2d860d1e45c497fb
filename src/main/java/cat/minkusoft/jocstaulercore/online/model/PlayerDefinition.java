/*
 * Builds a serializable snapshot of one player for an online game: turn number, controller type,
 * name, participant id, colour, and whether the controller already counts the player as finished.
 * The three classification methods read only the stored type and participant id, so a device can
 * tell which players it drives itself, which are computer-driven and which belong to other
 * participants.
 */
package cat.minkusoft.jocstaulercore.online.model;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;

import java.io.Serializable;

public class PlayerDefinition implements Serializable {

    private int torn;
    private PlayerType tipus;
    private String nom;
    private String googleParticipantId;
    private boolean hasFinished;
    private int color;

    protected PlayerDefinition() {
    }

    /**
     * Values are read once here; hasFinished comes from the board's controller, and later changes
     * to the player do not reach this snapshot.
     */
    public PlayerDefinition(Jugador jug, PlayerType tipusSegonsControlador, String googlePlusId) {
        torn=jug.getTorn();
        tipus=tipusSegonsControlador;
        nom=jug.getNom();
        googleParticipantId=googlePlusId;
        hasFinished=jug.getTauler().getControlador().haAcabat(jug);
        color=jug.getColor();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTorn() {
        return torn;
    }

    public void setTorn(int torn) {
        this.torn = torn;
    }

    public PlayerType getTipus() {
        return tipus;
    }

    public void setTipus(PlayerType tipus) {
        this.tipus = tipus;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getGoogleParticipantId() {
        return googleParticipantId;
    }

    public void setGoogleParticipantId(String googleParticipantId) {
        this.googleParticipantId = googleParticipantId;
    }

    public boolean isHasFinished() {
        return hasFinished;
    }

    public void setHasFinished(boolean hasFinished) {
        this.hasFinished = hasFinished;
    }

    /**
     * True only for a human or online type whose participant id equals the given id; every other
     * type, including the AI ones, gives false.
     */
    public boolean isLocalHuman(String ownGoogleId){
        if (getTipus()==PlayerType.TYPE_HUMAN || getTipus()==PlayerType.TYPE_ONLINE)
            return ownGoogleId.equals(googleParticipantId);
        return false;
    }
    /**
     * Anything neither AI nor local counts as online, for example a TYPE_HUMAN entry whose id
     * differs from ownGoogleId.
     */
    public boolean isOnlinePlayer(String ownGoogleId){
        return !isAI() && !isLocalHuman(ownGoogleId);
    }
    public boolean isAI(){
        return getTipus()==PlayerType.TYPE_AUTOMATIC ||
                getTipus()==PlayerType.TYPE_IA1 ||
                getTipus()==PlayerType.TYPE_IA2 ||
                getTipus()==PlayerType.TYPE_IA3 ;
    }
}
