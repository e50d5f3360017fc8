/*
 * Form-style structural view whose child views are fields bound to one shared data bean. Setting
 * data stores the bean and then tells every field child to refresh from it. Focusing prefers the
 * field whose property matches focusProperty, taken from the tag's focus attribute, and falls back
 * to firstField. Activating and suspending toggle an edit-mode CSS class on the element.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.ViewOperation;
import cz.drabevex.mvc.js.api.options.SectionOptions;
import cz.drabevex.mvc.js.ecma.Function;

public class BaseStructuralFormView<Opt extends SectionOptions> extends BaseStructuralView<Object, BeanPageOperation, Opt> {

  protected String focusProperty;
  protected ViewOperation focusField;
  protected Function findField;
  protected Function setFieldData;

  public BaseStructuralFormView() {
  }

  public BaseStructuralFormView(ComponentOperation par, Opt opts) {
    super(par, opts);
  }

  @Override
  protected boolean doFocus() {
    if (focusProperty != null) {
      // The lookup runs only once and its result is cached, so a later change to focusProperty or
      // to views does not move the focus target.
      if (focusField == null) {
        focusField = Javascript.$A(views).inject(firstField, this.findField.bind(this));
      }
      return focusEmptyElement(focusField);
    } else {
      return focusEmptyElement(firstField);
    }
  }

  /**
   * Reducer for inject, starting from firstField: each field whose property name matches
   * focusProperty replaces the accumulator. The last match wins, and when nothing matches
   * firstField is kept.
   */
  protected FormFieldOperation<Object> findField(FormFieldOperation<Object> accu, FormFieldOperation<Object> v) {
    if (!isField(v) || focusProperty != v.getPropertyName()) return accu;
    return v;
  }

  protected void doActivate() {
    element.addClassName("edit-mode");
  }

  protected void doSuspend() {
    element.removeClassName("edit-mode");
  }

  public void setData(Object _data) {
    super.setData(_data);
    // Runs after super.setData so that each field reads the new bean; children that are not fields
    // are skipped by setFieldData.
    Javascript.$A(views).each(setFieldData.bind(this));
  }

  protected void setFieldData(FormFieldOperation<Object> v) {
    if (isField(v)) {
      v.updateData();
    }
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "focus", "focusProperty");
  }

}
