/*
 * Splits line-based text into records, each starting at a line that wholly matches the recordStart
 * regular expression and running up to the next such line. Lines before the first record start
 * form a header block, checked by the optional header validator, and each record then goes to the
 * visitor numbered from 1. The file, file-name and stream overloads decode with charset and end in
 * the reader overload, which resets hasHeader and recNum on each call, so the getters describe the
 * last run.
 */
package cz.drabevex.mvc.txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Zpracovává záznamy v TXT souboru.
 * 
 *
 */
public class TxtRecordFileProcessor {

	// configurable
	private boolean requireData = false;
	private String charset = "UTF-8";
	private String recordStart;	
	private TxtRecordVisitor visitor;
	private TxtFileHeaderValidator headerValidator;
	
	// state
	private transient boolean hasHeader = false;
	/**
	 * After a run this equals the number of records passed to the visitor.
	 */
	private transient int recNum = 0;

	public TxtRecordFileProcessor(TxtRecordVisitor visitor,
			TxtFileHeaderValidator headerValidator, String recordStart,
			String charset, boolean requireData) {
		this(visitor, headerValidator, recordStart, charset);
		this.requireData = requireData;
	}

	public TxtRecordFileProcessor(TxtRecordVisitor visitor,
			TxtFileHeaderValidator headerValidator, String recordStart,
			String charset) {
		this(visitor, headerValidator, recordStart);
		this.charset = charset;
	}

	public TxtRecordFileProcessor(TxtRecordVisitor visitor,
			TxtFileHeaderValidator headerValidator, String recordStart) {
		this.visitor = visitor;
		this.headerValidator = headerValidator;
		this.recordStart = recordStart;
	}

	public TxtRecordFileProcessor(TxtRecordVisitor visitor, String recordStart,
			String charset) {
		this(visitor, null, recordStart, charset);
	}

	public TxtRecordFileProcessor(TxtRecordVisitor visitor, String recordStart) {
		this.visitor = visitor;
		this.recordStart = recordStart;
	}

	public void process(InputStream in) throws IOException,
			MissingTxtDataException, InvalidTxtFileHeaderException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				charset));
		process(reader);
	}

	public void process(File file) throws IOException, MissingTxtDataException,
			InvalidTxtFileHeaderException {
		InputStream is = new FileInputStream(file);
		try {
			process(is);
		} finally {
			is.close();
		}
	}

	public void process(String fileName) throws IOException,
			MissingTxtDataException, InvalidTxtFileHeaderException {
		InputStream is = new FileInputStream(fileName);
		try {
			process(is);
		} finally {
			is.close();
		}
	}

	public void process(BufferedReader in) throws IOException,
			MissingTxtDataException, InvalidTxtFileHeaderException {
		List<String> rows = new ArrayList<String>();
		hasHeader = false;
		// pocitame od 0
		recNum = 0;
		// Starting from an empty line makes the first pass add nothing and go straight to reading
		// the first line.
		String line = "";
		do {
			if (line.trim().length() != 0) {
				// String.matches needs the whole trimmed-free line to match, so a pattern meant as
				// a prefix must end with ".*".
				if (line.matches(recordStart)) {
					// When the first line of the input already starts a record, rows is empty here
					// and the validator sees an empty header.
					if (recNum == 0) {
						// validace hlavicky
						if (headerValidator != null
								&& !headerValidator.isValid(rows)) {
							throw new InvalidTxtFileHeaderException();
						}
						hasHeader = headerValidator != null;
					} else {
						// This hands over the record gathered so far. The same list is cleared
						// just after, so a visitor that keeps a record must copy it.
						visitor.process(recNum, rows);
					}
					recNum++;
					rows.clear();
				}
				// With recordStart "#.*" and lines "H", "#A", "x", "#B", the header is ["H"], the
				// visitor gets (1, ["#A","x"]) and then (2, ["#B"]), and the record count is 2.
				rows.add(line.trim());
			}
			line = in.readLine();
		} while (line != null);
		// No line matched recordStart, so every non-blank line counts as header and the visitor is
		// never called.
		if (recNum == 0) {
			if (requireData) {
				throw new MissingTxtDataException();
			} else if (headerValidator != null
					&& !headerValidator.isValid(rows)) {
				throw new InvalidTxtFileHeaderException();
			}
			hasHeader = headerValidator != null;
		} else {
			visitor.process(recNum, rows);
		}
	}

	/**
	 * Vrací hodnotu řádku záznamu za zadaným prefixem
	 * 
	 * @param record
	 * @param index
	 * @param prefix
	 * @return
	 */
	public static String getValue(List<String> record, int index,
			String prefix) {
		// Example: for the line "Name: Jan" and prefix "Name:", the text after the first
		// occurrence of the prefix is trimmed to "Jan". A missing index or prefix gives "".
		if (index < record.size()) {
			String line = record.get(index);
			if (prefix != null) {
				int prefixIndex = line.indexOf(prefix);
				if (prefixIndex != -1) {
					return line.substring(prefixIndex + prefix.length())
							.trim();
				} else {
					return "";
				}
			} else {
				return line;
			}
		} else {
			return "";
		}
	}

	public boolean isRequireData() {
		return requireData;
	}

	public void setRequireData(boolean requireData) {
		this.requireData = requireData;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public boolean isHasHeader() {
		return hasHeader;
	}

	public int getRecordCount() {
		return recNum;
	}

	public TxtRecordVisitor getVisitor() {
		return visitor;
	}

	public void setVisitor(TxtRecordVisitor visitor) {
		this.visitor = visitor;
	}

	public TxtFileHeaderValidator getHeaderValidator() {
		return headerValidator;
	}

	public void setHeaderValidator(TxtFileHeaderValidator headerValidator) {
		this.headerValidator = headerValidator;
	}

	public String getRecordStart() {
		return recordStart;
	}

	public void setRecordStart(String recordStart) {
		this.recordStart = recordStart;
	}

}
