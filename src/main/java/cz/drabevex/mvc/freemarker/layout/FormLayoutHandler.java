package cz.drabevex.mvc.freemarker.layout;

import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.freemarker.AbstractLayoutHandler;
import cz.drabevex.mvc.freemarker.HandlerMappings;
import cz.drabevex.mvc.freemarker.LayoutHandler;
import cz.drabevex.mvc.freemarker.ModuleInfo;
import cz.drabevex.mvc.util.JavaBeansUtil;

import freemarker.ext.dom.NodeModel;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Standard handler with storing context form object into top level "bean" variable into
 * {@link LayoutHandler#process(HttpServletRequest, Map, ModuleInfo)} root.
 */
@HandlerMappings("*.form")
public class FormLayoutHandler extends AbstractLayoutHandler
{

  public FormLayoutHandler()
  {
    this.setLayoutName("form");
    this.setLayoutSuffix("Bean");
  }

  @Override
  public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo)
      throws Exception
  {
    super.process(request, root, moduleInfo);

    initializeBean(request, root, moduleInfo);
    processFormPage(root, moduleInfo);
  }

  protected void initializeBean(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo)
  {
    // put id of bean from request parameter "<module>Id" into root context
    String beanIdParam = request.getParameter(moduleInfo.getModule() + "Id");
    // Stored even when the parameter is missing, so templates always see "beanId", possibly null.
    root.put("beanId", beanIdParam);

    // get bean impl. and initialize and save for later layout use
    BeanContextApi<?> beanCtx = wac.getBean(JavaBeansUtil.getValidPropertyName(moduleInfo.getModule()) + getLayoutSuffix()
        + "Context", BeanContextApi.class);
    // The bean context gets a copy of everything already in root before create, and its map is
    // merged back afterwards.
    beanCtx.getContextMap().putAll(root);
    beanCtx.create(request, moduleInfo.getModule() + getLayoutSuffix());
    saveContextMap(root, beanCtx.getContextMap());
    String modelName = beanCtx.getModelName();
    // A model name from the bean context replaces the default "<module><suffix>" in
    // processFormPage.
    if (modelName != null) root.put("formModelName", modelName);
    root.put("bean", beanCtx.getBean());

  }

  protected void processFormPage(Map<String, ? super Object> root, ModuleInfo moduleInfo) throws SAXException,
      IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    // load layouted XML document an set to context root for pages using
    // preferred model name from bean context
    String modelName = root.containsKey("formModelName") ? (String) root.get("formModelName") : moduleInfo
        .getNamespacePath() + moduleInfo.getModule() + this.getLayoutSuffix();
    NodeModel doc = retrieveNodeModel(modelName + ".xml");
    root.put("formDoc", doc);
  }

  /************** bean context related property and field **********************/

  /**
   * variable name of context bean.
   */
  protected String formContextName = "Form";

  public String getFormContextName()
  {
    return formContextName;
  }

  public void setFormContextName(String formContextName)
  {
    this.formContextName = formContextName;
  }

}
