/*
 * Holds the paging state of one list: a mode (none, paging or multi), the page size, a cache
 * window (offset, size, limit) and the current page and row. Setters store values as given, with
 * no range checks. step() derives how far the cache window moves, and incCacheOffset and
 * decCacheOffset apply that step. reset() returns the position fields to zero and restores
 * cacheSize from origCacheSize, but keeps pageSize, cacheLimit, row and the mode.
 */
package cz.drabevex.mvc.context;

/**
 * Informace o stránkování seznamu
 */
public class PageInfo {

	/**
	 * One field holds both modes, so turning one on switches the other off. Turning either off
	 * gives NONE even when the other mode was active, e.g. setMultiOn(true) then
	 * setPagingOn(false) leaves NONE.
	 */
	private enum Paging {
		NONE, PAGING, MULTI
	}

	private Paging paging = Paging.NONE;

	private int pageSize = 20;

	private int cacheSize = 10;

	/**
	 * Baseline cache size that reset() copies back into cacheSize and that step() compares
	 * cacheLimit against.
	 */
	private int origCacheSize = 10;

	private int cacheLimit = 20;

	private int cacheOffset = 0;

	/**
	 * Starts at -1, and reset() leaves it unchanged.
	 */
	private int row = -1;

	private int page = 0;

	private int pageOffset = 0;

	private int pageLimit = 0;

	private int pageCount = 0;

	private boolean hasMore = false;

	/**
	 * Vrátí velikost stránky
	 * 
	 * @return velikost stránky
	 */
	public int getPageSize() {
		return this.pageSize;
	}

	/**
	 * Vrátí velikost cache
	 * 
	 * @return velikost cache
	 */
	public int getCacheSize() {
		return this.cacheSize;
	}

	/**
	 * Vrátí limit cache
	 * 
	 * @return limit cache
	 */
	public int getCacheLimit() {
		return this.cacheLimit;
	}

	/**
	 * Vrátí offset cache
	 * 
	 * @return offset cache
	 */
	public int getCacheOffset() {
		return this.cacheOffset;
	}

	/**
	 * Je zapnuté stránkování?
	 * 
	 * @return příznak bool zapnuté stránkování
	 */
	public boolean isPagingOn() {
		if (this.paging == Paging.PAGING) return true;
		return false;
	}

	/**
	 * Nastaví příznak zapnuté stránkování
	 * 
	 * @param pagingOn příznak zapnuté stránkování
	 */
	public void setPagingOn(boolean pagingOn) {
		if (pagingOn) this.paging = Paging.PAGING;
		else this.paging = Paging.NONE;
	}

	/**
	 * Je zapnutý režim MULTI?
	 * 
	 * @return příznak bool zapnutého režimu MULTI
	 */
	public boolean isMultiOn() {
		if (this.paging == Paging.MULTI) return true;
		return false;
	}

	public void setMultiOn(boolean multiOn) {
		if (multiOn) this.paging = Paging.MULTI;
		else this.paging = Paging.NONE;
	}

	/**
	 * Vrátí řádek
	 * 
	 * @return řádek
	 */
	public int getRow() {
		return this.row;
	}

	/**
	 * Nastaví řádek
	 * 
	 * @param row řádek k nastavení
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * Vrátí stránku
	 * 
	 * @return stránka
	 */
	public int getPage() {
		return this.page;
	}

	/**
	 * Vrátí počet stránek
	 * 
	 * @return počet stránek
	 */
	public int getPageCount() {
		return this.pageCount;
	}

	/**
	 * Má další?
	 * 
	 * @return má další
	 */
	public boolean isHasMore() {
		return this.hasMore;
	}

	/**
	 * Nastaví jestli má další
	 * 
	 * @param hasMore jestli má další k nastavení
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Vrátí stránku offset
	 * @return stránka offset
	 */
	public int pageOffset() {
		return this.pageOffset;
	}

	/**
	 * Nastaví stránku offset
	 * @param offset stránka offset k nastavení
	 */
	public void pageOffset(int offset) {
		this.pageOffset = offset;
	}

	/**
	 * Vrátí limit stránky
	 * 
	 * @return limit stránky
	 */
	public int pageLimit() {
		return this.pageLimit;
	}

	/**
	 * Nastaví pagelimit k nastavení
	 * 
	 * @param limit pagelimit k nastavení
	 */
	public void pageLimit(int limit) {
		this.pageLimit = limit;
	}

	/**
	 * Nastaví velikost stránky
	 * 
	 * @param pageSize velikost stránky k nastavení
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Nastaví velikost cache
	 * 
	 * @param cacheSize velikost cache k nastavení
	 */
	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	/**
	 * Nastaví původní velikost cache
	 * 
	 * @param origCacheSize původní velikost cache k nastavení
	 */
	public void setOrigCacheSize(int origCacheSize) {
		this.origCacheSize = origCacheSize;
	}

	/**
	 * Nastaví limit cache
	 * 
	 * @param cacheLimit limit cache k nastavení
	 */
	public void setCacheLimit(int cacheLimit) {
		this.cacheLimit = cacheLimit;
	}

	/**
	 * Nastaví offset cache
	 * 
	 * @param cacheOffset offset cache k nastavení
	 */
	public void setCacheOffset(int cacheOffset) {
		this.cacheOffset = cacheOffset;
	}

	/**
	 * Nastaví stránku
	 * @param page stránka k nastavení
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Inkrementace stránky
	 */
	public void incPage() {
		this.page++;
	}

	/**
	 * Dekrementace stránky
	 */
	public void decPage() {
		this.page--;
	}

	/**
	 * Nastaví počet stránek
	 * 
	 * @param pageCount počet stránek k nastavení
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Vrátí pozici
	 * 
	 * @return pozici
	 */
	public int position() {
		// Page relative to pageOffset, e.g. page 7 with pageOffset 5 gives 2. It is not clamped,
		// so it is negative when page is below pageOffset.
		return this.page - this.pageOffset;
	}

	/**
	 * Vrátí posun
	 * @return posun
	 */
	public int step() {
		// Only in PAGING mode, and only when cacheLimit exceeds origCacheSize, the step is the
		// excess: cacheLimit 30 and origCacheSize 10 give 20. Otherwise, including in MULTI mode,
		// it is cacheSize, e.g. 15. With the defaults both branches give 10.
		if (this.isPagingOn() && this.cacheLimit > this.origCacheSize) {
			return this.cacheLimit - this.origCacheSize;
		}
		return this.cacheSize;
	}

	/**
	 * Inkrementace offsetu cache
	 */
	public void incCacheOffset() {
		// No upper bound is checked, and decCacheOffset can likewise push the offset below zero.
		this.cacheOffset += this.step();
	}

	/**
	 * Dekrementace offsetu cache
	 */
	public void decCacheOffset() {
		this.cacheOffset -= this.step();
	}

	/**
	 * Reset PageInfo.
	 */
	public void reset() {
		// cacheSize goes back to origCacheSize, while pageSize, cacheLimit, row and the paging
		// mode are kept.
		this.page = 0;
		this.pageOffset = 0;
		this.pageLimit = 0;
		this.cacheOffset = 0;
		this.pageCount = 0;
		this.hasMore = false;
		this.cacheSize = this.origCacheSize;
	}

}
