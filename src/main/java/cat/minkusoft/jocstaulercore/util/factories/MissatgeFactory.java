/*
 * Static holder for a platform text provider; getSingleton yields null until setSingleton runs.
 * Callers look up texts by enum key.
 */
package cat.minkusoft.jocstaulercore.util.factories;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJocs;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsJugadors;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumNomsTaulers;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextosAjuda;

public abstract class MissatgeFactory {
    private static MissatgeFactory singleton;

    public static MissatgeFactory getSingleton() {
        return singleton;
    }

    public static void setSingleton(MissatgeFactory singleton) {
        MissatgeFactory.singleton = singleton;
    }

    /**
     * getText is overloaded on the key's enum type, so the compiler picks the lookup. EnumNomsJocs
     * and EnumTextosAjuda keys return CharSequence and the rest return String, while
     * getFormattedText also takes one string value.
     */
    public abstract String getText(EnumTextMissatge key);
    public abstract String getText(EnumNomsTaulers key);
    public abstract String getText(EnumNomsJugadors key);
    public abstract CharSequence getText(EnumNomsJocs key);
    public abstract CharSequence getText(EnumTextosAjuda key);
    public abstract String getFormattedText(EnumTextMissatge key, String valor);
}
