/*
 * A page contract whose view is a FormViewOperation, adding bean storage and property access.
 */
package cz.drabevex.mvc.js.api;

public interface BaseBeanPageOperation<PG extends BaseBeanPageOperation> extends PageOperation<PG, FormViewOperation>,
    BeanStoreOperation, BeanOperation {}
