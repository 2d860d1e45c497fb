/*
 * Static holder for the platform's tutorial store. TutorialListener passes its enum constant names
 * as keys to mark tips done, ask whether one is due, and enable or disable a whole set.
 */
package cat.minkusoft.jocstaulercore.util.factories;

import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;

public abstract class TutorialFactory {
    private static TutorialFactory singleton;

    public static TutorialFactory getSingleton() {
        return singleton;
    }

    public static void setSingleton(TutorialFactory singleton) {
        TutorialFactory.singleton = singleton;
    }

    public abstract TutorialListener createTutorialListener(String gameTag);

    public abstract void tipFet(String clau);

    public abstract boolean calFerTip(String tipo, boolean perDefecte);

    public abstract void enableAll(String[] ids);

    public abstract void disableAll(String[] ids);

}
