/*
 * Wraps another form view and forwards every FormViewOperation call to it, so the wrapper can
 * stand wherever the form API is expected. Two calls behave differently: resetChanged is
 * swallowed, and fire rebuilds its argument list before passing it on. init returns the wrapper,
 * not the wrapped view.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.ViewOperation;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;

@SuppressWarnings( "unused" )
public class DelegatingFormView extends JSObject implements FormViewOperation<Object, BeanPageOperation>
{
    /**
     * Every call dereferences this field. Only the one-argument constructor sets it, so a wrapper
     * built with the no-argument constructor needs it assigned before any use.
     */
    protected FormViewOperation<Object, BeanPageOperation> _view;

    public DelegatingFormView() {}

    public DelegatingFormView( FormViewOperation v ) {
        _view = v;
    }
    
    
// *************************************************************************************************
// * Generic view API                                                                              *
// *************************************************************************************************

    public boolean focus() { return _view.focus(); }
    
    public void setData( Object _bean ) { _view.setData( _bean ); }

    public void updateData() { _view.updateData(); }

    public void edit() { _view.edit(); }

    public void view() { _view.view(); }

    public BeanPageOperation getPage() { return _view.getPage(); }

    public Element getElement() { return _view.getElement(); }

    public void show() { _view.show(); }

    public void hide() { _view.hide(); }

    public boolean isVisible() { return _view.isVisible(); }

    public void enable() { _view.enable(); }

    public void disable() { _view.disable(); }

    public boolean isEnabled() { return _view.isEnabled(); }

    /**
     * Returning this keeps chained calls on the wrapper rather than on the wrapped view.
     */
    public DelegatingFormView init() { _view.init(); return this; }

    public void register( String eventName, Function handler ) { _view.register( eventName, handler ); }

    public void unregister( String eventName, Function handler ) { _view.unregister( eventName, handler ); }

    public void update( String type ) { _view.update( type ); }

    public String matchingValue( String property ) { return _view.matchingValue( property ); }

    public void onCond( String type, Function cb ) { _view.onCond( type, cb ); }

    public void offCond( String type, Function cb ) { _view.offCond( type, cb ); }

    public boolean isReadOnly() { return _view.isReadOnly(); }

    public boolean isReadWrite() { return _view.isReadWrite(); }

    public void addViewElement ( ViewOperation v ) { _view.addViewElement( v ); }

    public boolean focusElement ( ViewOperation v ) { return _view.focusElement( v ); }

    public boolean focusNext ( ViewOperation v ) { return _view.focusNext( v ); }

    public int initTabIndex( int lastTabIndex ) { return _view.initTabIndex( lastTabIndex ); }

    public int getTabIndex() { return _view.getTabIndex(); }

    public void setProperty( String property, Object val) { _view.setProperty( property, val ); }

    public void setPropertyValue( String property, Object val) { _view.setPropertyValue( property, val ); }

    public <T> T getProperty( String property) { return _view.getProperty( property ); }

    public void activate() { _view.activate(); }

    public void suspend() { _view.suspend(); }

    public boolean isActive() { return _view.isActive(); }

    public void addComponent( ElementOperation comp ) { _view.addComponent( comp ); }

    public void flush() { _view.flush(); }

    /**
     * Through the wrapper, the wrapped view's resetChanged is never reached.
     */
    public void resetChanged()
    {
        // suppress
    }

// *************************************************************************************************
// * Event bus                                                                                     *
// *************************************************************************************************

    public void fire( String eventName, Object ... eventData )
    {
        // The payload is taken from the raw arguments list from index 1 onward (index 0 is the
        // event name; a JSObject subclass gets no $super), not from eventData. One to four values
        // go to the wrapped fire as separate arguments, so two values arrive as data[0] and
        // data[1], as they would from a direct call.
        Object [] data = Javascript.___5( Javascript.$A( Javascript.arguments ).slice( 1 ) );
        if( data.length == 1 ) {
            _view.fire( eventName, data[0] );
        }
        else if( data.length == 2 ) {
            _view.fire( eventName, data[0], data[1] );
        }
        else if( data.length == 3 ) {
            _view.fire( eventName, data[0], data[1], data[2] );
        }
        else if( data.length == 4 ) {
            _view.fire( eventName, data[0], data[1], data[2], data[3] );
        }
        else {
            // With no values or with more than four, the whole array is handed over as the
            // payload.
            _view.fire( eventName, data );
        }
    }

}
