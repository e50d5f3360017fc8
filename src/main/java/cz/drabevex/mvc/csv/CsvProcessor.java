package cz.drabevex.mvc.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Zpracovává obsah CSV podle zadaných podmínek v headerValidatoru. 
 * 
 */
public class CsvProcessor {

	// configurable
	/* vyžaduje data*/
	private boolean requireData = true;
	/* přeskakuje se hlavička*/
	private boolean skipHeader = true;
	/* odpovídající kódování */
	private String charset = "UTF-8";
	/* znak oddělovače parametrů */
	private char delimiter = ',';
	/* pozorovatel pro řádek */
	private CsvRowVisitor visitor;
	/* validace hlavičky */
	private CsvHeaderValidator headerValidator;

	// state
	private transient boolean hasHeader = false;
	/**
	 * Row numbers start at 1, and the header keeps number 1 when present.
	 */
	private transient int rowNum = 0;

	/**
	 * Constructor.
	 * 
	 * @param visitor
	 * @param headerValidator
	 * @param charset
	 * @param delimiter
	 * @param requireData
	 * @param skipHeader
	 */
	public CsvProcessor(CsvRowVisitor visitor,
			CsvHeaderValidator headerValidator, String charset,
			char delimiter, boolean requireData, boolean skipHeader) {
		// Fields not passed here keep their declared defaults: UTF-8, comma, requireData and
		// skipHeader true.
		super();
		this.visitor = visitor;
		this.headerValidator = headerValidator;
		this.charset = charset;
		this.delimiter = delimiter;
		this.requireData = requireData;
		this.skipHeader = skipHeader;
	}

	/**
	 * Constructor
	 * 
	 * @param visitor
	 * @param headerValidator
	 * @param charset
	 * @param delimiter
	 */
	public CsvProcessor(CsvRowVisitor visitor,
			CsvHeaderValidator headerValidator, String charset, char delimiter) {
		this.visitor = visitor;
		this.headerValidator = headerValidator;
		this.charset = charset;
		this.delimiter = delimiter;
	}

	/**
	 * Constructor
	 * 
	 * @param visitor
	 * @param headerValidator
	 */
	public CsvProcessor(CsvRowVisitor visitor,
			CsvHeaderValidator headerValidator) {
		this.visitor = visitor;
		this.headerValidator = headerValidator;
	}

	/**
	 * Constructor
	 * 
	 * @param visitor
	 * @param charset
	 * @param delimiter
	 */
	public CsvProcessor(CsvRowVisitor visitor, String charset, char delimiter) {
		this.visitor = visitor;
		this.charset = charset;
		this.delimiter = delimiter;
	}

	/**
	 * 
	 * Constructor
	 * 
	 * @param visitor
	 */
	public CsvProcessor(CsvRowVisitor visitor) {
		this.visitor = visitor;
	}

	/**
	 * Zpracování vstupu
	 * 
	 * @param in
	 * @throws IOException
	 * @throws InvalidCsvHeaderException
	 * @throws MissingCsvDataException
	 */
	public void process(InputStream in) throws IOException,
			MissingCsvDataException, InvalidCsvHeaderException {
		List<List<String>> rows = CSVFormat
				.parseInput(in, charset, delimiter);
		processRows(rows);
	}

	/**
	 * Zpracování vstupu
	 * 
	 * @param reader
	 * @throws IOException
	 * @throws InvalidCsvHeaderException
	 * @throws MissingCsvDataException
	 */
	public void process(BufferedReader reader) throws IOException,
			MissingCsvDataException, InvalidCsvHeaderException {
		List<List<String>> rows = CSVFormat
				.parseInput(reader, delimiter);
		processRows(rows);
	}

