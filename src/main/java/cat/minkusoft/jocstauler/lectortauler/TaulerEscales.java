/*
 * Snakes and ladders board built on TaulerOca, whose settings it keeps except for the board image,
 * definition XML, options XML, help and name strings, identifier and controller.
 */
package cat.minkusoft.jocstauler.lectortauler;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.ControladorEscales;

public class TaulerEscales extends TaulerOca
{

    @Override
    public int idDwTauler()
    {
	return R.drawable.tauler_escales;
    }

    @Override
    public int idXmlDefinicio()
    {
	return R.xml.tauler_escales;
    }

    @Override
    public int idXmlOpcions()
    {
	return R.xml.preferences_escales;
    }

    @Override
    public int idStrCapcaleraAjuda()
    {
	return R.string.capcelera_ajuda_escales;
    }

    @Override
    public int idStrContingutAjuda()
    {
	return R.string.contingut_ajuda_escales;
    }

    @Override
    public int idStrNomTauler()
    {
	return R.string.snakes_59_board_name;
    }

    @Override
    public String nomIdentificatiu()
    {
	return "tauler_escales";
    }

    @Override
    public Controlador nouControlador()
    {
	// Each call returns a new controller, so no state is shared between games.
	return new ControladorEscales();
    }

}
