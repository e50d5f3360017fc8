/*
 * Tests AnnotationBeanDefinitionReader on a GenericApplicationContext. It registers definitions
 * from field and class annotations of both the annotations package and the top-level annotation
 * family. It expands a @PageContext class into a template, a factory and a scoped context.
 * Override configs then change existing beans when the context refreshes. JUnit builds a new test
 * instance per method, so each test starts with an empty context and a new reader.
 */
package cz.drabevex.mvc.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.freemarker.FreemarkerConfigOverride;
import cz.drabevex.mvc.spring.annotations.Properties;
import cz.drabevex.mvc.spring.annotations.Property;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;
import cz.drabevex.mvc.spring.annotations.SpringScope;
import cz.drabevex.mvc.spring.context.PageContext;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

import spring.config.ScriptNamesOverride;
import spring.servlet.FreemarkerMappingConfig;

/**
 * The reader registers beans from both annotation families, and override configs change them.
 */
public class AnnotationBeanDefinitionReaderTest {

	@SpringBeans
	public static class FieldConfig {
		/**
		 * A field bean takes the field name as its id and the field type as its class, and with no
		 * scope given it is a singleton (asserted for "text").
		 */
		@SpringBean StringBuilder text;
		@SpringBean(scope = SpringScope.PROTOTYPE) StringBuilder draft;
	}

	/**
	 * Registered under the id "greetingService", as the test asserts: the class name without its
	 * Impl suffix, with a lower-case first letter.
	 */
	@SpringBean
	@Properties(@Property(name = "name", value = "${app.name}"))
	public static class GreetingServiceImpl {
		public void setName(String name) {
		}
	}

	@cz.drabevex.mvc.spring.SpringBean(id = "legacy", scope = cz.drabevex.mvc.spring.SpringScope.PROTOTYPE,
			properties = @cz.drabevex.mvc.spring.Property(name = "name", value = "old"))
	public static class LegacyBean {
		public void setName(String name) {
		}
	}

	@PageContext
	public static class OrdersContext {
	}

	/**
	 * Plain target bean: the override configs write the merged template variables and the URL
	 * mappings through these setters, and the test then reads the fields.
	 */
	public static class Holder {
		Map<String, Object> variables;
		java.util.Properties mappings;

		public void setVariables(Map<String, Object> variables) {
			this.variables = variables;
		}

		public void setMappings(java.util.Properties mappings) {
			this.mappings = mappings;
		}
	}

	@SpringBean
	public static class VersionOverride extends FreemarkerConfigOverride {
		public VersionOverride() {
			// Adds one template variable, which must end up in the same map as the variables from
			// ScriptNamesOverride rather than replacing them.
			variable("productVersion", "2.0");
		}
	}

	private final GenericApplicationContext ctx = new GenericApplicationContext();
	private final AnnotationBeanDefinitionReader reader = new AnnotationBeanDefinitionReader(ctx);

	@Test
	public void fieldAndClassBeansOfTheAnnotationsFamily() {
		// Four in total: the two annotated fields plus the FieldConfig class itself (checked
		// below) make three, and GreetingServiceImpl adds one.
		assertEquals(4, reader.registerBeanDefinitions(FieldConfig.class) + reader.registerBeanDefinitions(GreetingServiceImpl.class));
		assertEquals(StringBuilder.class.getName(), ctx.getBeanDefinition("text").getBeanClassName());
		assertTrue(ctx.getBeanDefinition("text").isSingleton());
		assertTrue(ctx.getBeanDefinition("draft").isPrototype());
		assertTrue(ctx.containsBeanDefinition(FieldConfig.class.getName()));
		BeanDefinition greeting = ctx.getBeanDefinition("greetingService");
		assertEquals(new TypedStringValue("${app.name}"), greeting.getPropertyValues().getPropertyValue("name").getValue());
	}

	@Test
	public void topLevelFamilyIsReadAsWell() {
		reader.registerBeanDefinitions(LegacyBean.class);
		BeanDefinition legacy = ctx.getBeanDefinition("legacy");
		assertTrue(legacy.isPrototype());
		assertEquals(new TypedStringValue("old"), legacy.getPropertyValues().getPropertyValue("name").getValue());
	}

	@Test
	public void mvcScopeRegistersTemplateFactoryAndContext() {
		// Three definitions from one class: a prototype template, a DwrPageContextFactory that
		// points at the template by bean name, and the context bean made by the factory's
		// createScopedPageContext method.
		assertEquals(3, reader.registerBeanDefinitions(OrdersContext.class));
		assertTrue(ctx.getBeanDefinition("ordersContextTemplate").isPrototype());
		assertEquals("cz.drabevex.mvc.spring.DwrPageContextFactory", ctx.getBeanDefinition("ordersContextFactory").getBeanClassName());
		assertEquals(new TypedStringValue("ordersContextTemplate"),
				ctx.getBeanDefinition("ordersContextFactory").getPropertyValues().getPropertyValue("beanName").getValue());
		assertEquals("ordersContextFactory", ctx.getBeanDefinition("ordersContext").getFactoryBeanName());
		assertEquals("createScopedPageContext", ctx.getBeanDefinition("ordersContext").getFactoryMethodName());
	}

	@Test
	public void overridesMergeVariablesAndReplaceUrlMappings() {
		// The target beans must exist before the overrides are read, because the overrides change
		// the definitions registered under these names.
		ctx.registerBeanDefinition("cfg", new RootBeanDefinition(Holder.class));
		ctx.registerBeanDefinition("urlMapping", new RootBeanDefinition(Holder.class));
		reader.registerBeanDefinitions(ScriptNamesOverride.class);
		reader.registerBeanDefinitions(VersionOverride.class);
		reader.registerBeanDefinitions(FreemarkerMappingConfig.class);
		// Overrides take effect during refresh, so the beans are fetched only after it.
		ctx.refresh();

		Holder cfg = ctx.getBean("cfg", Holder.class);
		assertEquals(Arrays.asList("classes", "global"), cfg.variables.get("scriptNames"));
		assertEquals("2.0", cfg.variables.get("productVersion"));
		assertEquals("freemarkerController", ctx.getBean("urlMapping", Holder.class).mappings.getProperty("/**"));
	}
}
