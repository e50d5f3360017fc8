package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.spring.MVCResourcePatternResolver;
import cz.drabevex.mvc.util.CollectionUtils;

import freemarker.ext.dom.NodeModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternUtils;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.WebUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Layout handler implementation with simple data context and model service functionality
 * 
 */
public class AbstractLayoutHandler implements LayoutHandler, ApplicationContextAware, ServletContextAware
{

  /**
   * synchronized cache for <code>DOM</code> models.
   */
  protected static final Map<String, NodeModel> models = CollectionUtils.newSynchronizedMap();

  /*
   * non-static variables into integration layer
   */
  protected transient ServletContext context;
  protected transient ApplicationContext wac;

  /**
   * Delegates to {@link #process(HttpServletRequest, Map, ModuleInfo)}; the model directory argument is ignored.
   */
  @Deprecated
  public void process(HttpServletRequest request, Map<String, ? super Object> root, String module, String layout,
      String _modelDir) throws Exception
  {
    process(request, root, new ModuleInfo(module, layout));
  }

  @Override
  public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo)
      throws Exception
  {
    root.put("module", moduleInfo.getModule());
    root.put("render", moduleInfo.getLayout());
    root.put("page", moduleInfo.getModule());
  }

  /**
   * @deprecated There is no need implement this simple fixed value in all layout handlers
   */
  @Deprecated
  public final String layoutDocName(String module, String render)
  {
    return "layout.ftl";
  }

  @Override
  public String layoutDocName(ModuleInfo moduleInfo)
  {
    if (moduleInfo.isInclude()) return "layout-include.ftl";
    else return "layout.ftl";
  }

  /**
   * Retrieve <code>NodeModel</code> of given file name, storing the given model directory first.
   * 
   * @param modelName
   * @param _modelDir
   * @return <code>NodeModel</code> of given file name
   * @throws FileNotFoundException
   * @throws SAXException
   * @throws IOException
   * @throws ParserConfigurationException
   * @deprecated use {@link #retrieveNodeModel(String)}
   */
  @Deprecated
  protected NodeModel retrieveNodeModel(String modelName, String _modelDir) throws FileNotFoundException,
      SAXException, IOException, ParserConfigurationException
  {
    modelDir = _modelDir;
    return retrieveNodeModel(modelName);
  }

  /**
   * Retrieve <code>NodeModel</code> of given file name.
   * 
   * @param modelName
   *          must be full path to XML model name - no merging of several path portions !!!
   * @return <code>NodeModel</code> of given file name
   * @throws FileNotFoundException
   * @throws SAXException
   * @throws IOException
   * @throws ParserConfigurationException
   */
  protected NodeModel retrieveNodeModel(String modelName) throws FileNotFoundException, SAXException, IOException,
      ParserConfigurationException
  {
    // A ".xml" suffix is added only when absent in any letter case, so "a/b" and "a/b.XML" both
    // work; the cache key stays the raw model name.
    String modelFileName = modelName.replace('/', File.separatorChar)
        + (modelName.toLowerCase().endsWith(".xml") ? "" : ".xml");
    NodeModel doc = null;
    // With caching disabled every call reparses, so edited model files show up without a restart.
    if (disableModelCache) doc = parseModel(modelFileName);
    else
    {
      // The get-then-put is not atomic, so two requests can both parse the same model; the later
      // put wins and both results are equivalent.
      doc = models.get(modelName);
      if (doc == null)
      {
        doc = parseModel(modelFileName);
        // The map is static, so cached models are shared by every handler instance and keyed by
        // name only, not by model directory.
        models.put(modelName, doc);
      }
    }
    return doc;
  }

  private NodeModel parseModel(String modelFileName) throws SAXException, IOException, ParserConfigurationException
  {
    // The resolver lookup is tried first; the real-path file is only the fallback when it returns
    // null.
    Resource resource = getResourceResolver().getResource(modelDir + File.separator + modelFileName);
    if (resource != null) { return NodeModel.parse(new InputSource(resource.getInputStream()), true, true); }
    return NodeModel.parse(new File(WebUtils.getRealPath(context, modelDir), modelFileName), true, true);
  }

  /**
   * Save context map to root - new values are merged into an existing context map, otherwise the map is stored.
   * 
   * @param root
   *          handler context for rendering
   * @param contextMap
   *          new or editted value in context map
   */
  @SuppressWarnings("unchecked")
  protected void saveContextMap(Map<String, ? super Object> root, Map<String, ? super Object> contextMap)
  {
    Map<String, Object> prevContextMap = (Map<String, Object>) root.get("contextMap");
    if (prevContextMap != null)
    {
      // An existing map is updated in place, so a second handler in the same request adds to the
      // first one's entries and overwrites equal keys.
      prevContextMap.putAll(contextMap);
    }
    else root.put("contextMap", contextMap);
  }

  /* setter/getters */

  /** @see ServletContextAware#setServletContext(javax.servlet.ServletContext) */
  @Override
  public void setServletContext(ServletContext ctx)
  {
    this.context = ctx;
  }

  /**
   * Disable of model cache - usefull when Data models are changing.
   */
  protected transient boolean disableModelCache = false;

  @Override
  public void setDisableModelCache(boolean disableModelCache)
  {
    this.disableModelCache = disableModelCache;
  }

  @Override
  public void setApplicationContext(ApplicationContext context) throws BeansException
  {
    this.wac = context;
  }

  protected String modelDir;

  public String getModelDir()
  {
    return modelDir;
  }

  @Override
  @Value("${mvc.model.dir:/WEB-INF/model}")
  public void setModelDir(String modelDir)
  {
    this.modelDir = modelDir;
  }

  /** lazy creation resolver for {@link #retrieveNodeModel(String)} */
  private ResourcePatternResolver resolver;

  private ResourcePatternResolver getResourceResolver()
  {
    // Built on first use because the servlet context is only available after setServletContext has
    // been called.
    if (resolver == null) resolver = new MVCResourcePatternResolver(
        ResourcePatternUtils.getResourcePatternResolver(WebApplicationContextUtils.getWebApplicationContext(context)));
    return resolver;
  }

  /******** LAYOUT NAMING CONVENTION *******/
  /**
   * non-static version of layout suffix naming convention.
   */
  protected String layoutSuffix = "Page";

  public String getLayoutSuffix()
  {
    return layoutSuffix;
  }

  public void setLayoutSuffix(String layoutSuffix)
  {
    this.layoutSuffix = layoutSuffix;
  }

  /**
   * Non-static version of layout name naming convention
   */
  protected String layoutName = "page";

  public String getLayoutName()
  {
    return layoutName;
  }

  public void setLayoutName(String layoutName)
  {
    this.layoutName = layoutName;
  }


}
