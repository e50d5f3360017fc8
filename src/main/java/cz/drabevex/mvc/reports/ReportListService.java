package cz.drabevex.mvc.reports;

import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.bean.ReportBean;
import cz.drabevex.mvc.services.BaseService;
import cz.drabevex.mvc.services.ListService;

/**
 * Listing and creation service for report beans using GenericExampleBean.
 */
public interface ReportListService<B extends ReportBean<B>> extends ListService<B, GenericExampleBean>, BaseService<B> {
}
