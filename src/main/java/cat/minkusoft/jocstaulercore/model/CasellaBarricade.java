package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

public class CasellaBarricade extends Casella {
	private boolean teBarricadeAlInici=false;
	
	public boolean isTeBarricadeAlInici() {
		return teBarricadeAlInici;
	}

	/**
	 * indica si la casella té una barricada al inici
	 * @param teBarricadeAlInici
	 */
	public void setTeBarricadeAlInici(boolean teBarricadeAlInici) {
		this.teBarricadeAlInici = teBarricadeAlInici;
	}

	private boolean potBarrera=true;
	
	public boolean isPotBarrera() {
		return potBarrera;
	}

	public void setPotBarrera(boolean potBarrera) {
		this.potBarrera = potBarrera;
	}

	/**
	 * Falls back to bifurcations whose second successor is this square, because the normal scan
	 * checks only first successors.
	 */
	@Override
	public Casella getAnterior(Jugador jugador){
		super.getAnterior(jugador);
		if(anterior==null){
			//miro si hi ha una bifurcació que enlaçi amb aquesta casella
			for(Casella cas:tauler.getCaselles()){
				if(cas instanceof CasellaBarricadeBifurcacio){
					CasellaBarricadeBifurcacio casB = (CasellaBarricadeBifurcacio)cas;
					Casella casSeg=null;
					try{
						casSeg = casB.getSeguent2();
					}catch (RuntimeException e) {
						//la casella no se li ha assignat la segona seguent
					}
					if(casSeg==this) {
						anterior = casB;
						break;
					}
				}
			}
		}
		return anterior;
	}
	@Override
	public void setSeguent(Casella seguent){
		super.setSeguent(seguent);
		// Setting the successor also sets its predecessor, so getAnterior rarely needs to scan.
		if(seguent!=null) seguent.anterior=this;
	}
	@Override
	public boolean potPassar(Fitxa fitxa) {
		return fitxes.isEmpty()||!(fitxes.get(0) instanceof FitxaNeutra);
	}
	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		// A neutral piece may only land on an empty square. Others cannot land on a square holding
		// exactly one piece of their own side.
		return fitxa instanceof FitxaNeutra && fitxes.size()>0?false:fitxes.size()!=1 || (fitxes.get(0) instanceof FitxaNeutra) || fitxes.get(0).getJugador().getTorn()!=fitxa.getJugador().getTorn();
	}
	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}
	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return true;
	} 
	@Override
	public PuntuacioCasella getPuntuacio(Jugador jug, boolean esOrigen) {
		return esOrigen || fitxes.isEmpty()?PuntuacioCasella.normal:(fitxes.get(0) instanceof FitxaNeutra)?PuntuacioCasella.barricadeCapturarBarrera:PuntuacioCasella.barricadeMatantContrincant;
	}
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		return false;
	}
	@Override
	public void onFitxaAdding(Fitxa fitxa){
		if(!fitxes.isEmpty()){
			Fitxa fit = fitxes.get(0);
			if(fit instanceof FitxaNeutra){
				//la moc a la casella d'on estan les moretes
				tauler.getCasellaMortes(-1).addFitxa(fit);
			}else if(fit.getJugador()!=fitxa.getJugador()){
				//la moc a la casella d'on estan les moretes
				tauler.getCasellaMortes(fit.getJugador().getTorn()).addFitxa(fit);
			}		
		}
	}
	/**
	 * A diferència d'altres caselles aquesta deixa contar en dos sentits si no es ve de cap casella
	 */
	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		Casella ret[];
		Casella deQuinaVinc = null;
		if(deQuinesVinc!=null && !deQuinesVinc.isEmpty()){
			deQuinaVinc = deQuinesVinc.get(deQuinesVinc.size()-1);
		}
		if(deQuinaVinc==getSeguent(fit.getJugador())){
			//em vinc del 0 llavors miro el 1
			ret = new Casella[]{getAnterior(fit.getJugador())};
		}else if(deQuinaVinc==getAnterior(fit.getJugador())){
			//em vinc del 1 llavors miro el 0
			ret = new Casella[]{getSeguent(fit.getJugador())};
		}else if(deQuinaVinc==null){
			//no vinc de cap casella, miro el 0 i l'1
			ret = new Casella[]{getSeguent(fit.getJugador()),getAnterior(fit.getJugador())};
		}else{
			throw new RuntimeException("s'ha intentat contar un amb una de quinavinc incorrecte " + getClass().toString());
		}
		return ret;
	}
	@Override
	public int quantesFalten(int torn){
		// Non-start squares share turn 0's distances because the path is the same for everyone.
		// Start squares keep a per-turn count.
		return this instanceof ICasellaSortida?super.quantesFalten(torn):super.quantesFalten(0);
	}
	/**
	 * indica si la casella té una barricada (una fitxa neutra)
	 * @return
	 */
	public boolean teBarricade(){
		return !getFitxes().isEmpty() && getFitxes().get(0) instanceof FitxaNeutra;
	}
	public CasellaBarricade[] seguentsCapaFi(int torn){
		// The player's next square (a prison's is its exit). Assumes it is a CasellaBarricade,
		// otherwise the cast fails. A null successor gives a null entry, which is skipped.
		return new CasellaBarricade[]{(CasellaBarricade) getSeguent(torn)};
	}
	public int quantesBarreresCamiMinim(int torn){
		return quantesBarreresCamiMinim(torn,-1);
	}
	/**
	 * esbrina quantes barricades tindria el camí mínim per anar des d'aquesta casella cap a la meta
	 * @param contarMesCaselles -1 sense límit, 0 només compta aquesta casella, valors superiors són el número de caselles que es segueixen comptant
	 * @return
	 */
	public int quantesBarreresCamiMinim(int torn,int contarMesCaselles){
		int suma = teBarricade()?1:0;
		if(contarMesCaselles!=0){
			int ret = Integer.MAX_VALUE;
			CasellaBarricade[] seguents = seguentsCapaFi(torn);
			for(CasellaBarricade cas:seguents){
				if(cas!=null) ret = Math.min(ret, cas.quantesBarreresCamiMinim(torn,contarMesCaselles-1));
			}
			if(ret!=Integer.MAX_VALUE) suma+=ret;
		}
		return suma;
	}
}
