/*
 * Tests TxtRecordFileProcessor, which reads text line by line, checks the header lines with a
 * predicate, groups the remaining lines into records and passes each record with its number to a
 * visitor. A new record starts at each line that matches the pattern. The file also tests
 * RegexpLineFilter's chained replacements and BOMStripperInputStream.
 */
package cz.drabevex.mvc.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cz.drabevex.mvc.util.BOMStripperInputStream;

public class TxtRecordFileProcessorTest {

	private final List<String> records = new ArrayList<String>();
	/**
	 * Writes number:record so the assertions check both the record numbering and the trimmed lines
	 * of each record.
	 */
	private final TxtRecordVisitor visitor = (num, record) -> records.add(num + ":" + record);

	private static BufferedReader reader(String text) {
		return new BufferedReader(new StringReader(text));
	}

	@Test
	public void readsRecordsAfterHeader() throws Exception {
		TxtRecordFileProcessor processor = new TxtRecordFileProcessor(visitor, rows -> rows.contains("EXPORT"), "REC.*");
		// The blank line is skipped and lines are trimmed, so "  name: A  " becomes "name: A".
		// Each "REC" line opens a new record, giving two records.
		processor.process(reader("EXPORT\n\nREC 1\n  name: A  \nREC 2\nname: B\n"));
		assertEquals(Arrays.asList("1:[REC 1, name: A]", "2:[REC 2, name: B]"), records);
		assertEquals(2, processor.getRecordCount());
		assertTrue(processor.isHasHeader());
		assertEquals("A", TxtRecordFileProcessor.getValue(Arrays.asList("REC 1", "name: A"), 1, "name:"));
	}

	@Test(expected = InvalidTxtFileHeaderException.class)
	public void wrongHeaderIsRejected() throws Exception {
		new TxtRecordFileProcessor(visitor, rows -> rows.contains("EXPORT"), "REC.*").process(reader("IMPORT\nREC 1\n"));
	}

	@Test(expected = MissingTxtDataException.class)
	public void fileWithoutRecordsIsMissingData() throws Exception {
		// The input has no line matching REC.*, so no record is produced and processing fails with
		// MissingTxtDataException.
		new TxtRecordFileProcessor(visitor, null, "REC.*", "UTF-8", true).process(reader("EXPORT\n"));
	}

	@Test
	public void regexpFilterChainsReplacements() {
		assertEquals("color: #00ff00; /* main */", new RegexpLineFilter("#[0-9a-f]{6}(?=; /\\* main)", "#ff0000", "ff0000", "00ff00")
				.process("color: #123456; /* main */"));
	}

	@Test
	public void bomIsDroppedAndOtherBytesKept() throws Exception {
		// EF BB BF is the UTF-8 byte order mark; it is skipped, and reading starts at 'a'. The
		// second stream shows that input without the mark keeps its first byte.
		BOMStripperInputStream in = new BOMStripperInputStream(new ByteArrayInputStream(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a', 'b' }));
		assertEquals('a', in.read());
		assertEquals('b', in.read());
		assertEquals(-1, in.read());
		BOMStripperInputStream plain = new BOMStripperInputStream(new ByteArrayInputStream(new byte[] { 'x' }));
		assertEquals('x', plain.read());
		assertEquals(-1, plain.read());
	}
}
