/*
 * Offers a single file upload input and, on the deploy event, passes the uploaded bytes to
 * WorkflowServiceContainer.deployProcess. Errors, including the case where no file was chosen,
 * become an error popup; a successful deploy produces no message.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.core.UIApplication;
import org.exoplatform.webui.core.lifecycle.UIFormLifecycle;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;
import org.exoplatform.webui.form.UIForm;
import org.exoplatform.webui.form.UIFormUploadInput;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;

/**
 * Form deploying a process file (XPDL)
 */
@ComponentConfig(
		lifecycle = UIFormLifecycle.class,
		template = "app:/groovy/UIUploadProcess.gtmpl",
		events = {
				@EventConfig(listeners = UIUploadProcess.DeployActionListener.class)
		}
)
public class UIUploadProcess extends UIForm {

	public UIUploadProcess() throws Exception {
		// The listener finds this input by its type rather than by this name.
		addUIFormInput(new UIFormUploadInput("ProcessFile", "ProcessFile"));
	}

	static public class DeployActionListener extends EventListener<UIUploadProcess> {
		public void execute(Event<UIUploadProcess> event) throws Exception {
			UIUploadProcess form = event.getSource();
			try {
				WorkflowServiceContainer bs = form.getApplicationComponent(WorkflowServiceContainer.class);
				byte[] data = form.getChild(UIFormUploadInput.class).getUploadData();
				// With no file selected the data is null; throwing here sends that case through
				// the same popup as engine errors, with the message "No process file selected".
				if (data == null)
					throw new Exception("No process file selected");
				bs.deployProcess(data);
			}
			catch (Exception e) {
				// Same fallback as the task form: the exception's own message first, then its
				// cause's message, then the exception class name.
				String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : " + e.getClass().getSimpleName();
				}
				String error[] = new String[] { msg };
				UIApplication uiApp = form.getAncestorOfType(UIApplication.class);
				uiApp.addMessage(new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
			}
		}
	}
}
