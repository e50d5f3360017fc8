/*
 * Proxy form view that stands in for another form view, root, over a different DOM element. Almost
 * every call is passed straight to root, so data, mode, focus, tab order and events all live
 * there. Only the page, the element and addComponent belong to the proxy. The page comes from root
 * and the element from the constructor.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.components.BaseElement;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.ViewOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;

public class ProxyFormView extends BaseElement<BeanPageOperation, ComponentOptions> implements FormViewOperation<Object, BeanPageOperation> {

  protected FormViewOperation<Object, BeanPageOperation> root;

  public ProxyFormView() {
  }

  public ProxyFormView(FormViewOperation v, Element ele) {
    // Options are empty; the page is taken from root, so the proxy and root report the same page.
    super((BeanPageOperation) v.getPage(), new ComponentOptions() {
    });
    root = v;
    element = ele;
  }

  protected boolean doFocus() {
    return root.focus();
  }

  public void setData(Object bean) {
    root.setData(bean);
  }

  public void updateData() {
    root.updateData();
  }

  public boolean hasData() {
    return root.hasData();
  }

  public void edit() {
    root.edit();
  }

  public void view() {
    root.view();
  }

  public BeanPageOperation getPage() {
    return this.page;
  }

  /**
   * Returns the element given to the constructor, not root's element, so DOM placement differs
   * while behaviour is shared.
   */
  public Element getElement() {
    return this.element;
  }

  public void show() {
    root.show();
  }

  public void hide() {
    root.hide();
  }

  public boolean isVisible() {
    return root.isVisible();
  }

  public void enable() {
    root.enable();
  }

  public void disable() {
    root.disable();
  }

  public boolean isEnabled() {
    return root.isEnabled();
  }

  /**
   * Left empty, so the proxy initializes nothing on its own.
   */
  protected void doInit() {
    // do nothing
  }

  public void register(String eventName, Function handler) {
    root.register(eventName, handler);
  }

  public void unregister(String eventName, Function handler) {
    root.unregister(eventName, handler);
  }

  public void update(String type) {
    root.update(type);
  }

  public String matchingValue(String property) {
    return root.matchingValue(property);
  }

  public void onCond(String type, Function cb) {
    root.onCond(type, cb);
  }

  public void offCond(String type, Function cb) {
    root.offCond(type, cb);
  }

  public boolean isReadOnly() {
    return root.isReadOnly();
  }

  public boolean isReadWrite() {
    return root.isReadWrite();
  }

  public void addViewElement(ViewOperation v) {
    // View elements are registered with root, so focus and tab order are managed there even when
    // the element sits inside the proxy.
    root.addViewElement(v);
  }

  public boolean focusElement(ViewOperation v) {
    return root.focusElement(v);
  }

  public boolean focusNext(ViewOperation v) {
    return root.focusNext(v);
  }

  public int initTabIndex(int lastTabIndex) {
    return root.initTabIndex(lastTabIndex);
  }

  public int getTabIndex() {
    return root.getTabIndex();
  }

  public void setProperty(String property, Object val) {
    root.setProperty(property, val);
  }

  public void setPropertyValue(String property, Object val) {
    root.setPropertyValue(property, val);
  }

  public <T> T getProperty(String property) {
    return root.getProperty(property);
  }

  public void activate() {
    root.activate();
  }

  public void suspend() {
    root.suspend();
  }

  public boolean isActive() {
    return root.isActive();
  }

  public void addComponent(ElementOperation comp) {
    // Unlike the other members, addComponent appends children to the proxy's own element and does
    // not pass them to root.
    this.getElement().appendChild(comp.getElement());
  }

  @Override
  public void flush() {
    root.flush();
  }

  public void resetChanged() {
    root.resetChanged();
  }

  public void fire(String eventName, Object... eventData) {
    // The payload is the call's arguments from index 2 on. One to four values are spread into
    // root.fire one by one. Zero values, or more than four, are passed as a single array, so
    // root's listeners then receive the array itself.
    Object[] data = Javascript._JS(Javascript.$A(Javascript.arguments).slice(2));
    if (data.length == 1) {
      root.fire(eventName, data[0]);
    } else if (data.length == 2) {
      root.fire(eventName, data[0], data[1]);
    } else if (data.length == 3) {
      root.fire(eventName, data[0], data[1], data[2]);
    } else if (data.length == 4) {
      root.fire(eventName, data[0], data[1], data[2], data[3]);
    } else {
      root.fire(eventName, data);
    }
  }
}
