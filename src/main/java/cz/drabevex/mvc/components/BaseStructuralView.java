/*
 * Structural widget holding one data value of type T. setData stores the value and fires
 * "set:data" with it, and updateData and resetChanged are empty hooks that subclasses may
 * override.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.StructuralViewOperation;
import cz.drabevex.mvc.js.api.options.ElementOptions;

public class BaseStructuralView<T, PG extends PageOperation, Opt extends ElementOptions>
    extends BaseStructuralWidget<PG, Opt>
	implements StructuralViewOperation<T, PG>
{
    protected T data;

    public BaseStructuralView() {}

    public BaseStructuralView( ComponentOperation par, Opt opts ) { super( par, opts ); }


// *************************************************************************************************
// * Data handling                                                                                 *
// *************************************************************************************************

    public void setData( T _data )
    {
        data = _data;
        // Listeners get the new value only after it is stored.
        fire( "set:data", data );
    }
    
	public void updateData()
	{};

	public void resetChanged()
	{};
}
