/*
 * Applies parchís rules on top of Controlador: it turns a roll into step counts, handles the extra
 * roll after a six and the penalty on the third six in a row, decides when a piece may leave home,
 * and filters moves when capturing is compulsory. Its options are read either from
 * SharedPreferences or from a space-separated "key:value" string, which
 * getPreferencesGuardablesPropies writes in the same form, and altresCosesAClonar copies them into
 * clones. logicaDespresDeDau reads the current player's dice, updates the six counter and may pass
 * the turn. heuristicaIndividual scores one player's pieces from the squares they stand on.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import android.content.SharedPreferences;
import android.util.Log;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.model.CasellaCami;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.ICasellaFi;
import cat.minkusoft.jocstaulerlib.model.Jugador;
import cat.minkusoft.jocstaulerlib.model.Moviment;
import cat.minkusoft.jocstaulerlib.vista.Options;

import java.util.ArrayList;
import java.util.List;

public class ControladorParxis extends Controlador{

	/**
	 * Penalty for a third six in a row. With the default, the last moved piece is sent home only
	 * if it is on neither a CasellaCami nor an ICasellaFi square.
	 */
	private Op3Sis op3Sis=Op3Sis.mata_menys_cami;
	/**
	 * Chooses the step counts a six gives once totesVives holds. The default, set, turns a six
	 * into 7.
	 */
	private QueFaSis quefasis=QueFaSis.set;
	private boolean obligatObrirQuanPot;
	private boolean obligaMatar;
	private boolean fitxaTreta;
	/**
	 * 0 makes barreresEnCasellaNormal true and 2 makes mataDuesEnCasellaNormal true. Any other
	 * value, such as 1, makes both false.
	 */
	private int duesEnCasellaNormal;

	private int fitxesJugador=4;
	private enum QueFaSis {sis,set,dotze,vint,sis_set,sis_dotze,sis_vint}
	private enum Op3Sis {res,perd_torn,mata,mata_menys_cami};

    @Override
    public int[] getQuantMou(Jugador jug, int numeroDau){
        int numero=jug.getPremiMoure();
        if (numero==0){
            numero=numeroDau;
            if (numero==6 && jug.totesVives()){
                switch (quefasis) {
                    case sis_set:
                        return new int[] {6,7};
                    case sis_dotze:
                        return new int[] {6,12};
                    case sis_vint:
                        return new int[] {6,20};
                    case sis:
                        return new int[] {6};
                    case set:
                        return new int[] {7};
                    case dotze:
                        return new int[] {12};
                    case vint:
                        return new int[] {20};
                }
            }
        }

        return new int[] {numero};
    }



    /**
     * Only the first die is checked; the two-dice subclass overrides this.
     */
    public boolean repetirTirada(List<Dau> daus){
		return daus.get(0).getNumeroTirat()==6;
	}

    @Override
	public boolean logicaDespresDeDau() {
		boolean resultat=false;
		if (repetirTirada(jugadorActual.getDaus())) {
			jugadorActual.setSisos(jugadorActual.getSisos()+1);
			jugadorActual.setPremiRepetirTirada(true);
			if (jugadorActual.getSisos()!=3 || op3Sis==Op3Sis.res){

				// Previews what a six is worth here and only shows the message when it is not a
				// plain 6, e.g. {7} under the default set.
				int[] quantMou=getQuantMou(jugadorActual, 6);
				if (quantMou.length!=1 || quantMou[0]!=6){
					String stQuantMou=Options.arrayIntToString(quantMou, "/");
					addMissatge(String.format(Options.getLocaleText(R.string.msg_dice_6_all_out),stQuantMou),
							String.format(Options.getLocaleText(R.string.msg_dice_6_all_out_cpu),stQuantMou));
				}



				resultat=true;
			} else {
				jugadorActual.setSisos(0);
				Fitxa morta=null;
				// Under perd_torn morta stays null, so the else branch below only passes the turn.
				if (op3Sis!=Op3Sis.perd_torn) morta=jugadorActual.getUltimaFitxaMoguda();
				if (morta!=null &&
						(op3Sis==Op3Sis.mata ||
								(!(morta.getCasella() instanceof CasellaCami) && !(morta.getCasella() instanceof ICasellaFi)))) {
					// The turn change is wrapped instead of called directly. It advances to the
					// next player and clears itself once run.
					ferDespresMatar= new Runnable() {
						@Override
						public void run() {
							seguentJugador();
							ferDespresMatar=null;
						}
					};
					// Putting the piece in the player's dead-pieces square sends it back home.
					tauler.getCasellaMortes(jugadorActual.getTorn()).addFitxa(morta);
					addMissatge(Options.getLocaleText( R.string.msg_dice_dead_tri_6), Controlador.TIPUS_MISSATGE.tots);
					resultat=false;
				} else {
					addMissatge(Options.getLocaleText( R.string.msg_dice_lose_tri_6), Options.getLocaleText( R.string.msg_dice_lose_tri_6_cpu));
					seguentJugador();
				}
			}
		} else {
			jugadorActual.setSisos(0);
			resultat=true;
		}
		return resultat;
	}


	public boolean obligatObrir() {
		return potObrir() && isObligatObrirQuanPot();
	}
	
	public boolean potObrir() {
		// Only the first die counts, so a 5 on it lets a piece leave home.
		return ((Dau)jugadorActual.getDaus().get(0)).getNumeroTirat()==5;
	}

	public boolean potObrir(int numero) {
		return numero==5;
	}

	public boolean isObligatObrirQuanPot() {
		return obligatObrirQuanPot;
	}

    public boolean isObligaMatar() {
        return obligaMatar;
    }

	public boolean isFitxaTreta() {
		return fitxaTreta;
	}

	public boolean barreresEnCasellaNormal(){
		return duesEnCasellaNormal==0;
	}

	public boolean mataDuesEnCasellaNormal(){
		return duesEnCasellaNormal==2;
	}


	@Override
	public void colocaFitxesInici() {
		for (int i = 0; i < tauler.getJugadors().size(); i++) {
			Jugador jug=tauler.getJugadors().valueAt(i);
			for (Fitxa fit:jug.getFitxes()){
				tauler.getCasellaMortes(jug.getTorn()).addFitxa(fit);
			}
			if (isFitxaTreta() && !jug.getFitxes().isEmpty()){
				tauler.getCasellaSortida(jug.getTorn()).addFitxa(jug.getFitxes().get(jug.getFitxes().size()-1));
			}
		}
	}

	@Override
	public void setPreferences(SharedPreferences prefs) {
		super.setPreferences(prefs);
		obligatObrirQuanPot=prefs.getBoolean("op_cinc_obliga", true);
		obligaMatar=prefs.getBoolean("op_obliga_matar", false);
		fitxaTreta=prefs.getBoolean("op_fitxa_treta", true);
		fitxesJugador=Integer.parseInt(prefs.getString("op_num_fitxes_parxis", "4"));
		duesEnCasellaNormal=Integer.parseInt(prefs.getString(
				"op_dues_en_casella_normal",
				prefs.getBoolean("op_barrera_normal", true)?"0":"1"
		));
		try{
			op3Sis=Op3Sis.valueOf(prefs.getString("op_3sis", "mata_menys_cami"));
		} catch (Exception e){
			Log.e("controladorParxis", "opcio3Sis no trobada");
		}
		try{
			quefasis=QueFaSis.valueOf(prefs.getString("op_sis", "set"));
		} catch (Exception e){
			Log.e("controladorParxis", "opcioSis no trobada");
		}
	}

	@Override
	public void addPreferencesGuardadesPropies(String prefsString) {
		String[] prefs=prefsString.split(" ");
		for (String pref : prefs) {
			if (pref.startsWith("cincObliga"))
				obligatObrirQuanPot = pref.split(":")[1].equals("true");
			if (pref.startsWith("obligaMatar"))
				obligaMatar = pref.split(":")[1].equals("true");
			if (pref.startsWith("op_3sis"))
				try{
					op3Sis=Op3Sis.valueOf(pref.split(":")[1]);
				} catch (Exception e){
					Log.e("controladorParxis", "opcio3sis bdd no trobada");
				}
			if (pref.startsWith("barreraNormal"))
				duesEnCasellaNormal = pref.split(":")[1].equals("true")?0:1;
			if (pref.startsWith("duesEnCasellaNormal"))
				duesEnCasellaNormal = Integer.parseInt(pref.split(":")[1]);
			if (pref.startsWith("queFaSis"))
				try{
					quefasis=QueFaSis.valueOf(pref.split(":")[1]);
				} catch (Exception e){
					Log.e("controladorParxis", "opcioSis bdd no trobada");
				}
			if (pref.startsWith("fitxaTreta"))
				fitxaTreta = pref.split(":")[1].equals("true");
			if (pref.startsWith("fitxesJugador"))
				fitxesJugador = Integer.parseInt(pref.split(":")[1]);
		}
	}

	@Override
	public String getPreferencesGuardablesPropies() {
		String valor5=(obligatObrirQuanPot?"true":"false");
        String valorObligaMatar=(obligaMatar?"true":"false");
		String valorFitxaTreta=(fitxaTreta?"true":"false");
		// Produces for example "fitxesJugador:4 cincObliga:true obligaMatar:false
		// op_3sis:mata_menys_cami duesEnCasellaNormal:0 queFaSis:set fitxaTreta:true", which
		// addPreferencesGuardadesPropies parses back.
		return "fitxesJugador:"+fitxesJugador+" cincObliga:"+valor5+" obligaMatar:"+valorObligaMatar+" op_3sis:"+op3Sis.toString()+" duesEnCasellaNormal:"+duesEnCasellaNormal+" queFaSis:"+quefasis.toString()+" fitxaTreta:"+valorFitxaTreta;
	}

	@Override
	public boolean potRebotar(Fitxa fit) {
		boolean resultat=true;
		for (Fitxa fitxa : fit.getJugador().getFitxes()) {
			if (fit!=fitxa && ! ((fitxa.getCasella() instanceof CasellaCami) || (fitxa.getCasella() instanceof ICasellaFi))){
				resultat=false;
				break;
			}
		}
		return resultat;
	}





    @Override
	protected void altresCosesAClonar(Controlador clon) {
		((ControladorParxis)clon).obligatObrirQuanPot=obligatObrirQuanPot;
        ((ControladorParxis)clon).obligaMatar=obligaMatar;
		((ControladorParxis)clon).fitxaTreta=fitxaTreta;
		((ControladorParxis)clon).op3Sis=op3Sis;
		((ControladorParxis)clon).duesEnCasellaNormal=duesEnCasellaNormal;
		((ControladorParxis)clon).quefasis=quefasis;
		((ControladorParxis)clon).fitxesJugador=fitxesJugador;
	}


    @Override
    public int[][] opcionsDau(){
        return new int[][]{
                {1},
                {2},
                {3},
                {4},
                {5},
                {6}
        };
    }

	/**
	 * Calcula la puntuació heurística de les fitxes del jugador
	 */
	@Override
	protected int heuristicaIndividual(int torn){
		int ret=0;
		int falten;
		Jugador j=getTauler().getJugador(torn);

		for (Fitxa fitxa : j.getFitxes()) {
			// The number of squares still left is added in full for every piece.
			falten=fitxa.getCasella().quantesFalten(j);
			ret+=falten;
			switch (fitxa.getCasella().getPuntuacio(j, true)) {
				case normal:
					// Adds half the progress made from the start square. Because ret is an int the
					// compound assignment truncates: 7 squares of progress adds 3.
					ret+=(tauler.getCasellaSortida(torn).quantesFalten(j)-falten)*0.5;
					break;
				case normalBarrera:
					ret-=3;
					break;
				case seguro:
					ret-=8;
					break;
				case seguroBarrera:
					ret-=12;
					break;
				case fi:
					ret-=15;
					break;
				case preso:
					ret+=5;
					break;
				case sortidaEstrangera:
					ret-=3;
					break;
				default:
					break;
			}
		}
		return ret;
	}

	@Override
	public int numFitxesJugador() {
		return fitxesJugador;
	}
	
	@Override
	public boolean revisarMoviments(List<Moviment> moviments, Jugador jugador) {
		if (obligaMatar){
			boolean mata=false;
			//Revisar si hi ha moviments que matin fitxa
			for (Moviment mov : moviments) {
				if (mov.mataFitxa()){
					mata=true;
					break;
				}
			}
			
			if (mata){
				//Treu els moviments que no matin fitxa
				ArrayList<Moviment> aTreure=new ArrayList<Moviment>();
				for (Moviment mov : moviments) {
					if (!mov.mataFitxa()){
						mov.getFitxaAMoure().lazyMoviments().movimentAnulat(mov, Options.getLocaleText(R.string.msg_mandatory_kill));
						aTreure.add(mov);
					}
				}
				// Removal happens after the loop, from a separate list, because removing items
				// from moviments while iterating over it would throw
				// ConcurrentModificationException.
				moviments.removeAll(aTreure);
				return true;
			} else{
				return false;
			}
		} else {
			return false;
		}
	}


}
