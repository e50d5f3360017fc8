/*
 * Adds an optional units label to a form input. The units text is shown in an "add-on" span that
 * is either wrapped with the editable input or appended to read-only controls. The span's text is
 * refreshed after each view or form value update. When the units option names a dynamic property,
 * it is also refreshed on that property's "set:" event. Tag processing localizes units values that
 * start with "label." and copies size and maxlength as integers.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class InputField<Data, Opt extends FormFieldOptions> extends BaseInputField<Data, Opt> {
  protected String units;

  /**
   * Created only when units are configured. setUnits does nothing while it is null.
   */
  protected Element unitsView;

  protected Function updateUnits;

  public InputField() {
    super();
  }

  public InputField(WidgetOperation parent, Opt opts) {
    super(parent, opts);
  }

  @Override
  protected void doInit() {
    super.doInit();
    if (hasUnits()) {
      registerUnitsUpdate();
    }
  }

  protected void registerUnitsUpdate() {
    // The handler is registered only when the units option resolves to a dynamic property, so
    // fixed units text never listens for changes.
    String unitsProperty = Options.getDynamicProperty(units, null);
    if (unitsProperty != null) {
      this.page.register("set:" + unitsProperty, this.updateUnits.bind(this));
    }
  }

  @Override
  protected Element doCreateControlsView(Element controls) {
    Element view = super.doCreateControlsView(controls);
    // createView builds the span without attaching it, so read-only controls get it here. Editable
    // inputs already carry it inside the wrapper built by createInput.
    if (this.unitsView != null && isReadOnly()) {
      controls.appendChild(this.unitsView);
    }
    return view;
  }

  @Override
  protected Element createInput(Element controls) {
    Element input = super.createInput(controls);
    // With units, the returned element is the wrapper div holding the input and the units span,
    // not the bare input.
    if (hasUnits()) {
      unitsView = ComponentUtils.newSpan(id + "_units", "add-on");
      Element appendDiv = ComponentUtils.newAppendDiv(input);
      appendDiv.appendChild(unitsView);
      return appendDiv;
    }
    return input;
  }

  @Override
  protected Element createView(Element controls) {
    Element view = super.createView(controls);
    if (hasUnits()) {
      unitsView = ComponentUtils.newSpan(id + "_units", "add-on");
    }
    return view;
  }

  protected boolean hasUnits() {
    return Javascript.mvc.isValid(this.units);
  }

  public void setUnits(String u) {
    if (this.unitsView != null) {
      this.unitsView.innerHTML = u;
    }
  }

  protected String getUnits() {
    return Options.getDynamicValue((BeanOperation) this.page, this.units);
  }

  @Override
  protected void setViewValue() {
    super.setViewValue();
    updateUnits();
  }

  protected void updateUnits() {
    // A null value leaves the current units text unchanged.
    String _units = getUnits();
    if (_units != null) {
      setUnits(_units);
    }
  }

  @Override
  protected void setFormValue() {
    super.setFormValue();
    updateUnits();
  }

  @Override
  protected void setHtmlOptions(Element elt) {
    super.setHtmlOptions(elt);
    // Subclasses call this first and then set their own size, so their width replaces this default
    // of 20.
    setAttr(elt, "size", 20);
    setAttr(elt, "maxlength", null);
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    String _units = tag.attributeValue("units");
    if (StringUtils.isNotBlank(_units) && _units.startsWith("label.")) {
      TagUtils.addLocalized(ctx.getOutput(), tag, "units", null);
    } else {
      TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "units");
    }
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "size", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "maxlength", Integer.class);
  }
}
