/*
 * Wraps a stream so that reading starts after a leading byte order mark, if one from the BOMS
 * table is present. The constructor reads up to four bytes and finds the first table entry they
 * begin with. It then pushes every byte after the mark back into the four-byte pushback buffer.
 */
package cz.drabevex.mvc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Input stream that strips a leading byte order mark.
 *
 */
public class BOMStripperInputStream extends PushbackInputStream
{
	/**
	 * The first matching entry wins, so four-byte marks come before shorter ones that share their
	 * leading bytes, as with the two entries starting 0xFF, 0xFE.
	 */
	public static final int[][] BOMS = new int[][]{
	   new int[]{ 0x00, 0x00, 0xFE, 0xFF }, //UTF32BigEndian
	   new int[]{ 0xFF, 0xFE, 0x00, 0x00 }, //UTF32LittleEndian
	   new int[]{ 0x2B, 0x2F, 0x76, 0x38 }, //UTF7
	   new int[]{ 0x2B, 0x2F, 0x76, 0x39 }, //UTF7
	   new int[]{ 0x2B, 0x2F, 0x76, 0x2B }, //UTF7
	   new int[]{ 0x2B, 0x2F, 0x76, 0x2F }, //UTF7
	   new int[]{ 0xDD, 0x73, 0x66, 0x73 }, //UTF1
	   new int[]{ 0xEF, 0xBB, 0xBF       }, //UTF8
	   new int[]{ 0x0E, 0xFE, 0xFF       }, //SCSU
	   new int[]{ 0xFB, 0xEE, 0x28       }, //BOCU
	   new int[]{ 0xFE, 0xFF             }, //UTF16BIG
	   new int[]{ 0xFF, 0xFE             }  //UTF16LITTLE
	};
   
	/**
	 * Returns the mark length on a match and 0 otherwise; bytes always holds four values, as many
	 * as the longest mark. An EOF value of -1 never equals a table byte, so a short stream can
	 * match only a mark that fits in it.
	 */
	private static int testForBOM(int[] bytes, int[] bom) 
	{
		for (int i = 0; i < bom.length; i++)
			if (bytes[i] != bom[i])
				return 0;

		return bom.length;
	}
	
	/**
	 * Default constructor.
	 * 
	 * @param in inputstream to strip content
	 * @throws IOException if underlying method throw it
	 */
	public BOMStripperInputStream(InputStream in) throws IOException
	{
		// Capacity 4 covers the most bytes the constructor can push back.
		super(in, 4);

		//first 4 bytes
		int[] bytes = new int[]{this.read(), this.read(), this.read(), this.read()};

		// find the matching BOM
		int count = 0;
		for (int[] bom: BOMS)
		{
			count = testForBOM(bytes, bom);
			if (count != 0)
				break;
		}
		
		// Unreading from the last byte backwards restores the original order, and -1 values are
		// skipped. Example: EF BB BF 41 matches the three-byte entry, so only 41 is pushed back;
		// with no match, all non-EOF bytes return.
		for (int i = bytes.length - 1; i >= count; --i) 
			if (bytes[i] != -1) //-1 => EOF == nic k vraceni
				this.unread(bytes[i]);
		
	}	
}
