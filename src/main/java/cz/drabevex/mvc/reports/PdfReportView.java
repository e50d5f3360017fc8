package cz.drabevex.mvc.reports;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.springframework.web.servlet.view.jasperreports.JasperReportsPdfView;

/**
 * Report "exporting" into PDF format. Reason for this implementation is setting PDF "export" specific parameters.
 * 
 */
public class PdfReportView extends JasperReportsPdfView {

   @Override
   protected void renderReport(JasperPrint populatedReport, Map model, HttpServletResponse response) throws Exception {
      model.put("IS_IGNORE_PAGINATION", Boolean.FALSE);
      model.put("IS_GRID", "false");

      super.renderReport(populatedReport, model, response);
   }

}
