/*
 * Maps board and option enum values to this library's Android XML resources: board definitions
 * come back as an open XmlResourceParser from the app's resources, while option screens come back
 * only as resource ids. Both switches throw AssertionError carrying the constant's name for any
 * value without a case, and a null argument fails at the switch with NullPointerException.
 */
package cat.minkusoft.jocstaulerlib.androidresources;

import android.content.res.XmlResourceParser;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlDefTauler;
import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumXmlOpcions;
import cat.minkusoft.jocstaulerlib.AbstractApp;
import cat.minkusoft.jocstaulerlib.R;

public class AndroidXml {

	/**
	 * Each call opens a new parser through the application obtained from AbstractApp, so the
	 * caller owns it and must close it; LectorTauler does so in a finally block.
	 */
	public static  XmlResourceParser getIdXmlDefinicio(EnumXmlDefTauler tauler) {
		XmlResourceParser xml;
		switch (tauler) {
		case tauler_backgammon:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_backgammon);
			break;
		case tauler_barricade:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_barricade);
			break;
		case tauler_barricade_square:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_barricade_square);
			break;
		case tauler_parxis:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_parxis);
			break;
		case tauler_oca:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_oca);
			break;
		case tauler_escales_90:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_escales_90);
			break;
		case tauler_parxis_3:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_parxis_3);
			break;
		case tauler_parxis_6:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_parxis_6);
			break;
		case tauler_parxis_8:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_parxis_8);
			break;
		case tauler_reversi:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_reversi);
			break;
		case tauler_escales:
			xml = AbstractApp.getApp().getResources().getXml(R.xml.tauler_escales);
			break;
		default:
			throw new AssertionError(tauler.name());
		}
		return xml;
	}

	/**
	 * Unlike the board lookup, no parser is opened here; the caller receives the raw R.xml id and
	 * loads it itself.
	 */
	public static  int getIdXmlOpcions(EnumXmlOpcions tauler) {
		int idXml;
		switch (tauler) {
		case preferences_parxis:
			idXml = R.xml.preferences_parxis;
			break;
		case preferences_escales:
			idXml = R.xml.preferences_escales;
			break;
		case preferences_oca:
			idXml = R.xml.preferences_oca;
			break;
		case preferences_parxis_2:
			idXml = R.xml.preferences_parxis_2;
			break;
		default:
			throw new AssertionError(tauler.name());
		}
		return idXml;
	}

}
