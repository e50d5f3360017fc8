/*
 * Spring MVC controller whose handleRequest delegates to handle. In single-file mode handle serves
 * the configured path; otherwise it derives a file name from the last segment of the request URI.
 * It first asks isUpToDate whether a 304 can be sent. Failing that, it takes the script from the
 * cache, or reads it, optionally compresses it and stores it under one lock. It then writes the
 * script with Last-Modified and ETag headers derived from the startup second. The compression
 * setters swap the compressor in place.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.util.CollectionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.directwebremoting.extend.Compressor;
import org.directwebremoting.extend.IdGenerator;
import org.directwebremoting.impl.DefaultSecureIdGenerator;
import org.directwebremoting.impl.LegacyCompressor;
import org.directwebremoting.impl.NullCompressor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Serves scripts from the classpath under /cz/drabevex/mvc, caches them, and answers conditional
 * requests using a timestamp fixed at class load.
 */
public class JavascriptFileController implements Controller {

	/**
	 * Returning null tells Spring MVC the response is already written. An IOException, such as a
	 * missing resource, becomes a redirect to error.page, while runtime exceptions from handle
	 * propagate.
	 */
	public ModelAndView handleRequest(HttpServletRequest req, HttpServletResponse res) {
		try {
			handle(req, res);
		} catch (IOException e) {
			log.error("exception:", e);
			return new ModelAndView("redirect:error.page");
		}
		return null;
	}

	public void handle(HttpServletRequest req, HttpServletResponse res) throws IOException {

		// In single-file mode the configured path is served whatever the request URI is.
		String filePath = path;

		if (!singleFile) {
			String requestURI = req.getRequestURI();
			if (!requestURI.contains("/") && !requestURI.contains(fileExtension)) {
				// invalid request
				throw new IllegalStateException("Invalid javascript file URI!");
			}

			// For the URI /app/scripts/util.min.js: keeping from the last slash gives
			// "/util.min.js", cutting at the first dot gives "/util", appending the extension
			// gives "/util.js", and the prefix then yields path + "/util.js".
			filePath = requestURI.substring(requestURI.lastIndexOf('/'));
			filePath = filePath.substring(0, filePath.indexOf('.'));
			filePath = filePath + this.fileExtension;

			filePath = path + filePath;

		}

		log.debug("app: " + filePath);

		// if the script is up to date then send 304 (SC_NOT_MODIFIED)
		if (isUpToDate(req, filePath)) {
			// A 304 carries no body; the client keeps using its cached copy.
			res.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return;
		}

		String fullInterfaceScript;
		// Lookup, load and put run under one lock on the cache, so each path is read and
		// compressed at most once per controller instance; concurrent requests for an uncached
		// script wait here.
		synchronized (scriptCache) {
			fullInterfaceScript = scriptCache.get(filePath);
			if (fullInterfaceScript == null) {
				StringBuilder buffer = new StringBuilder();

				String resPath = "/cz/drabevex/mvc" + filePath;
				// The name starts with a slash, so getResourceAsStream resolves it from the
				// classpath root rather than from this class's package.
				InputStream stream = getClass().getResourceAsStream(resPath);
				if (stream == null) {
					throw new IOException("Failed to find resource: " + resPath);
				}

				try {
					BufferedReader contents = new BufferedReader(new InputStreamReader(stream,
							"UTF-8"));
					String line;
					// readLine strips line terminators, so each line is rejoined with '\n'; a file
					// with content therefore always ends in a newline in the cache.
					while ((line = contents.readLine()) != null) {
						buffer.append(line);
						buffer.append('\n');
					}
				} finally {
					stream.close();
				}
				fullInterfaceScript = buffer.toString();

				if ("text/javascript; charset=utf-8".equals(mimeType)) {
					// A compressor failure is only logged, and the uncompressed text is cached and
					// served instead.
					if (scriptCompressed) {
						try {
							fullInterfaceScript = compressor.compressJavaScript(fullInterfaceScript);
						} catch (Exception e) {
							log.error("error:", e);
						}
					}
				}

				if (log.isTraceEnabled()) {
					log.trace("putting " + filePath + " in script cache");
					log.trace("script: " + fullInterfaceScript);
				}
				scriptCache.put(filePath, fullInterfaceScript);
			}
		}

		// set charset UTF-8 - important for set a rigle charset on response
		res.setCharacterEncoding("UTF-8");

		// Every script gets the same startup second as Last-Modified and the same ETag, so
		// isUpToDate can answer later requests without looking at the file.
		res.setContentType("text/javascript; charset=utf-8");
		res.setDateHeader("Last-Modified", servletContainerStartTime);
		res.setHeader("ETag", etag);

		PrintWriter out = res.getWriter();
		out.println(fullInterfaceScript);

		log.debug("response written");
	}

