/*
 * Renders Jasper reports as CSV, with a fixed set of CSV exporter parameters applied before the
 * exporter is built and layout flags added to the model before rendering.
 */
package cz.drabevex.mvc.reports;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;

import org.springframework.web.servlet.view.jasperreports.JasperReportsCsvView;

/**
 * Report "exporting" into CSV format. Reason for this implementation is setting CSV "export" specific parameters.
 * 
 */
public class CsvReportView extends JasperReportsCsvView {

   @Override
   protected JRExporter createExporter() {
      // CRLF ends each record, ";" separates fields, output uses the Cp1250 encoding and page
      // margins are dropped.
      Map<JRExporterParameter, ? super Object> parameters = new HashMap<JRExporterParameter, Object>();
      parameters.put(JRCsvExporterParameter.RECORD_DELIMITER, "\r\n");
      parameters.put(JRCsvExporterParameter.FIELD_DELIMITER, ";");
      parameters.put(JRExporterParameter.CHARACTER_ENCODING, "Cp1250");
      parameters.put(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);

      // The map is set on the view each time an exporter is created, then the parent builds it.
      this.setExporterParameters(parameters);

      return super.createExporter();
   }

   @Override
   protected void renderReport(JasperPrint populatedReport, Map model, HttpServletResponse response) throws Exception {
      // Pagination is switched off and grid layout on, matching the values the multi-format view
      // puts in for "csv".
      model.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
      model.put("net.sf.jasperreports.print.keep.full.text", "true");
      model.put("IS_GRID", "true");

      super.renderReport(populatedReport, model, response);
   }

}
