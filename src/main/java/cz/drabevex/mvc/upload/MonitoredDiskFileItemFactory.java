package cz.drabevex.mvc.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * Disk file items whose uploaded file is written through a {@link MonitoredOutputStream}, so the
 * listener learns when the file starts and how many of its bytes have been read. Form fields are
 * not monitored: the listener follows one file.
 */
public class MonitoredDiskFileItemFactory extends DiskFileItemFactory {

	private final OutputStreamListener listener;

	public MonitoredDiskFileItemFactory(OutputStreamListener listener) {
		this.listener = listener;
	}

	@Override
	public FileItem createItem(String fieldName, String contentType, boolean isFormField, String fileName) {
		DiskFileItem item = new DiskFileItem(fieldName, contentType, isFormField, fileName, getSizeThreshold(),
				getRepository()) {

			private static final long serialVersionUID = 1L;

			@Override
			public OutputStream getOutputStream() throws IOException {
				OutputStream out = super.getOutputStream();
				return isFormField() ? out : new MonitoredOutputStream(out, listener);
			}
		};
		item.setDefaultCharset(getDefaultCharset());
		return item;
	}
}
