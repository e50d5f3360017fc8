package cz.drabevex.mvc.csv;

import java.util.List;

/**
 * Interface pro sledování zpracování CSV řádku
 * 
 *
 */
public interface CsvRowVisitor {

	/**
	 * Má zpracovávat data v každém řádku CSV
	 * 
	 * @param rowNum
	 * @param row
	 */
	public void process(int rowNum, List<String> row);
	
}
