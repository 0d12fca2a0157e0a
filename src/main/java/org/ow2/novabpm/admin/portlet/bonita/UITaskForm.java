/*
 * Renders a form with one text input per workflow variable and, on submit, either starts a process
 * or ends a task with the entered values. The caller sets identification and isStart, then calls
 * updateUITree. updateUITree asks WorkflowServiceContainer for the variables (the process's data
 * fields for a start form, the task instance's variables otherwise) and rebuilds the children from
 * them. SubmitActionListener reads those same children back into a map and sends it to
 * startProcess or endTask according to isStart, then closes the enclosing view. Any failure is
 * shown as an error popup instead, and the view stays open.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.core.UIApplication;
import org.exoplatform.webui.core.UIComponent;
import org.exoplatform.webui.core.lifecycle.UIFormLifecycle;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;
import org.exoplatform.webui.form.UIForm;
import org.exoplatform.webui.form.UIFormStringInput;
import org.ow2.novabpm.admin.service.bonita.api.Task;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessInstanceNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.TaskNotFoundException;
import org.ow2.novabpm.admin.webui.novaview.UINovaView;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewManagement;

/**
 * Form of a task, or start form of a process: one input per variable
 */
@ComponentConfig(
		lifecycle = UIFormLifecycle.class,
		template = "app:/groovy/UITaskForm.gtmpl",
		events = {
				@EventConfig(listeners = UITaskForm.SubmitActionListener.class)
		}
)
public class UITaskForm extends UIForm {

	// the process id of a start form, else the task id
	private String identification;

	// Decides both where updateUITree reads variables from and which service call the submit
	// makes; false by default, so a form is a task form unless setIsStart(true) is called.
	private boolean isStart = false;

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public void setIsStart(boolean isStart) {
		this.isStart = isStart;
	}

	/**
	 * Builds the inputs: the process's data fields for a start form, else the variables of the
	 * task's instance, with their current values.
	 */
	public void updateUITree() throws TaskNotFoundException, ProcessNotFoundException, ProcessInstanceNotFoundException {
		WorkflowServiceContainer bs = getApplicationComponent(WorkflowServiceContainer.class);
		Map<String, Object> variables;
		if (isStart) {
			variables = bs.getProcessVariables(identification);
		} else {
			Task task = bs.getTask(identification);
			variables = bs.getProcessInstanceVariables(task.getProcessInstanceId());
		}
		// Clearing first lets updateUITree run again on the same form without doubling the inputs.
		getChildren().clear();
		for (Iterator<String> ite = variables.keySet().iterator(); ite.hasNext();) {
			String name = ite.next();
			Object value = variables.get(name);
			// Each input's name and label are the variable name, so the submit listener can map
			// values back by name; a null value shows as an empty field.
			addUIFormInput(new UIFormStringInput(name, name, value != null ? value.toString() : ""));
		}
	}

	/**
	 * Starts the process or ends the task with the entered values, then closes the form's tab
	 */
	static public class SubmitActionListener extends EventListener<UITaskForm> {
		public void execute(Event<UITaskForm> event) throws Exception {
			UITaskForm form = event.getSource();
			try {
				WorkflowServiceContainer bs = form.getApplicationComponent(WorkflowServiceContainer.class);
				Map<String, Object> values = new HashMap<String, Object>();
				for (UIComponent input : form.getChildren()) {
					// The cast holds because updateUITree adds only UIFormStringInput children;
					// values therefore reach the engine as strings, whatever type the variable was
					// declared with.
					values.put(input.getName(), ((UIFormStringInput) input).getValue());
				}
				if (form.isStart)
					bs.startProcess(form.identification, values);
				else
					bs.endTask(form.identification, values);
				// Reached only when the service call returned normally, so a failed start or end
				// leaves the form open.
				UINovaViewManagement viewMgt = form.getAncestorOfType(UINovaViewManagement.class);
				viewMgt.closeView(form.getAncestorOfType(UINovaView.class).getId());
			}
			catch (Exception e) {
				String msg = e.getMessage();
				// Falls back to the cause's message, then to the class name; for example, a
				// NullPointerException with no message and no cause shows as "Unknown error of
				// type : NullPointerException".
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
