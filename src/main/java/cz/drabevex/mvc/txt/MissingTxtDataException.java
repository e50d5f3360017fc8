package cz.drabevex.mvc.txt;

/**
 * Obsluha vyjímky kdy TXT nemá data
 * 
 *
 */
public class MissingTxtDataException extends Exception {
	/**
	 * Thrown when requireData is set and no record start line was found.
	 */
	private static final long serialVersionUID = 1L;
}
