package cz.drabevex.mvc.bean;

/**
 * Rozhraní EntityBean pro potřeby generičnosti 
 */
public interface SimpleBean {
	
	/**
	 * Generic bean state flags. Implementations define what counts as empty and as inner.
	 */
	public boolean empty();
	
	public boolean notEmpty();
	
	public void makeInner();
	
	public boolean inner();
		
}
