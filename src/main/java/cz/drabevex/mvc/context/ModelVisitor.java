/*
 * Walks a dom4j page model for one page context, replacing ${key} attribute values from the
 * context map, stamping every element with a generated uniqueId, and passing each element whose
 * name is a registered tag to its TagHandler. visit resolves attributes for the element and its
 * whole subtree before anything else, so later visits to descendants find a uniqueId already set
 * and skip resolution. When a handler's visitTag returns true, the ids of the element's children
 * go into the ignored set, and the skip cascades down as each child is visited. Handlers call back
 * into the role, permission and required-field helpers, which all read the same pageContext.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.spring.UniqueIdGenerator;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.util.SecurityUtils;
import cz.drabevex.mvc.validation.annotations.NotRequiredIfFieldValidator;
import cz.drabevex.mvc.validation.annotations.RequiredIfFieldValidator;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.VisitorSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.acls.model.ObjectIdentity;

/**
 * DOM4j Visitor for visiting DOM Model in PageContext.
 */
public class ModelVisitor extends VisitorSupport {
	private static final Logger log = LoggerFactory.getLogger(ModelVisitor.class);

	/**
	 * Static, so one generator serves every visitor; createUniqueId always asks it for
	 * 16-character ids.
	 */
	private static final UniqueIdGenerator generator = new UniqueIdGenerator();

	public final PageContextApi pageContext;
	/**
	 * Keyed by element name; visit and getComponentClassName look up handlers here.
	 */
	public final Map<String, TagHandler<? extends SimpleBean>> tags;
	/**
	 * Holds uniqueIds of elements to skip; each visitor has its own set, so it only covers one
	 * traversal.
	 */
	public final Set<String> ignored = new HashSet<>();

	/**
	 * Creates new visitor.
	 *
	 * @param pageContext
	 *            page context
	 * @param tags
	 *            map of usable tags
	 */
	ModelVisitor(PageContextApi pageContext, Map<String, TagHandler<? extends SimpleBean>> tags){
		this.pageContext = pageContext;
		this.tags = tags;
	}

	@Override
	public void visit(Element element) {
		// Must run before the ignored check: getUniqueId creates a missing id, and
		// resolveAttributes returns early on any element that already has one, so running it
		// second would leave ${...} placeholders unresolved.
		synchronized (element) {
			resolveAttributes(element);
		}
		// Because a parent is visited before its children, a consumed parent P puts its child C's
		// id here; visiting C then adds C's children, and so on until the whole subtree is
		// skipped.
		if (ignored.contains(getUniqueId(element))) {
			addToIgnored(element);
			return;
		}
		TagHandler<? extends SimpleBean> handler = tags.get(element.getName());
		if (handler != null) {
			// Locks on the element while preparePermission writes attributes on it and the handler
			// reads them.
			synchronized (element) {
				preparePermission(element);
				if (handler.visitTag(this, element)) {
					addToIgnored(element);
				}
			}
		}
	}

	/**
	 * Recursively replaces attribute values of the form ${key} with the String stored under key in
	 * the context map, then stamps a uniqueId. Example: "${title}" gives key "title"; if the map
	 * holds "Orders" the attribute becomes "Orders", and if the key is absent the placeholder is
	 * left as it is. The length > 3 test rejects "${}", so an empty key is never looked up.
	 */
	public void resolveAttributes(Element element) {
		/* element with uniqueId has already been resolved together with its children */
		if (hasUniqueId(element)) return;
		List<Attribute> attrs = element.attributes();
		for (Attribute attribute : attrs) {
			String value = attribute.getStringValue();
			if ((value.startsWith("${") && value.endsWith("}")) && value.length() > 3) {
				String key = value.substring(2, value.length() - 1);
				// The cast means a non-String value stored under that key raises
				// ClassCastException.
				String newValue = (String) pageContext.getContextMap().get(key);
				if (newValue != null) {
					attribute.setValue(newValue);
				}
			}
		}
		// Stamping the id after substitution marks the element as resolved, so a later traversal
		// of the same element tree skips substitution for it and its children.
		createUniqueId(element);
		List<Element> childs = element.elements();
		for (Element e : childs) {
			resolveAttributes(e);
		}
	}

	/**
	 * Adds only direct children; deeper descendants are reached through the ignored check in visit
	 * as each child is visited in turn.
	 */
	private void addToIgnored(Element element) {
		List<Element> childs = element.elements();
		for (Element e : childs) {
			ignored.add(getUniqueId(e));
		}
	}

	/**
	 * Creates and stores an id when none exists, so every element looked up here ends up carrying
	 * a uniqueId attribute.
	 */
	private String getUniqueId(Element e) {
		String uniqueId = e.attributeValue("uniqueId", null);
		if (uniqueId == null) {
			uniqueId = createUniqueId(e);
		}
		return uniqueId;
	}

