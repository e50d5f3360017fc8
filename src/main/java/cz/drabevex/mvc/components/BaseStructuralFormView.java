/*
 * Form section view that adds to the structural view a focus on a named property, an "edit-mode"
 * class while active, and a refresh of its fields on new data. focusProperty comes from the tag's
 * "focus" attribute in processAttributes. doFocus resolves it once against the child views and
 * caches the result, and setData makes every field update itself.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.ViewOperation;
import cz.drabevex.mvc.js.api.options.SectionOptions;
import cz.drabevex.mvc.js.ecma.Function;

@SuppressWarnings( "unused" )
public class BaseStructuralFormView<Opt extends SectionOptions> extends BaseStructuralView<Object, BeanPageOperation, Opt>
{
    protected String focusProperty;
    protected ViewOperation focusField;
    /**
     * Function-typed twins of the methods below; they are bound to this before being passed to
     * inject and each.
     */
    protected Function findField;
    protected Function setFieldData;
    
    public BaseStructuralFormView() {}

    public BaseStructuralFormView( ComponentOperation par, Opt opts ) { super( par, opts ); }
    

// *************************************************************************************************
// * Focus                                                                                         *
// *************************************************************************************************

    @Override
    protected boolean doFocus()
    {
        if( focusProperty != null ) {
            if( focusField == null ) {
                // The fold starts at firstField, and findField keeps the last field whose property
                // name equals focusProperty. With fields for "name" and "email" and focus "email",
                // the email field wins; with focus "phone", firstField stays. The result is
                // cached, so later changes to the views are not seen.
                focusField = Javascript.$A( views ).inject( firstField, findField.bind( this ) );
            }
            return focusElement( focusField );
        }
        return focusElement( firstField );
    }

    protected FormFieldOperation<Object> findField( FormFieldOperation<Object> accu, FormFieldOperation<Object> v ) {
        if( isField( v ) && focusProperty == v.getPropertyName() ) return v;
        return accu;
    }


    
// *************************************************************************************************
// * State control                                                                                 *
// *************************************************************************************************

    @Override
    protected void doActivate()
    {
        this.element.addClassName( "edit-mode" );
    }
    
    @Override
    protected void doSuspend()
    {
        this.element.removeClassName( "edit-mode" );
    } 


// *************************************************************************************************
// * Data handling                                                                                 *
// *************************************************************************************************
    
    @Override
    public void setData( Object _data )
    {
        // The data is stored and "set:data" is fired before the fields refresh.
        super.setData( _data );
        Javascript.$A( views ).each( setFieldData.bind( this ) );
    }

    protected void setFieldData( FormFieldOperation<Object> v )
    {
        if( isField( v ) ) {
            v.updateData();
        }
    }


// *************************************************************************************************
// * Properties bypass                                                                             *
// *************************************************************************************************
    
    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes( ctx, tag );
        // Passes the tag's "focus" attribute on as focusProperty when the attribute is present.
        TagUtils.addAttributeIfPresent( ctx.getOutput(), tag, "focus", "focusProperty" );
    }
    
}