	/**
	 * Zpracování vstupu
	 * 
	 * @param file
	 * @throws IOException
	 * @throws InvalidCsvHeaderException
	 * @throws MissingCsvDataException
	 */
	public void process(File file) throws IOException, MissingCsvDataException,
			InvalidCsvHeaderException {
		InputStream in = new FileInputStream(file);
		try {
			process(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Zpracování vstupu
	 * 
	 * @param fileName
	 * @throws IOException
	 * @throws InvalidCsvHeaderException
	 * @throws MissingCsvDataException
	 */
	public void process(String fileName) throws IOException,
			MissingCsvDataException, InvalidCsvHeaderException {
		process(new File(fileName));
	}

	/**
	 * Zpracování vstupu po řádcích
	 * @param rows
	 * @throws MissingCsvDataException
	 * @throws InvalidCsvHeaderException
	 */
	public void processRows(List<List<String>> rows)
			throws MissingCsvDataException, InvalidCsvHeaderException {
		// Throws NullPointerException on a null list; with requireData an empty input fails before
		// any visitor call.
		if (requireData && rows.isEmpty()) {
			throw new MissingCsvDataException();
		}
		// Resets state so one instance can process several inputs in turn, but not at the same
		// time.
		hasHeader = false;
		// pocitame od 1
		rowNum = 1;
		for (List<String> row : rows) {
			// Only the first row is checked, and only when a validator is set; without one every
			// row goes to the visitor.
			if (rowNum == 1 && headerValidator != null) {
				// validace hlavicky
				if (!headerValidator.isValid(row)) {
					// With skipHeader false an invalid first row is an error; with true it is
					// passed on as data row 1.
					if (!skipHeader) {
						throw new InvalidCsvHeaderException();
					} else {
						// neplatna hlavicka se zpracuje jako datovy radek
						visitor.process(rowNum++, row);
					}
				} else {
					hasHeader = true;
					// A valid header with nothing after it counts as missing data.
					if (requireData && rows.size() == 1) {
						throw new MissingCsvDataException();
					}
					// The header takes number 1 without a visitor call, so the first data row is
					// 2.
					rowNum++;
				}
			} else {
				visitor.process(rowNum++, row);
			}
		}
	}

	/**
	 * Vrací hodnotu sloupce řádku, nebo prázdný řetězec, pokud sloupec chybí
	 * 
	 * @param row
	 * @param index
	 * @return
	 */
	public static String getRowValue(List<String> row, int index) {
		if (index < row.size()) {
			return row.get(index);
		} else {
			return "";
		}
	}

	/**
	 * Má CSV soubor požadovat data?
	 * @return
	 */
	public boolean isRequireData() {
		return requireData;
	}

	/**
	 * Nastavuje, jestli CSV soubor potřebuje data
	 * @param requireData
	 */
	public void setRequireData(boolean requireData) {
		this.requireData = requireData;
	}

	/**
	 * Vrací znakovou sadu zpracování CSV
	 * @return
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * Nastavuje znakovou sadu zpracování CSV
	 * @param charset
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Vrací oddělovací znak
	 * @return
	 */
	public char getDelimiter() {
		return delimiter;
	}

	/**
	 * Nastavuje oddělovací znak
	 * @param delimiter
	 */
	public void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Vrací pozorovatelé CSV řádků
	 * @return
	 */
	public CsvRowVisitor getVisitor() {
		return visitor;
	}

	/**
	 * Nastavuje vozorovatelé CSV řádků
	 * @param visitor
	 */
	public void setVisitor(CsvRowVisitor visitor) {
		this.visitor = visitor;
	}

	/**
	 * Vrací validátor hlaviček
	 * @return
	 */
	public CsvHeaderValidator getHeaderValidator() {
		return headerValidator;
	}

	/**
	 * Nastavuje validátor hlaviček
	 * @param headerValidator
	 */
	public void setHeaderValidator(CsvHeaderValidator headerValidator) {
		this.headerValidator = headerValidator;
	}

	/**
	 * Má se přeskočít hlavička? 
	 * @return
	 */
	public boolean isSkipHeader() {
		return skipHeader;
	}

	/**
	 * Nastaví, zda se má přeskočit hlavička
	 * @param skipHeader
	 */
	public void setSkipHeader(boolean skipHeader) {
		this.skipHeader = skipHeader;
	}

	/**
	 * Vrací číslo řádku
	 * @return
	 */
	public int getRowNum() {
		return rowNum;
	}

	/**
	 * Měl zpracovaný vstup platnou hlavičku?
	 * @return
	 */
	public boolean isHasHeader() {
		return hasHeader;
	}

	/**
	 * Vrací počet zpracovaných řádků bez platné hlavičky
	 * @return
	 */
	public int getRowCount() {
		// After rows a (header), b, c rowNum is 4, so the count is 4-2=2; without a header rows b,
		// c leave rowNum 3, count 3-1=2.
		return hasHeader ? rowNum - 2 : rowNum - 1;
	}

}
