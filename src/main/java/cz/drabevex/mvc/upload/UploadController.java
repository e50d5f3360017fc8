/*
 * Spring controller that accepts multipart POST uploads, stores the uploaded file into a property
 * of a session-bound bean and reports progress through an UploadListener. uploadFile parses the
 * request with a listener-aware item factory and picks out the file part and the scriptSessionId
 * field. It then derives a bean factory name from the request URI, fetches the bean context for
 * that session id, and sets the matching writable property.
 */
package cz.drabevex.mvc.upload;

import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.spring.PageContextFactory;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.commons.CommonsMultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * File upload controller.
 * 
 */
public class UploadController extends AbstractController {

	private static final Logger log = LoggerFactory.getLogger(UploadController.class);

	
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Other HTTP methods do nothing; returning null tells Spring that no view is rendered.
		if(request.getMethod().equals("POST")) {
			uploadFile(request);
		}
		return null;
	}
	

	@SuppressWarnings("unchecked")
	private void uploadFile(HttpServletRequest request) throws Exception  {
		UploadListener listener = new UploadListener(request, 30L);
		// Create a factory for disk-based file items
		MonitoredDiskFileItemFactory factory = new MonitoredDiskFileItemFactory(listener);
		// Create a new file upload handler
		ServletFileUpload upload = new ServletFileUpload(factory);

		try {
			// Parse the request
			List<FileItem> list = upload.parseRequest(request);
			String dwrSessionId = null;
			FileItem fileItem = null;
			Iterator<FileItem> iter = list.iterator();
			while (iter.hasNext()) {
				FileItem item = iter.next();
				if (! item.isFormField() ) {
					// If several file parts are sent, the last one wins.
					fileItem = item;
				} else if(item.getFieldName().startsWith("scriptSessionId")) {
					dwrSessionId = item.getString();
				}
			}
			// get bean
			String uri = request.getRequestURI();
			int startChar = uri.lastIndexOf("/") + 1;
			int endChar = uri.lastIndexOf(".");
			// The URI must contain a dot after its last slash, otherwise substring throws. For
			// /app/photoUpload.html this takes photoUpload, which is passed through
			// JavaBeansUtil.getValidPropertyName and suffixed with BeanContextFactory to name the
			// Spring bean.
			String beanName = uri.substring(startChar, endChar);
			PageContextFactory contextFactory = (PageContextFactory) getApplicationContext().getBean(JavaBeansUtil.getValidPropertyName(beanName)+"BeanContextFactory");
			
			BeanContextApi<?> beanContext = (BeanContextApi<?>)contextFactory.getPageContext(dwrSessionId);
			// Skips requests with no file part, an empty file or an empty file name.
			if (fileItem != null && fileItem.getSize() != 0 && !fileItem.getName().equals("")) {
				// upload file
				CommonsMultipartFile file = new CommonsMultipartFile(fileItem);
				Object target = beanContext.getBean();
				// The form field name selects the target property; a name with no writable
				// property is silently ignored.
				if (isWritableProperty(target, fileItem.getFieldName())) {
					BeanUtils.setProperty(target, fileItem.getFieldName(), file);
				}
			}
			// Reported even when no file was stored.
			listener.updateUploadInfo("done");
		} catch (FileUploadException e) {
			log.error("exception",e);
			// Only parse failures reach the listener; any other exception, such as a missing bean,
			// propagates out of handleRequestInternal.
			listener.error(e.getMessage());
		}
	}

	/**
	 * Checks that the name denotes a writable property declared directly on the target bean.
	 */
	private static boolean isWritableProperty(Object target, String name) {
		if (target == null || name == null) {
			return false;
		}
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(target)) {
			if (pd.getName().equals(name) && pd.getWriteMethod() != null) {
				return true;
			}
		}
		return false;
	}

}
