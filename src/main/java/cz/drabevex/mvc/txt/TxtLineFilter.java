package cz.drabevex.mvc.txt;

/**
 * Interface pro filtrování řádku.
 * 
 *
 */
public interface TxtLineFilter {
	
	/**
	 * Zpracovává řádek 
	 * 
	 * @param line
	 * @return String řádek
	 */
	public String process(String line);

}
