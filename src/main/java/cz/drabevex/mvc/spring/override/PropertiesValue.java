package cz.drabevex.mvc.spring.override;

import org.springframework.beans.factory.support.ManagedProperties;

/**
 * A {@link java.util.Properties} value, such as the mappings of a URL handler mapping.
 */
public class PropertiesValue extends AbstractValue<ManagedProperties> {

	private final MapValue map;

	public PropertiesValue(MapValue.Entry... entries) {
		this.map = new MapValue(entries);
	}

	/**
	 * @param props "key=value" strings
	 */
	public PropertiesValue(String... props) {
		this.map = new MapValue(props);
	}

	@Override
	public ManagedProperties buildPropertyValue() {
		ManagedProperties props = new ManagedProperties();
		props.putAll(map.buildPropertyValue());
		return props;
	}
}
