/*
 * Adds the backgammon controller's extra-roll count to the snapshot and restores it after the base
 * state; estat must be a ControladorBackgammon.
 */
package cat.minkusoft.jocstaulerlib.controlador;

public class DadesBackgammon extends Dades {

    private int tiradesExtra;

    protected DadesBackgammon(Controlador estat) {
        super(estat);
        tiradesExtra = ((ControladorBackgammon) estat).getTiradesExtra();
    }


    @Override
    public void restablirTauler(Controlador estat) {
        super.restablirTauler(estat);
        ((ControladorBackgammon) estat).setTiradesExtra(tiradesExtra);
    }
}
