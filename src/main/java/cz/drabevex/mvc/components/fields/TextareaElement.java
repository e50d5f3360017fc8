/*
 * Renders a form field as a multi-line textarea. It reuses the text field behaviour it extends and
 * changes only the markup: the textarea carries id, rows and cols, the current value becomes its
 * content, and its view gets an extra textarea class. When the tag has rows or cols attributes,
 * they are emitted as integers and replace the 3-row, 40-column defaults.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class TextareaElement extends TextElement {

    protected int cols = 40;

    protected int rows = 3;

    public TextareaElement() {
        super();
    }

    public TextareaElement(WidgetOperation parent, FormFieldOptions opts) {
        super(parent, opts);
    }

    @Override
    protected Element createInput(Element controls) {

        // The anonymous object's fields become the textarea's attributes, copying id, rows and
        // cols from this instance.
        Element input = Javascript.elem("textarea",new Object() {
            String id = TextareaElement.this.id;
            Object rows = TextareaElement.this.rows;
            Object cols = TextareaElement.this.cols;
        });
        // The value goes in as the element content, not as a value attribute, and the shared HTML
        // options are applied after it.
        input.innerHTML = value;

        setHtmlOptions(input);

        return input;
    }
    
    @Override
    protected Element createView(Element controls) {
        Element view = super.createView(controls);
        view.appendClassName("textarea");
        return view;
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);

        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "rows", Integer.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "cols", Integer.class);
    }

    @Override
    public String tagName() {
        return "textarea";
    }

}
