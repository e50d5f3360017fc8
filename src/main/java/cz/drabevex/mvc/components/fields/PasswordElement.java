/*
 * Password variant of the text element that differs only in its input type "password" and its tag
 * name "password".
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PasswordElement extends TextElement {
  public PasswordElement() {
    super();
  }

  public PasswordElement(WidgetOperation parent, FormFieldOptions opts) {
    super(parent, opts);
  }

  @Override
  protected String getInputType() {
    return "password";
  }

  @Override
  public String tagName() {
    return "password";
  }
}
