/*
 * Operations a detail page offers on one bean of type B: setting properties and entry rows,
 * loading, creating, saving, copying and deleting the bean, file uploads, and moving to the next
 * or previous bean. The operations that answer the client return an ActionResult. The void invoke
 * methods, the success-message methods and the dirty-flag calls are lower-level steps.
 * invokeValidator returns the Messages it collected. The interface also extends PageContextApi, so
 * every page service is available here as well.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.context.core.ActionResult;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface BeanContextApi<B> extends PageContextApi, ModuleBeanTemplate<B> {
	ActionResult setRender(int renderMode);
	
	ActionResult setProperty(String path, String value);

	ActionResult setEnumListProperty(String name, List values);
	
	ActionResult addEntryRow(String name);

	ActionResult addEntryTableRow(String name, int size);

	ActionResult populateEntryTableRow(String name, int size);

	ActionResult clearEntryTableForm(String name);

	ActionResult addEnumEntryRow(String name, String value);

	ActionResult addBeanTableRow(String name, String sourceBean, String filter);

	ActionResult deleteEntryRow(String name, int i);

	ActionResult loadBean(String id);

	ActionResult createBean();
	
	ActionResult saveBean(String id);
	
	ActionResult copyBean();

	ActionResult deleteBean();

	/**
	 * Same name as the ListContextApi method, but this one answers with an ActionResult rather
	 * than a ListResult.
	 */
	ActionResult invokeAction(String actionName, String[] rowIds);
	
	ActionResult uploadFile(String filePath, MultipartFile file);

	ActionResult cancelUpload(String uploadId);
	
	ActionResult getUploadInfo(String uploadId);
	
	ActionResult loadNextBean();

	ActionResult loadPrevBean();
	
	void resetDirty();

	void updateDirty();

	Messages invokeValidator();

	void invokeCreateMethod();
	
	void invokeLoadMethod();
	
	void invokeSaveMethod();

	void addSaveSuccessMessage();

	void invokeDeleteMethod();

	void addDeleteSuccessMessage();

	void invokeCopyMethod();

	B getBean();
	
	String getBeanIdParam();
}
