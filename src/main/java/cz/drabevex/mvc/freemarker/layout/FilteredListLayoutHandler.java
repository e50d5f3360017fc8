/*
 * Handles "*.filteredList" requests, pairing a filter form (suffix "FilterBean") with a result
 * list (suffix "List").
 */
package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.freemarker.AbstractFormAndListLayoutHandler;
import cz.drabevex.mvc.freemarker.HandlerMappings;

@HandlerMappings("*.filteredList")
public class FilteredListLayoutHandler extends AbstractFormAndListLayoutHandler
{

  public FilteredListLayoutHandler()
  {
    super("filteredList", "FilterBean", "List");
  }

}
