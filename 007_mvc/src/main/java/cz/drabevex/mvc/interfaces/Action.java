package cz.drabevex.mvc.interfaces;

/**
 * Jednoduchý action
 */
public interface Action extends Component {
	
	/**
	 * Název action
	 * 
	 * @return název action
	 */
	String actionName();
}
