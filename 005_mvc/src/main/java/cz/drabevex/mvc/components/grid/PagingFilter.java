/*
 * Drives a pager over the grid's cached window of pages: it builds numbered links, highlights the
 * current one and shows prev/next buttons only when there is somewhere to go. Page moves go
 * through execute to the view's filterPage. The view calls back into onLoad through its
 * resetPaging hook to rebuild the links after loading. visitTag runs on the server and registers
 * the filter with the page.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.ActionButton;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class PagingFilter extends FilterElement {

  /**
   * Zero-based index inside the cached window; link ids are one-based, so page 0 is "page:1".
   */
  private int currentPage;

  public Function onLoad;
  public Function nextPage;
  public Function prevPage;

  public PagingFilter() {
    actionName = "paging";
    currentPage = 0;
  }

  public void execute(int page, boolean reload) {
    $("page:" + (currentPage + 1)).removeClassName("highlight");
    currentPage = page;
    // A reload leaves the page outside the cached links, so the highlight is left for onLoad to
    // set after the rebuild.
    if (!reload) {
      $("page:" + (currentPage + 1)).addClassName("highlight");
    }
    gridPage.view.filterPage(page);
  }

  @Override
  public void init(Object options) {
    _options = options;

    // Must be set before any page load so the view can rebuild the links through this hook.
    gridPage.view.resetPaging = onLoad.bind(this);

    ActionButton prevBtn = (ActionButton) $("page:prev");
    prevBtn.appendClassName("filter-action");
    prevBtn.executeAction = prevPage.bind(this);

    ActionButton nextBtn = (ActionButton) $("page:next");
    nextBtn.appendClassName("filter-action");
    nextBtn.executeAction = nextPage.bind(this);
  }

  public void onLoad() {
    Element content = down("a").next("span");

    $("page:prev").hide();
    content.innerHTML = "";
    $("page:next").hide();

    // With page 7 and cacheOffset 5, currentPage is 2, link "page:3" is highlighted and labelled
    // 8, since labels add cacheOffset back.
    currentPage = gridPage.view.pageInfo.page - gridPage.view.pageInfo.cacheOffset;
    // A single page with no earlier cached pages shows no links or buttons at all.
    if (gridPage.view.pageInfo.pageCount > 1 || gridPage.view.pageInfo.cacheOffset > 0) {
      if (gridPage.view.pageInfo.cacheOffset > 0 || currentPage > 0) {
        $("page:prev").show();
      }

      content.appendChild(document.createTextNode("\u00A0\u00A0"));

      for (int i = 0; i < gridPage.view.pageInfo.pageCount; i++) {
        final String anchorId = "page:" + (i + 1);
        ActionButton anchor = (ActionButton) elem("a", new Object() {
          String href = "#";
          String id = anchorId;
        });
        anchor.innerHTML = (i + gridPage.view.pageInfo.cacheOffset + 1) + "";
        anchor.appendClassName("filter-action");
        anchor.executeAction = execute.bind(this, i, false);
        content.appendChild(anchor);

        content.appendChild(document.createTextNode("\u00A0"));
      }

      content.appendChild(document.createTextNode("\u00A0"));
      $("page:" + (currentPage + 1)).addClassName("highlight");
      // Next stays hidden only on the last cached page when the server reports no more pages.
      if (!(gridPage.view.pageInfo.hasMore || currentPage < gridPage.view.pageInfo.pageCount - 1)) {
        return;
      }
      $("page:next").show();
    }
  }

  public boolean nextPage() {
    if (currentPage < gridPage.view.pageInfo.pageCount-1) {
      // Moving forward selects the first row of the new page.
      gridPage.view.nextSelectRow = 0;
      execute(currentPage+1, false);
      return true;
    } else {
      if (gridPage.view.pageInfo.hasMore) {
        gridPage.view.nextSelectRow = 0;
        // Going past the last cached link passes reload so no missing link is highlighted.
        execute(currentPage+1, true);
        return true;
      }
    }
    return false;
  }

  public boolean prevPage() {
    if (currentPage > 0) {
      // Moving back selects the last row of the previous page.
      gridPage.view.nextSelectRow = gridPage.view.pageInfo.pageSize-1;
      execute(currentPage-1, false);
      return true;
    } else {
      if (gridPage.view.pageInfo.cacheOffset > 0) {
        gridPage.view.nextSelectRow = gridPage.view.pageInfo.pageSize-1;
        // At the start of the window with earlier pages available, this passes -1, an index before
        // the window.
        execute(currentPage-1, true);
        return true;
      }
    }
    return false;
  }

	@Override
  public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
  	// Runs on the server inside the browser's script session, creating the client filter from the
  	// tag attributes with the class's short name as prototype and marking a list context as paged.
  	final String prototype = ClassUtils.getShortClassName(getClass());
  	Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			public void run() {
				String id = element.attributeValue("id",  actionName);
		  	PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
		  	
		  	if (visitor.pageContext instanceof ListContextApi) {
		  		((ListContextApi) visitor.pageContext).setPaging(true);
		  	}
			}
		});
    return ignoreChildren();
  }

}
