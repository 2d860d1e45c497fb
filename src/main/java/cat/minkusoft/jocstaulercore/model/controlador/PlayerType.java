/*
 * Player kinds, each with a fixed numeric id. getFromId scans the values for a matching id and
 * returns null for an unknown one, such as 6; onlineEquivalent maps the three IA kinds to
 * TYPE_AUTOMATIC and returns every other kind unchanged.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

public enum PlayerType {
	TYPE_DONT_PLAY(0), TYPE_HUMAN(1), TYPE_AUTOMATIC(2), TYPE_IA1(3), TYPE_IA2(
			4), TYPE_IA3(5), TYPE_ONLINE(10);

	private int id;

	public int getId() {
		return id;
	}

	public static PlayerType getFromId(int id) {
		PlayerType[] tipus = PlayerType.values();
		for (int i = 0, total = tipus.length; i < total; i++) {
			PlayerType type = tipus[i];
			if (type.getId() == id) {
				return type;
			}
		}
		return null;
	}

	public PlayerType onlineEquivalent() {
		if (this == TYPE_IA1 || this == TYPE_IA2 || this == TYPE_IA3) {
			return TYPE_AUTOMATIC;
		} else {
			return this;
		}
	}

	PlayerType(int id) {
		this.id = id;
	}

}
