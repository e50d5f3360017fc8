/*
 * Holds the settings from which link URIs are built and decides whether links are used at all.
 * init must run before links are built: it sets useLinks and fills context and module from the
 * page when no explicit link is set.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.lib.Underscore;

/**
 *  Props common to all link-related stuff.
 */
public class LinkInfo {

  public Boolean useLinks = null;      // if null then autodetect
  public boolean disableLinks = false; // if true then disable links no matter what
  public boolean dynamicLink = false;  // row options can supply the url
  public String host = "";
  public String context = null;
  public String namespace = "";
  public String module = null;
  public String layout = "form";
  public String link = null;
  public String params = null;
  public String param = null;
  public String property = "id";
  public String[] paramNames = null;
  public String[] paramValues = null;

  /**
   * disableLinks wins. With detect, links turn on when any setting differs from its default: a
   * host, context, module, param or link, a layout other than form, a property other than id, or
   * param names. Otherwise an unset useLinks becomes false and an explicit value is kept.
   */
  public void init(PageOperation page, boolean detect) {
    if (disableLinks) {
      useLinks = false;
    } else if (detect) {
      useLinks = (
        host != "" || !Underscore.U_.isNull(context) || !Underscore.U_.isNull(module) || !Underscore.U_.isNull(param) ||
        !Underscore.U_.isNull(link) || layout != "form" || property != "id" || !Underscore.U_.isEmpty(paramNames)
      );
    } else if (Underscore.U_.isNull(useLinks)) {
      useLinks = false;
    }

    // An explicit link serves as the whole base URI, so context and module are defaulted only when
    // it is absent.
    if (Underscore.U_.isNull(link)) {
      if (Underscore.U_.isNull(context)) {
        context = page.getContextPath();
      }
      if (Underscore.U_.isNull(module)) {
        module = page.getModule();
      }
    }
  }

  public boolean hasParams() {
    return !Underscore.U_.isEmpty(paramNames);
  }
}
