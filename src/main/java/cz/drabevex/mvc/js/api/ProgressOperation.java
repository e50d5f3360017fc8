/*
 * A filter that starts, updates from page info, finishes and hides a progress display.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.context.JSPageInfo;

public interface ProgressOperation extends FilterOperation {
    
    void startProgress();
    
    void finishProgress();
    
    void updateProgress(JSPageInfo pageInfo);
    
    void hideProgress();
    
}
