/*
 * Buffers the values of one CSV row as strings and writes the row to a character stream when the
 * row is finished. Each write method turns its value into text and appends it to the pending field
 * list. finishRow hands that list, with the field and text delimiters, to CSVFormat.createRow,
 * writes the result followed by a newline and clears the list. flush and close first finish a row
 * that still has pending fields, so the last row is not lost, and close then closes the underlying
 * writer.
 */
package cz.drabevex.mvc.csv;

import cz.drabevex.mvc.util.DateUtils;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builder like class for (raw) CSV formatted output into a stream.
 */
public class CsvStreamWriter implements Closeable, Flushable {

    private final String fieldDelimiter;
    private final String textDelimiter;
    private final Writer writer;

    private String datePattern = "yyyy-MM-dd";
    private String timePattern = "HH:mm:ss";
    private String timestampPattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * Fields of the row being built; the list is emptied after each written row, which is how
     * flush tells whether a row is still pending.
     */
    private final List<String> fields = new ArrayList<String>();

    public CsvStreamWriter(OutputStream output, String charset, String fieldDelim, String textDelim) {
        // Charset.forName throws for an unknown or illegal charset name, so a bad name fails here
        // before anything is written.
        writer = new OutputStreamWriter(output, Charset.forName(charset));
        this.fieldDelimiter = fieldDelim;
        this.textDelimiter = textDelim;
    }

    public CsvStreamWriter(OutputStream output, String charset, String fieldDelim) {
        this(output, charset, fieldDelim, "\"");
    }

    public CsvStreamWriter(OutputStream output, String charset) {
        this(output, charset, ",");
    }

    public CsvStreamWriter(OutputStream output) {
        this(output, "UTF-8");
    }

    public CsvStreamWriter writeText(String text) {
        fields.add(text);
        return this;
    }

    public CsvStreamWriter writeNumber(Number number) {
        // A null number becomes the text "null" through String.valueOf.
        writeText(String.valueOf(number));
        return this;
    }

    public CsvStreamWriter writeNumber(Number number, NumberFormat format) {
        writeText(format.format(number));
        return this;
    }

    public CsvStreamWriter writeDate(Date date, String format) {
        writeText(DateUtils.printDate(date, format));
        return this;
    }

    public CsvStreamWriter writeDate(Date date) {
        // Patterns are read at call time, so a pattern setter affects only values written after
        // it.
        writeDate(date, datePattern);
        return this;
    }

    public CsvStreamWriter writeTime(Date time) {
        writeDate(time, timePattern);
        return this;
    }

    public CsvStreamWriter writeTimestamp(Date timestamp) {
        writeDate(timestamp, timestampPattern);
        return this;
    }

    public CsvStreamWriter finishRow() throws IOException {
        writeFields();
        // Rows always end in a single line feed, whatever the platform's line separator is.
        writer.write("\n");
        return this;
    }

    @Override
    public void flush() throws IOException {
        // Flushing in the middle of a row ends that row, so fields written afterwards start a new
        // row.
        if (!fields.isEmpty()) {
            finishRow();
        }
        this.writer.flush();
    }

    @Override
    public void close() throws IOException {
        flush();
        writer.close();
    }

    private void writeFields() throws IOException {
        writer.write(CSVFormat.createRow(fields, fieldDelimiter, textDelimiter));
        fields.clear();
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    public String getTimePattern() {
        return timePattern;
    }

    public void setTimePattern(String timePattern) {
        this.timePattern = timePattern;
    }

    public String getTimestampPattern() {
        return timestampPattern;
    }

    public void setTimestampPattern(String timestampPattern) {
        this.timestampPattern = timestampPattern;
    }
}
