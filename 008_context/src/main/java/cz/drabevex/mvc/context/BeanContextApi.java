/*
 * Declares the operations of a page context that edits a single bean: reading and writing named
 * properties, managing entry and table rows, loading, creating, saving, copying and deleting the
 * bean, stepping to the neighbouring record, file uploads, dirty tracking, and separate hooks for
 * validation, the create/load/save/delete/copy methods and the success messages.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.upload.UploadInfo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Rozhraní kontextu pro práci s beanem
 * 
 */
public interface BeanContextApi<B extends SimpleBean> extends PageContextApi {

    /**
     * BeanContext works with render 0 for read-only detail and 1 for full editing.
     */
    void setRender(int render);

    Object getProperty(String name);

    void setProperty(String name, String value);

    void setEnumListProperty(String name, @SuppressWarnings("rawtypes") List values);

    void populate(B bean);

    Object addEntryRow(String entryName);

    Object addEntryTableRow(String entryName, int index);

    void populateEntryTableRow(String name, int index);

    Object clearEntryTableForm(String entryName);

    void addEnumEntryRow(String name, String value);

    void addBeanTableRow(String entryName, String beanClass, Integer beanId);

    void deleteEntryRow(String name, int index);

    void loadBean(Integer id);

    void createBean();

    void saveBean();

    void copyBean();

    void deleteBean();

    /**
     * BeanContext's saveBean and deleteBean pass a null element array and reset the dirty state
     * only when this returns true.
     */
    boolean invokeAction(String beanActionName, String[] element);

    void uploadFile(String element, MultipartFile f);

    void cancelUpload(String element);

    UploadInfo getUploadInfo(String element);

    void loadNextBean();

    void loadPrevBean();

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

    public B getBean();
}
