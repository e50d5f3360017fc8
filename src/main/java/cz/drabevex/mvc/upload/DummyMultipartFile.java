package cz.drabevex.mvc.upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.directwebremoting.annotations.DataTransferObject;
import org.directwebremoting.convert.BeanConverter;
import org.springframework.web.multipart.MultipartFile;

/**
 * Serves marking file for 'remove' action. On client side is such file 'empty' (FileUpload doesn't support file existence for
 * security reasons), so this dummy only carries the name of the existing file.
 */
@DataTransferObject(converter = BeanConverter.class)
public class DummyMultipartFile implements MultipartFile {

	/**
	 * filename of existing file, which should be removed
	 */
	private String origFileName;
	
	/**
	 * Only the name is kept; every content accessor returns null, zero or does nothing.
	 */
	public DummyMultipartFile(String oldFileName) {
		this.origFileName = oldFileName;
	}
	
	public byte[] getBytes() throws IOException {
		return null;
	}

	public String getContentType() {
		return null;
	}

	public InputStream getInputStream() throws IOException {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getOriginalFilename() {
		return this.origFileName;
	}

	public long getSize() {
		return 0;
	}

	/**
	 * Reports non-empty even though the size is 0, so callers that skip empty files still see this
	 * marker.
	 */
	public boolean isEmpty() {
		return false;
	}

	public void transferTo(File dest) throws IOException, IllegalStateException {

	}

}
