package cz.drabevex.mvc.bean;

/**
 * Bazova trida pro beany jako ID, kody atp.
 * Chteji pouze ID.
 */
public class SimpleEntryBean extends BaseSimpleBean {

	/**
	 * Order value for simple entries. It starts at 0 until setPoradi is called.
	 */
	private short poradi = 0;

	public short getPoradi() {
		return poradi;
	}

	public void setPoradi(short poradi) {
		this.poradi = poradi;
	}

	
}
