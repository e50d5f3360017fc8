/*
 * Keeps one process-wide ConversionService reachable from static code through a single registered
 * factory instance. Each constructor and the PostConstruct hook put the instance into the shared
 * INSTANCE reference, and PreDestroy removes it only if it is still the registered one. get
 * returns the registered instance's service. When nothing is registered, get builds a default
 * service whose factory registers itself, so later calls reuse it.
 */
package cz.drabevex.mvc.spring.convert;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.StaticListableBeanFactory;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.GenericConversionService;

/**
 * Utility class for getting a registered {@code ConversionService}.
 */
public final class ConversionServiceFactory {

    //
    // Static part:
    //

    private static final AtomicReference<ConversionServiceFactory> INSTANCE = new AtomicReference<ConversionServiceFactory>();

    /**
     * Get the {@code ConversionService} instance.
     *
     * @return the instance.
     */
    public static ConversionService get() {
        ConversionServiceFactory factory = INSTANCE.get();
        if (factory == null) {
            // No factory is registered yet, so a default one is built; its constructor stores it
            // in INSTANCE.
            return create();
        }
        ConversionService cs = factory.conversionService;
        // A factory made with the no-argument constructor has no service until injection fills the
        // field, so get throws in that window.
        if (cs == null) {
            throw new IllegalStateException("Cannot find injected ConversionService instance!");
        }
        return cs;
    }

    private static ConversionService create() {
        GenericConversionServiceFactoryBean csf = new GenericConversionServiceFactoryBean();
        // The factory bean is initialised before its object is read.
        csf.afterPropertiesSet();

        ConversionServiceFactory factory = new ConversionServiceFactory(csf.getObject());
        return factory.conversionService;
    }

    //
    // Instance part:
    //

    @Autowired
    private ConversionService conversionService;

    /**
     * Create a new {@code ConversionServiceFactory}.
     *
     * @param cs the conversion service.
     */
    public ConversionServiceFactory(ConversionService cs) {
        // getAndSet replaces any earlier factory; the earlier one keeps its service but is no
        // longer returned by get.
        ConversionServiceFactory previous = INSTANCE.getAndSet(this);
        if (previous != null) {
            log.warn("Another instance of ConversionServiceFactory was created!");
        }
        conversionService = cs;
    }

    /**
     * Create a new {@code ConversionServiceFactory}.
     */
    public ConversionServiceFactory() {
        ConversionServiceFactory previous = INSTANCE.getAndSet(this);
        if (previous != null) {
            log.warn("Another instance of ConversionServiceFactory was created!");
        }
    }

    @PostConstruct
    public void init() {
        // Registers again after injection, in case another factory took the slot after this one
        // was constructed.
        INSTANCE.set(this);
    }

    @PreDestroy
    public void cleanup() {
        // compareAndSet leaves a newer registered factory in place when an older one is destroyed.
        INSTANCE.compareAndSet(this, null);
    }

    private static final Logger log = LoggerFactory.getLogger(ConversionServiceFactory.class);

    /**
     * Conversion service factory bean.
     */
    static class GenericConversionServiceFactoryBean extends MvcConversionServiceFactoryBean {

        @Override
        protected GenericConversionService createConversionService() {
            GenericConversionService cs = super.createConversionService();

            // Register a factory for converting Strings to beans.
            StringToBeanConverterFactory stringToBean = new StringToBeanConverterFactory();
            // The converter factory is given a new, empty bean factory with no beans registered in
            // it.
            stringToBean.setBeanFactory(new StaticListableBeanFactory());
            cs.addConverterFactory(stringToBean);

            return cs;
        }
    }
}
