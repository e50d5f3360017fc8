/*
 * Builds a header cell that groups several columns under one label. During tag processing, the tag
 * tree supplies rowSpan, level and colSpan. On the client, the constructor defaults the cell tag
 * to "th" and turns a dotted or bracketed id into a plain one. createElement then builds the cell
 * with its label, optional title and colSpan. The group holds no children itself: each added
 * component is tagged with a level, unless it already has one, and is handed on to the parent
 * grid. The tag is skipped when the user has neither rights nor write permission for the context's
 * "OI" value.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ColumnGroupOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Column group container
 * @accessControl
 */
@PageComponent
public class ColumnGroup extends BaseWidget<GridPageOperation, ComponentOptions> implements ColumnGroupOperation {
    protected GridViewOperation grid;
    /** @attribute Cell tag name */
    protected String cellTag;
    /** @attribute Row span */
    protected int rowSpan;
    /**
     * Number of direct child tags, so a nested group counts as one column here.
     */
    protected int colSpan;
    /**
     * 1 for a group placed directly in "columns", plus 1 for each enclosing group.
     */
    protected int level;

    public ColumnGroup() {
    }

    public ColumnGroup(GridViewOperation parent, ComponentOptions opts) {
        super(parent, opts);
        if (!Javascript.mvc.isValid(cellTag)) {
            cellTag = "th";
        }
        grid = parent;
    }

    @Override
    protected void initOptions(ComponentOptions opts) {
        super.initOptions(opts);
        opts.id = createFieldID(opts.id);
    }

    /**
     * Replaces every "." and "[" with "-" and removes every "]"; for example, "items[0].name"
     * becomes "items-0-name".
     */
    protected String createFieldID(String _id) {
        return Javascript._JS(Javascript._S(_id).replace(Javascript._R("[\\.[]", "g"), "-")
                .replace(Javascript._R("]", "g"), ""));
    }

    @Override
    protected void createElement() {
        element = ComponentUtils.newNode(cellTag, id, null);
        if (Javascript.mvc.isNotEmpty(title)) {
            element.title = title;
        }
        element.update(label);
        element.colSpan = colSpan;
    }

    @Override
    public void addComponent(ElementOperation component) {
        jQuery.jQueryResult comp = jQuery.Methods.j$(component.getElement());
        // An existing level is kept, so a level already set on the component is not overwritten.
        if (Javascript.mvc.isNotValid(comp.data("level"))) {
            comp.data("level", level);
        }
        parent.addComponent(component);
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public int getLevel() {
        // Reports the level counted from zero: a group directly under "columns" returns 0.
        return level - 1;
    }

    @Override
    protected boolean skipTag(TagContext ctx, TagInfo tag) {
        Object oi = ctx.getPageMetadata().getContextMap().get("OI");
        // The tag is skipped only when both checks fail; either one is enough to render it.
        return !TagUtils.hasRights(tag) && !TagUtils.hasWritePermission(tag, oi);
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttribute(ctx.getOutput(), "rowSpan", groupDepth(tag) + 1);
        TagUtils.addAttribute(ctx.getOutput(), "level", groupLevel(tag));
        TagUtils.addAttribute(ctx.getOutput(), "colSpan", tag.children().size());
    }

    /**
     * Recurses only into children that are themselves column-group tags; other children do not
     * change the result.
     */
    private int groupDepth(TagInfo tag) {
        int depth = 1;
        for (TagInfo child : tag.children()) {
            if (tagName().equals(child.name())) {
                depth = Math.max(depth, groupDepth(child));
            }
        }
        return depth;
    }

    private int groupLevel(TagInfo tag) {
        TagInfo parentTag = tag.parent();
        // Climbs parent tags until it reaches "columns", so the tag must have such an ancestor; a
        // group nested in one other group returns 2.
        if ("columns".equals(parentTag.name())) {
            return 1;
        }
        return groupLevel(parentTag) + 1;
    }

    @Override
    public String tagName() {
        return "column-group";
    }
}
