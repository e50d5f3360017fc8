package cz.drabevex.mvc.util;

import java.util.Date;

/**
 * Rozhraní pro intervaly datetime.
 * Navrženo pro jednoduchý výpočet věku osoby apod.
 *
 */
public interface DateInterval
{
	/**
	 * Vrátí rozdíl v dnech.
	 * 
	 * @return počet dní intervalu, záporný interval vrací 0 dní a žádné výjimky
	 */
	public int days();

	/**
	 * Vrátí rozdíl v měsících (celé počty).
	 * 
	 * @return počet měsíců intervalu, záporný interval vrací 0 dní a žádné výjimky
	 */
	public int months();

	/**
	 * Vrátí rozdíl v letech (celé počty).
	 * 
	 * @return počet let intervalu, záporný interval vrací 0 dní a žádné výjimky
	 */
	public int years();

	/**
	 * Vrátí začátek intervalu.
	 * 
	 * @return začátek intervalu.
	 */
	public Date getStart();

	/**
	 * Vrátí konec intervalu. U uzavřeného intervalu je v intervalu, u otevřeného nikoliv.
	 * 
	 * @return konec intervalu.
	 */
	public Date getEnd();
}
