/*
 * Report list service whose rows are ItemReport beans.
 */
package cz.drabevex.example.services.report;

import cz.drabevex.example.beans.ItemReport;
import cz.drabevex.mvc.reports.ReportListService;

public interface ItemReportService extends ReportListService<ItemReport> {
}
