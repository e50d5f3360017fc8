/*
 * A Service that builds an example object of type BE and lists the beans matching it.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.ExampleBean;
import cz.drabevex.mvc.bean.SimpleBean;

import java.util.List;

public interface ListService<B extends SimpleBean, BE extends ExampleBean> extends Service<B> {
    BE createExample();

    List<B> list(BE example);
}
