package cz.drabevex.mvc.bean.core;

/**
 * Interface for services that can refresh their config.
 */
@RefreshableBean
public interface ConfigRefreshAware {

	/**
	 * Refresh receiver's config.
	 */
	void refreshConfig();

}
