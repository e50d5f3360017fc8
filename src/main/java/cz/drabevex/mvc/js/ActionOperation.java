package cz.drabevex.mvc.js;

/**
 * Rozhraní pro action grid controls
 */
public interface ActionOperation {
	
	/**
	 * Provedení action
	 */
	public void execute();
	
}
