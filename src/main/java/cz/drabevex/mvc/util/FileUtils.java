package cz.drabevex.mvc.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cz.drabevex.mvc.txt.TxtLineFilter;

/**
 * Reading, writing and filtering of UTF-8 text files.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** Rewrites the file in place, each line passed through the filter. */
	public static void filterFile(File file, TxtLineFilter filter) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			lines.add(filter.process(line));
		}
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	/** The whole file as text. */
	public static String getSource(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void writeSource(String source, File file) throws IOException {
		Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
	}

	/** The stream's text with a leading byte order mark dropped; the stream is closed. */
	public static StringBuilder getSourceBufferWithoutBOM(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new BOMStripperInputStream(in), StandardCharsets.UTF_8))) {
			char[] buf = new char[4096];
			for (int n; (n = reader.read(buf)) > 0;) {
				sb.append(buf, 0, n);
			}
		}
		return sb;
	}
}
