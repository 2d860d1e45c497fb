/*
 * Describes one candidate move of a single piece: either a route of cells whose last entry is the
 * destination, or no route plus a text reason why the piece cannot move. movimentAnulat turns a
 * route into a refusal, and mataFitxa inspects the destination cell for pieces that can be
 * captured.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.Dau;

import java.util.List;

public class Moviment {
	private List<Casella> casellesRecorregut;
	private Fitxa fitxaAMoure;
	private String motiuNoMoviment;
	private Dau dau;
	private boolean utilitzantTotsDaus=false;

	public Moviment(Fitxa fitxaAMoure) {
		this.fitxaAMoure= fitxaAMoure;
		this.casellesRecorregut = null;
		this.motiuNoMoviment = null;
	}

	public Moviment(Fitxa fitxaAMoure, String motiuNoMoviment) {
		this.fitxaAMoure= fitxaAMoure;
		this.casellesRecorregut = null;
		this.motiuNoMoviment = motiuNoMoviment;
	}

	public Moviment(Fitxa fitxaAMoure, List<Casella> casellesRecorregut) {
		this.fitxaAMoure= fitxaAMoure;
		// This constructor leaves the reason null.
		this.casellesRecorregut = casellesRecorregut;
	}

	public void movimentAnulat(String motiu){
		// Dropping the route and the die makes teDesti false and getCasellaDesti null from then
		// on.
		casellesRecorregut=null;
		dau=null;
		motiuNoMoviment=motiu;
	}

	public Dau getDau() {
		return dau;
	}

	public void setDau(Dau dau) {
		this.dau = dau;
	}

	public List<Casella> getCasellesRecorregut() {
		return casellesRecorregut;
	}

	public String getMotiuNoMoviment() {
		return motiuNoMoviment;
	}

	public boolean teMotiuNoMoviment() {
		return getMotiuNoMoviment()!=null && getMotiuNoMoviment().length()>0;
	}

	public boolean teDesti(){
		return casellesRecorregut!=null && !casellesRecorregut.isEmpty();
	}

	void setMotiuNoMoviment(String motiuNoMoviment) {
		this.motiuNoMoviment = motiuNoMoviment;
	}

	public Fitxa getFitxaAMoure() {
		return fitxaAMoure;
	}

	public boolean isUtilitzantTotsDaus() {
		return utilitzantTotsDaus;
	}

	public void setUtilitzantTotsDaus(boolean utilitzantTotsDaus) {
		this.utilitzantTotsDaus = utilitzantTotsDaus;
	}

	public boolean mataFitxa(){
		boolean resultat=false;
		if (casellesRecorregut!=null&&!casellesRecorregut.isEmpty()&&fitxaAMoure!=null){
			Casella casellaDesti= getCasellaDesti();
			for (Fitxa fitxaDesti:casellaDesti.getFitxes()){
				// Owners are compared by reference, and the destination cell decides through
				// podenMatar whether that piece can be captured.
				if (fitxaDesti.getJugador()!=fitxaAMoure.getJugador()&& casellaDesti.podenMatar(fitxaDesti)){
					resultat=true;
					break;
				}
			}
		}
		return resultat;
	}

	public Casella getCasellaDesti(){
		return casellesRecorregut!=null && !casellesRecorregut.isEmpty()?casellesRecorregut.get(casellesRecorregut.size()-1):null;
	}
}
