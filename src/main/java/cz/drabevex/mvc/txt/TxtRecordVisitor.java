package cz.drabevex.mvc.txt;

import java.util.List;

/**
 * Interface pro sledování zpracování TXT řádku
 * 
 *
 */
public interface TxtRecordVisitor {

	/**
	 * Má zpracovávat data v každém záznamu TXT souboru
	 * 
	 * @param recordNum
	 * @param record
	 */
	public void process(int recordNum, List<String> record);
	
}
