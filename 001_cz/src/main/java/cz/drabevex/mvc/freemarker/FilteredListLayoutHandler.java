package cz.drabevex.mvc.freemarker;

public class FilteredListLayoutHandler extends AbstractFormAndListLayoutHandler
{

  public FilteredListLayoutHandler()
  {
    // Filter bean form with list: beans "<module>FilterBeanContext" and "<module>ListContext".
    super("filteredList", "FilterBean", "List");
  }

}
