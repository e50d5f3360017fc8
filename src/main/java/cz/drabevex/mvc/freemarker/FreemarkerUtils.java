package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.bean.core.SimpleBean;

import freemarker.template.AdapterTemplateModel;

import java.util.Map;

public final class FreemarkerUtils
{

  /**
   * Retrieve bean from context where is stored as simple POJO bean or like TemplateModel object
   * 
   * @param module
   * @param contextMap
   * @return the bean, or <code>null</code> if none is stored under the module name
   */
  public static SimpleBean getContextBean(String module, Map<String, ?> contextMap)
  {
    Object beanAttr = contextMap.get(module);
    // A plain bean and a bean wrapped by FreeMarker are both unwrapped; any other value or a
    // missing key gives null.
    if (beanAttr instanceof SimpleBean) return (SimpleBean) beanAttr;
    else if (beanAttr instanceof AdapterTemplateModel)
    {
      Object adapted = ((AdapterTemplateModel) beanAttr).getAdaptedObject(SimpleBean.class);
      return adapted instanceof SimpleBean ? (SimpleBean) adapted : null;
    }
    else return null;
  }

  private FreemarkerUtils()
  {
    throw new AssertionError("Forbidden use of contructor!");
  }
}
