package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.context.UploadInfo;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Form;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Component for file upload.
 * 
 */
@PageComponent
public class FileUploadElement extends BaseInputField<dwr.CommonsMultipartFile, FormFieldOptions> {

	/**
	 * Read-only text input displaying the file name.
	 */
	private Element input;

	/**
	 * form element.
	 */
	private Form form;

	/**
	 * Element reset Button.
	 */
	private ActionButton resetButton;

	/**
	 * Element submit Button.
	 */
	private ActionButton submitButton;

	/**
	 * Element abort Button.
	 */
	private ActionButton abortButton;

	/**
	 * Button label for upload action
	 */
	private String uploadLabel;

	/**
	 * Button label for abort action
	 */
	private String abortLabel;

	/**
	 * Button label for submit action
	 */
	private String submitLabel;

	/**
	 * Button label for reset action
	 */
	private String resetLabel;

	/**
	 * Element for upload progress information.
	 */
	private Element progressSpan;

	/**
	 * Element for upload progress bar.
	 */
	private Element progressBar;

	/**
	 * Element for upload progress percentage.
	 */
	private Element progressBarText;

	/**
	 * Content box of upload progress bar.
	 */
	private Element progressBarBoxContent;

	/**
	 * Text view span
	 */
	private Element fileView;

	/**
	 * Element button for actions.
	 */
	private ActionButton button;

	/**
	 * Text view span
	 */
	private Element viewSpan;

	/** Timer handler id for progress */
	private long progressTimer = 0;

	/** True when progress info is displayed */
	private boolean inProgress = false;

	/** When true then upload is started instantly after file is chosen */
	private boolean autoSubmit = false;

	// Function List

	private Function createUploadElement;

	private Function onAbortAction;

	private Function onUploadAction;

	private Function uploadChange;

	private Function onResetAction;

	private Function refreshProgress;

	public Function updateProgress;

	private Function onSubmitAction;

	/**
	 * Constructor.
	 */
	public FileUploadElement() {
	}


	/**
	 * Construct file upload field.
	 * 
	 * @param parent form, nestted field or grid
	 * @param opts options
	 */
	public FileUploadElement(WidgetOperation parent, FormFieldOptions opts) {
		// The superclass constructor runs first, so property and page are set before the progress
		// handler is registered under a key built from property.
		super(parent, opts);
		// this is needed in order to track upload progress
		page.register("after:" + 
				"get-upload-info:" + property, updateProgress.bind(this));
	}

	/**
	 * Only the file input carrying this field's id is watched; if it is not in the DOM yet, no
	 * change handler is attached here.
	 */
	@Override
	protected
	void bindDOMEvents() {

		Element view = Javascript.$(id);
		if (view != null)
			view.observe("change", uploadChange.bind(this));
	}

	@Override
	public
	Element createView(Element controls) {
		viewSpan = ComponentUtils.newSpan(id, "view-value");
		viewSpan.setStyle("margin-right", "0.7em");
		progressSpan = null;
		inProgress = false;
		return viewSpan;
	}

	/**
	 * Check if stored value is empty or not.
	 *
	 * @return empty flag
	 */
	@Override
	protected
	boolean emptyValue() {
		// A file object without a usable original name counts as empty, so setFormValue clears the
		// visible text box for it.
		return super.emptyValue() || !Javascript.mvc.isValid(value.originalFilename);
	}

	@Override
	protected
	String formatValue(dwr.CommonsMultipartFile value) {
		return value.originalFilename;
	}

	@Override
	protected
	Element createInput(Element controls) {
		createUploadElement(controls);
		// Returns null because the visible controls are appended to controls directly by
		// createUploadElement.
		return null;
	}

	@Override
	public
	void setFormValue() {
		if (input != null) {
			if (!emptyValue()) {
				jQuery.Methods.j$(input).val(value.originalFilename);
			} else
				jQuery.Methods.j$(input).val("");
		}
	}

	@Override
	protected
	void clearUI() {
		super.clearUI();
		input = null;
		form = null;
		resetButton = null;
		submitButton = null;
		abortButton = null;
		progressSpan = null;
		progressBar = null;
		progressBarText = null;
		progressBarBoxContent = null;
		fileView = null;
		button = null;
		viewSpan = null;
	}

	/**
	 * Assumes the UI was built; after clearUI every element is null and these calls would fail.
	 */
	@Override
	protected
	void doEnable() {
		super.doEnable();
		input.enable();
		button.enable();
		resetButton.enable();
		submitButton.enable();
		abortButton.enable();
	}

	@Override
	protected
	void doDisable() {
		super.doDisable();
		input.disable();
		button.disable();
		resetButton.disable();
		submitButton.disable();
		abortButton.disable();
	}

