/*
 * Main form view for a bean page. It registers itself as the page's view, builds a div panel with
 * an optional h3 header, and binds the element as a form. Switching between view and edit mode
 * toggles a form-view class and carries the mode change up to the parent. Property access goes
 * straight to the page.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.options.FormViewOptions;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class FormView extends BaseStructuralFormView<FormViewOptions> implements FormViewOperation<Object, BeanPageOperation> {

  private FormFieldOperation lastFocused;

  private boolean readOnlyView = false;

  public FormView() {
  }

  public FormView(ComponentOperation parent, FormViewOptions opts) {
    super(parent, opts);
    // opts must be non-null here. A readonly option makes isReadOnly true and stops doEdit from
    // switching the parent to edit mode.
    this.readOnlyView = opts.readonly;
    page.setView(this);
  }

  public boolean isReadOnly() {
    // True when this view was built read-only or when the inherited state is read-only.
    return this.readOnlyView || super.isReadOnly();
  }

  @Override
  protected void validate() {
    if (isUndefined(page)) {
      throw new AssertionError();
    }
  }

  @Override
  protected void initElementData() {
    Javascript.$Form(element, this);
  }

  @Override
  protected void createElement() {
    element = ComponentUtils.newNode("div", "f-" + page.getModule(), this.elementClassName());
    // The header appears only when label is a string; otherwise the result is a bare div.
    if (Underscore.U_.isString(label)) {
      element.appendChild(ComponentUtils.newHeader("h3", label));
    }
  }

  @Override
  protected String elementClassName() {
    return this.styleClass != null ? this.styleClass : "panel-inner";
  }

  protected void createViewUI() {
    super.createViewUI();
    getElement().addClassName("form-view");
  }

  protected void createEditUI() {
    super.createEditUI();
    getElement().removeClassName("form-view");
  }

  @Override
  protected void doView() {
    super.doView();
    // Only a parent still in read-write mode is switched, so a parent already in view mode is not
    // told again.
    if (Javascript.mvc.isValid(parent) && parent.isReadWrite()) {
      parent.view();
    }
  }

  @Override
  protected void doEdit() {
    super.doEdit();
    // A form built read-only never pulls its parent into edit mode.
    if (!this.readOnlyView && Javascript.mvc.isValid(parent) && parent.isReadOnly()) {
      parent.edit();
    }
  }

  @Override
  public void flush() {
    Javascript.$A(views).each(flushFields.bind(this));
  }

  @Override
  public void setProperty(String property, Object val) {
    page.setProperty(property, val);
  }

  @Override
  public void setPropertyValue(String property, Object val) {
    page.setPropertyValue(property, val);
  }

  @Override
  public <T> T getProperty(String property) {
    return page.getProperty(property);
  }

  @Override
  protected String createComponentId(TagContext ctx, TagInfo tag) {
    // The id attribute comes first, then module, then "form".
    return tag.attributeValue("id", tag.attributeValue("module", tagName()));
  }

  @Override
  public String tagName() {
    return "form";
  }

}
