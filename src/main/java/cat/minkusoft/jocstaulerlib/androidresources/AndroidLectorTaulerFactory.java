/*
 * Supplies the core game code with Android board readers: each id yields a new LectorTauler built
 * with false as its second argument.
 */
package cat.minkusoft.jocstaulerlib.androidresources;

import cat.minkusoft.jocstaulercore.lectortauler.ABaseLectorTauler;
import cat.minkusoft.jocstaulercore.util.factories.LectorTaulerFactory;
import cat.minkusoft.jocstaulerlib.lectortauler.LectorTauler;

public class AndroidLectorTaulerFactory extends LectorTaulerFactory {
    @Override
    public ABaseLectorTauler getLectorFromId(String id) {
        return new LectorTauler(id, false);
    }
}
