/*
 * Uploads one file for a property and shows its progress. In edit mode a hidden file input, a
 * read-only text field and a fake browse button are built, along with hidden submit, reset and
 * abort buttons. Choosing a file (uploadChange) shows its name and the submit and reset buttons.
 * Submit starts the upload through the view and polls getUploadInfo on a timer. updateProgress
 * redraws the name split into a finished part and a remaining part until the upload is done. Reset
 * and abort replace the file input with a new one and clear the value. inProgress and
 * progressTimer are shared by these steps.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Messages;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Form;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.upload.UploadInfo;

/**
 * Komponenta pro nahrání souboru.
 */
public class FileUploadElement extends ViewElement {

    /**
     * Read-only text field that shows the chosen or uploaded file name.
     */
    private Element input;

    private Form form;

    /**
     * Buttony potvrzení.
     */
    private ActionElement resetButton, submitButton, abortButton;

    private Element progressSpan;

    private Element progressBar;

    private Element progressBarText;

    private Element progressBarBoxContent;

    /**
     * Span that shows the chosen file name and, during an upload, holds the finished part, the
     * remaining part and the percentage.
     */
    private Element fakeInput;

    private ActionElement button;

    private Element viewSpan;

    /**
     * Handle of the pending poll timeout, 0 when none is scheduled. onResetAction cancels it.
     */
    private long progressTimer = 0;

    /**
     * Set on submit and cleared on reset. While it is false, updateProgress stops polling.
     */
    private boolean inProgress = false;

    private Function createUploadElement;

    private Function onAbortAction;

    private Function uploadChange;

    private Function onResetAction;

    public Function updateProgress;

    private Function refreshProgress;

    private Function onSubmitAction;

    protected Function focusButton;

    public FileUploadElement() {
        super();
    }


    @Override
    public void createViewUI() {
        // The view mode shows only a span with the file name. Progress state is reset so a later
        // upload starts clean.
        this.viewSpan = (Element) this.elem("span");
        this.viewSpan.appendClassName("view-value");
        this.viewSpan.setStyle("margin-right", "0.7em");
        this.appendChild(this.viewSpan);
        this.progressSpan = null;
        this.inProgress = false;
        this.setViewValue();
    }


    @Override
    public void setViewValue() {
        Javascript.dwr.CommonsMultipartFile file = (Javascript.dwr.CommonsMultipartFile) this._value;
        // A null value, or a file without its original name, shows the empty state.
        if (file == null || this.get(file, "originalFilename") == null) {
            this.setEmptyValue();
        } else {
            // The span shows the file's name field, while the edit field uses originalFilename.
            this.setText(this.viewSpan, (String) this.get(file, "name"));
        }
    }


    @Override
    public void createEditUI() {
        //vytvorime upload element
        this.createUploadElement();
        this.setFormValue();
        String text = Options.getStrOption(this._options, "uploadLabel", "Procházet...");
        //pridame nahrazujici tlacitko
        this.button = (ActionElement) this.elem("input", new Object() {
            String type = "button";
            String value = text;
        });
        this.button.appendClassName("btn70");
        this.button.appendClassName("fakebutton");
        this.appendChild(this.button);
    }


    @Override
    public void addChangeListener(Function f) {
    }


    @Override
    public void setFormValue() {
        Javascript.dwr.CommonsMultipartFile file = (Javascript.dwr.CommonsMultipartFile) this._value;
        if (file != null && this.get(file, "originalFilename") != null) {
            // Only a file with an original name is written in. A null value leaves the field as it
            // is.
            Javascript.dwr.util.setValue(this.input, (String) this.get(file, "originalFilename"));
        }
    }


    @Override
    protected void makeRequired() {
        this.addClassName("required");
    }


    @Override
    protected void makeNotRequired() {
        // Any shown validation message is cleared along with the required class.
        Messages.clearMessage(this);
        this.removeClassName("required");
    }


