/*
 * Static holder for a platform implementation that returns an ABaseLectorTauler for a string id;
 * getSingleton yields null until setSingleton runs.
 */
package cat.minkusoft.jocstaulercore.util.factories;

import cat.minkusoft.jocstaulercore.lectortauler.ABaseLectorTauler;

public abstract class LectorTaulerFactory {
    private static LectorTaulerFactory singleton;

    public static LectorTaulerFactory getSingleton() {
        return singleton;
    }

    public static void setSingleton(LectorTaulerFactory lectorTaulerFactory) {
        singleton = lectorTaulerFactory;
    }

    public abstract ABaseLectorTauler getLectorFromId(String id) ;
}
