package cz.drabevex.mvc.services;

import cz.drabevex.mvc.bean.core.ExampleBean;

/** {@link FullBeanService} pro objekty s celočíselným primárním klíčem. */
public interface BeanService<B, BE extends ExampleBean> extends FullBeanService<B, BE, Integer>
{
	
}
