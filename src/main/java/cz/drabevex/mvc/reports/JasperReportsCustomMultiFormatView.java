/*
 * Chooses the Jasper view class from the model's "format" entry (csv, pdf, xls or html) and adds
 * the per-format pagination and grid flags to the model before rendering. At init it also sets one
 * shared map of XLS and CSV exporter parameters. For pdf, xls and csv output it turns the response
 * into a download named after the model's "module" entry and the current date.
 */
package cz.drabevex.mvc.reports;

import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.DateUtils;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;

import org.springframework.web.servlet.view.jasperreports.AbstractJasperReportsView;
import org.springframework.web.servlet.view.jasperreports.JasperReportsHtmlView;
import org.springframework.web.servlet.view.jasperreports.JasperReportsMultiFormatView;

/**
 * Maps the report formats (html, pdf, xls, csv) to their views.
 * 
 * @see org.springframework.web.servlet.view.jasperreports.JasperReportsMultiFormatView
 * @see org.springframework.web.servlet.view.jasperreports.AbstractJasperReportsView
 * 
 */
public class JasperReportsCustomMultiFormatView extends JasperReportsMultiFormatView {

   @Override
   protected void onInit() {
      super.onInit();

      // XLS and CSV options share one map; the second puts of CHARACTER_ENCODING and
      // IGNORE_PAGE_MARGINS store the same values again, so they change nothing.
      Map<JRExporterParameter, ? super Object> parameters = CollectionUtils.newMap();
      parameters.put(JRXlsAbstractExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
      parameters.put(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
      parameters.put(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
      parameters.put(JRXlsAbstractExporterParameter.IS_IGNORE_CELL_BORDER, Boolean.FALSE);
      parameters.put(JRXlsAbstractExporterParameter.IS_FONT_SIZE_FIX_ENABLED, Boolean.TRUE);
      parameters.put(JRXlsAbstractExporterParameter.IS_COLLAPSE_ROW_SPAN, Boolean.TRUE);
      parameters.put(JRExporterParameter.CHARACTER_ENCODING, "Cp1250");
      parameters.put(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
      parameters.put(JRXlsAbstractExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);

      parameters.put(JRCsvExporterParameter.RECORD_DELIMITER, "\r\n");
      parameters.put(JRCsvExporterParameter.FIELD_DELIMITER, ";");
      parameters.put(JRExporterParameter.CHARACTER_ENCODING, "Cp1250");
      parameters.put(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);

      this.setExporterParameters(parameters);
      // The parameters are converted right after being set, since onInit of the parent has already
      // run at this point.
      convertExporterParameters();

      this.setFormatMappings(props);
   }

   /**
    * Mapping URL extension to View class
    */
   private static final Map<String, Class<? extends AbstractJasperReportsView>> props;

   /**
    * Formats that needs to add additional header Content-Disposition:attachment; filename=...
    */
   private static final Set<String> attachments;

   static {
      // Keys are the lowercase extensions; a format not listed here has no view class to render
      // with.
      props = CollectionUtils.newMap();
      props.put("csv", CsvReportView.class);
      props.put("pdf", PdfReportView.class);
      props.put("xls", XlsReportView.class);
      props.put("html", JasperReportsHtmlView.class);

      // Only these formats get the attachment header; "txt" is listed though props has no view for
      // it.
      attachments = CollectionUtils.newSet();
      attachments.add("pdf");
      attachments.add("xls");
      attachments.add("csv");
      attachments.add("txt");
   }

   /**
    * Mappings are set at construction and again in onInit, so they are in place even if init runs
    * later.
    */
   public JasperReportsCustomMultiFormatView() {
      setFormatMappings(props);
   }

   @Override
   protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {

      // Spring's multi-format view reads this same "format" entry, its default format key, to pick
      // the view class. The match here is case-sensitive, and an unknown format adds no flags.
      String format = (String) model.get("format");

      if ("xls".equals(format)) {
         model.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
         model.put("net.sf.jasperreports.print.keep.full.text", "true");
         model.put("IS_GRID", "true");
      } else if ("csv".equals(format)) {
         model.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
         model.put("net.sf.jasperreports.print.keep.full.text", "true");
         model.put("IS_GRID", "true");
      } else if ("pdf".equals(format)) {
         model.put("IS_IGNORE_PAGINATION", Boolean.FALSE);
         model.put("IS_GRID", "false");
      } else if ("html".equals(format)) {
         model.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
         model.put("net.sf.jasperreports.print.keep.full.text", "true");
         model.put("IS_GRID", "false");
      }

      super.renderMergedOutputModel(model, request, response);
   }

   /**
    * Runs after the view's own headers (Content-Disposition: inline) were added, so setHeader replaces
    * them for this response only; the shared view itself is never changed.
    */
   @Override
   protected void renderReport(JasperPrint populatedReport, Map<String, Object> model, HttpServletResponse response) throws Exception {
      String format = (String) model.get("format");
      // The format is lowercased for both the check and the file extension, so "PDF" also becomes
      // a download.
      if (format != null && attachments.contains(format.toLowerCase())) {
         // add additional header Content-Disposition:attachment; filename=...
         response.setHeader("Pragma", "");
         response.setHeader("Cache-Control", "");
         // For module "sluzby" and format pdf the name is "sluzby_" followed by the eight-digit
         // yyyyMMdd date and ".pdf".
         response.setHeader("Content-Disposition", "attachment; filename=" + getFileName((String) model.get("module"), format.toLowerCase()));
      }
      super.renderReport(populatedReport, model, response);
   }

   private String getFileName(String module, String format) {
      // A missing module gives the name prefix "null" through string concatenation.
      return module + "_" + DateUtils.printDate(new Date(), "yyyyMMdd") + "." + format;
   }

}
