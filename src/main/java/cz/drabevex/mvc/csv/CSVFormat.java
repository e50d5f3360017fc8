package cz.drabevex.mvc.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Třída s pomocnými metodami pro formátování do CSV.
 * 
 */
public class CSVFormat {

	/**
	 * Vytvoření řádku CSV.
	 * 
	 * @param data
	 * @param dataDelim
	 * @param textDelim
	 * @return the string
	 */
	public static String createRow(String[] data, String dataDelim,
			String textDelim) {
		// Values are wrapped in textDelim; a textDelim inside a value is doubled, so
		// createRow(["a","b\"c"], ",", "\"") yields "a","b""c", which parseLine reads back.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			buffer.append(textDelim);
			buffer.append(textDelim.isEmpty() ? data[i] : String.valueOf(data[i]).replace(textDelim, textDelim + textDelim));
			buffer.append(textDelim);
			// The separator goes only between values, so an empty array yields "" and one value
			// yields no trailing delimiter.
			if (i + 1 < data.length) {
				buffer.append(dataDelim);
			}
		}
		return buffer.toString();
	}

	/** Vytvoření řádku CSV ze seznamu hodnot. */
	public static String createRow(List<String> data, String dataDelim, String textDelim) {
		return createRow(data.toArray(new String[data.size()]), dataDelim, textDelim);
	}

	/**
	 * Vytvoření souboru typu CSV.
	 * 
	 * @param rows
	 * @param fileName
	 * @param path
	 */
	public static void createFile(List<String> rows, String fileName,
			String path) {
		PrintWriter out;
		// Path and name are joined with "/", so path should not end with a separator; a null path
		// gives "null/name".
		String fullCsvFileName = path + "/" + fileName;
		try {
			// Uses the platform default charset, while parseInput(InputStream, char) reads UTF-8.
			out = new PrintWriter(new FileOutputStream(fullCsvFileName));
			for (String row : rows) {
				out.print(row);
				out.println();
			}
			out.close();
		} catch (Exception e) {
			throw new IllegalStateException("CSV file " + fullCsvFileName + " was not written", e);
		}
	}

	/**
	 * Stavy když se parsuje řádek CSV
	 */
	private static enum State {
		DELIMITER, TEXT, QUOTED_TEXT, QUOTE
	}

	/**
	 * Parsuje řádek ze vstupu
	 * 
	 * @param line
	 * @param delim
	 * @return
	 */
	public static List<String> parseLine(String line, char delim) {
		char[] char_seq = line.toCharArray();
		List<String> values = new ArrayList<String>();

		// Start in DELIMITER so a leading delimiter produces an empty first value.
		State status = State.DELIMITER;

		StringBuffer element = new StringBuffer();
		for (int pos = 0; pos < char_seq.length; pos++) {
			switch (status) {
			case DELIMITER:
				// we are expecting one of: ",", "\"", anything else...
				if (char_seq[pos] == delim) {
					// Two delimiters in a row add an empty value; element is still empty here.
					values.add(""); // empty element
				} else if (char_seq[pos] == '"') {
					// A quote is only special at the start of a value; inside TEXT it is kept as a
					// literal character.
					status = State.QUOTED_TEXT;
				} else {
					element.append(char_seq[pos]);
					status = State.TEXT;
				} // else
				break;

			case TEXT:
				if (char_seq[pos] == delim) {// element end
					values.add(element.toString());
					element.setLength(0);
					status = State.DELIMITER;
				} else {
					element.append(char_seq[pos]);
				}
				break;

			case QUOTED_TEXT:
				if (char_seq[pos] == '"') {
					// A quote may end the value or begin an escaped quote; the next character
					// decides.
					status = State.QUOTE;
				} else {
					element.append(char_seq[pos]);
				}
				break;

			case QUOTE:
				// previous was a quote...
				if (char_seq[pos] == '"') {
					// A doubled quote inside quotes is one literal quote: "a""b" parses as a"b.
					element.append(char_seq[pos]);
					status = State.QUOTED_TEXT;
				} else if (char_seq[pos] == delim) {// element end
					values.add(element.toString());
					element.setLength(0);
					status = State.DELIMITER;
				} else {
					// Any other character after a closing quote ends parsing: the current value is
					// added and the rest of the line is dropped.
					values.add(element.toString());
					return values;
				} // else
				break;
			}// switch
		}// for

		// The last value is always added, so "" gives [""] and "a," gives ["a", ""]; the result is
		// never empty or null.
		values.add(element.toString());
		return values;
	}

	/**
	 * Parsuje vstup
	 * 
	 * @param file
	 * @param delimiter
	 * @return
	 * @throws IOException
	 */
	public static List<List<String>> parseInput(File file, char delimiter)
			throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			return parseInput(reader, delimiter);
		} finally {
			reader.close();
		}
	}

	/**
	 * Parsuje vstup
	 * 
	 * @param filename
	 * @param delimiter
	 * @return
	 * @throws IOException
	 */
	public static List<List<String>> parseInput(String filename, char delimiter)
			throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		try {
			return parseInput(reader, delimiter);
		} finally {
			reader.close();
		}
	}

	/**
	 * Parsuje vstup ze streamu
	 * 
	 * @param in
	 * @param charset
	 * @param delimiter
	 * @return
	 * @throws IOException
	 */
	public static List<List<String>> parseInput(InputStream in, String charset,
			char delimiter) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				charset));
		return parseInput(reader, delimiter);
	}

	/**
	 * Parsuje vstup ze streamu
	 * 
	 * @param in
	 * @param delimiter
	 * @return
	 * @throws IOException
	 */
	public static List<List<String>> parseInput(InputStream in, char delimiter)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				"UTF-8"));
		return parseInput(reader, delimiter);
	}

	/**
	 * Parsuje vstup ze čtečky
	 * 
	 * @param in
	 * @param delimiter
	 * @return
	 * @throws IOException
	 */
	public static List<List<String>> parseInput(BufferedReader in,
			char delimiter) throws IOException {
		return parseInput(in, new char[] { delimiter }, false);
	}

	/**
	 * Parsuje vstup ze čtečky
	 * 
	 * @param in
	 * @param delimiters
	 * @param detectDelimiter
	 * @return
	 * @throws IOException
	 */
	public static List<List<String>> parseInput(BufferedReader in,
			char[] delimiters, boolean detectDelimiter) throws IOException {
		// Without detection the first delimiter is used; an empty array throws here.
		char delim = delimiters[0];
		List<List<String>> result = new ArrayList<List<String>>();
		String line = in.readLine();
		// Only leading blank lines are skipped; blank lines later become rows of one empty value.
		while (line != null && line.trim().length() == 0) {
			// skip missing lines on start
			line = in.readLine();
		}
		if (line == null) {
			return result;
		}
		// Detection looks only at the first non-blank line and picks the first candidate in array
		// order that occurs in it, not the most frequent.
		if (detectDelimiter) {
			for (int i = 0; i < delimiters.length; i++) {
				if (line.indexOf(delimiters[i]) != -1) {
					delim = delimiters[i];
					break;
				}
			}
		}
		while (line != null) {
			List<String> cols = parseLine(line, delim);
			if (cols != null) {
				result.add(cols);
			}
			line = in.readLine();
		}
		return result;
	}

	/**
	 * Invertuje obsah který přijde z parsování
	 * 
	 * @param rows
	 * @return
	 */
	public static List<List<String>> invert(List<List<String>> rows) {
		// Turns rows into columns: inverted row j holds the non-blank values of column j in row
		// order. Blanks are dropped, so items in one inverted row need not come from the same
		// source rows.
		List<List<String>> invertedRows = new ArrayList<List<String>>();
		if (rows != null) {
			for (List<String> cols : rows) {
				if (cols == null) {
					continue;
				}
				for (int j = 0; j < cols.size(); j++) {
					String value = cols.get(j);
					if (value == null || value.trim().length() == 0) {
						continue;
					}
					// Pad with empty lists so index j exists even when earlier columns had only
					// blanks.
					while (invertedRows.size() <= j) {
						invertedRows.add(new ArrayList<String>());
					}
					List<String> invertedRow = invertedRows.get(j);
					invertedRow.add(value);
				}
			}
		}
		return invertedRows;
	}
}
