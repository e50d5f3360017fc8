/*
 * Popup parameters held in a standalone class with no superclass, which DWR converts through
 * MVCBeanConverter. Plain settings such as modal, module, title, size and context path sit next to
 * several DWR RawData fields. Only some fields have a getter and setter pair; layout, title,
 * onChanged and onDelete exist only as public fields.
 */
package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;
import org.directwebremoting.io.RawData;

/**
 * Server-side popup parameters
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class PopupOptions {
	public boolean modal;
	public String module;
	public String layout;
	/**
	 * onAction and the other RawData fields keep the client value in unconverted form, as DWR
	 * delivered it. Each one is null unless it is set.
	 */
	public RawData onAction;
	public String title;
	/**
	 * The size defaults to 900 by 730, the same as in PopupWinOptions and LinkFieldOptions.
	 */
	public int width = 900;
	public int height = 730;
	/**
	 * The names and the values are held in two separate arrays. Nothing in this class checks that
	 * their lengths match.
	 */
	public String[] paramNames;
	public String[] paramValues;
	public RawData params;
	public RawData popupModule;
	public RawData popupLayout;
	public RawData location;
	public String contextPath;
	public RawData onChanged;
	public RawData onDelete;
	
	/**
	 * modal is a primitive, so this returns false unless it was set.
	 */
	public boolean isModal() {
		return modal;
	}
	
	public void setModal(boolean modal) {
		this.modal = modal;
	}
	
	public String getModule() {
		return module;
	}
	
	public void setModule(String module) {
		this.module = module;
	}
	
	public RawData getOnAction() {
		return onAction;
	}
	
	public void setOnAction(RawData onAction) {
		this.onAction = onAction;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public String[] getParamNames() {
		return paramNames;
	}
	
	public void setParamNames(String[] paramNames) {
		this.paramNames = paramNames;
	}
	
	public String[] getParamValues() {
		return paramValues;
	}
	
	public void setParamValues(String[] paramValues) {
		this.paramValues = paramValues;
	}
	
	public RawData getParams() {
		return params;
	}
	
	public void setParams(RawData params) {
		this.params = params;
	}
	
	public String getContextPath() {
		return contextPath;
	}
	
	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
	
	public RawData getPopupModule() {
		return popupModule;
	}
	
	public void setPopupModule(RawData popupModule) {
		this.popupModule = popupModule;
	}
	
	public RawData getPopupLayout() {
		return popupLayout;
	}
	
	public void setPopupLayout(RawData popupLayout) {
		this.popupLayout = popupLayout;
	}
	
	public RawData getLocation() {
		return location;
	}
	
	public void setLocation(RawData location) {
		this.location = location;
	}
}
