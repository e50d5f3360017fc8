package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.js.api.FormViewOperation;

/**
 * A view that prepends base property and its row index to property names.
 *
 * TODO Check whether needed and why
 */
@Deprecated
public class IndexedView extends DelegatingFormView
{
    private final String baseProperty;
    private final int row;

    /**
     * With these defaults the prefix is "[0].", and no wrapped view is set.
     */
    public IndexedView()
    {
        super();
        this.baseProperty = "";
        this.row = 0;
    }

    public IndexedView(FormViewOperation v, String _base, int _row)
    {
        super(v);
        this.baseProperty = _base;
        this.row = _row;
    }

    /**
     * Only the three property accessors rewrite names; all other calls reach the wrapped view
     * through the parent unchanged.
     */
    @Override
    public void setProperty(String property, Object val)
    {
        _view.setProperty(getIndexedProperty(property), val);
    }

    @Override
    public void setPropertyValue(String property, Object val)
    {
        _view.setPropertyValue(getIndexedProperty(property), val);
    }

    @Override
    public <T> T getProperty(String property)
    {
        return _view.<T>getProperty(getIndexedProperty(property));
    }

    /**
     * Rules: a name already under this row's prefix is returned unchanged, so repeated mapping
     * does not nest; a name starting with "$root." loses only that marker; any other name gets the
     * prefix. With base "items" and row 2, "name" becomes "items[2].name" and "$root.total"
     * becomes "total".
     */
    protected String getIndexedProperty(String property)
    {
        // Indexed property string prefix. For example: '<list>[<row>].'
        String prefix = baseProperty + "[" + row + "].";

        // The prefix test comes first, so an already indexed name is never prefixed a second time.
        if (property.startsWith(prefix))
            return property; // Already indexed property string

        if (property.startsWith("$root.")) // Root-relative property: strip the marker
            return property.substring("$root.".length());
        else
            return prefix + property; // Make indexed property string
    }
}
