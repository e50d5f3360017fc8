/*
 * Calls JasperReportsController's handleRequest with mock requests. The first test uses an empty
 * Spring context and checks how the URL gives the view, format, module and pagination flag. The
 * second test registers a provider and a service, puts a filter in the session, and checks that
 * the filter reaches the model and its order clause reaches the service's example.
 */
package cz.drabevex.mvc.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cz.drabevex.example.beans.ItemReport;
import cz.drabevex.example.enums.ItemState;
import cz.drabevex.example.filters.ItemReportFilter;
import cz.drabevex.mvc.bean.GenericExampleBean;

import java.util.Collections;
import java.util.List;

import net.sf.jasperreports.engine.JREmptyDataSource;

import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/**
 * The report URL as the controller reads it, and the filter its provider hands to the report's
 * service.
 */
public class ReportRulesTest {

	/** The provider of the report "SalesReport": services salesReportService and salesReportFilterService. */
	public static class SalesReportProvider extends AbstractReportProvider {
	}

	/** The report's service, which keeps the example it is given. */
	public static class SalesService implements ReportListService<ItemReport> {
		/**
		 * Package-private so the test can read the example that list received.
		 */
		GenericExampleBean example;

		@Override
		public GenericExampleBean createExample() {
			return new GenericExampleBean();
		}

		@Override
		public List<ItemReport> list(GenericExampleBean example) {
			// Keeps the argument for the assertion on the order clause.
			this.example = example;
			return Collections.singletonList(new ItemReport());
		}

		@Override
		public ItemReport create() {
			return new ItemReport();
		}
	}

	@Test
	public void urlGivesTheFormatAndTheReportAndAnUnknownReportHasNoData() throws Exception {
		StaticApplicationContext context = new StaticApplicationContext();
		JasperReportsController controller = new JasperReportsController();
		controller.setApplicationContext(context);
		// Provider beans are found by the module name with this suffix appended.
		controller.setProviderSuffix("Provider");

		// "/app/Sales.xls" gives the view and module "Sales" and the format "xls", with pagination
		// ignored. No provider exists, so the data source is empty.
		ModelAndView xls = controller.handleRequest(new MockHttpServletRequest("GET", "/app/Sales.xls"), null);
		assertEquals("Sales", xls.getViewName());
		assertEquals("xls", xls.getModel().get("format"));
		assertEquals("Sales", xls.getModel().get("module"));
		assertEquals(Boolean.TRUE, xls.getModel().get("IS_IGNORE_PAGINATION"));
		assertTrue(xls.getModel().get("REPORT_DATA_SOURCE") instanceof JREmptyDataSource);
		// The ".report" extension gives the html format.
		assertEquals("html", controller.handleRequest(new MockHttpServletRequest("GET", "/Sales.report"), null).getModel()
				.get("format"));
		// pdf keeps pagination.
		assertEquals(Boolean.FALSE, controller.handleRequest(new MockHttpServletRequest("GET", "/Sales.pdf"), null).getModel()
				.get("IS_IGNORE_PAGINATION"));
		// A path without a dot redirects to the error page.
		assertEquals("redirect:error.page", controller.handleRequest(new MockHttpServletRequest("GET", "/nodot"), null)
				.getViewName());
	}

	@Test
	public void providerNarrowsTheServiceByTheSessionFilterOfItsReport() throws Exception {
		StaticApplicationContext context = new StaticApplicationContext();
		context.registerSingleton("salesReportService", SalesService.class);
		context.registerSingleton("salesReportProvider", SalesReportProvider.class);
		// refresh instantiates the registered singletons so getBean can return them.
		context.refresh();
		JasperReportsController controller = new JasperReportsController();
		controller.setApplicationContext(context);
		controller.setProviderSuffix("Provider");

		// The module is "SalesReport"; the session attribute is the module name plus "Filter".
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/SalesReport.csv");
		ItemReportFilter filter = new ItemReportFilter();
		filter.setState(ItemState.CLOSED);
		filter.setOrderByClause("name desc");
		request.getSession().setAttribute("SalesReportFilter", filter);
		ModelAndView csv = controller.handleRequest(request, null);

		// The model holds the very filter object taken from the session.
		assertSame(filter, csv.getModel().get(JasperReportsController.REPORT_FILTER));
		GenericExampleBean example = context.getBean(SalesService.class).example;
		assertEquals("name desc", example.getOrderByClause());
	}
}
