/*
 * Mutable paging and caching state of a list page. The paging mode is none, paging or multi. The
 * cache window moves by step(). reset restores the page counters, and restores cacheSize from
 * origCacheSize. It keeps pageSize, cacheLimit, the paging mode, row, the total count and summary
 * unchanged.
 */
package cz.drabevex.mvc.context.core;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import java.util.ArrayList;
import java.util.List;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class PageInfo {
  /**
   * One mode field, so isPagingOn and isMultiOn are never both true.
   */
  private static enum Paging {
		NONE, PAGING, MULTI
	};

	private Paging paging = Paging.NONE;
  private int pageSize = 20;
  private int cacheSize = 10;
  /**
   * Baseline cache size: reset copies it back into cacheSize, and step compares cacheLimit against
   * it.
   */
  private int origCacheSize = 10;
  private int cacheLimit = 20;
	private int cacheOffset = 0;
  private int count = 0;
  /**
   * Starts at -1, and reset leaves it untouched.
   */
  private int row = -1;
	private int page = 0;
	private int pageOffset = 0;
	private int pageLimit = 0;
	private int pageCount = 0;
	private boolean hasMore = false;
  private boolean summary = false;
  /**
   * Null until addDataset or setDatasets is called; reset returns it to null, and addDataset
   * creates the list on first use.
   */
  private List<Integer> datasets;

	public PageInfo() {
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getCacheSize() {
		return cacheSize;
	}
	
	public int getCacheLimit() {
		return cacheLimit;
	}

	public int getCacheOffset() {
		return cacheOffset;
	}

	public boolean isPagingOn() {
		return paging == Paging.PAGING;
	}
	
	public void setPagingOn(boolean pagingOn) {
		// Passing false drops to NONE even if the mode was MULTI, because both setters share one
		// field; setMultiOn likewise clears PAGING.
		if (pagingOn) paging = Paging.PAGING;
		else paging = Paging.NONE; 
	}

	public boolean isMultiOn() {
		return paging == Paging.MULTI;
	}
	
	public void setMultiOn(boolean multiOn) {
		if (multiOn) paging = Paging.MULTI;
		else paging = Paging.NONE; 
	}

	public boolean isSummary() {
		return summary;
	}

	public void setSummary(boolean summary) {
		this.summary = summary;
	}

	public int getRow() {
		return row;
	}
	
	public void setRow(int row) {
		this.row = row;
	}

  public int getPage() {
    return page;
  }
  
  public int getPageCount() {
  	return pageCount;
  }
  
  public int getTotalRows() {
    return count;
  }
  
  public void setTotalRows(int count) {
    this.count = count;
  }
  
  public boolean isHasMore() {
  	return hasMore;
  }
  
  public void setHasMore(boolean hasMore) {
  	this.hasMore = hasMore;
  }

	public int pageOffset() {
		return pageOffset;
	}
	
	public void pageOffset(int po) {
		pageOffset = po;
	}

	public int pageLimit() {
		return pageLimit;
	}
	
	public void pageLimit(int pl) {
		pageLimit = pl;
	}

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setCacheSize(int cacheSize) {
    this.cacheSize = cacheSize;
  }
  
  public void setOrigCacheSize(int origCacheSize) {
    this.origCacheSize = origCacheSize;
  }

  public void setCacheLimit(int cacheLimit) {
    this.cacheLimit = cacheLimit;
  }

  public void setCacheOffset(int cacheOffset) {
    this.cacheOffset = cacheOffset;
  }
  
  public List<Integer> getDatasets() {
    return datasets;
  }
  
  public void setDatasets(List<Integer> datasets) {
    this.datasets = datasets;
  }
  
  public void addDataset(int recordCount) {
    if (datasets == null) {
      datasets = new ArrayList<Integer>();
    }
    datasets.add(recordCount);
  }

	public void setPage(int page) {
		this.page = page;
	}

	public void incPage() {
		page++;
	}

	public void decPage() {
		page--;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Page relative to the page offset: for example, page 7 with pageOffset 5 gives position 2.
	 */
	public int position() {
		return page - pageOffset;
	}

	public int step() {
		// With paging on, cacheLimit 20 and origCacheSize 10, step is 20 - 10 = 10. With paging
		// off or multi on, step is cacheSize, which is 10 by default.
		if (isPagingOn() && cacheLimit > origCacheSize)
			return cacheLimit - origCacheSize;

		return cacheSize;
	}

	public void incCacheOffset() {
		// Moves by the current step(), so changing the paging mode or the cache fields between
		// calls changes how far each move goes.
		cacheOffset += step();
	}

	public void decCacheOffset() {
		cacheOffset -= step();
	}

  public void reset() {
    page = 0;
    pageOffset = 0;
    pageLimit = 0;
    cacheOffset = 0;
    pageCount = 0;
    hasMore = false;
    // Undoes any earlier setCacheSize, so step() falls back to the baseline.
    cacheSize = origCacheSize;
    datasets = null;
  }

}
