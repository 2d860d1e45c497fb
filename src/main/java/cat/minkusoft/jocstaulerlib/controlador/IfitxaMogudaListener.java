package cat.minkusoft.jocstaulerlib.controlador;

/**
 * Notified after a piece finishes moving.
 */
public interface IfitxaMogudaListener {
	
	/**
	 * S'ha acabat de moure una fitxa
	 */
	void fitxaMoguda();

}
