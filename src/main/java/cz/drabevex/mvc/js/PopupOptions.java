/*
 * Options for opening a popup, converted through MVCBeanConverter as a DWR data transfer object.
 * Each property is a public field with a matching getter and setter, so callers can reach it
 * either way. Most properties are Function values; the rest are a source Element, a context path
 * and the popup size. Width and height start at 900 and 730 unless replaced.
 */
package cz.drabevex.mvc.js;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter=MVCBeanConverter.class)
public class PopupOptions {

  
  public Element getSource() {
    return source;
  }
  
  public void setSource(Element source) {
    this.source=source;
  }
  
  public Function getOnAction() {
    return onAction;
  }
  
  public void setOnAction(Function onAction) {
    this.onAction=onAction;
  }
  
  public int getWidth() {
    return width;
  }
  
  public void setWidth(int width) {
    this.width=width;
  }
  
  public int getHeight() {
    return height;
  }
  
  public void setHeight(int height) {
    this.height=height;
  }
  
  public Function getParams() {
    return params;
  }
  
  public void setParams(Function params) {
    this.params=params;
  }
  
  public String getContextPath() {
    return contextPath;
  }
  
  public void setContextPath(String contextPath) {
    this.contextPath=contextPath;
  }
  
  public Function getPopupModule() {
    return popupModule;
  }
  
  public void setPopupModule(Function popupModule) {
    this.popupModule=popupModule;
  }
  
  public Function getPopupLayout() {
    return popupLayout;
  }
  
  public void setPopupLayout(Function popupLayout) {
    this.popupLayout=popupLayout;
  }
  
  public Function getLocation() {
    return location;
  }
  
  public void setLocation(Function location) {
    this.location=location;
  }

  /**
   * Each setter only assigns its field, so writing a field directly has the same effect as calling
   * the setter.
   */
  public Element source;
  public Function onAction;
  /**
   * Default size used when nothing assigns width or height.
   */
  public int width=900;
  public int height=730;
  public Function params;
  public Function popupModule;
  public Function popupLayout;
  public Function location;
  public String contextPath;
}
