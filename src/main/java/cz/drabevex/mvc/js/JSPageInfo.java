/*
 * Public fields for paging state: page position, sizes, cache offset and flags.
 */
package cz.drabevex.mvc.js;

public class JSPageInfo {

  public int row; //Row from original dataset

  public int page;

  public int pageCount;

  public int pageSize;

  public int cacheOffset;

  public boolean pagingOn;

  public boolean multiOn;

  public boolean hasMore;
}
