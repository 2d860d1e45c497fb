package cat.minkusoft.jocstaulerlib.model;

public class CasellaOcaSortida extends CasellaOcaNormal implements ICasellaSortida {

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		// la fitxa que arriba aqui es tracta com a morta
		tauler.getControlador().unaFitxaHaMort(fitxa);
	}

	@Override
	public boolean guardaMortes(int torn) {
		return true;
	}

	@Override
	public boolean esSortida(int torn) {
		return true;
	}
}
