package cz.drabevex.mvc.components;

/**
 * GridPageWithForm combines navigable grid table with edit form for updating grid records.
 * 
 */
public class GridPageWithForm extends GridPage {

    /**
     * Form on this page.
     */
    public FormPage form;

    /**
     * Blurs the form view when navigation in the grid starts.
     */
    public void onNavigationStart() {

        // This replaces the base behaviour: the search filter is not suspended and Enter is not
        // bound here.
        form.view.blurView();
    }

    /**
     * @see GridPage#onNavigateRow(Integer, Object)
     */
    public void onNavigateRow(Integer rowNum, Object row) {

        // Used only when defined in the view
        if (Options.hasOptionEnabled(view._options, "navigation", false)) {
            onEnterRow(rowNum, row);
        }
    }

    /**
     * @see GridPage#onEnterRow(Integer, Object)
     */
    public void onEnterRow(Integer rowNum, Object row) {

        // Previous messages hiding
        Messages.enabled = true;
        Messages.clearMessages(Messages.getMessagesDiv());

        // For definition loadBean to true or false in page options.
        if (Options.hasOptionEnabled(view._options, "loadBean", false)) {

            // Render mode 1 is the edit panel
            if (form.view.render == 1) {

                // Override standard behavior
                form.view.onLoad = form.view.editData.bind(form.view);
            }

            // With loadBean the row must carry an Integer "id", which is used to fetch the bean.
            form.view.loadBean((Integer) get(row, "id"));

            if (form.view.render == 1) {

                form.view.setEditMode();
            }
        } else {
            if (form.view.render == 1) {
                form.view.editBean(row);
                form.view.focusView();
                form.view.populate();
            } else {
                form.view.showBean(row);
            }
        }

        // The row is highlighted in every branch, after the form has been filled.
        view.highlightRow(rowNum);
    }
}
