/*
 * Container view that holds several child grids and splits one multi-dataset result between them.
 * Dataset arrays and per-dataset row counts are matched to grids by position, in the order the
 * grids were added through addComponent. After page init it asks the page to load the list unless
 * loadList is off. Single-grid operations such as row selection, sorting and column changes are
 * empty here.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ColumnOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.api.options.SectionOptions;
import cz.drabevex.mvc.js.context.JSPageInfo;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class MultiGridView extends BaseStructuralView<Array<Array>, GridPageOperation, SectionOptions> implements
    GridViewOperation<Array<Array>, GridPageOperation> {

  protected GridViewOperation[] grids;
  /**
   * Defaults to true; processAttributes may override it from the tag.
   */
  protected boolean loadList = true;
  protected Function onLoad;

  public MultiGridView() {
  }

  public MultiGridView(ComponentOperation pg, SectionOptions opts) {
    super(pg, opts);
    this.page.setView(this);
    this.data = new Array();
    this.grids = new GridViewOperation[0];
    // The list load waits until the page fires after:init.
    this.page.register("after:init", this.onLoad.bind(this));
  }

  protected void createElement() {
    this.element = ComponentUtils.newNode("div", "g-multi-" + this.page.getModule(), this.elementClassName());
  }

  protected String elementClassName() {
    return this.styleClass != null ? this.styleClass : "panel-inner";
  }

  public void addComponent(ElementOperation component) {
    this.getElement().appendChild(component.getElement());
    if (this.isGrid(component)) {
      // Stores the grid at the next index past the end, so grids keep the order they were added
      // in; non-grid components are still appended to the DOM but never receive data.
      this.grids[this.grids.length] = (GridViewOperation) component;
    }
  }

  protected boolean isGrid(ElementOperation component) {
    return Javascript.$Grid(component.getElement()) != null;
  }

  protected void onLoad() {
    if (this.loadList) {
      page.loadList();
    }
  }

  protected void onInit() {
  }

  @Override
  protected void validate() {
    if (!Javascript.mvc.isValid(page)) {
      throw new AssertionError();
    }
  }

  @Override
  protected void initElementData() {
    Javascript.$Grid(element, this);
  }

  public void highlightRow(int row) {
  }

  public void enterRow(int row) {
  }

  public void selectRow(int row) {
  }

  public void updateRow(int rowNum, Object row) {
  }

  public void deleteRow(int rowNum) {
  }

  public void setPageInfo(final JSPageInfo pgInfo) {
    if (Javascript.mvc.isValid(pgInfo)) {
      // i indexes grids and j indexes datasets, and they move together. Each grid gets a copy of
      // the shared paging fields with totalRows replaced by its own dataset count, or 0 when
      // datasets is missing or too short. For example, datasets [12, 4] with three grids gives 12,
      // 4 and 0.
      for (int i = 0, j = 0; i < grids.length; i++, j++) {
        int count;
        if (Javascript.mvc.isValid(pgInfo.datasets) && j < pgInfo.datasets.length) {
          count = pgInfo.datasets[j];
        } else {
          count = 0;
        }
        grids[i].setPageInfo(new JSPageInfo() {
          {
            this.row = pgInfo.row;
            this.page = pgInfo.page;
            this.pageCount = pgInfo.pageCount;
            this.pageSize = pgInfo.pageSize;
            this.cacheOffset = pgInfo.cacheOffset;
            this.totalRows = count;

            this.pagingOn = pgInfo.pagingOn;
            this.multiOn = pgInfo.multiOn;
            this.hasMore = pgInfo.hasMore;
            this.summary = pgInfo.summary;
          }
        });
      }
    }
  }

  public String createLink(Object row, int rowNum) {
    return null;
  }

  public void selectColumn(ColumnOperation column) {
  }

  public void showColumn(int index) {
  }

  public void hideColumn(int index) {
  }

  public void swapColumns(String p1, String p2) {
  }

  public void createDynaColumn(ColumnOptions colOptions, String tagName) {
  }

  public void clearDynaColumns() {
  }

  public void setData(Array<Array> _data_) {
    super.setData(_data_);
    for (int i = 0, j = 0; i < this.grids.length; i++, j++) {
      // A missing, null or too-short input gives a grid an empty Array instead of null; for
      // example, [[a,b]] with two grids gives the second grid [].
      if (_data_ != null && j < _data_.length) {
        this.grids[i].setData(Javascript._JS(_data_)[j] != null ? Javascript._JS(_data_)[j] : new Array());
      } else {
        this.grids[i].setData(new Array());
      }
    }
  }

  public final void addData(Array<Array> _data_) {
    // Null or empty input is ignored. When there are fewer chunks than grids, the loop stops at
    // the first grid that has no chunk.
    if (_data_ == null || _data_.length <= 0) return;
    for (int i = 0, j = 0; i < this.grids.length; i++, j++) {
      if (j >= _data_.length) return;
      // Expects this.data to already hold an array at index i, as stored by setData, because
      // concat is called on it.
      Javascript._JS(this.data)[i] = Javascript._JS(this.data)[i].concat(Javascript._JS(_data_)[j]);
      this.grids[i].addData(Javascript._JS(_data_)[j]);
    }
  }

  public void setSummary(Array<Array> _data_) {
    // Uses the same positional split as addData, but the summary is only passed on and is not kept
    // in this.data.
    if (_data_ == null || _data_.length <= 0) return;
    for (int i = 0, j = 0; i < this.grids.length; i++, j++) {
      if (j >= _data_.length) return;
      this.grids[i].setSummary(Javascript._JS(_data_)[j]);
    }

  }

  public String getSortColumn() {
    return null;
  }

  public String getSortDirection() {
    return null;
  }

  public int getPageNumber() {
    return 0;
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    // loadList from the tag applies only when the grid has no selected filter; otherwise the
    // attribute is not written and loadList stays true.
    if (StringUtils.isEmpty(ctx.getPageMetadata().getGridInfo().getSelectedFilter())) {
      TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "loadList", "loadList", Boolean.class);
    }
  }

  @Override
  public String tagName() {
    return "multi-grid";
  }
}
