/*
 * Builds a form inside the page's "content" element and then adds field views to it, wiring a
 * FormPage to a BeanContext whose only real work happens in init. createForm must run first. It
 * inserts a div with id "f:" plus the form name and gives FormPage a context that creates the form
 * view and then calls the init callback. All other context operations do nothing or return null.
 * createFormElement then finds the form by name, makes sure a "line-fields" span exists in it and
 * hangs a new view span there.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.js.BeanContext;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.upload.UploadInfo;

public class Tests extends JSObject {

	public static void createForm(String formName) {
		final FormPage Form = new FormPage();
		
		// The id combines a prefix with the name, so a formName of "order" gives the div id
		// "f:order".
		Element form = (Element) elem("div", new Object() {
			String id = "f:" + formName;
		});
			
		$("content").appendChild(form);
		
		// After the context come the form name and the three path-like strings "/", "/" and "".
		Form.initContext(new BeanContext() {
			@Override
			public void init(Function func) {
				// The form is created with an empty bean object and the FormView prototype looked
				// up by eval.
				Form.createForm(new Object() {}, eval("FormView.prototype"));
				// Calls the func parameter as inline script only after the form view exists, so
				// whatever init's caller chains on sees a built form.
				__("func()");
			}
			@Override
			public void invokeAction(String actionName, Object[] params) {
				// not implemented
			}
			@Override
			public void invokeFilter(String actionName, String[] params) {
				// not implemented
			}
			@Override
			public EnumLabel[] getEnumLabels(String property) {
				return null;
			}
			@Override
			public EnumLabel[] getFilteredEnumLabels(String property, String filter, Object options) {
				return null;
			}
			@Override
			public Object getProperty(String property, Object options) {
				return null;
			}
			@Override
			public void setProperty(String property, Object value, Object options) {
				// not implemented
			}
			@Override
			public void populate(Object bean, Object options) {
				// not implemented
			}
			@Override
			public void setEnumListProperty(String property, Object value, Object options) {
				// not implemented
			}
			@Override
			public void loadBean(Integer id, Object options) {
				// not implemented
			}
			@Override
			public void loadNextBean(Object options) {
				// not implemented
			}
			@Override
			public void loadPrevBean(Object options) {
				// not implemented
			}
			@Override
			public void createBean(Object options) {
				// not implemented
			}
			@Override
			public void saveBean(Object options) {
				// not implemented
			}
			@Override
			public void copyBean(Object options) {
				// not implemented
			}
			@Override
			public void deleteBean(Object options) {
				// not implemented
			}
			@Override
			public void addEntryRow(String property, Object options) {
				// not implemented
			}
			@Override
			public void addEntryTableRow(String property, int rowNum, Object options) {
				// not implemented
			}
			@Override
			public void populateEntryTableRow(String property, Object options) {
				// not implemented
			}
			@Override
			public void clearEntryTableForm(String property, Object options) {
				// not implemented
			}
			@Override
			public void addEnumEntryRow(String property, Object value,Object options) {
				// not implemented
			}
			@Override
			public void deleteEntryRow(String property, Object index, Object options) {
				// not implemented
			}
			@Override
			public void setRender(int render, Object options) {
				// not implemented
			}
			@Override
			public void uploadFile(String property, Object file, Object options) {
				// not implemented
			}
			@Override
			public UploadInfo getUploadInfo(String property, Object options) {
				return null;
			}
			@Override
			public void cancelUpload(String property, Object options) {
				// not implemented
			}
		}, formName, "/", "/", "");
	}

	public static void createFormElement(String formName, String elementType, String property, ElementOptions options) {
		FormView form = $Form(formName);
		
			// Reuses the first span already inside the form, so repeated calls put every view into
			// the same "line-fields" container.
			Element lineFieldsElt = form.down("span");
			if (lineFieldsElt == null) {
				lineFieldsElt = (Element)elem("span");
				lineFieldsElt.appendClassName("line-fields");
				form.appendChild(lineFieldsElt);
			}
			
			// The view span's id is "v:" plus the property, so property "name" gives "v:name".
			Element viewElt = (Element) elem("span", new Object() {
				String id = "v:" + property;
			});
				
			lineFieldsElt.appendChild(viewElt);
			
			// This changes the caller's options object, which still carries the property after the
			// call.
			options.property = property;
			
			// elementType must name a type that eval can resolve, because its prototype becomes
			// the class of the created view.
			form.page.createView(options, eval(elementType + ".prototype"));
	}

}