	/**
	 * Create new file upload element.
	 * 
	 * @param controls container to add element to
	 */
	private
	void createUploadElement(Element controls) {
		Element inputAppend = createForm(controls);
		createButtons(inputAppend);
	}

	/**
	 * Create new Buttons.
	 * 
	 * @param controls container to add element to
	 */
	private
	void createButtons(Element controls) {

		// Submit, reset and abort start hidden; only the choose-file button is visible until a
		// file is picked.
		submitButton = (ActionButton) ComponentUtils.newButton(id + "-submit", submitLabel, "btn",
				"icon-ok", null);
		submitButton.executeAction = onSubmitAction.bind(this);
		submitButton.hide();

		resetButton = (ActionButton) ComponentUtils.newButton(id + "-reset", resetLabel, "btn",
				"icon-repeat", null);
		resetButton.executeAction = onResetAction.bind(this);
		resetButton.hide();

		abortButton = (ActionButton) ComponentUtils.newButton(id + "-abort", abortLabel, "btn",
				"icon-remove", null);
		abortButton.executeAction = onAbortAction.bind(this);
		abortButton.hide();

		button = (ActionButton) ComponentUtils.newButton(id + "-upload", uploadLabel, "btn",
				"icon-file", null);
		button.executeAction = onUploadAction.bind(this);

		controls.appendChild(submitButton);
		controls.appendChild(resetButton);
		controls.appendChild(abortButton);
		controls.appendChild(button);
	}

	/**
	 * Create new Form
	 * 
	 * @param controls container to add element to
	 * @return file input
	 */
	private
	Element createForm(Element controls) {

		// A span is cast to Form; only appendChild and replaceChild are used on it, so it never
		// submits natively.
		form = (Form) Javascript.elem("span");
		form.appendClassName("upload-form");

		// The real file input keeps the field id, which bindDOMEvents, onUploadAction,
		// onResetAction and getFileName all look up.
		Element upload = ComponentUtils.newInput(id, property, "file");
		upload.appendClassName("file-hidden");
		upload.hide();

		form.appendChild(upload);

		fileView = Javascript.elem("span");
		fileView.appendClassName("view-value");
		fileView.hide();

		form.appendChild(fileView);

		controls.appendChild(form);

		// The visible text box is read-only; the file name is written into it by setFormValue and
		// onUploadDone.
		input = Javascript.elem("input", new Object(){
			String readOnly = "readOnly";
			String type = "text";
		});
		input.appendClassName("fakefile");
		setHtmlOptions(input);
		Element inputAppend = ComponentUtils.newAppendDiv(input);

		controls.appendChild(inputAppend);
		return inputAppend;
	}

	/**
	 * Create upload progress view.
	 */
	private
	void createProgress() {

		// With autoSubmit the submit and reset buttons were never shown by uploadChange, so they
		// need no hiding here.
		if (!autoSubmit) {
			submitButton.hide();
			resetButton.hide();
		}

		abortButton.show();

		// The three bold elements are addressed in order by updateProgress: finished part of the
		// name, remaining part, percentage.
		fileView.innerHTML = "<b class=\"file-finished\"></b>"
				+ "<b class=\"file-todo\">" + getFileName() + "</b>"
				+ "&nbsp;-&nbsp;<b class=\"precent\">0%</b>";

		fileView.show();

	}

	// Action button functions

	/**
	 * onClick action for abort button, stops the upload process.
	 * 
	 * @return true
	 */
	private
	boolean onAbortAction() {
		// Cancels the upload on the page first, then reuses the reset path to restore the initial
		// buttons and clear the value.
		page.cancelUpload(property);
		onResetAction();
		return true;
	}

	/**
	 * onClick action for upload button
	 * 
	 * @return true
	 */
	private
	boolean onUploadAction() {
		// Clicking the hidden file input opens the browser's file chooser.
		jQuery.Methods.j$("#" + id).click();
		return true;
	}

	/**
	 * Runs when a file is chosen; without autoSubmit it shows the name with submit and reset
	 * buttons.
	 */
	private
	void uploadChange() {

		if (button != null)
			button.hide();

		if (input != null)
			input.hide();

		if (!autoSubmit) {
			fileView.innerHTML = getFileName();
			fileView.show();
			submitButton.show();
			resetButton.show();
		} else {
			onSubmitAction(null);
		}

	}