	private boolean hasUniqueId(Element e) {
		if (e.attributeValue("uniqueId", null) != null) return true;
		return false;
	}

	private String createUniqueId(Element e) {
		String uniqueId = generator.generateId(16);
		e.addAttribute("uniqueId", uniqueId);
		return uniqueId;
	}

	/**
	 * Copies the identifier of the context object identity (OI) into the
	 * identity attribute of an element with permissionTo, if the OI exists.
	 * @param element
	 */
	public void preparePermission(Element element) {
		if (element.attribute("permissionTo") != null) {
			ObjectIdentity oi = (ObjectIdentity) pageContext.getContextMap().get("OI");
			if (oi != null) {
				// Writes nothing when permissionTo is absent or the context map holds no "OI"
				// entry.
				element.addAttribute("identity", oi.getIdentifier().toString());
			}
		}
	}

	/**
	 * Test element on requested roles from tag RBAC.
	 * @param element to test
	 * @return boolean
	 */
	public boolean hasRights(Element element) {
		// roles is a comma-separated list: "A,B" is split into two authorities and holding either
		// one is enough. Spaces are not trimmed, and a missing attribute means no restriction.
		String roles = element.attributeValue("roles");
		if (roles != null) {
			return SecurityUtils.hasAnyAuthority(roles.split(","));
		}
		return true;
	}

	/**
	 * permissionTo is split on ';'. A single token is checked for read permission against the
	 * identifier of the context's OI, or NumberUtils.ZERO when there is none. Three tokens such as
	 * "a;12;b" become hasPermission("a", 12, "b"). Any other count throws
	 * UnsupportedOperationException, and non-numeric identifiers throw NumberFormatException. A
	 * missing attribute grants access.
	 */
	public boolean hasReadPermission(Element element) {
		String permission = element.attributeValue("permissionTo");
		if (permission != null) {
			String[] permissionData = permission.split(";");
			if (permissionData.length == 1){
				ObjectIdentity oi = (ObjectIdentity) pageContext.getContextMap().get("OI");
				return SecurityUtils.hasReadPermission(permission,oi != null ? Integer.valueOf(oi.getIdentifier().toString()): NumberUtils.ZERO);
			} else if (permissionData.length == 3){
				return SecurityUtils.hasPermission(permissionData[0], Integer.valueOf(permissionData[1]), permissionData[2]);
			} else {
				throw new UnsupportedOperationException();
			}
		}
		return true;
	}

	/**
	 * Parses permissionTo like hasReadPermission. Only the single-token branch differs, calling
	 * hasWritePermission; the three-token form makes the same call in both methods.
	 */
	public boolean hasWritePermission(Element element) {
		String permission = element.attributeValue("permissionTo");
		if (permission != null) {
			String[] permissionData = permission.split(";");
			if (permissionData.length == 1){
				ObjectIdentity oi = (ObjectIdentity) pageContext.getContextMap().get("OI");
				return SecurityUtils.hasWritePermission(permission,oi != null ? Integer.valueOf(oi.getIdentifier().toString()): NumberUtils.ZERO);
			} else if (permissionData.length == 3){
				return SecurityUtils.hasPermission(permissionData[0], Integer.valueOf(permissionData[1]), permissionData[2]);
			} else {
				throw new UnsupportedOperationException();
			}
		}
		return true;
	}

	/**
	 * Gets the short name of the component class that represents provided DOM element.
	 *
	 * @param node
	 *            DOM Element
	 * @return name of the component class without package path
	 * @throws IllegalStateException
	 *             DOM element is not registered as a tag
	 */
	public String getComponentClassName(Element node) {
		TagHandler<? extends SimpleBean> tag = tags.get(node.getName());
		// it should throw NullPointerException anyway but at least
		// we can provide a more detailed message
		if (tag != null) {
			return ClassUtils.getShortClassName(tag.getClass());
		} else {
			throw new IllegalStateException(new StringBuilder("invalid tag name '").append(node.getName()).append("'")
					.toString());
		}
	}

	/**
	 * Checks if the tag of provided element is one of the tags with labels.
	 *
	 * @param node
	 *            DOM Element
	 * @return true if element is a tag with labels
	 */
	public boolean hasLabels(Element node) {
		return tagsWithLabels.contains(node.getName());
	}

