/*
 * Builds component trees from nested JSON-like data. Constructors are stored under tag names by
 * register, and instance looks up and initializes them by name. process walks arrays and objects
 * recursively, so each key creates a component whose children come from its template, and names
 * must be registered before data using them is processed.
 */
package cz.drabevex.mvc.components.util;

import static cz.drabevex.mvc.js.Javascript.*;

import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.Hash;
import cz.drabevex.mvc.js.ecma.Pair;
import cz.drabevex.mvc.js.lib.Prototype;
import cz.drabevex.mvc.js.lib.Underscore;

public class Tags {

	private static final Hash<Function> map = new Hash<Function>();
	

	/**
	 * Returns the name unchanged, so the call can serve as a constant's initializer.
	 */
	public static String register(String name, Prototype.Klass clazz) {
		map.set(name, clazz.prototype.constructor);
		return name;
	}
	
	/**
	 * Mutates the passed options. For example, key "save" with type "button" builds a "button"
	 * component with id "save".
	 */
	public static <O> O instance(String name, Object parent, ComponentOptions options) {
		// an explicit "type" option selects the constructor, the tag name then becomes the id
		if ((Boolean) _JS("options.type")) {
			options.id = name;
			name = options.type;
			_JS("delete options.type");
		} else if ((Boolean) _JS("!options.id")) {
			options.id = name;			
		}
		
		final Function _ctr = map.get(name);
		return _JS("new _ctr(parent, options).init()");
	}	

	
	/**
	 * An array is treated as a list of objects, and anything else as one object.
	 */
	public static void process(final Object parent, Object data) {
		if (Underscore.U_.isArray(data))
			processArray(parent, data);
		else	
			processJson(parent, data);
	}

	public static void processArray(final Object parent, Object array) {
		$A(array).each(new Function() {
			void run(Object json) {
				processJson(parent, json);				
			}			
		});
	}

	public static void processJson(final Object parent, Object json) {
		$H(json).each(new Function() {
			void run(Pair p) {
				Object template, cmp;
				// A two-element array is [options, template], and any other array uses its first
				// element as the template with empty options. The template's components get the
				// new component as parent.
				if (Underscore.U_.isArray(p.value)) {
					if ((Boolean) _JS("p.value.length === 2")) {
						template = _JS("p.value[1]");
						cmp = instance(p.key, parent, _JS("p.value[0]"));
					} else {
						template = _JS("p.value[0]");
						cmp = instance(p.key, parent, _JS("{}"));						
					}	
					process(cmp, template);
				} else if (Underscore.U_.isString(p.value))					
					instance(p.key, parent, new ComponentOptions() {
						String label = _JS("p.value");
					});
				else
					instance(p.key, parent, _JS("p.value"));				
			}			
		});
	}

}
