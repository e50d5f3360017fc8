/*
 * Wraps a Spring MultipartFile as a DWR FormField, so an uploaded file can travel as a form field.
 * Stream and string reads go to the wrapped file when one is held, otherwise to the superclass.
 */
package cz.drabevex.mvc.upload;

import java.io.IOException;
import java.io.InputStream;

import org.directwebremoting.extend.FormField;
import org.springframework.web.multipart.MultipartFile;

public class MVCFormField extends FormField {

	private final MultipartFile multipartFile; 
	
	public MVCFormField(MultipartFile multipartFile) {
		// Filename, content type and size are copied from the wrapped file when the field is
		// built.
		super(multipartFile.getOriginalFilename(), multipartFile.getContentType(), multipartFile.getSize(), null);
		
		this.multipartFile = multipartFile;
	}

	public MultipartFile getMultipartFile() {
		return multipartFile;
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		if (multipartFile != null)
			return multipartFile.getInputStream();
		else
			return super.getInputStream();
	}

	@Override
	public String getString() {
		if (multipartFile != null) {
			try {
				// Decodes with the platform default charset; if reading fails, the original
				// filename is returned instead.
				return new String(multipartFile.getBytes());
			} catch (IOException ex) {
				return multipartFile.getOriginalFilename();
			}
		} else
			return super.getString();
		
	}

	@Override
	public boolean isFile() {
		if (multipartFile != null || super.isFile())
			return true;
		else
			return false;
	}
}
