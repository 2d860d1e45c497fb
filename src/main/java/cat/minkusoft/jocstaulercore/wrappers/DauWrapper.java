/*
 * Drives the on-screen dice: it maps each player to their die and animates rolling on a handler.
 * moureDauRunnable reposts itself every Options.getTempsRefrescDau while a die rolls and the game
 * is not paused. pararDauRunnable can stop a roll after Options.getTempsMaximDau. The class also
 * chooses whether to paint the die face or the player's move bonus, whether the die shows as used,
 * and a shake angle while a human player waits to roll.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.util.Util;
import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;
import cat.minkusoft.jocstaulercore.util.factories.SoundFactory;

import java.util.HashMap;
import java.util.Map;

public class DauWrapper {
    private TaulerWraper tauler;
    /**
     * Keyed by player, so adding a second die for the same player replaces the first.
     */
    private Map<Jugador, Dau> daus;
    private HandlerFactory.Ihandler handler = HandlerFactory.getSingleton().getNewHandler();

    /**
     * Each die still rolling when the maximum time runs out makes its player press the dice, which
     * is what ends the roll.
     */
    private Runnable pararDauRunnable = new Runnable() {
        public void run() {
            for (Dau dau : daus.values()) {
                if (dau.isRodant()) {
                    dau.getJugador().premerDaus();
                }
            }
        }
    };

    private Runnable moureDauRunnable = new Runnable() {
        public void run() {
            // Only the first rolling die gets a new number per tick, and the break keeps a single
            // repost. The chain ends once no die is rolling or the controller is paused.
            for (Dau dau : daus.values()) {
                if (dau.isRodant() && !tauler.getTauler().getControlador().isPausat()) {
                    dau.nouNumero();
                    tauler.necessitaRepintar();

                    handler.postDelayed(moureDauRunnable, Options.getTempsRefrescDau());
                    break;
                }
            }
        }
    };


    public DauWrapper(TaulerWraper tauler) {
        this.tauler = tauler;
        daus = new HashMap<>();
    }

    public void addDau(Dau dau) {
        daus.put(dau.getJugador(), dau);
    }

    public Map<Jugador, Dau> getDaus() {
        return daus;
    }

    /**
     * setXY(PointF) replaces this object with the caller's, so later setX or setY change the
     * caller's point too.
     */
    private PointF punt = new PointF();

    public float getX() {
        return punt.x;
    }


    public void setX(int x) {
        this.punt.x = x;
    }

    public float getY() {
        return punt.y;
    }

    public void setY(int y) {
        this.punt.y = y;
    }

    public void setXY(int x, int y) {
        punt.set(x, y);
    }

    public void setXY(PointF punt) {
        this.punt = punt;
    }

    public PointF getPunt() {
        return punt;
    }

    private static final int LONG_ROTACIO = 250;

    /**
     * Starting a roll begins the animation at once and can schedule the automatic stop. Stopping
     * repaints and plays the end-of-dice sound 100 ms later.
     */
    public void dauRodantCanviat(boolean rodant, boolean programarParada) {
        if (rodant) {
            handler.postDelayed(moureDauRunnable, 0);

            if (programarParada) {
                handler.postDelayed(pararDauRunnable, Options.getTempsMaximDau());
            }
        } else {
            tauler.necessitaRepintar();

            handler.postDelayed(new Runnable() {
                public void run() {
                    SoundFactory.getSingleton().playSound(SoundFactory.So.FI_DAU);
                }
            }, 100);
        }
    }

    public int getNumeroPintar() {
        Jugador jug = tauler.getTauler().getControlador().getJugadorActual();
        // The current player's die is used, or else the first die in the map; this needs at least
        // one die, or indexing the empty array throws.
        Dau dau = daus.get(jug);
        if (dau==null){
            //Si el jugador actual no te dau agafem el primer que trobem
            dau = daus.values().toArray(new Dau[0])[0];
            jug = dau.getJugador();
        }

        // A positive move bonus replaces the face when the player does not have exactly two dice,
        // or when both or neither are used. It also does so when this die is used; for example
        // with two dice and only the other used, the face is shown.
        if (jug.getPremiMoure() > 0) {
            if (jug.getDaus().size() != 2) {
                //Si no hi ha exactament dos daus es veu el premi de moure

                return jug.getPremiMoure();
            } else {
                boolean b0 = jug.getDaus().get(0).isUtilitzat();
                boolean b1 = jug.getDaus().get(1).isUtilitzat();
                if (!(b0 ^ b1)) {
                    return jug.getPremiMoure();
                }
                if (dau.isUtilitzat()) {
                    //Si ja ha utilitzat el dau es veu el premi de moure
                    return jug.getPremiMoure();
                }
            }
        }
        return dau.getNumeroVisible();
    }

    public boolean teJugador(Jugador jug) {
        // Returns false, not an exception, for a null or empty map.
        return daus != null && !daus.isEmpty() && daus.get(jug) != null;
    }

    public void premer(Jugador jug) {
        jug.premerDaus();
    }

    private static final int ANGLE_TOTAL = 20;

    /**
     * True only when this wrapper holds exactly one die, it belongs to the current player, that
     * player still has another unused die, and this die is used.
     */
    public boolean marcarComUtilitzat() {
        boolean ret = false;

        if (daus.size() == 1 && !daus.values().isEmpty()) {
            Dau dau = daus.values().iterator().next();
            if (dau.getJugador() == tauler.getTauler().getControlador().getJugadorActual()) {
                boolean tNous = false;
                for (Dau dauAux : dau.getJugador().getDaus()) {
                    if (dauAux != dau && !dauAux.isUtilitzat()) {
                        tNous = true;
                        break;
                    }
                }
                if (tNous) {
                    ret = dau.isUtilitzat();
                }
            }
        }

        return ret;
    }

    public float getRotation() {
        float ret = 0f;
        if (PreferencesFactory.getSingleton().opVibracioDaus()) {
            long hora = 0;
            for (Dau dau : daus.values()) {
                // Virtual players count as not waiting; the loop keeps the first nonzero waiting
                // time it finds.
                hora = dau.getJugador() instanceof JugadorVirtual ? 0 : dau.getHoraEsperantDaus();
                if (hora != 0) {
                    break;
                }
            }
            if (hora != 0) {
                // The interpolated value is scaled by 20 and shifted by 10 (integer half); a value
                // from 0 to 1 gives an angle from -10 to 10.
                ret = (Util.interpolar(hora, LONG_ROTACIO, true) * ANGLE_TOTAL - ANGLE_TOTAL / 2);
            }
        }

        return ret;
    }
}
