/*
 * Serializable reply of a bean-context operation, carrying a render mode, arbitrary data, reload
 * and dirty flags, the message list and upload info. The private constructor does every
 * assignment. The public constructors fix reload: TRUE for the forms that take a render value,
 * FALSE for the data-only and upload-only forms.
 */
package cz.drabevex.mvc.context.core;

import cz.drabevex.mvc.bean.core.Immutable;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.upload.UploadInfo;

import java.io.Serializable;
import java.util.List;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
@Immutable
public class ActionResult implements Serializable {
	private static final long serialVersionUID = 4361487568453744239L;

  private final Integer render;
  private final Object data;
	private final Boolean reload;
  private final Boolean dirty;
  private final List<Message> messages;
  private final UploadInfo uploadInfo;
  
  private ActionResult(Boolean reload, Integer render, Object data, Boolean dirty, Messages msgs, UploadInfo uploadInfo) {
  	this.reload = reload;
    this.render = render;
    this.data = data;
    this.dirty = dirty;
    // Calls getList on msgs, so every constructor requires a non-null Messages; passing null
    // throws NullPointerException.
    this.messages = msgs.getList();
    this.uploadInfo = uploadInfo;
  }

  public ActionResult(Integer render, Object data, Boolean dirty, Messages msgs, UploadInfo uploadInfo) {
   // Reload is TRUE here even when render is passed as null.
   this(Boolean.TRUE, render, data, dirty, msgs, uploadInfo);
  }
  
  public ActionResult(Integer render, Object data, Boolean dirty, Messages msgs) {
    // Leaves uploadInfo null while reload stays TRUE through the five-argument constructor.
    this(render, data, dirty, msgs, null );
  }
  
  public ActionResult(Object data, Boolean dirty, Messages msgs) {
    // Render and uploadInfo are null, so only data, dirty and the messages carry content.
    this(Boolean.FALSE, null, data, dirty, msgs, null);
  }
  
  public ActionResult(UploadInfo uploadInfo, Messages msgs) {
  	// Render, data and dirty are all null, so only uploadInfo and the messages carry content.
  	this(Boolean.FALSE, null, null, null, msgs, uploadInfo);
	}

	public Integer getRender() {
    return render;
  }
  
  public Object getData() {
    return data;
  }
  
  public Boolean getDirty() {
    return dirty;
  }
  
  public List<Message> getMessages() {
    return messages;
  }

	public Boolean getReload() {
		return reload;
	}

	public UploadInfo getUploadInfo() {
		return uploadInfo;
	}
	
}
