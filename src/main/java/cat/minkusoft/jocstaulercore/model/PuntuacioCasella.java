/*
 * Fixed integer weights for kinds of board cell, in a general group and separate Barricade and
 * Reversi groups; each constant keeps the number it was declared with, and getValor returns it
 * unchanged.
 */
package cat.minkusoft.jocstaulercore.model;

public enum PuntuacioCasella {
    preso(1),
    normal(2),
    normalBarrera(3),
    matant(20),
    seguro(7),
    seguroBarrera(10),
    fi(10),
    sortidaEstrangera(5),

    // Els resultats del joc Barricade.
    barricadeCapturarBarrera(15),
    barricadeMatantContrincant(10),
    barricadeFi(20),

    // El resultat del joc Reversi.
    reversiCantonada(20),
    reversiCostat(10),
    reversiCantonadaInterior(7),
    reversiCostatInterior(4),
    reversiPreCantonada(0),
    reversiPreCostat(2);

    private int valor;

    PuntuacioCasella(int valor) {
        this.valor = valor;
    }

    public int getValor() {
        return valor;
    }
}
