/*
 * Spring bean for the report provider; all of its behaviour comes from AbstractReportProvider.
 */
package cz.drabevex.example.reports;

import cz.drabevex.mvc.reports.AbstractReportProvider;
import cz.drabevex.mvc.spring.annotations.SpringBean;

@SpringBean
public class ItemReportProvider extends AbstractReportProvider {
}
