/*
 * Variant of TaulerEscales with its own board image, definition XML, name string and identifier,
 * keeping the inherited options, help and controller.
 */
package cat.minkusoft.jocstauler.lectortauler;

import cat.minkusoft.jocstauler.R;

public class TaulerEscales90 extends TaulerEscales
{

    @Override
    public int idDwTauler()
    {
	return R.drawable.tauler_escales_90;
    }

    @Override
    public int idXmlDefinicio()
    {
	return R.xml.tauler_escales_90;
    }

    @Override
    public int idStrNomTauler()
    {
	return R.string.snakes_90_board_name;
    }

    @Override
    public String nomIdentificatiu()
    {
	return "tauler_escales_90";
    }

}
