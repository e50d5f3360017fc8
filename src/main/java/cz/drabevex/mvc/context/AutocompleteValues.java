package cz.drabevex.mvc.context;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * Choices offered by the autocompletion of page contexts: the recent values of a property and the
 * loaders that search choices for a property.
 */
public final class AutocompleteValues {

	private static final ConcurrentMap<String, List<EnumLabel>> recent = CollectionUtils.newConcurrentMap();

	private AutocompleteValues() {
	}

	/**
	 * @return the recent values of the property, or an empty list
	 */
	public static List<EnumLabel> get(String property) {
		List<EnumLabel> values = property != null ? recent.get(property) : null;
		return values != null ? values : Collections.<EnumLabel> emptyList();
	}

	/**
	 * Adds the text of each label to the autocompletion result.
	 */
	public static void addChoices(List<String> result, List<EnumLabel> labels) {
		for (EnumLabel label : labels) {
			result.add(label.getLabelText());
		}
	}

	/**
	 * Searches the choices of one property for a query.
	 */
	public interface ChoicesLoader {
		List<EnumLabel> call(String query);
	}
}
