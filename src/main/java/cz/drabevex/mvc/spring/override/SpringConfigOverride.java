/*
 * Collects bean overrides, new bean definitions and callbacks through a fluent builder, then
 * applies them to a Spring bean factory when Spring runs it as a BeanFactoryPostProcessor. The
 * bean(id, ...) builders create an object and record it in one of four lists that start null and
 * are created on first use. The property, ref, list, set, map, props and id-less bean helpers only
 * build values to nest inside those recorded objects. At post-processing time the steps run in a
 * fixed order: new definitions are registered, overrides are applied, factory callbacks run, and
 * bean post-processors are added.
 */
package cz.drabevex.mvc.spring.override;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

/**
 * Provides build API for changing Spring configuration
 */
public class SpringConfigOverride implements BeanFactoryPostProcessor, PriorityOrdered {

	public SpringConfigOverride() {
		super();
	}

	/**
	 * A null array passed here fails in addBeans, because its loop iterates the array directly.
	 */
	public SpringConfigOverride(BeanOverride... ovrds) {
		super();
		addBeans(ovrds);
	}

	/**
	 * The returned override is the same instance stored in the list, so anything set on it before
	 * post-processing is applied with it.
	 */
	public final BeanOverride bean(String id) {
		BeanOverride bean = new BeanOverride(id);
		addBeans(bean);
		return bean;
	};

	public final BeanOverride bean(String id, PropertyOverride ovrd) {
		BeanOverride bean = new BeanOverride(id, ovrd);
		addBeans(bean);
		return bean;
	}

	public final BeanOverride bean(String id, PropertyOverride... ovrds) {
		BeanOverride bean = new BeanOverride(id, ovrds);
		addBeans(bean);
		return bean;
	}

	/**
	 * Overloads that take a class or a Factory go to the definitions list and are registered as
	 * new beans under id, not applied as overrides of existing ones.
	 */
	public final BeanValue bean(String id, Class<?> beanClass) {
		BeanValue bean = new BeanValue(id, beanClass);
		addDefs(bean);
		return bean;
	}

	public final BeanValue bean(String id, Class<?> beanClass, PropertyOverride... props) {
		BeanValue bean = new BeanValue(id, beanClass, props);
		addDefs(bean);
		return bean;
	}

	public final BeanValue bean(String id, Class<?> beanClass, AbstractValue<?>... args) {
		BeanValue bean = new BeanValue(id, beanClass, args);
		addDefs(bean);
		return bean;
	}

	public final BeanValue bean(String id, BeanValue.Factory factory, PropertyOverride... props) {
		BeanValue bean = new BeanValue(id, factory, props);
		addDefs(bean);
		return bean;
	}

	public final BeanValue bean(String id, BeanValue.Factory factory, AbstractValue<?>... args) {
		BeanValue bean = new BeanValue(id, factory, args);
		addDefs(bean);
		return bean;
	}

	/**
	 * Targets an existing bean named "urlMapping" and sets its "mappings" property to a Properties
	 * value built from the given strings.
	 */
	public final BeanOverride urlMapping(String... mappings) {
		return bean("urlMapping",//
				property("mappings", props(mappings)));
	}

	/**
	 * Records two overrides in this order: "parentMessageSource" gets the basenames list, and
	 * "messageSource" gets a reference to that bean as its parent.
	 */
	public final void bundles(String... basenames) {
		bean("parentMessageSource", //
				property("basenames", list(basenames)));
		bean("messageSource", //
				property("parentMessageSource", ref("parentMessageSource"))//
		);
	}

	public final PropertyOverride property(String property, String value) {
		return new PropertyOverride(property, new SimpleValue(value));
	}

	public final PropertyOverride property(String property, Class<?> value) {
		return new PropertyOverride(property, new AutowireValue(value));
	}

	public final <V extends AbstractValue<?>> PropertyOverride property(String property, V value) {
		return new PropertyOverride(property, value);
	}

	/**
	 * Id-less builders record nothing; their result only takes effect when nested as a property or
	 * argument value of a recorded bean.
	 */
	public final BeanValue bean(Class<?> beanClass) {
		return new BeanValue(beanClass);
	}

	public final BeanValue bean(Class<?> beanClass, PropertyOverride... props) {
		return new BeanValue(beanClass, props);
	}

	public final BeanValue bean(Class<?> beanClass, AbstractValue<?>... args) {
		return new BeanValue(beanClass, args);
	}

	public final BeanValue bean(BeanValue.Factory factory, PropertyOverride... props) {
		return new BeanValue(factory, props);
	}

	public final BeanValue bean(BeanValue.Factory factory, AbstractValue<?>... args) {
		return new BeanValue(factory, args);
	}

	public final BeanValue.Factory factory(String fb, String fm) {
		return new BeanValue.Factory(fb, fm);
	}

	public final BeanValue.Factory factory(Class<?> fc, String fm) {
		return new BeanValue.Factory(fc, fm);
	}

	public final ReferenceValue ref(String beanId) {
		return new ReferenceValue(beanId);
	}

	public final AutowireValue ref(Class<?> beanClass) {
		return new AutowireValue(beanClass);
	}

	public final ListValue list(String... vals) {
		return new ListValue(vals);
	}

	public final ListValue list(Class<?>... vals) {
		return new ListValue(vals);
	}

	public final ListValue list(AbstractValue<?>... vals) {
		return new ListValue(vals);
	}

	public final HeadTailListValue headTailList(ListValue head, String... vals) {
		return new HeadTailListValue(head, vals);
	}

	public final HeadTailListValue headTailList(ListValue head, Class<?>... vals) {
		return new HeadTailListValue(head, vals);
	}

