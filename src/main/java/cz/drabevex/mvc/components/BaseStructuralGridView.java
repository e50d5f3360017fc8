package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.options.SectionOptions;
import cz.drabevex.mvc.js.ecma.Array;

/**
 * Represents an optional view on a particular section.
 *
 * @param <Opt> Options class
 */
public class BaseStructuralGridView<Opt extends SectionOptions> extends BaseStructuralView<Array, GridPageOperation, Opt> {
    /**
     * No-argument constructor leaves parent and options unset; the two-argument form passes both
     * to BaseStructuralView.
     */
    public BaseStructuralGridView() {
    }

    public BaseStructuralGridView(ComponentOperation parent, Opt opts) {
        super(parent, opts);
    }
}
