/*
 * Builds SQL column names. One method backtick-quotes a column name that may carry a table
 * qualifier, and the other turns camel-case property names into lower-case names split by
 * underscores. Both methods use their argument directly, so a null argument throws
 * NullPointerException.
 */
package cz.drabevex.mvc.util;

/**
 * Pomocné metody pro práci s názvy databázových sloupců.
 */
public final class ColumnUtils
{
	/**
	 * Vrátí název sloupce uzavřený do apostrofů, rozumně se vypořádá i s 
	 * kvalifikovaným názvem (a aliasem).
	 * 
	 * @param column název sloupce/kvalifikovaný název sloupce
	 * @return název uzavřený do apostrofů
	 */
	public static String getDelimitedColumn(String column)
	{
		// A backtick anywhere means the name is taken as already quoted and returned unchanged.
		if (column.contains("`"))
			return column;

		StringBuilder buffer = new StringBuilder(column.length() + 5);
		
		// pokud sloupec i tabulka
		if (column.contains("."))
		{
			// Only the part after the last dot is quoted: "t.col" gives "t.`col`", while "col"
			// gives "`col`".
			buffer.append(column.substring(0, column.lastIndexOf('.') + 1));
			buffer.append('`');
			buffer.append(column.substring(column.lastIndexOf('.') + 1));
		}
		else
		{
			buffer.append('`');
			buffer.append(column);
		}
		
		buffer.append('`');
		return buffer.toString();
	}
	
	/**
	 * Vrátí jméno sloupce pro danou vlastnost (formát: novy_nazev). Např.
	 * jmenoTestu -> jmeno_testu
	 * 
	 * @param property vlastnost
	 * @return název sloupce
	 */
	public static String getColumnNameForProperty(String property)
	{
		StringBuilder buffer = new StringBuilder(property.length() + 5);
		// Each upper-case letter becomes an underscore plus its lower-case form, so a leading
		// capital yields a leading underscore: "Name" gives "_name" and "URL" gives "_u_r_l".
		for (int i = 0; i < property.length(); i++)
			if (Character.isUpperCase(property.charAt(i)))
				buffer.append('_').append(Character.toLowerCase(property.charAt(i)));
			else
				buffer.append(property.charAt(i));
		return buffer.toString();
	}
	
	/**
	 * Vrátí ORDER BY klauzuli pro sloupce oddělené čárkou a směr řazení: každý sloupec uzavřený do
	 * apostrofů; sloupec s příponou "desc" se při sestupném řazení obrací na vzestupný, např.
	 * ("jmeno,datum desc", "desc") -> "`jmeno` desc,`datum`".
	 * 
	 * @param columns názvy sloupců oddělené čárkou, případně s příponou asc/desc
	 * @param direction směr řazení (asc/desc)
	 * @return ORDER BY klauzule
	 */
	public static String toOrderByClause(String columns, String direction)
	{
		boolean descending = "desc".equalsIgnoreCase(direction);
		StringBuilder clause = new StringBuilder();
		for (String column : columns.toLowerCase().split(","))
		{
			column = column.trim();
			boolean columnDesc = column.endsWith(" desc");
			if (columnDesc || column.endsWith(" asc"))
				column = column.substring(0, column.lastIndexOf(' ')).trim();
			if (clause.length() != 0)
				clause.append(',');
			clause.append(getDelimitedColumn(column));
			if (descending != columnDesc)
				clause.append(" desc");
		}
		return clause.toString();
	}

	/**
	 * Forbidden column utilities constructor.
	 */
	private ColumnUtils()
	{
		throw new AssertionError("Forbidden use of contructor!");
	}
}
