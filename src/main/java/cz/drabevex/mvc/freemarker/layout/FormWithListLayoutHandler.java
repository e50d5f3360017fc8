package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.freemarker.AbstractFormAndListLayoutHandler;
import cz.drabevex.mvc.freemarker.HandlerMappings;

/**
 * Layout handler with ability to manage Form and same time with filled list of objects: store object and create list of results
 */
@HandlerMappings("*.formWithList")
public class FormWithListLayoutHandler extends AbstractFormAndListLayoutHandler
{

  public FormWithListLayoutHandler()
  {
    // Form and list on one page: "<module>BeanContext" and "<module>ListContext".
    super("formWithList", "Bean", "List");
  }

}
