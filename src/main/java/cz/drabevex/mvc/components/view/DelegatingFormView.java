/*
 * Forwards form-view, element, focus, tab-index, property, activation and event calls to the
 * FormViewOperation held in _view, so the wrapper adds no behaviour of its own. Subclasses such as
 * IndexedView override selected methods, for example to rewrite property names, and the other
 * calls pass through unchanged. The only state is the _view reference. resetChanged is not
 * forwarded and does nothing. fire ignores its eventData parameter and rebuilds the payload from
 * the raw JavaScript arguments before forwarding.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.ViewOperation;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;

/**
 * A wrapper around a FormView object that delegates to a wrapped _view object.
 *
 * TODO Check whether needed and why
 */
@Deprecated
public class DelegatingFormView extends JSObject implements FormViewOperation<Object, BeanPageOperation>
{
    /**
     * Target of the forwarding calls. Subclasses call it directly, which skips the methods of this
     * class and any overrides of their own.
     */
    protected FormViewOperation<Object, BeanPageOperation> _view;

    /**
     * Leaves _view null, so it must be assigned before any forwarding method runs.
     */
    public DelegatingFormView() { }

    /**
     * Accepts a raw FormViewOperation, so assigning it to the parameterized field is an unchecked
     * conversion and the wrapped view's type arguments are never checked.
     */
    public DelegatingFormView(FormViewOperation v)
    {
        this._view = v;
    }

    @Override
    public boolean focus()
    {
        return _view.focus();
    }

    @Override
    public void setData(Object _bean)
    {
        _view.setData(_bean);
    }

    // FormViewOperation interface
    @Override
    public void updateData()
    {
        _view.updateData();
    }

    @Override
    public void edit()
    {
        _view.edit();
    }

    @Override
    public void view()
    {
        _view.view();
    }

    @Override
    public BeanPageOperation getPage()
    {
        return _view.getPage();
    }

    // ElementOperation interface
    @Override
    public Element getElement()
    {
        return _view.getElement();
    }

    @Override
    public void show()
    {
        _view.show();
    }

    @Override
    public void hide()
    {
        _view.hide();
    }

    @Override
    public boolean isVisible()
    {
        return _view.isVisible();
    }

    @Override
    public void enable()
    {
        _view.enable();
    }

    @Override
    public void disable()
    {
        _view.disable();
    }

    @Override
    public boolean isEnabled()
    {
        return _view.isEnabled();
    }

    /**
     * Declares a covariant return type, so callers of this class get the wrapper back and not the
     * wrapped view.
     */
    @Override
    public DelegatingFormView init()
    {
        // Whatever _view.init() returns is discarded, so later chained calls still pass through
        // this wrapper.
        _view.init();
        return this;
    }

    @Override
    public void register(String eventName, Function handler)
    {
        _view.register(eventName, handler);
    }

    @Override
    public void unregister(String eventName, Function handler)
    {
        _view.unregister(eventName, handler);
    }

    @Override
    public void update(String type)
    {
        _view.update(type);
    }

    @Override
    public String matchingValue(String property)
    {
        return _view.matchingValue(property);
    }

    @Override
    public void onCond(String type, Function cb)
    {
        _view.onCond(type, cb);
    }

    @Override
    public void offCond(String type, Function cb)
    {
        _view.offCond(type, cb);
    }

    @Override
    public boolean isReadOnly()
    {
        return _view.isReadOnly();
    }

    @Override
    public boolean isReadWrite()
    {
        return _view.isReadWrite();
    }

    // #FocusManagementOperation interface
    @Override
    public void addViewElement(ViewOperation v)
    {
        _view.addViewElement(v);
    }

    @Override
    public boolean focusElement(ViewOperation v)
    {
        return _view.focusElement(v);
    }

    @Override
    public boolean focusNext(ViewOperation v)
    {
        return _view.focusNext(v);
    }
    // #end
    // Add delegate methods below ---------------------------------------------

    @Override
    public int initTabIndex(int lastTabIndex)
    {
        // The wrapped view computes the next tab index from lastTabIndex, and the result is
        // returned unchanged.
        return _view.initTabIndex(lastTabIndex);
    }

    @Override
    public int getTabIndex()
    {
        return _view.getTabIndex();
    }

    @Override
    public void setProperty(String property, Object val)
    {
        _view.setProperty(property, val);
    }

    @Override
    public void setPropertyValue(String property, Object val)
    {
        _view.setPropertyValue(property, val);
    }

    /**
     * T is inferred at the call site, so any mismatch between T and the stored value surfaces only
     * where the caller uses the result.
     */
    @Override
    public <T> T getProperty(String property)
    {
        return _view.getProperty(property);
    }

    @Override
    public void activate()
    {
        _view.activate();
    }

    @Override
    public void suspend()
    {
        _view.suspend();
    }

    @Override
    public boolean isActive()
    {
        return _view.isActive();
    }

    @Override
    public void addComponent(ElementOperation comp)
    {
        _view.addComponent(comp);
    }

    @Override
    public void flush()
    {
        _view.flush();
    }

    // #ViewEvented interface
    @Override
    public void resetChanged()
    {
    }

    /**
     * eventData is not read; the payload comes from the JavaScript arguments object instead.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void fire(String eventName, Object... eventData)
    {
        // Rebuilds the variadic payload from the raw JavaScript arguments object, dropping its
        // first entry, the event name (a JSObject subclass gets no $super), instead of using
        // eventData.
        Object[] data = Javascript.___7(Javascript.$A(Javascript.arguments).slice(1));

        // One to four entries are re-sent as separate arguments, so the wrapped view gets the same
        // argument count as the original call. For example, fire("save", a, b) yields data of
        // length 2 and becomes _view.fire("save", a, b). With zero or five or more entries, the
        // whole array is passed as the varargs array.
        if (data.length == 1)
            _view.fire(eventName, data[0]);
        else if (data.length == 2)
            _view.fire(eventName, data[0], data[1]);
        else if (data.length == 3)
            _view.fire(eventName, data[0], data[1], data[2]);
        else if (data.length == 4)
            _view.fire(eventName, data[0], data[1], data[2], data[3]);
        else
            _view.fire(eventName, data);
    }
}