	public final HeadTailListValue headTailList(ListValue head, AbstractValue<?>... vals) {
		return new HeadTailListValue(head, vals);
	}

	public final SetValue set(String... vals) {
		return new SetValue(vals);
	}

	public final SetValue set(Class<?>... vals) {
		return new SetValue(vals);
	}

	public final SetValue set(AbstractValue<?>... vals) {
		return new SetValue(vals);
	}

	public final MapValue map(MapValue.Entry... entries) {
		return new MapValue(entries);
	}

	public final MapValue map(String... entries) {
		return new MapValue(entries);
	}

	public final <V extends AbstractValue<?>> MapValue.Entry entry(String key, String val) {
		return new MapValue.Entry(key, val);
	}

	public final <V extends AbstractValue<?>> MapValue.Entry entry(String key, Class<?> val) {
		return new MapValue.Entry(key, val);
	}

	public final <V extends AbstractValue<?>> MapValue.Entry entry(String key, V val) {
		return new MapValue.Entry(key, val);
	}

	public final PropertiesValue props(MapValue.Entry... entries) {
		return new PropertiesValue(entries);
	}

	public final PropertiesValue props(String... props) {
		return new PropertiesValue(props);
	}

	public final void callback(BeanFactoryPostProcessor cl) {
		addCallback(cl);
	}

	public final void callback(BeanPostProcessor cl) {
		addCallback(cl);
	}

	/**
	 * All four lists stay null until the first add, and each processing step checks for null
	 * before iterating.
	 */
	private List<BeanOverride> overrides;
	private List<BeanValue> beans;
	private List<BeanFactoryPostProcessor> factoryCallbacks;
	private List<BeanPostProcessor> beanCallbacks;

	/**
	 * Returns this for chaining; the same callback added twice is kept twice and invoked twice.
	 */
	public final SpringConfigOverride addCallback(BeanFactoryPostProcessor cl) {
		if (factoryCallbacks == null) {
			factoryCallbacks = CollectionUtils.newList();
		}
		factoryCallbacks.add(cl);
		return this;
	}

	public final SpringConfigOverride addCallback(BeanPostProcessor cl) {
		if (beanCallbacks == null) {
			beanCallbacks = CollectionUtils.newList();
		}
		beanCallbacks.add(cl);
		return this;
	}

	/**
	 * Insertion order is kept, and overrides are later applied in that order, so a later override
	 * of the same property can replace an earlier one.
	 */
	public final SpringConfigOverride addBeans(BeanOverride... ovrds) {
		if (overrides == null) {
			overrides = CollectionUtils.newList();
		}
		for (BeanOverride bo : ovrds) {
			overrides.add(bo);
		}
		return this;
	}

	public final SpringConfigOverride addDefs(BeanValue... defs) {
		if (beans == null) {
			beans = CollectionUtils.newList();
		}
		for (BeanValue bean : defs) {
			beans.add(bean);
		}
		return this;
	}

	/**
	 * Definitions are registered before overrides run, so they are already in the registry when
	 * any override runs. The factory callbacks come after the overrides and see the changed
	 * definitions.
	 */
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory)
			throws BeansException {
		if (log.isDebugEnabled()) {
			log.debug("Spring config override - started");
		}
		registerBeanDefinitions(beanFactory);
		overrideBeans(beanFactory);
		postProcessFactory(beanFactory);
		postProcessBeans(beanFactory);
		if (log.isDebugEnabled()) {
			log.debug("Spring config override - finished");
		}
	}

	/**
	 * Processors added here only affect beans created after this call, which in a standard context
	 * refresh is before singletons are instantiated.
	 */
	private void postProcessBeans(ConfigurableListableBeanFactory beanFactory) {
		if (beanCallbacks != null) {
			for (BeanPostProcessor cb : beanCallbacks) {
				beanFactory.addBeanPostProcessor(cb);
			}
		}
	}

	/**
	 * Each callback is invoked directly with the same factory, in the order it was added, rather
	 * than being registered for Spring to order.
	 */
	private void postProcessFactory(ConfigurableListableBeanFactory beanFactory) {
		if (factoryCallbacks != null) {
			for (BeanFactoryPostProcessor cb : factoryCallbacks) {
				cb.postProcessBeanFactory(beanFactory);
			}
		}
	}

	private void overrideBeans(ConfigurableListableBeanFactory beanFactory) {
		if (overrides != null) {
			for (BeanOverride bo : overrides) {
				bo.overrideBean(beanFactory);
			}
		}
	}

	/**
	 * When the factory is not a BeanDefinitionRegistry, the recorded definitions are skipped
	 * without any message. An id that already exists is handled by the registry's own rules for
	 * overriding definitions.
	 */
	private void registerBeanDefinitions(ConfigurableListableBeanFactory beanFactory) {
		if (beans != null && beanFactory instanceof BeanDefinitionRegistry) {
			BeanDefinitionRegistry registry = ((BeanDefinitionRegistry) beanFactory);
			for (BeanValue bean : beans) {
				registry.registerBeanDefinition(bean.getBeanId(), bean.buildPropertyValue());
			}
		}
	}

	/**
	 * HIGHEST_PRECEDENCE is Integer.MIN_VALUE, so the default is MIN_VALUE + 1. Among
	 * PriorityOrdered processors a lower value runs earlier, which puts this ahead of nearly all
	 * others.
	 */
	private int order = Ordered.HIGHEST_PRECEDENCE + 1;

	/**
	 * Only has an effect if it is set before the context sorts and invokes its post-processors.
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Used only for the debug messages that mark the start and end of postProcessBeanFactory.
	 */
	private static final Log log = LogFactory.getLog(SpringConfigOverride.class);
}
