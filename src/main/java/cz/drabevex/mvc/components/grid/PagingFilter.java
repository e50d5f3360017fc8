/*
 * Draws the page links for a paged grid and moves the grid between pages. onLoad, which init hands
 * to the view as resetPaging, rebuilds the links from the view's pageInfo; each link and the prev
 * and next anchors call execute, through a bound page index or through nextPage and prevPage.
 * currentPage is an index within the loaded window of pages, so link ids run page:1 to
 * page:pageCount while the shown numbers add cacheOffset.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.js.ActionButton;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class PagingFilter extends FilterElement {
  private int currentPage;
  public Function onLoad;
  public Function nextPage;
  public Function prevPage;
  
  public PagingFilter() {
    this.actionName = "paging";
    this.currentPage = 0;
  }
  
  public void execute(int page, boolean reload) {
    // The highlight moves from the old link to the new one; when reload is true the target index
    // lies outside the built links, so no link is highlighted.
    $("page:" + (this.currentPage + 1)).removeClassName("highlight");
    this.currentPage = page;
    if (!reload) {
      $("page:" + (this.currentPage + 1)).addClassName("highlight");
    }
    this.gridPage.view.filterPage(page);
  }
  
  public void init(Object options) {
    this._options = options;
    this.gridPage.view.resetPaging = this.onLoad.bind(this);
    ActionButton anchor = (ActionButton)$("page:prev");
    anchor.appendClassName("filter-action");
    anchor.executeAction = this.prevPage.bind(this);
    anchor = (ActionButton)$("page:next");
    anchor.appendClassName("filter-action");
    anchor.executeAction = this.nextPage.bind(this);
  }
  
  public void onLoad() {
    final Element content = down("a").next("span");
    $("page:prev").hide();
    content.innerHTML = "";
    $("page:next").hide();
    // Example: page 12 with cacheOffset 10 and pageCount 5 gives currentPage 2, links labelled 11
    // to 15, page:3 highlighted, and prev shown since cacheOffset is above zero.
    this.currentPage = this.gridPage.view.pageInfo.page - this.gridPage.view.pageInfo.cacheOffset;
    // With one page and no offset the bar stays empty and both arrows stay hidden.
    if (this.gridPage.view.pageInfo.pageCount > 1 || this.gridPage.view.pageInfo.cacheOffset > 0) {
      if (this.gridPage.view.pageInfo.cacheOffset > 0 || this.currentPage > 0) {
        $("page:prev").show();
      }
      content.appendChild(document.createTextNode("\u00a0\u00a0"));
      for (int i = 0; i < this.gridPage.view.pageInfo.pageCount; i++) {
        final String anchorId = "page:" + (i + 1);
        ActionButton anchor = (ActionButton)elem("a", new Object() {
          String href = "#";
          String id = anchorId;
        });
        anchor.innerHTML = "" + (i + this.gridPage.view.pageInfo.cacheOffset + 1);
        anchor.appendClassName("filter-action");
        anchor.executeAction = this.execute.bind(this, i, false);
        content.appendChild(anchor);
        content.appendChild(document.createTextNode("\u00a0"));
      }
      content.appendChild(document.createTextNode("\u00a0"));
      $("page:" + (this.currentPage + 1)).addClassName("highlight");
      // Next also appears on the last link when hasMore says further pages exist beyond the
      // window.
      if (this.gridPage.view.pageInfo.hasMore || this.currentPage < this.gridPage.view.pageInfo.pageCount - 1) {
        $("page:next").show();
      }
    }
  }
  
  public boolean nextPage() {
    if (this.currentPage < this.gridPage.view.pageInfo.pageCount - 1) {
      // After moving forward the first row is selected; prevPage selects the last row, pageSize -
      // 1, instead.
      this.gridPage.view.nextSelectRow = 0;
      this.execute(this.currentPage + 1, false);
      return true;
    } else
      if (this.gridPage.view.pageInfo.hasMore) {
        this.gridPage.view.nextSelectRow = 0;
        this.execute(this.currentPage + 1, true);
        return true;
      }
    return false;
  }
  
  public boolean prevPage() {
    if (this.currentPage > 0) {
      this.gridPage.view.nextSelectRow = this.gridPage.view.pageInfo.pageSize - 1;
      this.execute(this.currentPage - 1, false);
      return true;
    } else
      if (this.gridPage.view.pageInfo.cacheOffset > 0) {
        this.gridPage.view.nextSelectRow = this.gridPage.view.pageInfo.pageSize - 1;
        this.execute(this.currentPage - 1, true);
        return true;
      }
    return false;
  }
  
  @Override
  public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
    final String prototype = ClassUtils.getShortClassName(getClass());
    Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
      public void run() {
        // Create an ordinary filter.
        String id = element.attributeValue("id", actionName);
        // The id defaults to paging; unlike the other filters no name attribute is consulted.
        PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
        // Set the flag for paging.
        if (visitor.pageContext instanceof ListContextApi) {
          ((ListContextApi)visitor.pageContext).setPaging(true);
        }
      }
    });
    return ignoreChildren();
  }
  
}
