package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.freemarker.AbstractLayoutHandler;
import cz.drabevex.mvc.freemarker.HandlerMappings;
import cz.drabevex.mvc.freemarker.ModuleInfo;
import cz.drabevex.mvc.util.JavaBeansUtil;

import freemarker.ext.dom.NodeModel;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Renders List	 layout into related {@link ListContextApi} subclass
 */
@HandlerMappings("*.list")
public class ListLayoutHandler extends AbstractLayoutHandler
{

  public ListLayoutHandler()
  {
    this.setLayoutName("list");
    this.setLayoutSuffix("List");
  }

  @Override
  public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo)
      throws Exception
  {
    super.process(request, root, moduleInfo);

    initializeList(request, root, moduleInfo);
    processListPage(root, moduleInfo);
  }

  /**
   * Initializes grid from contextApi related to {@link ListContextApi} subclass names
   * 
   * @param request
   * @param root
   * @param moduleInfo
   */
  protected void initializeList(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo)
  {
    // The null check only matters for a context that returns null for a missing bean; lookup
    // failures surface as exceptions.
    ListContextApi<?> listCtx = wac.getBean(JavaBeansUtil.getValidPropertyName(moduleInfo.getModule())
        + getLayoutSuffix() + "Context", ListContextApi.class);
    if (listCtx != null)
    {
      // process list is allowed only when contextApi is defined into system
      listCtx.getContextMap().putAll(root);
      listCtx.create(request, moduleInfo.getModule() + getLayoutSuffix());
      saveContextMap(root, listCtx.getContextMap());
      String modelName = listCtx.getModelName();
      // When no list context model name is set, processListPage falls back to "<module><suffix>".
      if (modelName != null) root.put("gridModelName", modelName);
    }
  }

  protected void processListPage(Map<String, ? super Object> root, ModuleInfo moduleInfo) throws SAXException,
      IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    // load layouted XML document an set to context root for pages using
    // preferred model name from bean context
    String modelName = root.containsKey("gridModelName") ? (String) root.get("gridModelName") : moduleInfo
        .getNamespacePath() + moduleInfo.getModule() + this.getLayoutSuffix();
    NodeModel doc = retrieveNodeModel(modelName + ".xml");
    root.put("listDoc", doc);
  }

  /* list context api related attributes */

  private String listContextName = "Grid";

  public String getListContextName()
  {
    return listContextName;
  }

  public void setListContextName(String listContextName)
  {
    this.listContextName = listContextName;
  }

}
