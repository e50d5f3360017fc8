/*
 * A row source contract: loadRows asks for numRows rows starting at offset and answers through
 * callback, and storeData takes a batch of rows with page info and returns an int.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.context.JSPageInfo;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;

public interface DataStoreOperation {
    
    void loadRows(int offset, int numRows, JSPageInfo pageInfo, Function callback);
    
    void invalidate();
    
    int storeData(Array<Object> rows, JSPageInfo pageInfo);
    
}
