/*
 * Serializable reply of a list-context operation: rows, messages and paging state.
 */
package cz.drabevex.mvc.context.core;

import cz.drabevex.mvc.bean.core.Immutable;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;

import java.io.Serializable;
import java.util.List;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
@Immutable
public final class ListResult implements Serializable {
	private static final long serialVersionUID = 3710916569946842323L;
	
	private final List<? extends Object> data;
	private final PageInfo pageInfo;
	private final List<Message> messages;

	public ListResult(List<? extends Object> data, Messages msgs, PageInfo pageInfo) {
		this.data = data;
		this.pageInfo = pageInfo;
		// Calls getList on msgs, so a null Messages throws NullPointerException.
		this.messages = msgs.getList();
	}

	public List<? extends Object> getData() {
		return data;
	}
	
	/**
	 * Unchecked cast with no element check, so a wrong B fails only when an element is later read
	 * as B.
	 */
	public <B> List<B> data() {
		return (List<B>) data;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public List<Message> getMessages() {
		return messages;
	}
	
}
