package cz.drabevex.mvc.reports;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;

import org.springframework.web.servlet.view.jasperreports.JasperReportsXlsView;

/**
 * Excel view whose exporter settings are fixed in code, so any exporter parameters configured on
 * the bean are replaced each time an exporter is created.
 */
public class XlsReportView extends JasperReportsXlsView {

    /**
     * The parameter map is rebuilt and handed to the view before the superclass creates the
     * exporter, because the superclass applies whatever parameters are set on the view at that
     * moment.
     */
    @SuppressWarnings("unchecked")
	@Override
    protected JRExporter createExporter() {
        //Create a map of exporter advanced parameters
        Map exporterParameters = new HashMap<JRExporterParameter, Object>();
        //Advanced parameters:
        //Enables auto-detecting the format of the text cells
        exporterParameters.put(JRXlsAbstractExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
        //Removes empty space between rows
        exporterParameters.put(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
        //Removes empty space between columns
        exporterParameters.put(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
        //Does not ignore cells borders
        exporterParameters.put(JRXlsAbstractExporterParameter.IS_IGNORE_CELL_BORDER, Boolean.FALSE);
        //Displays best-fit font sizes for the cells
        exporterParameters.put(JRXlsAbstractExporterParameter.IS_FONT_SIZE_FIX_ENABLED, Boolean.TRUE);
        //Collapses row spans
        exporterParameters.put(JRXlsAbstractExporterParameter.IS_COLLAPSE_ROW_SPAN, Boolean.TRUE);
        //The character encoding type
        exporterParameters.put(JRExporterParameter.CHARACTER_ENCODING, "Cp1250");
        // ignore page margins
        exporterParameters.put(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
        // do not fill the page background with white
        exporterParameters.put(JRXlsAbstractExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);

        //Pass the exporter parameters
        this.setExporterParameters(exporterParameters);

        return super.createExporter();
    }

    /**
     * The three entries are added to the model, which Spring's JasperReports view turns into
     * report parameters, so every rendering exports as one unpaginated grid with full cell text.
     */
    @Override
    protected void renderReport(JasperPrint populatedReport, Map model, HttpServletResponse response) throws Exception {
        model.put("IS_IGNORE_PAGINATION", true);
        model.put("net.sf.jasperreports.print.keep.full.text", "true");
        model.put("IS_GRID", "true");
        super.renderReport(populatedReport, model, response);
    }
}
