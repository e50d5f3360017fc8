/*
 * The base component contract. getOptions and setOptions pick Opt per call as an unchecked cast,
 * and init returns the component itself.
 */
package cz.drabevex.mvc.js.api;

public interface ComponentOperation<PG extends PageOperation> extends EventSourceOperation, ObjectApi {
    
    PG getPage();
    
    <Opt> Opt getOptions();
    
    <Opt> void setOptions(Opt options);
    
    ComponentOperation<PG> init();
    
    void addComponent(ElementOperation element);
    
}
