/*
 * Drives one flag of a widget from a condition, in two stages. On the server, processAttributes
 * turns the first condition attribute it finds into property, values, neg and operation options,
 * resolving roles and permissions at that point. On the client, the constructor hands matchValues
 * to the parent's onCond or offCond for the flag named by the subclass. It also registers update
 * on page events, so the flag is re-evaluated when the watched property changes, or once after
 * initialization. matchValues reads the current value, picks a comparison by operation and neg,
 * and tests it against values.
 */
package cz.drabevex.mvc.components.cond;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseTag;
import cz.drabevex.mvc.components.fields.BaseFormField;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.UpdatableOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToggleOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;

import org.apache.commons.lang3.StringUtils;

/**
 * Base widget operation's conditional logic.
 */
public class BaseCond extends BaseTag<ToggleOptions> {

    /** condition type for {@link WidgetOperation#onCond} and {@link WidgetOperation#offCond} */
    protected String cond;

    /** property to match values */
    protected String property;

    /**
     * Optional sub-path joined to property with a dot: property status with nested code reads
     * status.code.
     */
    protected String nested;

    /**
     * Any value other than contains, containsAll, match, roles or permissionTo, including none,
     * selects equality.
     */
    protected String operation;

    /** option negation */
    protected boolean neg = false;

    /** option values */
    protected String[] values;

    /** update cond */
    protected Function update;

    /** matches values; returns true when values match */
    protected Function matchValues;

    /**
     * Handles for the same-named comparison methods below; matchValues picks one and calls it on
     * this condition, so a negated one reaches the subclass's positive one.
     */
    private Function equalTo;

    private Function notEqualTo;

    private Function contains;

    private Function notContains;

    private Function containsAll;

    private Function notContainsAll;

    private Function match;

    private Function notMatch;

    private Function roles;

    private Function notRoles;

    private Function permissionTo;

    private Function notPermissionTo;

    protected BaseCond() {
    }

    /**
     * on chooses registration through onCond or offCond; each subclass fixes both the flag name
     * and this direction.
     */
    public BaseCond(String cnd, boolean on, final WidgetOperation parent, ToggleOptions opts) {
        super(opts);
        this.cond = cnd;
        // delegate
        if (on) {
            parent.onCond(cond, matchValues.bind(this, parent));
        } else {
            parent.offCond(cond, matchValues.bind(this, parent));
        }
        // With a watched property, update runs whenever the page sets it, and for $self also when
        // the widget's own data is set; without one, the condition is evaluated once after init.
        if (Javascript.mvc.isNotEmpty(this.property)) {
            // update on data change
            if (this.property == "$self") {
                parent.register("set:data", update.bind(this, parent));
            }
            parent.getPage().register("set:" + this.property, update.bind(this, parent));
        } else {
            // update after controller initialized
            parent.getPage().register("after:init", update.bind(this, parent));
        }
    }

    /**
     * Asks the parent to re-evaluate the flag named by cond.
     */
    protected void update(UpdatableOperation parent) {
        parent.update(cond);
    }

    protected boolean matchValues(UpdatableOperation parent, Object data) {
        String value;
        if (Javascript.mvc.isValid(property)) {
            // compute value
            String prop = Javascript.mvc.isNotEmpty(nested) ? property + "." + nested : property;
            // Data passed with the event wins and is read along the property path, then formatted;
            // otherwise the parent supplies its current value for that path. Without a property,
            // value stays null.
            if (Javascript.mvc.isValid(data)) {
                value = BaseFormField.format(Javascript.getNestedBeanProperty(data, prop));
            } else {
                value = parent.matchingValue(prop);
            }
        } else {
            // no value - was nothing attached
            value = null;
        }
        // determine operation
        boolean multi = false;
        // neg picks the negated twin of each comparison; only containsAll tests all values in one
        // call.
        Function<Boolean> op;
        if (operation == "contains") {
            op = neg ? notContains : contains;
        } else if (operation == "containsAll") {
            op = neg ? notContainsAll : containsAll;
            multi = true;
        } else if (operation == "match") {
            op = neg ? notMatch : match;
        } else if (operation == "roles") {
            op = neg ? notRoles : roles;
        } else if (operation == "permissionTo") {
            op = neg ? notPermissionTo : permissionTo;
        } else {
            op = neg ? notEqualTo : equalTo;
        }
        if (multi) {
            // The whole values array goes in and the result is returned as is, neg having already
            // chosen notContainsAll.
            return op.call(this, value, values);
        } else {
            // Returns !neg at the first value whose result differs from neg, otherwise neg. With
            // neg false, values A,B and value B, the second entry matches and gives true; with neg
            // true and notEqualTo, value B gives false while a value outside the list gives true.
            // An empty values array yields neg.
            for (int i = 0; i < values.length; i++) {
                if (neg != op.call(this, value, values[i])) {
                    // one value is enough
                    return !neg;
                }
            }
            return neg;
        }
    }

