/*
 * Builds link URIs for rows, bean pages and grids from a LinkInfo, and appends query parameters. A
 * row link is either read straight from the row (dynamicLink) or assembled as a base URI plus
 * parameters, and it is null when no parameter value can be found. The base is the explicit link
 * or the host, context, namespace, module and layout pieces, each resolved per row through
 * Options.dynamicAttr. Grid links encode the current row, page and sort under module-prefixed
 * names.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.lib.Underscore;

/**
 * Link construction for rows and grids.
 */
public class Links {

  // === ROW LINKS === //

  /**
   * Try to build row link, if it cannot be built then return null. This method handles dynamicLink, paramNames and other components too.
   */
  public static String createRowLink(Object row, LinkInfo link) {
    if (link.dynamicLink) {
      // The row supplies the whole URL under link.property, and no parameters are added.
      return Options.getDynamicOption(row, link.property, null);
    }

    String params = linkParams(row, link);
    // Null means the row had no id value, so no link is produced.
    if (params != null) {
      return createLinkUri(row, link, params);
    } else {
      return null;
    }
  }

  /**
   * Creates link to the bean's page.
   */
  public static String createBeanLink(BeanOperation page, LinkInfo link) {
    Object rowId = page.getProperty(link.property);
    if (rowId != null) {
      String params = createBeanParamName(page, link) + "=" + rowId;
      // An empty object is passed where createLinkUri expects a row.
      return createLinkUri(new Object() {}, link, params);
    }

    return null;
  }

  private static String createBeanParamName(BeanOperation page, LinkInfo link) {
    if (Underscore.U_.isNull(link.param)) {
      // Without an explicit param, the name is the module plus Id; module "order" gives orderId.
      return Options.getDynamicValue(page, link.module) + "Id";
    } else {
      return Options.getDynamicValue(page, link.param);
    }
  }

  public static String createLinkUri(Object row, LinkInfo link, String params) {
    // an explicit link is the base itself; init leaves context and module unset for it
    if (Javascript.mvc.isValid(link.link)) {
      return appendParams(Options.dynamicAttr(row, link.link), params);
    }
    String host = Options.dynamicAttr(row, link.host);
    String context = Options.dynamicAttr(row, link.context);
    // A root context "/" is dropped so the joined path does not start with two slashes.
    if (context == "/") {
      context = "";
    }
    String namespace = Options.dynamicAttr(row, link.namespace);
    if (namespace != null && namespace != "") {
      namespace += "/";
    }
    String module = Options.dynamicAttr(row, link.module);
    String layout = Options.dynamicAttr(row, link.layout);
    if (layout != null && layout != "") {
      layout = "." + layout;
    }

    // For example, host "", context "/app", namespace "admin/", module "order" and layout ".form"
    // give "/app/admin/order.form".
    String baseUri = host + context + "/" + namespace + module + layout;
    return appendParams(baseUri, params);
  }

  public static String linkParams(Object row, LinkInfo link) {
    String params;
    if (link.hasParams()) {
      params = Options.getLinkParams(link.paramNames, link.paramValues, row);
    } else {
      // The id is read along the nested property path, which defaults to id.
      Object rowId = Javascript.getNestedBeanProperty(row, link.property);
      if (rowId != null) {
        params = linkParamName(row, link) + "=" + rowId;
      } else {
        params = null;
      }
    }
    return params;
  }

  private static String linkParamName(Object row, LinkInfo link) {
    if (Underscore.U_.isNull(link.param)) {
      return Options.dynamicAttr(row, link.module) + "Id";
    } else {
      return Options.dynamicAttr(row, link.param);
    }
  }

  // === GRID LINKS === //

  /**
   * Construct dynamic link params pointing to current grid state.
   */
  public static String gridRowLink(GridViewOperation view, String url, int rowNum) {
    String module = view.getPage().getModule();
    String params = "";
    // Each piece is added only when set: a negative row, page 0 and a missing sort column are
    // omitted, and a direction is written only with a column. Module m, row 2 and page 1 give
    // url?m_row=2&m_page=1.
    if (rowNum >= 0) {
      params = appendParamValue(params, module + "_row", rowNum + "");
    }
    if (view.getPageNumber() > 0) {
      params = appendParamValue(params, module + "_page", view.getPageNumber() + "");
    }
    if (view.getSortColumn() != null) {
      params = appendParamValue(params, module + "_column", view.getSortColumn());
      if (view.getSortDirection() != null) {
        params = appendParamValue(params, module + "_direction", view.getSortDirection());
      }
    }
    return appendParams(url, params);
  }

  // === PARAMS === //

  public static String appendParamValue(String params, String paramName, String paramValue) {
    String param = paramName + "=" + paramValue;
    return appendParam(params, param);
  }

  public static String appendParam(String params, String param) {
    // A null or empty list yields just the new param, with no leading &.
    if (params != null && params != "") {
      return params + "&" + param;
    } else {
      return param;
    }
  }

  public static String appendParams(String url, String params) {
    // Chooses ? or & by whether the url already has a query: "a?x=1" with "y=2" gives "a?x=1&y=2".
    // Invalid or empty params leave the url unchanged.
    if (Javascript.mvc.isValid(params) && params != "") {
      return url + (url.indexOf("?") != -1 ? "&" : "?") + params;
    } else {
      return url;
    }
  }
}