	/**
	 * 
	 * @param req
	 * @param filePath
	 * @return true if the reply can be made with code 304 (Page not
	 *         modified) false if otherwise
	 */
	private boolean isUpToDate(HttpServletRequest req, String filePath) {
		// With ignoreLastModified set, every request receives the full script.
		if (ignoreLastModified) {
			return false;
		}

		long ifModifiedSince = -1;

		try {
			// getDateHeader returns -1 when the header is absent and may throw when it cannot be
			// parsed; in both cases the value stays -1.
			ifModifiedSince = req.getDateHeader("If-Modified-Since");
		} catch (RuntimeException e) {
			// ignored
		}

		// Round down to the nearest second
		if (ifModifiedSince != -1) {
			// HTTP dates have whole-second precision, so 12345 ms becomes 12000 and can be
			// compared with the rounded startup time.
			ifModifiedSince -= ifModifiedSince % 1000;
		}

		// get ETag
		String ifNoneMatch = req.getHeader("If-None-Match");
		// Without an ETag the date alone decides: a 304 is sent when the client's date is at or
		// after startup, so a missing header (-1) always gets the full script.
		if (ifNoneMatch == null) {
			// no etag - so if-Modified-Since is important
			if (ifModifiedSince >= servletContainerStartTime) {
				if (log.isDebugEnabled()) {
					log.debug("Sending 304 for " + filePath + " If-Modified-Since="
							+ ifModifiedSince + ", Last-Modified=" + servletContainerStartTime);
				}

				return true;
			} else {
				// requested page is modified
				return false;
			}
		} else {
			// IF-None-Matched - etag
			if (ifModifiedSince == -1) {
				// Only the ETag decides here; the tag changes only when the class loads again, so
				// a tag from an earlier run never matches.
				if (etag.equals(ifNoneMatch)) {
					if (log.isDebugEnabled()) {
						log.debug("Sending 304 for " + filePath + " Old ETag=" + ifNoneMatch
								+ ", New ETag=" + etag);
					}

					return true;
				} else {
					// requested page modified
					return false;
				}
			} else {
				// both If-None-Match and If-Modified-Since headers present
				if (etag.equals(ifNoneMatch) && ifModifiedSince <= servletContainerStartTime) {
					// Both headers are present: a 304 needs a matching tag and a date no later
					// than the startup second.
					if (log.isDebugEnabled()) {
						log.debug("Sending 304 for " + filePath);
					}

					return true;
				} else {
					// requested page is modified
					return false;
				}
			}
		}
	}

	public void setIgnoreLastModified(boolean ignoreLastModified) {
		this.ignoreLastModified = ignoreLastModified;
	}

	public void setScriptCompressed(boolean scriptCompressed) {
		// Switching on installs a fresh LegacyCompressor at debuggable level, replacing any
		// compressor given to setCompressor; setting the current value again keeps the existing
		// compressor.
		if (this.scriptCompressed != scriptCompressed) {
			// The easiest way to replace the existing compressor
			if (scriptCompressed) {
				compressor = new LegacyCompressor();
				((LegacyCompressor) compressor).setCompressionLevel(LegacyCompressor.LEVEL_DEBUGGABLE);
			} else {
				compressor = new NullCompressor();
			}
		}

		this.scriptCompressed = scriptCompressed;
	}

	public void setCompressionLevel(int compressionLevel) {
		// Turning compression on first installs a LegacyCompressor if compression was off, so the
		// cast below has that type to work with.
		setScriptCompressed(true);
		((LegacyCompressor) compressor).setCompressionLevel(compressionLevel);
	}

	/**
	 * setFilePath and setPath write the same field, so whichever is called last wins.
	 */
	public void setFilePath(String filePath) {
		this.path = filePath;
	}

	public void setPath(String path) {
		this.path = path;
	}

	protected boolean ignoreLastModified = false;

	protected boolean scriptCompressed = false;

	protected IdGenerator generator = new DefaultSecureIdGenerator();
	protected Compressor compressor = new NullCompressor();

	protected int pageIdLength = 16;

	/**
	 * Keyed by the resolved file path; nothing removes entries, so each script stays cached for
	 * the life of the controller.
	 */
	protected final Map<String, String> scriptCache = CollectionUtils.newSynchronizedMap();

	private String path;

	/**
	 * True by default, which means every request gets the script at path; false derives the file
	 * from the request URI.
	 */
	private boolean singleFile = true;

	private String fileExtension = ".js";

	private final String mimeType = "text/javascript; charset=utf-8";

	private static final long servletContainerStartTime;

	private static final String etag;

	private static final Logger log;

	static {
		long now = System.currentTimeMillis();
		// Rounded down to a whole second to match HTTP date precision, so 12345 ms becomes 12000;
		// the ETag is that number wrapped in double quotes.
		servletContainerStartTime = now - (now % 1000);
		etag = '"' + String.valueOf(servletContainerStartTime) + '"';
		log = LoggerFactory.getLogger(JavascriptFileController.class);
	}

	public Compressor getCompressor() {
		return compressor;
	}

	public void setCompressor(Compressor compressor) {
		this.compressor = compressor;
	}

	public IdGenerator getGenerator() {
		return generator;
	}

	public void setGenerator(IdGenerator generator) {
		this.generator = generator;
	}

	public boolean isSingleFile() {
		return singleFile;
	}

	public void setSingleFile(boolean singleFile) {
		this.singleFile = singleFile;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
}
