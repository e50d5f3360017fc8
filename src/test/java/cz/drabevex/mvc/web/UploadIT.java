package cz.drabevex.mvc.web;

import static cz.drabevex.mvc.web.WebServer.dwr;
import static cz.drabevex.mvc.web.WebServer.pageId;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A file posted to the item form's upload URL ({@code POST /Item.upload}, multipart with the page's
 * id in scriptSessionId) lands in the bean's attachment; its progress is read over DWR while it
 * uploads, and a cancel stops it.
 */
public class UploadIT {

	private static final ExecutorService uploads = Executors.newSingleThreadExecutor();

	@BeforeClass
	public static void start() throws Exception {
		WebServer.start();
		// the example's pages and their contexts are an editor's
		WebServer.login("anna");
	}

	@AfterClass
	public static void stop() {
		uploads.shutdownNow();
	}

	@Test
	public void uploadLandsInTheBeanWhileItsProgressIsReadAndACancelStopsIt() throws Exception {
		String id = pageId(WebServer.get("/Item.form"));
		// a big file: the listener sleeps 30 ms a chunk, so its progress can be read, then it is
		// cancelled
		Future<Integer> big = upload(id, "big.bin", new byte[2 << 20]);
		String info = waitFor(id, "status:\"progress\"");
		assertTrue(info, info.matches("(?s).*bytesRead:[1-9].*"));
		dwr(id, "ItemBeanContext", "cancelUpload", "attachment");
		big.get(30, TimeUnit.SECONDS);
		waitFor(id, "status:\"error\"");
		assertFalse(dwr(id, "ItemBeanContext", "setRender", 1).contains("big.bin"));

		upload(id, "small.txt", "hello".getBytes(StandardCharsets.UTF_8)).get(30, TimeUnit.SECONDS);
		waitFor(id, "status:\"done\"");
		String bean = dwr(id, "ItemBeanContext", "setRender", 1);
		assertTrue(bean, bean.contains("small.txt"));
	}

	/** The upload info of the attachment once it holds the text (the last one read else). */
	private static String waitFor(String id, String text) throws Exception {
		String info = "";
		for (int i = 0; i < 200 && !info.contains(text); i++) {
			Thread.sleep(20);
			info = dwr(id, "ItemBeanContext", "getUploadInfo", "attachment");
		}
		assertTrue(info, info.contains(text));
		return info;
	}

	/** The browser's multipart POST of one file, in the background; gives the response code. */
	private static Future<Integer> upload(final String pageId, final String fileName, final byte[] content) {
		return uploads.submit(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				String boundary = "----upload" + System.nanoTime();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"scriptSessionId\"\r\n\r\n" + pageId
						+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\"" + fileName
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				body.write(content);
				body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
				HttpURLConnection con = (HttpURLConnection) new URL(WebServer.start() + "/Item.upload").openConnection();
				con.setDoOutput(true);
				con.setFixedLengthStreamingMode(body.size());
				con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				try (OutputStream out = con.getOutputStream()) {
					body.writeTo(out);
				} catch (IOException e) {
					// the server stops reading a cancelled upload
				}
				int code = con.getResponseCode();
				try (InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream()) {
					while (in != null && in.read() >= 0) {
					}
				}
				return code;
			}
		});
	}
}
