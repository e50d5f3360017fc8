/*
 * Serves the "logs.page" view of the container's application log files. setup() must run first,
 * because it resolves the logs directory and compiles the file-name pattern that both the date
 * listing and the file filter read. Each request then lists the dates that have log files, reads
 * the requested day's file, and keeps lines that pass the level filter and then the query filter.
 * Consecutive identical lines are collapsed, and the request parameters are echoed back so the
 * form can be redisplayed.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.freemarker.layout.DefaultLayoutHandler;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.DateUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

@HandlerMappings("logs.page")
public class LogsPageHandler extends DefaultLayoutHandler {

    @Override
    public void process(final HttpServletRequest request, final Map<String, ? super Object> root, final ModuleInfo moduleInfo)
            throws LayoutException {

        super.process(request, root, moduleInfo);

        // Any of these parameters may be null; the loaders and filters treat null or blank as
        // "today" or "no filtering".
        final String date = request.getParameter("date");
        final String query = request.getParameter("query");
        final String[] levels = request.getParameterValues("levels");

        root.put("dates", loadLogDates());
        root.put("lines", loadLogLines(date, levels, query));
        // All four flags are reset to empty first, so only the levels sent in this request are
        // marked; for example, "Error" sets "errorChecked".
        root.put("errorChecked", "");
        root.put("warnChecked", "");
        root.put("infoChecked", "");
        root.put("debugChecked", "");
        if (levels != null) {
            for (final String level : levels)
                root.put(level.toLowerCase() + "Checked", "checked=\"checked\" ");
        }
        root.put("queryParam", query);
        root.put("dateParam", date);
    }

    /**
     * Load & filter.
     */
    private List<String> loadLogLines(final String date, final String[] levels, final String query) {

        final List<String> lines = loadLogLines(date);
        return filterLogLines(levels, query, lines);
    }

    /**
     * Filter log lines.
     */
    public static List<String> filterLogLines(final String[] levels, final String query, final List<String> lines) {

        // The level filter runs before the query filter, and each one passes every line when it
        // has no criteria.
        final List<String> filtered = CollectionUtils.filter(CollectionUtils.filter(lines, new LevelsFilter(levels)), new QueryFilter(query));
        final List<String> result = new ArrayList<String>(filtered.size());

        String lastLine = null;
        int count = 0;

        // Only adjacent repeats are merged, so the input A, A, A, B, A gives "A ( 3x )", "B", "A".
        for (final String line : filtered) {

            if (lastLine == null) {
                lastLine = line;
                count = 1;
                continue;
            }

            if (line.equals(lastLine)) {
                count++;
                continue;
            }

            if (count > 1)
                lastLine = TextUtils.concat(lastLine, " ( ", Integer.valueOf(count), "x )");

            result.add(lastLine);
            lastLine = line;
            count = 1;
        }

        // This flushes the last run, which the loop never emits; empty input leaves lastLine null
        // and returns an empty list.
        if (lastLine != null) {

            if (count > 1)
                lastLine = TextUtils.concat(lastLine, " ( ", Integer.valueOf(count), "x )");

            result.add(lastLine);
        }

        return result;
    }

    /**
     * Load log lines.
     */
    private List<String> loadLogLines(final String date) {

        final File logFile = getLogFile(date);
        try {
            // A missing or unreadable file raises an IOException, which is caught below, so the
            // page shows no lines instead of failing.
            return Files.readAllLines(logFile.toPath(), Charset.forName("UTF-8"));
        } catch (final IOException e) {
            log.error("failed read log file", e);
            return Collections.emptyList();
        }
    }

    /**
     * Resolve log file for the given date; only yyyy-MM-dd dates are accepted, otherwise today's log is used.
     */
    private File getLogFile(String date) {

        File logFile;
        // Only the digit shape is checked, not whether the month and day are in range; anything
        // else falls back to today's file.
        if (StringUtils.isNotBlank(date) && date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}"))
            logFile = new File(logs, appLogName + "-" + date + ".log");
        else
            logFile = new File(logs, appLogName + "-" + getCurrentDate() + ".log");

        return logFile;
    }

    /**
     * Load log dates.
     */
    private List<String> loadLogDates() {

        final List<String> dates = CollectionUtils.newList();
        // File.list returns null when the directory cannot be read, and its order is unspecified,
        // so the dates come back unsorted.
        final String[] logFiles = logs.list(this.logFileFilter);
        if (logFiles != null)
            for (final String logName : logFiles) {
                // date part between "<appLogName>-" and ".log"
                dates.add(logName.substring(logName.indexOf(appLogName) + appLogName.length() + 1, logName.indexOf(".log")));
            }

        return dates;
    }

    private String getCurrentDate() {
        return DateUtils.printDate(DateUtils.now(), "yyyy-MM-dd");
    }

    @PostConstruct
    public void setup() {

        // The base path is taken from catalina.home, then jetty.home, then a fixed default, and
        // startup fails if that path or its "logs" child is missing.
        final File basePath = new File(System.getProperty("catalina.home", System.getProperty("jetty.home", "/srv/www/tomcat7")));
        if (!basePath.exists()) {
            throw new UnsupportedOperationException("Cannot determine container base path");
        }

        this.logs = new File(basePath, "logs");
        if (!this.logs.exists()) {
            throw new UnsupportedOperationException("Cannot determine container logs path");
        }

        this.pattern = Pattern.compile("^" + this.appLogName + "[-][0-9]{4}[-][0-9]{2}[-][0-9]{2}[.]log([.]zip)?$");
    }

    File logs;
    Pattern pattern;

    /**
     * The filter reads pattern at call time, so it only works once setup() has compiled it.
     */
    private final FilenameFilter logFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String name) {
            return LogsPageHandler.this.pattern.matcher(name).matches();
        }
    };

    @Value("${log.name}")
    String appLogName;

    private static final Logger log = LoggerFactory.getLogger(LogsPageHandler.class);

    /**
     * Builds one regex for the selected levels. For example, {"WARN","ERROR"} matches lines that
     * start with an HH:MM:SS time followed by the quoted level, case-sensitively. When ERROR is
     * selected, it also keeps lines starting with optional whitespace and then a letter, '.', '$',
     * '#' or '_', such as exception names. A null or empty array accepts every line.
     */
    static final class LevelsFilter implements Predicate<String> {

        LevelsFilter(final String[] levels) {
            if (levels != null && levels.length > 0) {
                final StringBuilder buf = new StringBuilder(100).append("(^[0-9]{2}[:][0-9]{2}[:][0-9]{2}\\s+(");
                boolean errors = false;
                for (final String level : levels) {
                    buf.append(Pattern.quote(level)).append('|');
                    if ("ERROR".equalsIgnoreCase(level))
                        errors = true;
                }
                // This removes the '|' left after the last level.
                buf.deleteCharAt(buf.length() - 1);
                buf.append(")\\s+.*$)");
                if (errors)
                    buf.append("|(^\\s*[a-zA-Z\\.\\$#_].*$)");
                this.pattern = Pattern.compile(buf.toString());
            } else
                this.pattern = null;
        }

        @Override
        public boolean test(final String line) {
            return this.pattern == null || this.pattern.matcher(line).matches();
        }

        private final Pattern pattern;
    }

    /**
     * The query is quoted, so it matches as a literal substring anywhere in the line, and a blank
     * query accepts every line.
     */
    static final class QueryFilter implements Predicate<String> {

        QueryFilter(final String query) {
            if (StringUtils.isNotBlank(query))
                this.pattern = Pattern.compile("^.*" + Pattern.quote(query) + ".*$");
            else
                this.pattern = null;
        }

        @Override
        public boolean test(final String line) {
            return this.pattern == null || this.pattern.matcher(line).matches();
        }

        private final Pattern pattern;
    }
}
