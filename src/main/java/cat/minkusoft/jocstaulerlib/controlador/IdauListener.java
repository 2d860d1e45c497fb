package cat.minkusoft.jocstaulerlib.controlador;

/**
 * Notified when a die starts or stops rolling.
 */
public interface IdauListener {
	
	/**Notifica dau rodant canviat
	 * @param dauRodant: true si el dau està rodant
	 * @param dau: dau que ha canviat d'estat
	 */
	void onDauRodantCanviat(boolean dauRodant, Dau dau);
	
}
