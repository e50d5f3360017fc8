package cz.drabevex.mvc.interfaces;

/**
 * Jednoduchý action
 */
public interface Action<B> extends Component<B> {
	
	/**
	 * Název action
	 * 
	 * @return název action
	 */
	String actionName();
}
