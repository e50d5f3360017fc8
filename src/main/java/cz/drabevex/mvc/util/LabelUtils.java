package cz.drabevex.mvc.util;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.enums.EnumLabel;

import java.util.List;

/**
 * Labels of enum values.
 */
public final class LabelUtils {

	private LabelUtils() {
	}

	/** One label per constant ("Type.NAME" key), cached; as Binder.labels. */
	public static <E extends Enum<E>> List<EnumLabel> labels(Class<E> enumType) {
		return Binder.labels(enumType);
	}
}
