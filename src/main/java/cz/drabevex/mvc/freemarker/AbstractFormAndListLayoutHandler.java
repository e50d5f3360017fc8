/*
 * Fills one rendering root with both form data and list data for a module. The inherited form
 * logic runs first, then an embedded ListLayoutHandler runs on the same root map. That embedded
 * handler is created with new, so the container never configures it; each overridden setter
 * forwards its value to it as well. Without this, its application context would stay null and its
 * list lookup would fail.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.freemarker.layout.FormLayoutHandler;
import cz.drabevex.mvc.freemarker.layout.ListLayoutHandler;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;

/**
 * Prepares form layout together with list layout
 */
public class AbstractFormAndListLayoutHandler extends FormLayoutHandler
{

  /**
   * aggregated {@link ListLayoutHandler}
   */
  protected final ListLayoutHandler listHandler = new ListLayoutHandler();

  /**
   * The layout name is shared by both handlers, while each suffix picks its own context bean and
   * model. For example, formSuffix "FilterBean" leads the form side to a bean named after the
   * module plus "FilterBeanContext".
   */
  protected AbstractFormAndListLayoutHandler(String layoutName, String formSuffix, String listSuffix)
  {
    this.setLayoutName(layoutName);
    this.setLayoutSuffix(formSuffix);
    listHandler.setLayoutName(layoutName);
    listHandler.setLayoutSuffix(listSuffix);
  }

  @Override
  public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo)
      throws Exception
  {
    super.process(request, root, moduleInfo);
    // initialize and process list handler context as well
    listHandler.process(request, root, moduleInfo);
    // The list handler's process has just set render to the request's layout, so this puts "form"
    // back.
    root.put("render", "form"); // form have higher priority than list
  }

  @Override
  public void setApplicationContext(ApplicationContext context) throws BeansException
  {
    super.setApplicationContext(context);
    // Forward the context so the list handler can look up its ListContextApi bean.
    listHandler.wac = context;
  }

  @Override
  public void setServletContext(ServletContext context)
  {
    super.setServletContext(context);
    listHandler.context = context;
  }

  @Override
  @Value("${mvc.model.dir:/WEB-INF/model}")
  public void setModelDir(String modelDir)
  {
    super.setModelDir(modelDir);
    // Forward the directory so list XML models resolve against the same folder as form models.
    listHandler.modelDir = modelDir;
  }

  public String getListContextName()
  {
    return listHandler.getListContextName();
  }

  public void setListContextName(String listContextName)
  {
    listHandler.setListContextName(listContextName);
  }

  /**
   * This is the suffix used for the list context bean and the default list model name, not for the
   * form.
   */
  public String getListLayoutSuffix()
  {
    return listHandler.getLayoutSuffix();
  }

  public void setListLayoutSuffix(String listLayoutSuffix)
  {
    listHandler.setLayoutSuffix(listLayoutSuffix);
  }

}
