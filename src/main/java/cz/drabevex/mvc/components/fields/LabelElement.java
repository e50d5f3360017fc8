/*
 * Renders a read-only div whose content is the label caption, followed by the page's formatted
 * property value when a property is configured. The content is built when the page fires
 * "after:load", so it reflects values loaded at that point. A missing id falls back to the
 * property name, and the div's id is that id prefixed with "v-".
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseFormWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class LabelElement extends BaseFormWidget<FormFieldOptions> {
  protected String property;

  protected Function createViewUI;

  public LabelElement() {
    super();
  }

  public LabelElement(WidgetOperation parent, FormFieldOptions opts) {
    super(parent, opts);
    // Uses the page's "after:load" event to build the content once data has loaded, not at
    // construction.
    page.register("after:load", createViewUI.bind(this));
  }

  @Override
  protected void initOptions(FormFieldOptions opts) {
    super.initOptions(opts);
    if (isUndefined(opts.id)) {
      opts.id = opts.property;
    }
  }

  @Override
  protected void createElement() {
    this.element = ComponentUtils.newNode("div", "v-" + this.id, elementClassName());
  }

  @Override
  protected void createViewUI() {
    if (Javascript.mvc.isValid(this.property)) {
      // The caption is wrapped in a label tag only when it is a string. Otherwise just the
      // formatted value is shown.
      this.element.update((Underscore.U_.isString(this.label) ? "<label>" + this.label + "</label> " : "")
          + Options.formatValue(this.page.getProperty(this.property)));
    } else {
      this.element.update(this.label);
    }
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    // without a property the label shows its caption, so the property option is sent as given
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property");
  }

  @Override
  public String tagName() {
    return "label";
  }
}
