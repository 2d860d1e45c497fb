package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;

import java.util.ArrayList;
import java.util.List;

public class Fitxa {
	
	private Casella casella;
	private Jugador jugador;
	
	
	public Jugador getJugador() {
		return jugador;
	}

	public void setJugador(Jugador jugador) {
		this.jugador = jugador;
	}
	
		
	public Casella getCasella() {
		return casella;
	}

	public void setCasella(Casella casella) {
		this.casella = casella;
	}
	

	
	/**
	 * carrega els moviments possibles per a aquesta fitxa segons els daus del jugador
	 */
	private MovimentFitxaList movimentsCalculats=new MovimentFitxaList();
	/**
	 * Moves are cached until resetMoviments; an empty list with a reason is also kept as the
	 * computed result.
	 */
	public MovimentFitxaList lazyMoviments(){
		if (movimentsCalculats.isEmpty() && !movimentsCalculats.teMotiu()){
			if (jugador==null && this instanceof FitxaNeutra){
				return movimentsCalculats;
			}
			// With a pending bonus move the dice are ignored and every non-zero distance from
			// getQuantMou(jugador, 0) is added without a die attached.
			if (jugador.getPremiMoure()==0){	
				// Without dice, a single move of 1 is computed with no die.
				if (jugador.getDaus().isEmpty()){
					MovimentFitxaList mov=new MovimentFitxaList();
					addMoviments(mov, true, 1);
					mov.setDau(null);
					movimentsCalculats.addAll(mov);
				}else{			
					List<Integer> numsAnalitzats=new ArrayList<Integer>();
					for (Dau dau:jugador.getDaus()){
						if (!dau.isUtilitzat()){
							for (int num:jugador.getTauler().getControlador().getQuantMou(jugador, dau.getNumeroTirat())){
								// Each distance is computed only once even if several dice give
								// it; the move keeps the first die that produced it.
								if (num!=0 && !numsAnalitzats.contains(num)){
									numsAnalitzats.add(num);
									MovimentFitxaList mov=new MovimentFitxaList();
									addMoviments(mov, true, num);
									mov.setDau(dau);
									movimentsCalculats.addAll(mov);
								}
							}
						}
					}
				}
			}else{
				for (int num:jugador.getTauler().getControlador().getQuantMou(jugador, 0)){
					if (num!=0){
						addMoviments(movimentsCalculats, true, num);
					}
				}
			}
		}
		return movimentsCalculats;
	}	
		

	
	
	
	
	/**
	 * afegeix els valors possibles de moviments a la llista servida
	 * @param mirarObligatories si cal tenir en compte les fitxes obligatòries del jugador
	 */
	private void addMoviments(MovimentFitxaList llistaMoviments, boolean mirarObligatories, int numero){
		if (llistaMoviments==null){
			throw new RuntimeException("No es pot omplir una llista null");
		}
		Jugador jug=getJugador();		
		
		if (numero==0){
			// no hi deuria ser mai
			llistaMoviments.add(new Moviment(this, (EnumTextMissatge)null));
		}else if( mirarObligatories && !jug.lazyFitxesObligatories().isEmpty() && !jug.lazyFitxesObligatories().contains(this)){
			llistaMoviments.add(new Moviment(this, EnumTextMissatge.msg_must_other));
		}else{
			casella.addMoviments(llistaMoviments, numero,this);
		}		
	}
	
	public MovimentFitxaList movimentsSegonsNumero(int numero){
		MovimentFitxaList llista=new MovimentFitxaList();
		addMoviments(llista,false,numero);
		return llista;
	}

	
	
	
	
	
	
	/**
	 * només et pot dir si en té mes d'un sí o sí, però no si hi anem de cop a la victòria o a la trituració fins no mirar les tirades del dau.
	 * només aplicable a les de lazyMoviments, que ho fa servir per no carregar tots els possibles moviments fins que no els vol fer servir.
	 */
	public boolean potMoures(){
		return lazyMoviments().size()>0;
	}
	
	
	public void resetMoviments(){
		movimentsCalculats.clear();
	}
	
	
	// mirar valors de casella no fa falta perquè ja ho mira de fer lazyMoviments al copiar les posicions fer també els moviments relacionats amb la casella	
	protected void copiaMoviments(Fitxa fitxaMateixaCasella){
		movimentsCalculats.clear();
		// Virtual players get an empty list here and compute their own moves lazily.
		if (!(jugador instanceof JugadorVirtual)){
			for (Moviment mov:fitxaMateixaCasella.lazyMoviments()){
				movimentsCalculats.add(new Moviment(this, mov));
			}
		}
	}

	
	
	
	
	
	
	
	
	public boolean equivalent(Fitxa fitxa) {
		// Same player turn and equivalent squares; false when either piece lacks a player or
		// square.
		return fitxa.jugador!=null && jugador!=null && fitxa.jugador.getTorn()==jugador.getTorn() && casella!=null && fitxa.casella!=null &&
				casella.equivalent(fitxa.casella);
	}

}
