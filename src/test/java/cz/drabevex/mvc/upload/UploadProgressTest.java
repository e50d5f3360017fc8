/*
 * Tests upload progress tracking. MonitoredOutputStream copies bytes to its target and reports the
 * counts to an UploadListener. The listener keeps an UploadInfo in the session under UPLOAD_INFO_.
 * A listener accepts only one stream; abort removes its session entries and makes later writes
 * throw, and error records the "error" status.
 */
package cz.drabevex.mvc.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The progress an upload listener keeps in the session while its file is written.
 */
public class UploadProgressTest {

	@Test
	public void bytesAddUpAgainstTheContentLengthAndAnAbortStopsTheStream() throws IOException {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/Item.upload");
		// The request's content length, 1000, becomes the total size that progress is measured
		// against.
		request.setContent(new byte[1000]);
		UploadListener listener = new UploadListener(request, 0L);
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		MonitoredOutputStream out = new MonitoredOutputStream(target, listener);
		assertEquals("start", info(request).getStatus());

		out.write(new byte[300], 0, 300);
		// Only the written length counts: 300 bytes, then 200 from offset 100, make 500 read, and
		// the target receives the same 500.
		out.write(new byte[300], 100, 200);
		UploadInfo info = info(request);
		assertEquals(1, info.getFileIndex());
		assertEquals(1000, info.getTotalSize());
		assertEquals(500, info.getBytesRead());
		assertTrue(info.isInProgress());
		assertFalse(info.isDone());
		assertEquals(500, target.size());
		try {
			// A listener tracks a single file, so attaching a second stream throws
			// IllegalStateException.
			new MonitoredOutputStream(new ByteArrayOutputStream(), listener);
			fail("a second file on one listener");
		} catch (IllegalStateException expected) {
		}

		listener.abort();
		assertNull(request.getSession().getAttribute("UPLOAD_INFO_"));
		assertNull(request.getSession().getAttribute("PROGRESS_LISTENER_"));
		try {
			out.write(1);
			fail("written after the abort");
		} catch (IOException expected) {
		}
		// After the abort has removed the entries, error stores an UploadInfo again, now with
		// status "error" and no longer in progress.
		listener.error("aborted");
		assertEquals("error", info(request).getStatus());
		assertFalse(info(request).isInProgress());
	}

	private static UploadInfo info(MockHttpServletRequest request) {
		return (UploadInfo) request.getSession().getAttribute("UPLOAD_INFO_");
	}
}
