package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.interfaces.PageContextApi;
import cz.drabevex.mvc.interfaces.PermissionService;
import cz.drabevex.mvc.interfaces.SecurityService;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.security.PermissionServiceFactory;
import cz.drabevex.mvc.security.SecurityServiceFactory;
import cz.drabevex.mvc.spring.UniqueIdGenerator;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default model visitor.
 */
public class DefaultModelVisitor extends ModelVisitor {

  private static final Logger log = LoggerFactory.getLogger(DefaultModelVisitor.class);

  private static final UniqueIdGenerator generator = new UniqueIdGenerator();

  private final PageContextApi pageContext;

  private final Map<String, TagHandler> tags;

  private final Set<String> ignored = new HashSet<String>();

  private final SecurityService securityService;

  private final PermissionService permissionService;

  /**
   * Package access.
   * 
   * @param pageContext page context
   * @param tags input tags
   */
  DefaultModelVisitor(PageContextApi pageContext, Map<String, TagHandler> tags) {
    this.pageContext = pageContext;
    this.tags = tags;
    securityService = SecurityServiceFactory.get();
    permissionService = PermissionServiceFactory.get();
  }

  public void visit(Element element) {
    resolveAttributes(element);
    // check if the element was ignored
    if (ignored.contains(getUniqueId(element))) {
      addToIgnored(element);
    } else {
      TagHandler handler = tags.get(element.getName());
      // for each node other then simple node...
      if (handler != null) {
        // Permission preparation and the handler run under a lock on the element, since both add
        // attributes to it.
        synchronized (element) {
          // The identity attribute must be set before the handler runs so the handler can see it.
          preparePermission(element);
          // ... call the appropriate handler
          if (handler.visitTag(this, element)) {
            // if true is returned, add all childs to the ignored set
            addToIgnored(element);
          }
        }
      }
    }
  }

  /**
   * Search for pattern ${} in the attributes and resolve it from the page context map if present.
   * If there is a value in the page context map, it overwrites the original value.
   * 
   * @param element element (and all childs) to be processed
   */
  @SuppressWarnings("unchecked")
  protected void resolveAttributes(Element element) {
    // the function assume, that the element was resolved before if it has uniqueId attribute
    if (!hasUniqueId(element)) {
      List<Attribute> attrs = element.attributes();
      for (Attribute attribute : attrs) {
        String value = attribute.getStringValue();
        // Only a whole value of the form ${key} with a non-empty key is resolved; "${}" has length
        // 3 and is left alone, and embedded patterns like "a${b}" are not touched.
        if (value.startsWith("${") && value.endsWith("}") && value.length() > 3) {
          // resolve value
          String key = value.substring(2, value.length() - 1);
          // An unresolved key keeps the literal ${key} text; a non-String value in the context map
          // fails this cast.
          String newValue = (String) pageContext.getContextMap().get(key);
          // if there is some value
          if (newValue != null) {
            attribute.setValue(newValue);
          }
        }
      }
      // generate and add unique id for the element
      createUniqueId(element);
      // recursive process of all childs
      List<Element> childs = element.elements();
      for (Element e : childs) {
        resolveAttributes(e);
      }
    }
  }

  /**
   * Add all childs to the ignored set.
   * 
   * @param element parent element
   */
  @SuppressWarnings("unchecked")
  private void addToIgnored(Element element) {
    List<Element> childs = element.elements();
    for (Element e : childs) {
      // Children without an id get one here, which also makes later resolveAttributes calls skip
      // them.
      ignored.add(getUniqueId(e));
    }
  }

  /**
   * Get the uniqueId property for the element. If it does not exists, it creates the new one.
   * 
   * @param e element to get uniqueId property
   * @return string containing the uniqueId value
   */
  private String getUniqueId(Element e) {
    String uniqueId = e.attributeValue("uniqueId", null);
    if (uniqueId == null) {
      uniqueId = createUniqueId(e);
    }
    return uniqueId;
  }

