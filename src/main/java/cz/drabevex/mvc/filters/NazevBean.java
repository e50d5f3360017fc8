package cz.drabevex.mvc.filters;

/**
 * A chosen bean reduced to its id and its name (nazev), as a page context hands it to a field that
 * shows only the name.
 */
public class NazevBean {

	private final String id;

	private final String nazev;

	public NazevBean(String id, String nazev) {
		this.id = id;
		this.nazev = nazev;
	}

	public String getId() {
		return id;
	}

	public String getNazev() {
		return nazev;
	}
}