    private void createUploadElement() {
        this.createForm();
        //buttony
        this.createButtons();
        // The abort button stays hidden until createProgress shows it when an upload starts.
        String abortLabel = Options.getStrOption(this._options, "abortLabel", "Abort");
        this.abortButton = (ActionElement) this.elem("input", new Object() {
            String type = "button";
            String value = abortLabel;
        });
        this.abortButton.appendClassName("btn70");
        this.abortButton.appendClassName("autofocus");
        this.abortButton.appendClassName("abort-action");
        this.abortButton.focusAction = ActionElement.focusButton;
        this.abortButton.hide();
        Element span = (Element) this.elem("span");
        span.appendChild(this.abortButton);
        this.appendChild(span);
    }


    private void createButtons() {
        // Labels come from the options, with fixed defaults when an option is absent. Both buttons
        // start hidden.
        String submitLabel = Options.getStrOption(this._options, "submitLabel", "Odeslat");
        this.submitButton = (ActionElement) this.elem("input", new Object() {
            String type = "button";
            String value = submitLabel;
        });
        this.submitButton.appendClassName("btn70");
        this.submitButton.appendClassName("autofocus");
        this.submitButton.appendClassName("submit-action");
        this.submitButton.focusAction = ActionElement.focusButton;
        this.submitButton.hide();
        Element span = (Element) this.elem("span");
        span.appendChild(this.submitButton);
        this.appendChild(span);
        String resetLabel = Options.getStrOption(this._options, "resetLabel", "Zrušit");
        this.resetButton = (ActionElement) this.elem("input", new Object() {
            String type = "button";
            String value = resetLabel;
        });
        this.resetButton.appendClassName("btn70");
        this.resetButton.appendClassName("autofocus");
        this.resetButton.appendClassName("reset-action");
        this.resetButton.focusAction = ActionElement.focusButton;
        this.resetButton.hide();
        span = (Element) this.elem("span");
        span.appendChild(this.resetButton);
        this.appendChild(span);
    }


    private void createForm() {
        this.form = (Form) this.elem("span");
        this.form.appendClassName("upload-form");
        // The file input's id and name are the property, which is how $(property) and
        // getValue(property) find it later.
        Element upload = (Element) this.elem("input", new Object() {
            String type = "file";
            String id = property;
            String name = property;
        });
        upload.appendClassName("file-hidden");
        upload.observe("change", this.uploadChange.bind(this));
        this.form.appendChild(upload);
        this.fakeInput = (Element) this.elem("span");
        this.fakeInput.appendClassName("view-value");
        this.fakeInput.hide();
        this.form.appendChild(this.fakeInput);
        this.appendChild(this.form);
        this.input = (Element) this.elem("input", new Object() {
            String readOnly = "readOnly";
            String type = "text";
        });
        this.input.appendClassName("fakefile");
        this.appendChild(this.input);
    }


    /**
     * The three bold parts are read in order by updateProgress: finished text, remaining text,
     * percentage. At first the whole name sits in the remaining part.
     */
    private void createProgress() {
        this.submitButton.hide();
        this.resetButton.hide();
        this.abortButton.show();
        this.fakeInput.innerHTML = "<b class=\"file-finished\"></b><b class=\"file-todo\"></b>"
                + "&nbsp;-&nbsp;<b class=\"precent\">0%</b>";
        this.setText(this.fakeInput.down("b").next("b"), this.getFileName());
    }


    private void setText(Element elt, String text) {
        elt.innerHTML = "";
        elt.appendChild(document.createTextNode(text));
    }


    private void onAbortAction() {
        // The view is told to cancel, then the same cleanup as reset runs.
        this.view.cancelUpload(this.property);
        this.onResetAction();
    }


    private void uploadChange() {
        // After a file is picked, the browse controls are hidden and the chosen name is shown with
        // submit and reset.
        this.setText(this.fakeInput, this.getFileName());
        this.button.hide();
        this.input.hide();
        this.$(this.property).hide();
        this.fakeInput.show();
        this.submitButton.show();
        this.resetButton.show();
    }


    private String getFileName() {
        Element upload = this.$(this.property);
        String value = upload.value;
        int index = -1;
        // Handles both path separators: "C:\dir\a.txt" has no "/", so index is 6 and "a.txt" is
        // returned. lastIndexOf("") is the string's length, so the substring runs to the end.
        index = value.lastIndexOf("/");
        if (index == -1) {
            index = value.lastIndexOf("\\");
        }
        return value.substring(index + 1, value.lastIndexOf(""));
    }


