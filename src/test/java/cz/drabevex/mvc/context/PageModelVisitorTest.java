/*
 * Renders page models with DefaultPageModelVisitor, using a model loaded from classpath:models
 * with form and text handlers, and compares the exact output text. It also feeds TagUtils values
 * directly to show how each kind is written. EnableCond gets a ModelTagInfo parsed from inline
 * XML. page() supplies fixed PageMetadata for module "Sample" with a chosen context map, empty
 * request parameters and the EMPTY form and grid info.
 */
package cz.drabevex.mvc.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.cond.EnableCond;
import cz.drabevex.mvc.components.fields.TextElement;
import cz.drabevex.mvc.components.view.FormView;
import cz.drabevex.mvc.context.core.FormInfo;
import cz.drabevex.mvc.context.core.GridInfo;
import cz.drabevex.mvc.enums.EnumLabelBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.junit.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.core.io.DefaultResourceLoader;

/**
 * The page model as the components write it: each tag with a handler becomes {"tag":options} or
 * {"tag":[options,[children]]}, a tag without one passes its children on, and the options are
 * JavaScript object text.
 */
public class PageModelVisitorTest {

	@Test
	public void tagsBecomeTheirComponentsOptionsNestedAsInTheModel() {
		DefaultPageModelVisitor visitor = new DefaultPageModelVisitor();
		visitor.setResourceLoader(new DefaultResourceLoader());
		// The model file is read from this directory. Its content shows only through the expected
		// output.
		visitor.setModelDir("classpath:models");
		Map<String, TagHandler> handlers = new HashMap<>();
		handlers.put("form", new FormView());
		handlers.put("text", new TextElement());
		StringBuilder out = new StringBuilder();
		// The value under noteLabel in the context map turns up as the label of the note field,
		// "Sample.remark".
		visitor.visit(page(Collections.<String, Object> singletonMap("noteLabel", "Sample.remark")), handlers, out);
		// the field id="remark" is its property note, which the browser takes from the id
		assertEquals("[{\"form\":[{id:\"form\",},[{\"text\":{id:\"name\",label:\"Sample.name\",}},"
				+ "{\"text\":{id:\"note\",label:\"Sample.remark\",title:\"say \\\"hi\\\"\\ntwice\",}}]]}]", out.toString());
	}

	@Test
	public void valuesAreWrittenAsJavascript() {
		StringBuilder out = new StringBuilder();
		// null is written as null, and booleans and numbers as bare literals. Arrays and lists
		// become JavaScript arrays, and a bean is written through its properties. "</script>"
		// becomes "<\/script>" so it cannot close an enclosing script element, and a single quote
		// is escaped. The complex attribute wraps its nested pair in braces, and each pair ends
		// with a comma.
		TagUtils.addAttribute(out, "a", null);
		TagUtils.addAttribute(out, "b", Boolean.TRUE);
		TagUtils.addAttribute(out, "c", 3);
		TagUtils.addAttribute(out, "d", new String[] { "x", "</script>" });
		TagUtils.addAttribute(out, "e", Arrays.asList(new EnumLabelBean("One", "1")));
		TagUtils.startComplexAttribute(out, "f");
		TagUtils.addAttribute(out, "g", "'");
		TagUtils.finishComplexAttribute(out);
		assertEquals("a:null,b:true,c:3,d:[\"x\",\"<\\/script>\"],e:[{labelText:\"One\",labelValue:\"1\"}],f:{g:\"\\'\",},",
				out.toString());
	}

	@Test
	public void notPermissionToIsOnePermissionUntilASemicolon() throws Exception {
		// read as permissionTo is: Item_X is one permission (the split at commas and underscores
		// made Item;X of it, which no permission check takes)
		DefaultPageModelVisitor.ModelTagInfo tag = new DefaultPageModelVisitor.ModelTagInfo(DocumentHelper.parseText(
				"<enable notPermissionTo=\"Item_X\"/>").getRootElement(), null, Collections.<String, Object> emptyMap(), null);
		StringBuilder out = new StringBuilder();
		PageMetadata page = page(Collections.<String, Object> emptyMap());
		// The expected output carries the negation as neg:true with the permissionTo operation.
		BeanUtils.instantiateClass(EnableCond.class).visitTag(new DefaultPageModelVisitor.ModelTagContext(page, out), tag);
		assertTrue(out.toString(), out.toString().endsWith("neg:true,operation:\"permissionTo\",values:[\"WRITE\"],}"));
	}

	/**
	 * The same metadata serves every test, and only the context map varies.
	 */
	private static PageMetadata page(final Map<String, Object> contextMap) {
		return new PageMetadata() {
			public Map<String, String[]> getRequestParameters() {
				return Collections.emptyMap();
			}

			public Map<String, Object> getContextMap() {
				return contextMap;
			}

			public String getModule() {
				return "Sample";
			}

			public String getModelName() {
				return "Sample";
			}

			public String getPageName() {
				return "SampleBean";
			}

			public Class<?> getBeanType() {
				return Object.class;
			}

			public FormInfo getFormInfo() {
				return FormInfo.EMPTY;
			}

			public GridInfo getGridInfo() {
				return GridInfo.EMPTY;
			}
		};
	}
}