  private boolean hasUniqueId(Element e) {
    if (e.attributeValue("uniqueId", null) != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Create the new uniqueId property and add it to the element.
   * 
   * @param e element to be modified
   * @return new uniqueId
   */
  private String createUniqueId(Element e) {
    String uniqueId = generator.generateId(16);
    e.addAttribute("uniqueId", uniqueId);
    return uniqueId;
  }

  /**
   * Set the "identity" according to "permissionTo"
   * 
   * @param element element to be prepared
   */
  public void preparePermission(Element element) {
    // Identity is taken from OI directly when it is an Integer, else from its bound "identifier";
    // nothing is set when OI is absent or has no identifier.
    if (element.attribute("permissionTo") != null) {
      Object oi = pageContext.getContextMap().get("OI");
      if (oi instanceof Integer) {
        element.addAttribute("identity", oi.toString());
      } else if (oi != null) {
        Object id = Binder.get(oi, "identifier");
        if(id!=null){
        element.addAttribute("identity", id.toString());
        }
      }
    }
  }

  @Override
  public boolean hasRights(Element element) {
    String roles = element.attributeValue("roles");
    if (roles != null) {
      // Roles are a comma-separated list; any single matching authority grants access, and no
      // roles attribute grants access.
      return securityService.hasAnyAuthority((roles.split(",")));
    }
    return true;
  }

  @Override
  public boolean hasReadPermission(Element element) {
    // Absence of permissionTo means no restriction for read or write.
    String module = element.attributeValue("permissionTo");
    if (module != null) {
      String[] permissionData = module.split(";");
      return hasPermission(permissionData, module, "READ");
    }
    return true;
  }

  @Override
  public boolean hasWritePermission(Element element) {
    String module = element.attributeValue("permissionTo");
    if (module != null) {
      String[] permissionData = module.split(";");
      return hasPermission(permissionData, module, "WRITE");
    }
    return true;
  }

  private boolean hasPermission(String[] permissionData, String permission, String permissionName) {
    // A single part means the attribute names only the permission; the object comes from the
    // context "OI" entry. Example: "orders" with OI = 42 checks permission "orders" on identity
    // 42.
    if (permissionData.length == 1) {// have not object identity, take it from the context "OI" object
      Object oi = pageContext.getContextMap().get("OI");
      // permission has an identity or has not, use oi for having identity
      if (oi instanceof Integer) {
        return permissionService.hasPermission(permission, (Integer) oi, permissionName);
      } else if (oi != null) {
        // is same as attrnode, or only permission for this type of attr node?
        Object type = Binder.get(oi, "type");
        // When OI is not an Integer and its type differs from the first part, the check is made
        // against that object's identifier; when the type matches, the check falls through to the
        // type-wide permission without identity.
        if (!permissionData[0].equals(type)) {
          // its for exact business object, lets get its identity
          Object id = Binder.get(oi, "identifier");
          // Assumes the bound "identifier" is present and parses as an integer; a null or
          // non-numeric value throws here.
          return permissionService.hasPermission(permission, Integer.valueOf(id.toString()),
              permissionName);
        }
      }
      // permission has not an identity
      return permissionService.hasPermission(permission, permissionName);
    } else if (permissionData.length == 3) { // module;identity;permission
      return permissionService.hasPermission(permissionData[0], Integer.valueOf(permissionData[1]),
          permissionData[2]);
    } else {
      // Any other part count, such as two, is rejected rather than guessed.
      throw new UnsupportedOperationException();
    }
  }

  @Override
  public String getComponentClassName(Element node) {
    TagHandler tag = tags.get(node.getName());
    if (tag != null) {
      return ClassUtils.getShortClassName(tag.getClass());
    } else {
      log.warn("undefined tag: " + node.getName());
    }
    // Unknown tags yield null after logging a warning.
    return null;
  }

  // tags reported by hasLabels
  private static Set<String> tagsWithLabels = CollectionUtils.newSet();
  static {
    tagsWithLabels.add("select");
    tagsWithLabels.add("flags");
    tagsWithLabels.add("radio");
    tagsWithLabels.add("radioGroup");
  }

  @Override
  public boolean hasLabels(Element node) {
    return tagsWithLabels.contains(node.getName());
  }

  private boolean isRequired(Element node) {
    boolean required = false;
    // Only bean-backed contexts can declare required fields; otherwise the field is never
    // required.
    if (pageContext instanceof BeanContextApi) {
      @SuppressWarnings("unchecked")
      BeanContextApi<Object> beanContext = (BeanContextApi<Object>) pageContext;
      Object bean = beanContext.getBean();
      if (bean != null && node.attribute("property") != null) {
        String property = node.attributeValue("property");
        required = Binder.isRequiredField(bean, property);
      }
    }
    return required;
  }

  private String[] requiredIf(Element node) {
    String[] required = null;
    if (pageContext instanceof BeanContextApi) {
      @SuppressWarnings("unchecked")
      BeanContextApi<Object> beanContext = (BeanContextApi<Object>) pageContext;
      Object bean = beanContext.getBean();
      if (bean != null && node.attribute("property") != null) {
        String property = node.attributeValue("property");
        required = Binder.requiredIf(bean, property);
      }
    }
    return required;
  }

  private String[] notRequiredIf(Element node) {
    String[] notRequired = null;
    if (pageContext instanceof BeanContextApi) {
      @SuppressWarnings("unchecked")
      BeanContextApi<Object> beanContext = (BeanContextApi<Object>) pageContext;
      Object bean = beanContext.getBean();
      if (bean != null && node.attribute("property") != null) {
        String property = node.attributeValue("property");
        notRequired = Binder.notRequiredIf(bean, property);
      }
    }
    return notRequired;
  }

  @Override
  public void setRequired(Element element) {
    // Keeps the required attribute in step with the bean: added when the field is required,
    // removed otherwise, even if written in the page.
    if (isRequired(element)) {
      if (element.attribute("required") == null) {
        element.addAttribute("required", "true");
      }
    } else if (element.attribute("required") != null) {
      element.remove(element.attribute("required"));
    }
    // if there is a property required if
    String[] reqIf = requiredIf(element);
    // Expects a two-element array of property and value; an existing toggleRequired attribute in
    // the page takes precedence.
    if (reqIf != null && element.attribute("toggleRequired") == null) {
      element.addAttribute("toggleRequired", reqIf[0]);
      element.addAttribute("toggleRequiredValue", reqIf[1]);
    }
    // if there is property not required if
    String[] notReqIf = notRequiredIf(element);
    // Same two-element contract as requiredIf; an explicit toggleNotRequired is kept.
    if (notReqIf != null && element.attribute("toggleNotRequired") == null) {
      element.addAttribute("toggleNotRequired", notReqIf[0]);
      element.addAttribute("toggleNotRequiredValue", notReqIf[1]);
    }
  }

  @Override
  public PageContextApi getPageContext() {
    return pageContext;
  }

  /**
   * The map containing all tag handlers. It should not be modified.
   * 
   * @return elements->handlers map
   */
  public Map<String, TagHandler> getTags() {
    return tags;
  }

  /**
   * Ignored elements set. It should not be modified.
   * 
   * @return elements' uniqueIds which should not be processed
   */
  public Set<String> getIgnored() {
    // Returns the live set, so changes by callers alter which elements are skipped.
    return ignored;
  }

}
