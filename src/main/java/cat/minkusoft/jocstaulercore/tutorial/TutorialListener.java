/*
 * Base for a tutorial whose tips are the constants of enum E, with each constant's name used as
 * the tip id. init must run before iniciarTip: it takes the controller from the board wrapper,
 * registers this object with it, and keeps the layout and online flag. iniciarTip calls pausar,
 * tags the view, subscribes to it and adds it after a delay. When the view's animation ends,
 * onTipViewAnimationEnd marks the tip done in TutorialFactory, calls comencar_continuar, requests
 * a repaint and hands over to tipFet.
 */
package cat.minkusoft.jocstaulercore.tutorial;

import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.ItutorialListener;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.util.factories.TutorialFactory;
import cat.minkusoft.jocstaulercore.wrappers.FitxaWraper;
import cat.minkusoft.jocstaulercore.wrappers.ITaulerView;
import cat.minkusoft.jocstaulercore.wrappers.TaulerWraper;

public abstract class TutorialListener<E extends Enum<E>> implements ItipViewAnimationListener, ItutorialListener {
    protected Controlador controlador;
    protected TaulerWraper taulerWrapper;
    private Object mainLayout;
    private boolean mostrantTip = false; //Un índicador per controlar que no es mostrin dos tip alhora.
    private boolean online;
    private boolean showThisTutorialByDefault = true; //booleà per indicar si el tutorial es passa el primer cop o no
    private String[] ids;


    /**
     * values() runs here, inside the superclass constructor, so subclasses must return their
     * constants without relying on their own instance fields. Each id is the constant's toString,
     * the same key that iniciarTip and calFerTip use.
     */
    public TutorialListener() {
        ids = new String[values().length];
        for (int i = 0; i < ids.length; i ++)
            ids[i] = values()[i].toString();
    }


    public void init(ITaulerView tauler, Object mainLayout, boolean online) {
        taulerWrapper = tauler.getTaulerWraper();
        controlador = taulerWrapper.getTauler().getControlador();
        controlador.setTutorialListener(this);
        this.mainLayout = mainLayout;
        this.online = online;
    }


    protected boolean getOnline() {
        return online;
    }

    @Override
    public void setShowThisTutorialByDefault(boolean showThisTutorialByDefaul){
        this.showThisTutorialByDefault = showThisTutorialByDefaul;
    }

    protected Controlador getControlador() {
        return controlador;
    }

    protected void iniciarTip(ItipView tipView, int wait, E tutorial) {
        // A request made while another tip is showing is dropped, not queued.
        if (!mostrantTip && calFerTip(tutorial)) {
            controlador.pausar();
            tipView.setTipId(tutorial.toString());
            tipView.setTipViewAnimationListener(this);
            tipView.addToFrameLayoutDelayed(mainLayout, wait);
            mostrantTip = true;
        }
    }


    @Override
    public void onTipViewAnimationEnd(ItipView tipView) {
        // tipFet runs last, after the flag is cleared, so a subclass may start the next tip from
        // it.
        TutorialFactory.getSingleton().tipFet(tipView.getTipId());
        mostrantTip = false;
        controlador.comencar_continuar();
        taulerWrapper.necessitaRepintar();
        tipFet(tipView);
    }


    public void enableAll() {
        TutorialFactory.getSingleton().enableAll(ids);
    }

    public void disableAll() {
        TutorialFactory.getSingleton().disableAll(ids);
    }

    /**
     * Always false when online, and false when E has no constants.
     */
    public boolean quedenTips() {
        for (E tip : values())
            if (calFerTip(tip))
                return true;
        return false;
    }

    protected boolean calFerTip(E tipo) {
        if (online)
            return false;
        // The factory decides, given showThisTutorialByDefault as its perDefecte argument.
        return TutorialFactory.getSingleton().calFerTip(tipo.toString(), showThisTutorialByDefault);
    }


    @Override
    public abstract void faseCanviada(Controlador.Fases fase);

    public abstract void fitxaMarcada(FitxaWraper fitxa);

    public abstract void movimentFinalitzat(Moviment moviment);

    @Override
    public abstract void movimentNecessitaConfirmarMarcat(Moviment moviment);

    @Override
    public abstract void partidaIniciada();

    @Override
    public abstract void unaFitxaHaMort(Fitxa fitxa);

    protected abstract E[] values();

    public abstract void tipFet(ItipView comprovarView);

}
