/*
 * Serves row ranges to a grid by fetching whole pages from the wrapped GridStoreOperation and
 * caching them by page number in pageCache. loadRows turns a row range into a first page and a
 * page count. Those pages are then loaded one after another through bound callbacks, each appended
 * to the rows gathered so far, and sliceRows trims the result to the requested rows. storeData
 * puts a page into the cache directly, and invalidate discards every cached page.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.DataStoreOperation;
import cz.drabevex.mvc.js.api.GridStoreOperation;
import cz.drabevex.mvc.js.context.JSPageInfo;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;

public class PageDataStore implements DataStoreOperation {
    private final GridStoreOperation store;
    private Array[] pageCache;

    public PageDataStore(GridStoreOperation gridStore) {
        store = gridStore;
        pageCache = (Array[]) Javascript._JS("[]");
    }

    @Override
    public void loadRows(int fromRow, int toRow, JSPageInfo pageInfo, Function callback) {
        // parseInt truncates the quotients to page numbers. With pageSize 10 and totalRows 100,
        // rows 3..14 give pages 0..1, fromIndex 3 and fromEnd 20-14-1=5, so the 20 loaded rows are
        // cut with slice(3,-5) to rows 3..14.
        final int fromPage = Javascript.parseInt(fromRow / pageInfo.pageSize);
        final int toPage = Javascript.parseInt(toRow / pageInfo.pageSize);
        final int pageCount = toPage - fromPage + 1;
        final boolean lastPage = toPage == Javascript.parseInt((pageInfo.totalRows - 1) / pageInfo.pageSize);
        Javascript.debugPrint("from=" + fromRow + ", to=" + toRow + ", fromPage=" + fromPage + ", pageCount=" + pageCount);
        final int pageOffset = pageInfo.pageSize * fromPage;
        final int fromIndex = fromRow - pageOffset;
        final int toIndex = toRow - pageOffset;
        final int fromEnd;
        // The last page may be short, so the rows to drop are counted from its real size. With
        // pageSize 10 and totalRows 25, rows 12..23 load pages 1..2 (15 rows), lastPageSize is 5
        // and fromEnd is 5-3-1=1, so slice(2,-1) yields rows 12..23.
        if (lastPage) {
            final int lastPageOffset = pageInfo.pageSize * (fromPage + pageCount - 1);
            final int lastPageSize = pageInfo.totalRows - lastPageOffset;
            fromEnd = lastPageSize - (toRow - lastPageOffset) - 1;
            Javascript.debugPrint("fromIndex=" + fromIndex + ", toIndex=" + toIndex + ", fromEnd=" + fromEnd + " (last page)");
        } else {
            fromEnd = (pageInfo.pageSize * (toPage + 1)) - toRow - 1;
            Javascript.debugPrint("fromIndex=" + fromIndex + ", toIndex=" + toIndex + ", fromEnd=" + fromEnd);
        }
        loadData(fromPage, pageCount, pageInfo, sliceRows.bind(this, fromIndex, fromEnd, callback));
    }

    private void loadData(int page, int pageCount, JSPageInfo pageInfo, Function callback) {
        pageInfo.page = page;
        pageInfo.row = -1;
        loadPage(page, pageCount, callback, null);
    }

    /**
     * toIndex here counts the rows dropped from the end; 0 must become data.length because
     * slice(from, -0) would be empty.
     */
    private void sliceRows(int fromIndex, int toIndex, Function callback, Array data) {
        // from..(toIndex)
        callback.call(null,
                data.slice(fromIndex, (toIndex > 0) ? -toIndex : data.length));
    }

    private void loadPage(int page, int pageCount, Function callback, Array prevData) {
        if (pageCount > 1) {
            // Each page's callback is loadPage for the next page, so the rows gathered so far
            // arrive as its prevData. Pages are therefore requested strictly in order, each only
            // after the previous one has arrived.
            loadNext(page, loadPage.bind(this, page + 1, pageCount - 1, callback), prevData);
        } else {
            loadNext(page, callback, prevData);
        }
    }

    private void loadNext(int page, Function callback, Array prevData) {
        final Array data = pageCache[page];
        // A cached page is processed at once, without a store request.
        if (Javascript.mvc.isNotValid(data)) {
            store.loadPage(page, handleData.bind(this, page, callback, prevData));
        } else {
            processData(callback, prevData, data);
        }
    }

    private void handleData(int page, Function callback, Array prevData, Array data) {
        // Caching before processing lets later ranges that touch this page skip the store.
        pageCache[page] = data;
        processData(callback, prevData, data);
    }

    private void processData(Function callback, Array prevData, Array data) {
        if (Javascript.mvc.isNotValid(prevData)) {
            callback.call(null, data);
        } else {
            callback.call(null, prevData.concat(data));
        }
    }

    private Function sliceRows;

    private Function loadPage;

    private Function loadNext;

    private Function handleData;

    @Override
    public int storeData(Array<Object> data, JSPageInfo pageInfo) {
        pageCache[pageInfo.page] = data;
        // Returns the index of the page's first row; for example, page 3 with pageSize 20 gives
        // 60.
        return pageInfo.page * pageInfo.pageSize;
    }

    @Override
    public void invalidate() {
        pageCache = (Array[]) Javascript._JS("[]");
    }
}
