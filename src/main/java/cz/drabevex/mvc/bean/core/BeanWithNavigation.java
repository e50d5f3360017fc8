/*
 * Lets a bean supply the text used as its navigation label.
 */
package cz.drabevex.mvc.bean.core;

public interface BeanWithNavigation {

    /**
     * Navigation label
     */
    String getNavLabel();
}
