/*
 * Game piece linking a player to its current square, which works out the moves the player's dice
 * allow. moviments builds one Moviment for each distinct count from the controller's getQuantMou,
 * using the pending bonus move if there is one and otherwise each unused die. getMoviment hands
 * the counting to the square's conta, unless another piece is obliged to move.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.vista.Options;

import java.util.ArrayList;
import java.util.List;

public class Fitxa {
	private Jugador jugador; 
	private Casella casella;
	public Jugador getJugador() {
		return jugador;
	}
	public void setJugador(Jugador jugador) {
		this.jugador = jugador;
	}
	public Casella getCasella() {
		return casella;
	}
	/**
	 * Package-private, so only model code can reassign the square.
	 */
	void setCasella(Casella casella) {
		this.casella = casella;
	}
	public boolean isObligatoriMourela(List<Dau> daus){
		return casella.isObligatoriMoureFitxa(this,daus);
	}

	public Moviment getMoviment(int numeroAMoure) {
		return getMoviment(true, numeroAMoure);
	}
	protected Moviment getMoviment(boolean mirarObligatories,int numero) {
		String out=new String();
		Jugador jug= getJugador();
		// A count of zero gives a move carrying an empty message; when other pieces are obliged to
		// move, this one is refused.
		if (numero==0)
			return new Moviment(this,out);
		else if (mirarObligatories && !jug.getFitxesObligatories().isEmpty() && !jug.getFitxesObligatories().contains(this))
			return new Moviment(this,Options.getLocaleText(R.string.msg_must_other));
		else
			return getCasella().conta(numero,this);
	}	
	
	public boolean potMoures(){
		return moviments().size()>0;
	}

	public MovimentFitxaList moviments() {
		MovimentFitxaList ret = new MovimentFitxaList();	
		// A pending bonus replaces the dice: getQuantMou is asked with 0, and the resulting moves
		// carry no die.
		if (jugador.getPremiMoure()!=0){	
			for (int num:jugador.getTauler().getControlador().getQuantMou(jugador, 0)){
				if (num!=0)
					ret.add(this.getMoviment(num));
			}
		}else{
			List<Integer> numsAnalitzats = new ArrayList<Integer>();
			for(Dau dau:jugador.getDaus())
				if (dau.isUtilitzat()==false){
					for (int num:jugador.getTauler().getControlador().getQuantMou(jugador, dau.getNumeroTirat())){
						// Counts already produced by an earlier die are skipped, so two dice both
						// allowing 4 give one move, linked to the first die.
						if (num!=0 && !numsAnalitzats.contains(num)){
							numsAnalitzats.add(num);
							Moviment mov= this.getMoviment(num);
							mov.setDau(dau);
							ret.add(mov);
						}
					}
				}
		}		
		return 	ret;
	}
	
	public boolean equivalent(Object o){
		boolean resultat=false;
		// Requires exactly the same class, so an instance of a subclass never matches.
		if (o!=null && o.getClass()==getClass()){
			Fitxa fitxa=(Fitxa) o;
			// Returns true only when the owners match and the squares are equivalent; a null
			// owner or square always gives false.
			if (fitxa.jugador!=null && jugador!=null && fitxa.jugador.getTorn()==jugador.getTorn())									
				if (casella!=null && fitxa.casella!=null && this.casella.equivalent(fitxa.casella))
					resultat=true;
		}
		return resultat;
	}
	
}
