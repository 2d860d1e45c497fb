/*
 * Turns the board description held by one AbstractTauler into Android resources. It produces the
 * board's SVG, parsed from a raw resource with the board's colours passed to the parser, and the
 * Picture and Drawable built from that SVG. It also maps tauler's choices to resource ids for
 * dice, piece templates and auxiliary piece drawables. The board SVG is cached together with the
 * screen orientation it was parsed for, and both getPictureTauler and getDrawableTauler go through
 * getSvgTauler, so a rotation leads to one re-parse and then one new Drawable. The id methods ask
 * tauler which enum constant it uses, translate it through a switch and keep no state.
 */
package cat.minkusoft.jocstaulerlib.androidresources;

import android.content.res.Resources;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;

import cat.minkusoft.jocstaulercore.lectortauler.AbstractJugador;
import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableAuxiliar;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableDau;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTipusFitxaDrawable;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

public class AndroidImageGenerator {

    /**
     * Last parsed board SVG, replaced by getSvgTauler whenever the current orientation differs
     * from svgOrientation.
     */
    private SVG svg = null;
    private Drawable drawable = null;
    /**
     * SVG that the cached drawable was created from, kept apart from svg so that getDrawableTauler
     * can tell, by reference comparison, that its drawable is stale.
     */
    private SVG drawableSvg = null;
    /**
     * Orientation that the cached svg belongs to; it starts at -1, and the first call parses
     * regardless because svg is still null.
     */
    int svgOrientation = -1;
    AbstractTauler tauler;

    /**
     * Nothing is parsed here; the first getter call does the parsing.
     */
    public AndroidImageGenerator(AbstractTauler tauler) {
        this.tauler = tauler;
    }

    /**
     * Each call returns the picture of whatever SVG is cached at that moment, so the result
     * follows the latest orientation.
     */
    public Picture getPictureTauler(Resources res) {
        return getSvgTauler(res).getPicture();
    }

    public Drawable getDrawableTauler(Resources res) {
        // Rebuilds whenever getSvgTauler hands back a different SVG, such as after a rotation,
        // whichever getter noticed the change first.
        SVG current = getSvgTauler(res);
        if(drawable == null || current != drawableSvg) {
            drawable = current.createPictureDrawable();
            drawableSvg = current;
        }
        return drawable;
    }

    /**
     * The cache is keyed only on orientation, so colours changed on tauler reach the SVG only at
     * the next re-parse. The resource comes from getRawId(tauler.idDwTauler()), and both colour
     * sets from tauler are handed to the parser.
     */
    public SVG getSvgTauler(Resources res) {
        if(svg == null || AndroidUtil.getCurrentOrientation() != svgOrientation) {
            svgOrientation = AndroidUtil.getCurrentOrientation();
            svg = SVGParser.getSVGFromResource(res, getRawId(tauler.idDwTauler()), tauler.colorsTaulerPlantilla(), tauler.getColorsTauler());
        }
        return svg;
    }

    /**
     * Maps the board enum to its raw SVG resource. A constant without a case falls out of the
     * switch and throws AssertionError carrying its name, and a null value throws
     * NullPointerException at the switch.
     */
    public int getRawId(EnumDrawableTauler value) {
        switch (value) {
            case tauler_backgammon         : return R.raw.tauler_backgammon;
            case tauler_barricade          : return R.raw.tauler_barricade;
            case tauler_barricade_square   : return R.raw.tauler_barricade_square;
            case tauler_escales59          : return R.raw.tauler_escales59;
            case tauler_oca                : return R.raw.tauler_oca;
            case tauler_parxis             : return R.raw.tauler_parxis;
            case tauler_escales90          : return R.raw.tauler_escales90;
            case tauler_parxis3            : return R.raw.tauler_parxis3   ;
            case tauler_parxis6            : return R.raw.tauler_parxis6   ;
            case tauler_parxis8            : return R.raw.tauler_parxis8   ;
            case tauler_reversi            : return R.raw.tauler_reversi   ;
        }
        throw new AssertionError(value.name());
    }

    /**
     * Builds one raw id per die listed by tauler, in the same order; an empty list gives an empty
     * array.
     */
    public int[] idsDwDaus() {
        int[] ret = new int[tauler.idsDwDaus().length];
        for (int i = 0; i < tauler.idsDwDaus().length; i++) {
            ret[i] = idDwDau(tauler.idsDwDaus()[i]);
        }
        return ret; //TODO optimitzacions
    }
    public int idDwDauPremi() {
        return idDwDau(tauler.idDwDauPremi());
    }

    /**
     * Same switch-or-AssertionError scheme as getRawId, applied to dice faces.
     */
    private int idDwDau(EnumDrawableDau dau) {
        switch (dau) {
            case dau_extra        : return R.raw.dau_extra;
            case dau_1            : return R.raw.dau_1;
            case dau_2            : return R.raw.dau_2;
            case dau_3            : return R.raw.dau_3;
            case dau_4            : return R.raw.dau_4;
            case dau_5            : return R.raw.dau_5;
            case dau_6            : return R.raw.dau_6;
        }
        throw new AssertionError(dau.name());
    }

