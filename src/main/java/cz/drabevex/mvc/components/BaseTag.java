package cz.drabevex.mvc.components;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.TagHandler;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.annotations.NoJavascript;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Root of the page components. On the server the component is a bean that handles the tags of its
 * name in a page model: it writes the tag's options as a JavaScript object, {@code {id:…,label:…,}}
 * followed by what processAttributes adds. In the browser the same class, made into JavaScript, is
 * created with those options, which become its fields.
 *
 * @param <Opt> options of the component
 */
public class BaseTag<Opt> extends JSObject implements TagHandler {

	@NoJavascript
	private static final AtomicInteger generatedIds = new AtomicInteger();

	/** The server bean. */
	protected BaseTag() {
	}

	/** The browser component: its options become its fields. */
	public BaseTag(Opt opts) {
		initOptions(opts);
		JSObject.extend(this, opts);
	}

	/** Completes the options before they become the component's fields. */
	protected void initOptions(Opt opts) {
	}

	protected boolean isUndefined(Object value) {
		return Underscore.U_.isUndefined(value);
	}

	/* ------------------------------ the server ------------------------------ */

	/**
	 * Writes the options of the tag, unless the tag is skipped (false); the children of a written tag
	 * follow it.
	 */
	@Override
	public boolean visitTag(TagContext ctx, TagInfo tag) {
		if (skipTag(ctx, tag)) {
			return false;
		}
		Appendable out = ctx.getOutput();
		write(out, "{");
		TagUtils.addAttribute(out, "id", createComponentId(ctx, tag));
		TagUtils.addLocalized(out, tag, "label", defaultLabel(ctx, tag));
		processAttributes(ctx, tag);
		write(out, "}");
		doVisitTag(ctx, tag);
		return true;
	}

	@NoJavascript
	private static void write(Appendable out, String text) {
		try {
			out.append(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void endVisitTag(TagContext ctx, TagInfo tag) {
	}

	/** What the component does with the tag besides writing its options. */
	public void doVisitTag(TagContext ctx, TagInfo tag) {
	}

	/** Writes the options of the tag's attributes. */
	protected void processAttributes(TagContext ctx, TagInfo tag) {
	}

	/** The id attribute, else the property, else a generated one. */
	protected String createComponentId(TagContext ctx, TagInfo tag) {
		return tag.attributeValue("id", tag.attributeValue("property", tagName() + "-" + nextGeneratedId()));
	}

	/** Key of the label when the tag has no label attribute: {@code <label module>.<property>}. */
	protected String defaultLabel(TagContext ctx, TagInfo tag) {
		String property = tag.attributeValue("property");
		return property != null ? getLabelModule(ctx, tag) + "." + getNestedProperty(tag) + property : null;
	}

	/** Whether the tag is left out; components that check the rights of their tags override it. */
	protected boolean skipTag(TagContext ctx, TagInfo tag) {
		return false;
	}

	/** The properties of the enclosing nested tags, each followed by a dot. */
	protected String getNestedProperty(TagInfo tag) {
		StringBuilder nested = new StringBuilder();
		for (TagInfo parent = tag.parent(); parent != null; parent = parent.parent()) {
			if ("nested".equals(parent.name()) && parent.hasAttribute("property")) {
				nested.insert(0, parent.attributeValue("property") + ".");
			}
		}
		return nested.toString();
	}

	/** The labelModule attribute of the tag or of its nearest parent, else the page's module. */
	protected String getLabelModule(TagContext ctx, TagInfo tag) {
		for (TagInfo t = tag; t != null; t = t.parent()) {
			if (t.hasAttribute("labelModule")) {
				return t.attributeValue("labelModule");
			}
		}
		return ctx.getPageMetadata().getModule();
	}

	@NoJavascript
	protected String nextGeneratedId() {
		return String.valueOf(generatedIds.incrementAndGet());
	}

	/** Name of the tags the component handles. */
	@Override
	public String tagName() {
		throw new UnsupportedOperationException(getClass().getName() + " handles no tag");
	}
}