	/**
	 * onClick action for reset button
	 * 
	 * @return true for success
	 */
	private
	boolean onResetAction() {
		// Clearing inProgress makes any progress reply still pending be ignored by updateProgress.
		inProgress = false;
		if (progressTimer != 0) {
			Javascript.clearTimeout(progressTimer);
			progressTimer = 0;
		}
		// A file input's chosen value cannot be cleared directly, so it is replaced by a fresh
		// input and the change handler is attached again.
		Element upload = Javascript.$(id);
		if (upload != null) {
			Element uploadNew = ComponentUtils.newInput(id, property, "file");
			uploadNew.appendClassName("file-hidden");
			uploadNew.hide();
			form.replaceChild(uploadNew, upload);
			uploadNew.observe("change", uploadChange.bind(this));
		}

		resetButton.hide();
		submitButton.hide();
		abortButton.hide();
		fileView.hide();
		fileView.innerHTML = "";
		if (input != null) {
			jQuery.Methods.j$(input).val("");
			input.show();
		}

		button.show();
		this.setData(null);
		return true;
	}

	/** when upload is finished this handler is called, it clears UI and displays filename */
	protected
	void onUploadDone() {
		// The name is read before the reset, because the reset replaces the file input and its
		// value is lost.
		String fileName = getFileName();
		onResetAction();
		if (input != null)
			jQuery.Methods.j$(input).val(fileName);
	}


	/**
	 * Requests current upload info to keep track of upload progress
	 */
	private
	void refreshProgress() {
		page.getUploadInfo(property);
	}

	/**
	 * Upload progress update.
	 */
	public
	boolean updateProgress(ActionResult result) {
		// Returns false when the result carries no upload info, true otherwise.
		if (Javascript.mvc.isValid(result.uploadInfo)) {
			UploadInfo uploadInfo = result.uploadInfo;

			if (this.inProgress && uploadInfo.inProgress) {

				int fileIndex = uploadInfo.fileIndex;
				// Example: 250 of 1000 bytes read gives 25; a total size of 0 gives 0 to avoid
				// dividing by zero.
				double progressPercent = uploadInfo.totalSize > 0 ? Math
						.ceil(uploadInfo.bytesRead / uploadInfo.totalSize * 100L): 0;

						String filename = getFileName();
						// The file name is split in proportion to progress; a 10-character name at
						// 25% shows 3 characters as finished.
						double finishedLen = Math.ceil(Javascript.length(filename) * progressPercent / 100);
						Element finished = fileView.down("b");
						Element todo = finished.next("b");
						finished.innerHTML = filename.substring(0, Javascript.parseInt(finishedLen));
						todo.innerHTML = filename.substring(Javascript.parseInt(finishedLen));
						todo.next("b").innerHTML = "" + progressPercent
								+ "&nbsp;%";

						// Submit itself for new request
						this.progressTimer = Javascript.setTimeout(refreshProgress.bind(this), 400);
			} else if (uploadInfo.done) {
				// When the upload is no longer in progress but done, the UI is reset and the file
				// name displayed.
				onUploadDone();
			}
			return true;
		}
		return false;
	}

	/**
	 * Submit upload form.
	 * 
	 * @param evt Event object (unused)
	 * @return true
	 */
	private
	boolean onSubmitAction(Event evt) {

		// show progress
		createProgress();

		// Set before the first request so that the first progress reply is processed.
		inProgress = true;
		// progress will send requests for update -- this is started by first
		// request
		this.progressTimer = Javascript.setTimeout(refreshProgress.bind(this), 500);

		// upload file via dwr
		page.uploadFile(property, dwr.util.getValue(id));

		return true;
	}

	/**
	 * Get file name from the input element.
	 */
	private
	String getFileName() {

		// Assumes the file input with this id exists; otherwise reading value fails.
		Element upload = Javascript.$(id);

		String val = upload.value;
		// strip path, either with slash or backslash separators
		int index = -1;
		// Forward slashes are checked first; backslashes only when no forward slash exists. If
		// neither is present, index stays -1 and the whole value is kept.
		index = val.lastIndexOf("/");
		if (index == -1)
			index = val.lastIndexOf("\\");
		// lastIndexOf("") equals the string length, so this takes the rest of the string after the
		// separator.
		return val.substring(index + 1, val.lastIndexOf(""));
	}

	@Override
	protected
	void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// autoSubmit is emitted only when the tag sets it; the four labels get localized default
		// texts.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "autoSubmit", Boolean.class);
		TagUtils.addLocalized(ctx.getOutput(), tag, "uploadLabel", "action.uploadFile.choose.desc");
		TagUtils.addLocalized(ctx.getOutput(), tag, "abortLabel", "action.uploadFile.abort.desc");
		TagUtils.addLocalized(ctx.getOutput(), tag, "submitLabel", "action.uploadFile.submit.desc");
		TagUtils.addLocalized(ctx.getOutput(), tag, "resetLabel", "action.uploadFile.reset.desc");
	}

	@Override
	public
	String tagName() {
		return "file-upload";
	}

}