    private void onResetAction() {
        this.inProgress = false;
        if (this.progressTimer != 0) {
            window.clearTimeout(this.progressTimer);
            this.progressTimer = 0;
        }
        // A new file input with the same id, name and change listener takes the old one's place,
        // which drops the chosen file.
        Element upload = this.$(this.property);
        if (upload != null) {
            Element uploadNew = (Element) this.elem("input", new Object() {
                String type = "file";
                String id = property;
                String name = property;
            });
            uploadNew.appendClassName("file-hidden");
            uploadNew.observe("change", this.uploadChange.bind(this));
            this.form.replaceChild(uploadNew, upload);
        }
        this._value = null;
        this.resetUI();
        this.setFormValue();
    }


    public boolean updateProgress(UploadInfo uploadInfo) {
        // When either side reports that the upload is not running, polling stops. If the server
        // marks it done, the finishing steps run.
        if (!this.inProgress || !uploadInfo.inProgress) {
            if (uploadInfo.done) {
                this.onUploadDone();
            }
        } else {
            int fileIndex = uploadInfo.fileIndex;
            // Example: 300 of 1000 bytes gives 30. For "report.pdf" (10 characters), ceil(10 * 30
            // / 100) = 3, so "rep" is shown as finished and "ort.pdf" as remaining.
            double progressPercent = Math.ceil(((double) uploadInfo.bytesRead / uploadInfo.totalSize) * 100);
            String filename = this.getFileName();
            double finishedLen = Math.ceil(this.length(filename) * progressPercent / 100);
            Element finished = this.fakeInput.down("b");
            Element todo = finished.next("b");
            this.setText(finished, filename.substring(0, this.parseInt(finishedLen)));
            this.setText(todo, filename.substring(this.parseInt(finishedLen)));
            todo.next("b").innerHTML = progressPercent + "%";
            // The next poll is scheduled 400 ms later. refreshProgress calls back into this
            // method, so polling goes on while the upload runs.
            this.progressTimer = this.window.setTimeout(this.refreshProgress.bind(this), 400);
        }
        return true;
    }


    protected void onUploadDone() {
        // The name is read before the reset, because the reset swaps in an empty file input.
        String fileName = this.getFileName();
        this.onResetAction();
        Javascript.dwr.util.setValue(this.input, fileName);
    }


    private void refreshProgress() {
        this.view.getUploadInfo(this.property, this.updateProgress.bind(this));
    }


    private void onSubmitAction() {
        this.createProgress();
        // inProgress is set before the first poll, so updateProgress keeps polling. The first poll
        // comes after 500 ms.
        this.inProgress = true;
        this.progressTimer = window.setTimeout(this.refreshProgress.bind(this), 500);
        this._value = Javascript.dwr.util.getValue(this.property);
        this.view.uploadFile(this.property, this._value);
    }


    private void focusButton() {
        try {
            this.focus();
        } catch (Exception ex) {
            //ignore
        }
    }


    @Override
    public boolean visitTag(ModelVisitor visitor, org.dom4j.Element element) {
        // Missing label attributes are filled with localized messages before the parent visit
        // runs.
        if (element.attribute("uploadLabel") == null) {
            element.addAttribute("uploadLabel",
                    visitor.pageContext.getLocalizedMessage("action.uploadFile.choose.desc"));
        }
        if (element.attribute("abortLabel") == null) {
            element.addAttribute("abortLabel",
                    visitor.pageContext.getLocalizedMessage("action.uploadFile.abort.desc"));
        }
        if (element.attribute("submitLabel") == null) {
            element.addAttribute("submitLabel",
                    visitor.pageContext.getLocalizedMessage("action.uploadFile.submit.desc"));
        }
        if (element.attribute("resetLabel") == null) {
            element.addAttribute("resetLabel",
                    visitor.pageContext.getLocalizedMessage("action.uploadFile.reset.desc"));
        }
        return super.visitTag(visitor, element);
    }


    @Override
    public String tagName() {
        return "file-upload";
    }
}