    /**
     * Piece templates resolve to R.raw resources, unlike the auxiliary pieces below, which resolve
     * to R.drawable.
     */
    private int getIdPlantillaFitxa(EnumTipusFitxaDrawable value) {
        switch (value) {
            case fitxa_gr_activa           : return R.raw.fitxa_gr_activa;
            case fitxa_gr_normal           : return R.raw.fitxa_gr_normal;
            case fitxa_gr_desactiva        : return R.raw.fitxa_gr_desactiva;
            case fitxa_gr_bloquejada       : return R.raw.fitxa_gr_bloquejada;
            case fitxa_reversi_bl_normal   : return R.raw.fitxa_reversi_bl_normal;
            case fitxa_reversi_bl_desactiva: return R.raw.fitxa_reversi_bl_desactiva;
            case fitxa_reversi_bl_2        : return R.raw.fitxa_reversi_bl_2;
            case fitxa_reversi_bl_3        : return R.raw.fitxa_reversi_bl_3;
            case fitxa_reversi_bl_4        : return R.raw.fitxa_reversi_bl_4;
            case fitxa_reversi_bl_5        : return R.raw.fitxa_reversi_bl_5;
            case fitxa_reversi_bl_6        : return R.raw.fitxa_reversi_bl_6;
        }
        throw new AssertionError(value.name());
    }

    /**
     * This getter and the three below each ask tauler for one template enum and translate it
     * through getIdPlantillaFitxa.
     */
    public int getIdPlantillaFitxaApretada() {
        return getIdPlantillaFitxa(tauler.getIdPlantillaFitxaApretada());
    }

    public int getIdPlantillaFitxaNormal() {
        return getIdPlantillaFitxa(tauler.getIdPlantillaFitxaNormal());
    }

    public int getIdPlantillaFitxaCreu() {
        return getIdPlantillaFitxa(tauler.getIdPlantillaFitxaCreu());
    }

    public int getIdPlantillaFitxaGris() {
        return getIdPlantillaFitxa(tauler.getIdPlantillaFitxaGris());
    }

    /**
     * Null from tauler passes through as null rather than an empty array, so callers must check
     * for it; otherwise each entry is translated in order.
     */
    public int[] idsFitxesGir() {
        if(tauler.idsFitxesGir() == null)
            return null;
        else {
            int[] ret = new int[tauler.idsFitxesGir().length];
            for (int i = 0; i < tauler.idsFitxesGir().length; i++) {
                ret[i] = getIdPlantillaFitxa(tauler.idsFitxesGir()[i]);
            }
            return ret; //TODO optimitzacions
        }
    }

    /**
     * Takes the enum from the player rather than from tauler and resolves it as an auxiliary
     * drawable.
     */
    public int getIdDwFitxaMissatge(AbstractJugador jug) {
        return getIdDrawableAuxiliar(jug.getIdDwFitxaMissatge());
    }

    /**
     * Returns R.drawable ids, three per colour (gran, spinner, spinner_on); an unlisted constant
     * throws AssertionError with its name.
     */
    public int getIdDrawableAuxiliar(EnumDrawableAuxiliar value) {
        switch (value) {
            case fitxa_blanca_gran      : return R.drawable.fitxa_blanca_gran;
            case fitxa_blanc_spinner    : return R.drawable.fitxa_blanc_spinner;
            case fitxa_blanc_spinner_on : return R.drawable.fitxa_blanc_spinner_on;
            case fitxa_negre_gran       : return R.drawable.fitxa_negre_gran;
            case fitxa_negre_spinner    : return R.drawable.fitxa_negre_spinner;
            case fitxa_negre_spinner_on : return R.drawable.fitxa_negre_spinner_on;
            case fitxa_blau_gran        : return R.drawable.fitxa_blau_gran;
            case fitxa_blau_spinner     : return R.drawable.fitxa_blau_spinner;
            case fitxa_blau_spinner_on  : return R.drawable.fitxa_blau_spinner_on;
            case fitxa_groc_gran        : return R.drawable.fitxa_groc_gran;
            case fitxa_groc_spinner     : return R.drawable.fitxa_groc_spinner;
            case fitxa_groc_spinner_on  : return R.drawable.fitxa_groc_spinner_on;
            case fitxa_verm_gran        : return R.drawable.fitxa_verm_gran;
            case fitxa_verm_spinner     : return R.drawable.fitxa_verm_spinner;
            case fitxa_verm_spinner_on  : return R.drawable.fitxa_verm_spinner_on;
            case fitxa_verd_gran        : return R.drawable.fitxa_verd_gran;
            case fitxa_verd_spinner     : return R.drawable.fitxa_verd_spinner;
            case fitxa_verd_spinner_on  : return R.drawable.fitxa_verd_spinner_on;
            case fitxa_taro_gran        : return R.drawable.fitxa_taro_gran;
            case fitxa_taro_spinner     : return R.drawable.fitxa_taro_spinner;
            case fitxa_taro_spinner_on  : return R.drawable.fitxa_taro_spinner_on;
            case fitxa_viol_gran        : return R.drawable.fitxa_viol_gran;
            case fitxa_viol_spinner     : return R.drawable.fitxa_viol_spinner;
            case fitxa_viol_spinner_on  : return R.drawable.fitxa_viol_spinner_on;
            case fitxa_blaucl_gran      : return R.drawable.fitxa_blaucl_gran;
            case fitxa_blaucl_spinner   : return R.drawable.fitxa_blaucl_spinner;
            case fitxa_blaucl_spinner_on: return R.drawable.fitxa_blaucl_spinner_on;
            case fitxa_verdfosc_gran    : return R.drawable.fitxa_verdfosc_gran;
            case fitxa_verdfosc_spinner : return R.drawable.fitxa_verdfosc_spinner;
            case fitxa_verdfosc_spinner_on: return R.drawable.fitxa_verdfosc_spinner_on;
        }
        throw new AssertionError(value.name());
    }
}
