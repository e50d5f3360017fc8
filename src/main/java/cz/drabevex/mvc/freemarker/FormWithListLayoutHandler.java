/*
 * Renders a form together with a list of the same module. FormLayoutHandler first fills beanId,
 * bean and formDoc, then a list context from the module's ListContextFactory bean and the List.xml
 * document are added to the root model. The deprecated String overloads wrap the module in a
 * ModuleInfo with layout form and delegate to the ModuleInfo versions.
 */
package cz.drabevex.mvc.freemarker;

import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.context.PageContextFactory;
import cz.drabevex.mvc.util.JavaBeansUtil;

import freemarker.ext.dom.NodeModel;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FormWithListLayoutHandler extends FormLayoutHandler {

    /**
     * Name passed to the list context's create; it defaults to Grid.
     */
    private String listContextName = "Grid";
    
    public void process(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) throws Exception {
        // The list steps follow the form steps, so the list context is created with the form
        // entries already in root; render is set to form last.
        super.process(request, root, moduleInfo);
        initializeList(request, root, moduleInfo);
        processListPage(root, moduleInfo);
        root.put("render", "form");
    }
    
    @Deprecated
    protected final void initializeList(HttpServletRequest request, Map<String, ? super Object> root, String module) {
        ModuleInfo moduleInfo = new ModuleInfo(module, "form");
        initializeList(request, root, moduleInfo);
    }
    
    protected void initializeList(HttpServletRequest request, Map<String, ? super Object> root, ModuleInfo moduleInfo) {
        // A missing factory bean makes getBean throw, which fails the request.
        PageContextFactory beanCtxFactory = (PageContextFactory) wac.getBean(JavaBeansUtil.getValidPropertyName(moduleInfo.module)+"ListContextFactory");
        ListContextApi<?> listCtx = (ListContextApi<?>) beanCtxFactory.createPageContext(request);
        if (listCtx!=null) {
           // Copying root first lets create see the form bean; a null context skips the list setup
           // entirely.
           listCtx.getContextMap().putAll(root);
           listCtx.create(request, listContextName);
           saveContextMap(root, listCtx.getContextMap());
        }
    }

    @Deprecated
    protected final void processListPage(Map<String, ? super Object> root, String module) throws SAXException, IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        ModuleInfo moduleInfo = new ModuleInfo(module, "form");
        this.processListPage(root, moduleInfo);
    }

    protected void processListPage(Map<String, ? super Object> root, ModuleInfo moduleInfo) throws SAXException, IOException, ParserConfigurationException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Unlike the filtered list handler, this one looks up the list document under the
        // namespace path.
        NodeModel doc = retrieveNodeModel(moduleInfo.getNamespacePath()+moduleInfo.module+"List.xml");
        root.put("listDoc", doc);
    }
    
    public String getListContextName() {
        return listContextName;
    }

    public void setListContextName(String listContextName) {
        this.listContextName = listContextName;
    }
    
}
