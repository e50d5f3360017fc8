/*
 * Renders a paging bar for a filtered grid: numbered page links between "page-prev" and
 * "page-next" buttons, with the current link highlighted. createViewUI wires the two buttons, and
 * onLoad rebuilds the links from the page info each time. selectPage, nextPage and prevPage share
 * currentPage, a zero-based index into the links as rendered rather than an absolute page number.
 * They ask the page to reload when the step leaves that set of links. On the server side,
 * doVisitTag marks paging as on in the page metadata.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.PagingOperation;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.context.JSPageInfo;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PagingFilter extends FilterElement implements PagingOperation 
{
	/**
	 * Zero-based index relative to cacheOffset; the matching link id is "page-" + (currentPage +
	 * 1).
	 */
	private int currentPage; 
	
	/**
	 * Bound with bindAsEventListener to this instance before being attached as click actions in
	 * createViewUI and onLoad.
	 */
	public Function onLoad;
	public Function selectPage;
	public Function nextPage;
	public Function prevPage;

	public PagingFilter() {
		name = "paging";
		currentPage = 0;
	}
	
	public PagingFilter(BaseWidget parent, FilterOptions opts) {
		super(parent, opts);
		name = "paging";
		currentPage = 0;
		// the links are rebuilt after each load of the list
		page.register("after:load", onLoad.bind(this));
	}

	/**
	 * The bar: the "page-prev" link, the span of the page links and the "page-next" link.
	 */
	@Override
	protected void createElement() {
		element = ComponentUtils.newDiv(id, "paging");
		element.appendChild(Javascript.elem("a", new Object() { String href = "#", id = "page-prev", className = "action-element", innerHTML = "\u00ab"; }));
		element.appendChild(Javascript.elem("span"));
		element.appendChild(Javascript.elem("a", new Object() { String href = "#", id = "page-next", className = "action-element", innerHTML = "\u00bb"; }));
	}
	
	@Override
	protected void createViewUI() {
		super.createViewUI();
		// create standard paging elements
        ActionButton prevBtn = (ActionButton)Javascript.$("page-prev"); 	     
 		prevBtn.appendClassName("filter-action");
 		// The bound handler runs with this widget as its context, so it reads this instance's
 		// currentPage.
 		prevBtn.executeAction = prevPage.bindAsEventListener(this);
 		
 		ActionButton nextBtn = (ActionButton)Javascript.$("page-next");
 		nextBtn.appendClassName("filter-action");
		nextBtn.executeAction = nextPage.bindAsEventListener(this);
 	}

	/**
	 * Empty on purpose; navigation relies only on the button actions wired in createViewUI and
	 * onLoad, which the page calls after each load.
	 */
	@Override
	protected void initHandler() {
	}

	@Override
	protected void bindHotKeys() {
	}
	
	public void onLoad() {
		// Clears the link span and hides both buttons first, so a single-page result with no
		// offset shows an empty bar.
		Element content = element.down("a").next("span");
		Javascript.$("page-prev").hide();
		content.innerHTML = "";
		Javascript.$("page-next").hide();
		JSPageInfo pageInfo = Javascript.get(page, "pageInfo");
		// Converts the absolute page to a link index; page 7 with cacheOffset 5 gives currentPage
		// 2, so link "page-3" is highlighted.
		currentPage = pageInfo.page - pageInfo.cacheOffset;
		if (pageInfo.pageCount > 1 || pageInfo.cacheOffset > 0) {
			// Prev is shown when an earlier link exists or pages lie before the rendered set.
			if ((pageInfo.cacheOffset > 0) || (currentPage > 0)) Javascript.$("page-prev").show();
			content.appendChild(Javascript.document.createTextNode("\u00a0\u00a0"));
			for (int i = 0; i < pageInfo.pageCount; i++) {
				// Ids are 1-based positions, while the text is the absolute number; with offset 5,
				// "page-1" shows 6.
				final String anchorId = "page-"+(i+1);
				ActionButton anchor = (ActionButton) Javascript.elem("a", new Object(){ String href="#", id=anchorId; });
    			anchor.innerHTML = ""+(i+pageInfo.cacheOffset+1);
    			anchor.appendClassName("filter-action action-element");
    			// Each link passes its own index i and reload false to selectPage (bound, not as an
    			// event listener: the click event comes after them).
    			anchor.executeAction = selectPage.bind(this, i, false);     
	            content.appendChild(anchor);
	            content.appendChild(Javascript.document.createTextNode("\u00a0"));
			}
			content.appendChild(Javascript.document.createTextNode("\u00a0"));
			Javascript.$("page-"+(currentPage+1)).addClassName("highlight");
			if (pageInfo.hasMore || (currentPage < pageInfo.pageCount - 1))
				Javascript.$("page-next").show();
		}
	}
	
	public boolean selectPage(int pg, boolean reload) {
		// The old highlight is removed before currentPage changes, because the id is computed from
		// it.
		Javascript.$("page-"+(currentPage + 1)).removeClassName("highlight");
		currentPage = pg;
		// On reload the target is -1 or pageCount, which has no rendered link; onLoad sets the
		// highlight after the reload.
		if (!reload)
			Javascript.$("page-"+(currentPage + 1)).addClassName("highlight");
		page.filterPage(pg);
		return true;
	}	
	
	@Override
	public boolean nextPage() {
		JSPageInfo pageInfo = Javascript.get(page, "pageInfo");
		// Steps within the links without reload, past the last link with reload if hasMore, and
		// otherwise reports false.
		if (currentPage < pageInfo.pageCount - 1) 
			selectPage(currentPage + 1, false);
		else if (pageInfo.hasMore) {
			selectPage(currentPage + 1, true);
		} else return false;
		return true;
	}
	
	@Override
	public boolean prevPage() {
		JSPageInfo pageInfo = Javascript.get(page, "pageInfo");
		if (currentPage > 0) 
			return selectPage(currentPage - 1, false);
		else if (pageInfo.cacheOffset > 0) 
			return selectPage(currentPage - 1, true);
		return false;
	}	
	
	@Override
	public void doVisitTag(TagContext ctx, TagInfo tag) {
		super.doVisitTag(ctx, tag);
		// Records in the page metadata that paging is used, so the grid's page info knows to page.
		ctx.getPageMetadata().getGridInfo().getPageInfo().setPagingOn(true);
	}

	@Override
	public String tagName() {
		return "paging";
	}
}
