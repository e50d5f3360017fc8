package cz.drabevex.example.reports;

import cz.drabevex.mvc.reports.JasperReportsCustomMultiFormatView;
import cz.drabevex.mvc.spring.annotations.Property;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;

/**
 * The views of the example's reports: each field's name is the bean's name, the name of the report
 * in its URL; its design is compiled when the view starts.
 */
@SpringBeans
public class ReportsConfig {
	@SpringBean(properties = @Property(name = "url", value = "classpath:cz/drabevex/example/reports/ItemReport.jrxml"))
	JasperReportsCustomMultiFormatView ItemReport;
}
