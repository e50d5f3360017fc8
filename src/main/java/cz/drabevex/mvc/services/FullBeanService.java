package cz.drabevex.mvc.services;

import cz.drabevex.mvc.bean.core.ExampleBean;

import java.io.Serializable;

/** Úplná služba spojující získání, editaci a seznamy objektů */
public interface FullBeanService<B, BE extends ExampleBean, PK extends Comparable<PK> & Serializable> extends BaseBeanService<B, PK>, BaseEditService<B>, ListService<B, BE>
{
}
