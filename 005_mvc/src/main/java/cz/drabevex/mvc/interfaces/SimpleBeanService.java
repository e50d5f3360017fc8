/*
 * Bean service keyed by Integer for SimpleBean types, adding no members of its own.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.SimpleBean;

public interface SimpleBeanService<B extends SimpleBean> extends BaseBeanService<B, Integer> {

}