    private boolean equalTo(String value, String strVal) {
        return strVal == value;
    }

    private boolean notEqualTo(String value, String strVal) {
        return strVal != value;
    }

    private boolean contains(String value, String strVal) {
        // Pieces are not trimmed: a,b,c against b gives true, but a, b against b gives false
        // because the piece is " b".
        String[] vals = value.split(",");
        for (int i = 0; i < vals.length; i++) {
            if (vals[i] == strVal) {
                return true;
            }
        }
        return false;
    }

    private boolean notContains(String value, String strVal) {
        String[] vals = value.split(",");
        for (int i = 0; i < vals.length; i++) {
            if (vals[i] == strVal) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the whole value, unsplit, with every entry; true only when all entries equal it,
     * and true for an empty array.
     */
    private boolean containsAll(String value, String[] strVal) {
        for (int i = 0; i < strVal.length; i++) {
            if (value != strVal[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean notContainsAll(String value, String[] strVal) {
        for (int i = 0; i < strVal.length; i++) {
            if (value != strVal[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * strVal serves as a regular expression for the string's match; a null on either side gives
     * false here and true in notMatch.
     */
    private boolean match(String value, String strVal) {
        if (Underscore.U_.isNull(strVal) || Underscore.U_.isNull(value)) {
            return false;
        } else {
            return Javascript._S(value).match(strVal) != null;
        }
    }

    private boolean notMatch(String value, String strVal) {
        if (Underscore.U_.isNull(strVal) || Underscore.U_.isNull(value)) {
            return true;
        } else {
            return Javascript._S(value).match(strVal) == null;
        }
    }

    /**
     * value is ignored; strVal holds true or false, the rights check already made on the server.
     */
    protected boolean roles(String value, String strVal) {
        return strVal == "true";
    }

    protected boolean notRoles(String value, String strVal) {
        return strVal != "true";
    }

    /**
     * Every level except NONE passes, so READ and WRITE both count; notPermissionTo inverts
     * whatever this method returns.
     */
    protected boolean permissionTo(String value, String strVal) {
        return strVal != "NONE";
    }

    protected boolean notPermissionTo(String value, String strVal) {
        return !permissionTo(value, strVal);
    }

    /**
     * Returns this instance.
     */
    public final BaseCond init() {
        return this;
    }

    /**
     * Only the first condition attribute present, in the order checked below, is emitted; equalTo
     * and notEqualTo emit no operation, so equality is used.
     */
    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        String prop = tag.attributeValue("if");
        if (prop != null) {
            TagUtils.addAttribute(ctx.getOutput(), "property", prop);
            TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "has", "nested");
        }
        if (tag.hasAttribute("equalTo")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.FALSE);
            TagUtils.addAttribute(ctx.getOutput(), "values", splitAttr(tag, "equalTo"));
        } else if (tag.hasAttribute("notEqualTo")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.TRUE);
            TagUtils.addAttribute(ctx.getOutput(), "values", splitAttr(tag, "notEqualTo"));
        } else if (tag.hasAttribute("contains")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.FALSE);
            TagUtils.addAttribute(ctx.getOutput(), "values", splitAttr(tag, "contains"));
            TagUtils.addAttribute(ctx.getOutput(), "operation", "contains");
        } else if (tag.hasAttribute("notContains")) {
            // Negated forms reuse the positive operation name with neg true, which matchValues
            // maps to the negated function.
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.TRUE);
            TagUtils.addAttribute(ctx.getOutput(), "values", splitAttr(tag, "notContains"));
            TagUtils.addAttribute(ctx.getOutput(), "operation", "contains");
        } else if (tag.hasAttribute("containsAll")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.FALSE);
            TagUtils.addAttribute(ctx.getOutput(), "values", splitAttr(tag, "containsAll"));
            TagUtils.addAttribute(ctx.getOutput(), "operation", "containsAll");
        } else if (tag.hasAttribute("notContainsAll")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.TRUE);
            TagUtils.addAttribute(ctx.getOutput(), "values", splitAttr(tag, "notContainsAll"));
            TagUtils.addAttribute(ctx.getOutput(), "operation", "containsAll");
        } else if (tag.hasAttribute("match")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.FALSE);
            // The match pattern is passed as a single value rather than split at commas.
            TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { tag.attributeValue("match") });
            TagUtils.addAttribute(ctx.getOutput(), "operation", "match");
        } else if (tag.hasAttribute("notMatch")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.TRUE);
            TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { tag.attributeValue("notMatch") });
            TagUtils.addAttribute(ctx.getOutput(), "operation", "match");
        } else if (tag.hasAttribute("roles")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.FALSE);
            // Rights are checked now, so the client sees only true or false; notRoles passes its
            // own role list to the check.
            TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { Boolean.toString(TagUtils.hasRights(tag)) });
            TagUtils.addAttribute(ctx.getOutput(), "operation", "roles");
        } else if (tag.hasAttribute("notRoles")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.TRUE);
            TagUtils.addAttribute(ctx.getOutput(), "values",
                    new String[] { Boolean.toString(TagUtils.hasRights(tag, splitAttr(tag, "notRoles"))) });
            TagUtils.addAttribute(ctx.getOutput(), "operation", "roles");
        } else if (tag.hasAttribute("permissionTo")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.FALSE);
            TagUtils.addAttribute(ctx.getOutput(), "operation", "permissionTo");
            // The level comes from the OI entry of the page context, strongest first: WRITE, then
            // READ, otherwise NONE.
            Object oi = ctx.getPageMetadata().getContextMap().get("OI");
            if (TagUtils.hasWritePermission(tag, oi)) {
                TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { "WRITE" });
            } else if (TagUtils.hasReadPermission(tag, oi)) {
                TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { "READ" });
            } else {
                TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { "NONE" });
            }
        } else if (tag.hasAttribute("notPermissionTo")) {
            TagUtils.addAttribute(ctx.getOutput(), "neg", Boolean.TRUE);
            TagUtils.addAttribute(ctx.getOutput(), "operation", "permissionTo");
            // The attribute is read as permissionTo is: a permission, or module;identity;permission.
            String[] permissionData = StringUtils.split(tag.attributeValue("notPermissionTo"), ';');
            Object oi = ctx.getPageMetadata().getContextMap().get("OI");
            if (TagUtils.hasWritePermission(tag, oi, permissionData)) {
                TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { "WRITE" });
            } else if (TagUtils.hasReadPermission(tag, oi, permissionData)) {
                TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { "READ" });
            } else {
                TagUtils.addAttribute(ctx.getOutput(), "values", new String[] { "NONE" });
            }
        }
    }

    /**
     * Absorbs at most one whitespace character on each side of a comma: "A , B,C" gives A, B, C,
     * while "A,  B" leaves " B". Called only after hasAttribute confirmed the attribute.
     */
    protected String[] splitAttr(TagInfo elt, String attr) {
        return elt.attributeValue(attr).split("\\s?[,]\\s?");
    }
}
