package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.BeanExample;
import cz.drabevex.mvc.bean.ReportBean;

/**
 * Listing and creation service for report beans using BeanExample.
 */
public interface ReportListService<B extends ReportBean<B>> extends ListService<B, BeanExample>, BaseService<B> {
}
