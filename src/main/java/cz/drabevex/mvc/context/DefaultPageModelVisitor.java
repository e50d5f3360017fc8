package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.context.core.TagAttr;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.util.CollectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * Walks the page model XML of a page ({@code <modelDir>/<modelName>.xml}) and hands each tag to the
 * tag handler registered under the tag's name. A handler writes the tag's options as JavaScript
 * object text into its own output and returns true; the tag then becomes
 * {@code {"name":options}}, or {@code {"name":[options,[children]]}} when its children wrote
 * anything, which the page's Tags.process turns into components. A handler that returns false
 * skips the tag with its children. A tag without a handler adds only its children. The whole
 * model is written as the array of the root's entries. On the page of a bean, a tag's property is
 * required as the bean's validation says, whatever the model writes.
 */
public class DefaultPageModelVisitor implements PageModelVisitor, ResourceLoaderAware {

	private static final Logger log = LoggerFactory.getLogger(DefaultPageModelVisitor.class);

	private String modelDir = "/WEB-INF/model";

	private ResourceLoader resourceLoader;

	@Override
	public void visit(PageMetadata meta, Map<String, TagHandler> modLocal, Appendable out) {
		Element root = loadModel(meta.getModelName()).getRootElement();
		List<String> entries = CollectionUtils.newList();
		Object bean = meta instanceof BeanContextApi ? ((BeanContextApi<?>) meta).getBean() : null;
		visit(new ModelTagInfo(root, null, meta.getContextMap(), bean), meta, modLocal, entries);
		append(out, "[" + StringUtils.join(entries, ',') + "]");
	}

	private void visit(ModelTagInfo tag, PageMetadata meta, Map<String, TagHandler> handlers, List<String> entries) {
		TagHandler handler = handlers.get(tag.name());
		if (handler == null) {
			log.debug("no handler of tag: {}", tag.name());
			visitChildren(tag, meta, handlers, entries);
			return;
		}
		StringBuilder options = new StringBuilder();
		ModelTagContext context = new ModelTagContext(meta, options);
		if (handler.visitTag(context, tag)) {
			List<String> children = CollectionUtils.newList();
			visitChildren(tag, meta, handlers, children);
			handler.endVisitTag(context, tag);
			String opts = options.length() > 0 ? options.toString() : "{}";
			String value = children.isEmpty() ? opts : "[" + opts + ",[" + StringUtils.join(children, ',') + "]]";
			entries.add("{\"" + tag.name() + "\":" + value + "}");
		}
	}

	private void visitChildren(ModelTagInfo tag, PageMetadata meta, Map<String, TagHandler> handlers, List<String> entries) {
		for (TagInfo child : tag.children()) {
			visit((ModelTagInfo) child, meta, handlers, entries);
		}
	}

	protected Document loadModel(String modelName) {
		Resource resource = resourceLoader.getResource(modelDir + "/" + modelName + ".xml");
		try (InputStream in = resource.getInputStream()) {
			SAXReader reader = new SAXReader(false);
			reader.setIncludeExternalDTDDeclarations(false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			reader.setStripWhitespaceText(true);
			reader.setMergeAdjacentText(true);
			return reader.read(in);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read page model " + resource, e);
		} catch (DocumentException | org.xml.sax.SAXException e) {
			throw new IllegalStateException("cannot parse page model " + resource, e);
		}
	}

	private static void append(Appendable out, CharSequence text) {
		try {
			out.append(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Value("${mvc.model.dir:/WEB-INF/model}")
	public void setModelDir(String modelDir) {
		this.modelDir = modelDir;
	}

	@Override
	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
	}

	/**
	 * What a handler is given: the page, its own output and the enum labels of the page context.
	 */
	static class ModelTagContext implements TagContext {

		private final PageMetadata meta;

		private final Appendable output;

		ModelTagContext(PageMetadata meta, Appendable output) {
			this.meta = meta;
			this.output = output;
		}

		@Override
		public PageMetadata getPageMetadata() {
			return meta;
		}

		@Override
		public Appendable getOutput() {
			return output;
		}

		@Override
		public List<? extends EnumLabel> getEnumLabels(String enumName) {
			return meta instanceof PageContextApi ? ((PageContextApi) meta).getEnumLabels(enumName) : Collections
					.<EnumLabel> emptyList();
		}
	}

	/**
	 * A tag of the page model. An attribute whose whole value is {@code ${key}} takes the value of
	 * the key in the page's context map, when it has one.
	 */
	static class ModelTagInfo implements TagInfo {

		private final Element element;

		private final TagInfo parent;

		private final Map<String, TagAttr<?>> attributes = CollectionUtils.newLinkedMap();

		private final List<TagInfo> children = CollectionUtils.newList();

		ModelTagInfo(Element element, TagInfo parent, Map<String, Object> contextMap, Object bean) {
			this.element = element;
			this.parent = parent;
			for (Object o : element.attributes()) {
				Attribute attribute = (Attribute) o;
				String value = attribute.getValue();
				if (value.startsWith("${") && value.endsWith("}") && value.length() > 3) {
					Object resolved = contextMap.get(value.substring(2, value.length() - 1));
					if (resolved != null) {
						value = resolved.toString();
					}
				}
				attributes.put(attribute.getName(), new StringTagAttr(attribute.getName(), value));
			}
			String property = attributeValue("property");
			if (bean != null && property != null) {
				if (Binder.isRequiredField(bean, property)) {
					attributes.put("required", new StringTagAttr("required", "true"));
				} else {
					attributes.remove("required");
				}
			}
			for (Object o : element.elements()) {
				children.add(new ModelTagInfo((Element) o, this, contextMap, bean));
			}
		}

		@Override
		public String name() {
			return element.getName();
		}

		@Override
		public TagInfo parent() {
			return parent;
		}

		@Override
		public Map<String, TagAttr<?>> attributes() {
			return attributes;
		}

		@Override
		public String attributeValue(String key) {
			return attributeValue(key, null);
		}

		@Override
		public String attributeValue(String key, String altValue) {
			TagAttr<?> attr = attributes.get(key);
			return attr != null ? attr.stringValue() : altValue;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T attribute(String key, Class<T> clazz) {
			String value = attributeValue(key);
			if (value != null && clazz == String[].class) {
				// a list splits at its commas alone (ConvertUtils drops the braces of a value #{…})
				return (T) StringUtils.stripAll(StringUtils.split(value, ','));
			}
			return value != null ? (T) ConvertUtils.convert(value, clazz) : null;
		}

		/** The comma separated roles attribute. */
		@Override
		public String[] roles() {
			return StringUtils.split(attributeValue("roles", ""), ',');
		}

		/** The permissionTo attribute: a permission, or module;identity;permission. */
		@Override
		public String[] permissionTo() {
			return StringUtils.split(attributeValue("permissionTo", ""), ';');
		}

		@Override
		public boolean hasAttribute(String name) {
			return attributes.containsKey(name);
		}

		@Override
		public List<TagInfo> children() {
			return children;
		}

		@Override
		public String text() {
			return element.getTextTrim();
		}
	}

	static class StringTagAttr implements TagAttr<String> {

		private final String name;

		private final String value;

		StringTagAttr(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String name() {
			return name;
		}

		@Override
		public String stringValue() {
			return value;
		}

		@Override
		public String value() {
			return value;
		}

		@Override
		public Class<String> type() {
			return String.class;
		}
	}
}