	/**
	 * Checks if named property is required on contextual object. When there is
	 * no data to obtain meta-info (no model or bad property name), then simply
	 * returns false.
	 *
	 * @param node
	 *            current tag
	 * @return true if required otherwise false
	 */
	public boolean isRequired(Element node) {
		// Only a bean-backed context has a bean to inspect; any other PageContextApi always yields
		// false.
		if (pageContext instanceof BeanContextApi) {
			BeanContextApi<?> beanContext = (BeanContextApi<?>) pageContext;
			Object bean = beanContext.getBean();
			if ((bean != null) && (node.attribute("property") != null)) {
				String property = node.attributeValue("property");
				// The property string goes to Binder whole, dotted path included, unlike
				// requiredIf and notRequiredIf.
				return Binder.isRequiredField(bean, property);
			}
		}
		return false;
	}

	/**
	 * Checks if named property is required if referenced property has exactly
	 * given value. When there is no data to obtain meta-info (no model or bad
	 * property name), then simply returns null.
	 *
	 * @param node
	 *            current tag
	 * @return RequiredIfFieldValidator
	 */
	public RequiredIfFieldValidator requiredIf(Element node) {
		if (pageContext instanceof BeanContextApi) {
			BeanContextApi<?> beanContext = (BeanContextApi<?>) pageContext;
			Object bean = beanContext.getBean();
			if ((bean != null) && (node.attribute("property") != null)) {
				String property = node.attributeValue("property");
				// A dotted path such as "address.city" is split at the last dot: the bean becomes
				// getProperty(bean, "address") and the property "city", so the validator is looked
				// up on the nested object. Any failure while resolving the prefix is logged and
				// yields null.
				if (property.indexOf(".") != -1) {
					try {
						bean = PropertyUtils.getProperty(bean, property.substring(0, property.lastIndexOf(".")));
						property = property.substring(property.lastIndexOf(".") + 1);
					} catch (Exception e) {
						log.warn("cannot resolve required property", e);
						return null;
					}
				}
				return Binder.requiredIfValidator(bean, property);
			}
		}
		return null;
	}

	/**
	 * Checks if named property is not required if referenced property has exactly
	 * given value. When there is no data to obtain meta-info (no model or bad
	 * property name), then simply returns null.
	 *
	 * @param node
	 *            current tag
	 * @return NotRequiredIfFieldValidator
	 */
	public NotRequiredIfFieldValidator notRequiredIf(Element node) {
		if (pageContext instanceof BeanContextApi) {
			BeanContextApi<?> beanContext = (BeanContextApi<?>) pageContext;
			Object bean = beanContext.getBean();
			if ((bean != null) && (node.attribute("property") != null)) {
				String property = node.attributeValue("property");
				// The same last-dot split as in requiredIf, so nested properties resolve on the
				// nested bean.
				if (property.indexOf(".") != -1) {
					try {
						bean = PropertyUtils.getProperty(bean, property.substring(0, property.lastIndexOf(".")));
						property = property.substring(property.lastIndexOf(".") + 1);
					} catch (Exception e) {
						log.warn("cannot resolve required property", e);
						return null;
					}
				}
				return Binder.notRequiredIfValidator(bean, property);
			}
		}
		return null;
	}

	/**
	 * Inject required attribute if not exists
	 * <code>required="true"</code>.
	 *
	 * @param element
	 *            visiting element
	 */
	public void setRequired(Element element) {
		// Keeps the required attribute in step with the bean: it is added when the property is
		// required and the attribute is missing, and removed when the property is not required, so
		// a hand-written required attribute on a non-required property is dropped.
		if (isRequired(element)) {
			if (element.attribute("required") == null) {
				element.addAttribute("required", "true");
			}
		} else if (element.attribute("required") != null) {
			element.remove(element.attribute("required"));
		}
		RequiredIfFieldValidator reqIfAnnotation = requiredIf(element);
		// An existing toggleRequired attribute wins; the validator's property and value are copied
		// only when none is set, so both toggle attributes always come from the same source.
		if ((reqIfAnnotation != null) && (element.attribute("toggleRequired") == null)) {
			element.addAttribute("toggleRequired", reqIfAnnotation.property());
			element.addAttribute("toggleRequiredValue", reqIfAnnotation.value());
		}
		NotRequiredIfFieldValidator notReqIfAnnotation = notRequiredIf(element);
		if ((notReqIfAnnotation != null) && (element.attribute("toggleNotRequired") == null)) {
			element.addAttribute("toggleNotRequired", notReqIfAnnotation.property());
			element.addAttribute("toggleNotRequiredValue", notReqIfAnnotation.value());
		}
	}

	/**
	 * Static and shared by all visitors; filled once in the static block below and read only by
	 * hasLabels.
	 */
	private static Set<String> tagsWithLabels = CollectionUtils.newSet();
	static {
		tagsWithLabels.add("select");
		tagsWithLabels.add("flags");
		tagsWithLabels.add("radio");
		tagsWithLabels.add("radioGroup");
	}

}
