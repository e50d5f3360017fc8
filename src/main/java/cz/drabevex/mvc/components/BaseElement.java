package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.EventBus;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;

/**
 * A page component with an element of the page: created with its parent and options, it builds its
 * element on init, puts it into its parent's and keeps its own events.
 *
 * @param <PG> the page
 * @param <Opt> options of the component
 */
public class BaseElement<PG extends PageOperation, Opt extends ComponentOptions> extends BaseTag<Opt> implements
		ElementOperation<PG> {

	protected PG page;

	protected Element element;

	protected String id;

	protected Opt options;

	protected boolean initialized = false;

	private EventBus events;

	/** The server bean. */
	public BaseElement() {
	}

	/**
	 * @param parent the component that holds this one (the page for a top tag); may be null
	 * @param opts options of the tag
	 */
	@SuppressWarnings("unchecked")
	public BaseElement(ComponentOperation parent, Opt opts) {
		super(opts);
		this.options = opts;
		if (Javascript.mvc.isValid(parent)) {
			this.page = (PG) parent.getPage();
		}
		this.events = EventBus.create();
	}

	/** The component that holds this one; components with a parent override it. */
	protected ComponentOperation getParent() {
		return null;
	}

	/**
	 * Builds the element, puts it into the parent's and initialises the component; returns it.
	 */
	@Override
	public BaseElement<PG, Opt> init() {
		validate();
		initParent();
		doCreateDOM();
		// a component without an element of its own (SimpleFilterPage) puts nothing into its parent's
		if (Javascript.mvc.isValid(getParent()) && Javascript.mvc.isValid(element)) {
			getParent().addComponent(this);
		}
		doInit();
		initialized = true;
		onInit();
		fire("init", this);
		return this;
	}

	/** Checks the options before the component is built. */
	protected void validate() {
	}

	/** Ties the component to its parent's events. */
	protected void initParent() {
	}

	/** Builds the element. */
	protected void doCreateDOM() {
		createElement();
	}

	protected void createElement() {
		this.element = ComponentUtils.newDiv(this.id, null);
	}

	/** Initialises the component once its element is in the page. */
	protected void doInit() {
	}

	/** Runs after the component is initialised. */
	protected void onInit() {
	}

	@Override
	public Element getElement() {
		return element;
	}

	@Override
	public PG getPage() {
		return page;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <O> O getOptions() {
		return (O) options;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <O> void setOptions(O opts) {
		this.options = (Opt) opts;
	}

	@Override
	public void addComponent(ElementOperation component) {
		getElement().appendChild(component.getElement());
	}

	public boolean focus() {
		return false;
	}

	/* ------------------------------ events ------------------------------ */

	@Override
	public void register(String eventName, Function handler) {
		events.observe(eventName, handler);
	}

	@Override
	public void unregister(String eventName, Function handler) {
		events.remove(eventName, handler);
	}

	@Override
	public void fire(String eventName, Object... eventData) {
		// in JavaScript the arguments hold $super (first parameter of a subclass's methods), then
		// eventName: the data that the handlers get follows them
		events.fire(eventName, Javascript._JS(Javascript.$A(Javascript.arguments).slice(2)));
	}

	@Override
	public boolean registered(String eventName) {
		return events.has(eventName);
	}

	@Override
	public String toString() {
		return id;
	}
}
