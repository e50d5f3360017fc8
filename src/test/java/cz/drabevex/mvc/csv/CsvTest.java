/*
 * Covers CsvProcessor reading with a header check, CsvStreamWriter output read back through
 * CSVFormat, and CSVFormat's parsing of quoted fields and file creation. The visitor records each
 * row with its number, and the validator accepts exactly the header id,name.
 */
package cz.drabevex.mvc.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cz.drabevex.mvc.util.DateUtils;

public class CsvTest {

	private final List<String> visited = new ArrayList<String>();
	private final CsvRowVisitor visitor = (rowNum, row) -> visited.add(rowNum + ":" + row);
	private final CsvHeaderValidator header = headers -> headers.equals(Arrays.asList("id", "name"));

	private static ByteArrayInputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void readsRowsAfterValidHeader() throws Exception {
		// Set to false, the last flag makes a header that fails validation throw. Set to true, it
		// makes that line ordinary data, as the next two tests show.
		CsvProcessor processor = new CsvProcessor(visitor, header, "UTF-8", ';', true, false);
		processor.process(in("id;name\n1;\"Novák; Jan\"\n2;Eva\n"));
		assertEquals(Arrays.asList("2:[1, Novák; Jan]", "3:[2, Eva]"), visited);
		assertTrue(processor.isHasHeader());
		assertEquals(2, processor.getRowCount());
	}

	@Test(expected = InvalidCsvHeaderException.class)
	public void wrongHeaderIsRejectedWhenNotSkipped() throws Exception {
		new CsvProcessor(visitor, header, "UTF-8", ',', true, false).process(in("id,surname\n1,x\n"));
	}

	@Test
	public void wrongHeaderIsDataWhenSkipped() throws Exception {
		CsvProcessor processor = new CsvProcessor(visitor, header, "UTF-8", ',', true, true);
		// The first line fails the header check, so it becomes row 1 of the data.
		processor.process(in("1,x\n2,y\n"));
		assertEquals(Arrays.asList("1:[1, x]", "2:[2, y]"), visited);
		assertEquals(2, processor.getRowCount());
	}

	@Test(expected = MissingCsvDataException.class)
	public void headerWithoutRowsIsMissingData() throws Exception {
		new CsvProcessor(visitor, header, "UTF-8", ',', true, false).process(in("id,name\n"));
	}

	@Test(expected = MissingCsvDataException.class)
	public void emptyInputIsMissingData() throws Exception {
		// Input with only blank lines counts as having no data.
		new CsvProcessor(visitor).process(in("\n\n"));
	}

	@Test
	public void writtenRowsReadBackEqual() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CsvStreamWriter writer = new CsvStreamWriter(out, "UTF-8", ";");
		// The text holds both a quote and the separator, so it has to be quoted and escaped to
		// read back unchanged. The date is written in year-month-day form.
		writer.writeText("say \"hi\"; bye").writeNumber(42).writeDate(DateUtils.getDate(2024, 3, 5)).finishRow();
		writer.writeText("").writeText("a,b");
		// The second row is never finished with finishRow, yet close still writes it out.
		writer.close();
		List<List<String>> rows = CSVFormat.parseInput(in(out.toString("UTF-8")), ';');
		assertEquals(Arrays.asList(Arrays.asList("say \"hi\"; bye", "42", "2024-03-05"), Arrays.asList("", "a,b")), rows);
	}

	@Test
	public void quotedValuesAndShortRows() {
		// A doubled quote inside quotes becomes one quote, and two adjacent commas give an empty
		// value.
		assertEquals(Arrays.asList("a\"b", "", "c"), CSVFormat.parseLine("\"a\"\"b\",,c", ','));
		// An index past the end of the row gives an empty string, not an exception.
		assertEquals("", CsvProcessor.getRowValue(Arrays.asList("x"), 3));
	}

	@Test(expected = IllegalStateException.class)
	public void aFileInAMissingFolderIsNotWrittenSilently() throws Exception {
		// The target folder does not exist, so createFile is expected to throw
		// IllegalStateException rather than return quietly.
		CSVFormat.createFile(Arrays.asList("1;a"), "rows.csv", Files.createTempDirectory("csv").resolve("missing").toString());
	}
}
