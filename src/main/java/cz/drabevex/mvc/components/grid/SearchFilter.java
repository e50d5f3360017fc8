/*
 * Filters grid rows by text typed into an input, with optional server-side autocomplete. A keyup
 * starts a periodical executer if none is running. Each poll compares the input with the last seen
 * text, and on a change it fires grid:search with this component as the source and stops the
 * executer, so the next keystroke starts a new one. execute turns '*' into '%', asks the view to
 * filter on the configured properties when the query changed, and clears any alphabet filter.
 * Autocomplete choices come from the grid context and are rendered as list items with the typed
 * prefix in bold.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.js.ActionOperation;
import cz.drabevex.mvc.js.Autocompleter;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.PeriodicalExecuter;

public class SearchFilter extends FilterElement implements ActionOperation {
	
	/** filter input field */
	private Element filterInput;
	
	/** string to search in grid view */
	private String searchString;
	
	/** list of searched properties list*/
	private String[] searchProperties;
	
	/** last searched text */
	private String lastTypedText;
	
	/** poll interval for executing search string filter */
	private double pollInterval;
	
	/** periodical executer to execute poll method */
	private PeriodicalExecuter pe;
	
	/** autocompleter of seach string */
	private Autocompleter.Local auto;
	
	/** bindable reference to updateChoices() method */
	private Function updateChoices;
	
	/** bindable reference to onAutocomplete() method */
	private Function onAutocomplete;
	
	/** bindable reference to onTyping() method */
	private Function onTyping;
	
	/** bindable reference to poll() method */
	private Function poll;
	
	public SearchFilter() {
		actionName = "search";
		lastTypedText = "";
		// Interval passed to each new PeriodicalExecuter created in onTyping.
		pollInterval = 0.3;
		pe = null;
		auto = null;
	}
	
	@Override
	public void execute() {
		// Every '*' becomes '%', so "ab*" is sent as "ab%".
		var query = Javascript.dwr.util.getValue(filterInput).replace('*', '%');
		if (query != searchString) {
			searchString = query;
			gridPage.view.filterList(searchString, searchProperties);
		}
		// Any alphabet filter on the page is cleared after a text search.
		var alphabet = (AlphabetFilter) $Filter("alphabet");
		if (alphabet != null) {
			alphabet.clear();
		}
	}
	
	@Override
	public void init(Object opt) {
		_options = opt;
		var propertyAttr = (String) get(_options, "property");
		if (propertyAttr != null) {
			// A property option of "name,code" gives two searched properties; without the option
			// searchProperties stays null.
			searchProperties = propertyAttr.split(",");
		}
		createFilterInput();
	}
	/** create filter input */
	private void createFilterInput() {
		// Clears earlier content so that repeated init does not stack inputs.
		innerHTML = "";
		filterInput = (Element) elem("input", new Object(){
			String type = "text";
			Integer size = Options.getIntOption(_options, "size", 20);
		});
		filterInput.observe("keyup", onTyping.bindAsEventListener(this));
		appendChild(filterInput);
		// The loading-content element is shown only when present.
		var bodyDiv = $("loading-content");
		if (bodyDiv != null) {
			bodyDiv.show();
		}	
		filterInput.focus();
		if (Options.hasOptionEnabled(_options, "autocomplete", false)) {
			var autompleteDiv = (Element) elem("div");
			autompleteDiv.appendClassName("autocomplete");
			appendChild(autompleteDiv);
			// The local choice array stays empty because choices are fetched from the server
			// through getUpdatedChoices.
			var array = new String[0];
			auto = new Autocompleter.Local(filterInput, autompleteDiv, array, new Object(){
				double frequency = 0.5;
				boolean autoSelect = true;
			});
			// Replaces the autocompleter's local lookup with a server request.
			auto.getUpdatedChoices = updateChoices.bind(this);
		}
	}
	/** update autocomplete choices */
	private void updateChoices() {
		var query = Javascript.dwr.util.getValue(filterInput);
		gridPage.context.autocomplete(query, onAutocomplete.bind(this));
	}
	/** set autocomplete choices from server */
	private void onAutocomplete(String[] result) {
		var query = Javascript.dwr.util.getValue(filterInput);
		// Skips the update when the server returns only the typed text itself; on IE only
		// single-result lists are shown.
		if (result.length != 1 || result[0] != query) {
			if (!IsIE() || result.length == 1)
				auto.updateChoices(decorateChoices(result));
		}
	}
	/** decorate autocomplete choices */
	private String decorateChoices(String[] array) {
		var ret = new String[0];
		var entry = auto.getToken();
		// Stops at the autocompleter's choices option, so 25 results with choices set to 10 give
		// 10 items.
		for (var i = 0; i < array.length && ret.length < auto.options.choices; i++) {
			var elem = array[i];
			// For the token "ab" and the choice "abc" this builds "<li><strong>ab</strong>c</li>".
			push(ret, "<li><strong>" + __("elem.substr(0, entry.length).escapeHTML()") + "</strong>"
						+ __("elem.substr(entry.length).escapeHTML()") + "</li>");
		}
		return "<ul>" + __("ret.join('')") + "</ul>";
	}
	/** filter input typing event handler */
	private void onTyping(Event ev) {
		if (pe == null) {
			// Only one executer runs at a time; keystrokes while it runs add no further pollers.
			pe = new PeriodicalExecuter(poll.bind(this), pollInterval);
		}
	}
	/** poll typed string */
	private void poll(PeriodicalExecuter executer) {
		var typedText = Javascript.dwr.util.getValue(filterInput);
		if (lastTypedText != typedText) {
			lastTypedText = typedText;
			// The executer stops only after a change; while the text stays the same it keeps
			// polling.
			fire("grid:search", new Object(){ ActionOperation source = SearchFilter.this; });
			pe.stop();
			pe = null;
		}
	}
	/** suspend filter */
	public void suspend() {
		// Hides the autocomplete popup if an autocompleter was created.
		if (auto != null)
			auto.hide();
	}
	/** clear filter input */
	public void clear() {
		if (filterInput != null) {
			Javascript.dwr.util.setValue(filterInput, "");
		}
	}
	
}
