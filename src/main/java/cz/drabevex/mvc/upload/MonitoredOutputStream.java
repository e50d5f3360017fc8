package cz.drabevex.mvc.upload;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream of an uploaded file that tells its listener when writing starts and how many bytes
 * each write passes on. Once closed (the listener's abort closes it) every write fails, which stops
 * the upload that writes into it.
 */
public class MonitoredOutputStream extends OutputStream {

	private final OutputStream target;

	private final OutputStreamListener listener;

	private volatile boolean closed;

	public MonitoredOutputStream(OutputStream target, OutputStreamListener listener) {
		this.target = target;
		this.listener = listener;
		listener.start(this);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		checkOpen();
		target.write(b, off, len);
		listener.bytesRead(len);
	}

	@Override
	public void write(int b) throws IOException {
		checkOpen();
		target.write(b);
		listener.bytesRead(1);
	}

	@Override
	public void flush() throws IOException {
		target.flush();
	}

	@Override
	public void close() throws IOException {
		closed = true;
		target.close();
	}

	private void checkOpen() throws IOException {
		if (closed) {
			throw new IOException("upload aborted");
		}
	}
}
