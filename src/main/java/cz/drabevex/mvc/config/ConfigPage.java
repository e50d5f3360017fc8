/*
 * A page of the configuration overview: a title and its HTML content.
 */
package cz.drabevex.mvc.config;

/**
 * Configuration page contributed by a part of the framework (a Spring bean).
 */
public interface ConfigPage {

	String configPageTitle();

	String configPageContent();
}
