package org.ow2.novabpm.admin.portlet.bonita;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;
import org.ow2.novabpm.admin.service.bonita.api.Task;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;
import org.ow2.novabpm.admin.webui.novaview.UINovaView;

/**
 * Advanced mode of the to-do list: a tree of the processes and their activities that have to-do
 * tasks. Choosing an activity lists its tasks.
 */
@ComponentConfig(
		template = "app:/groovy/UITaskTree.gtmpl",
		events = {
				@EventConfig(listeners = UITaskTree.SelectActivityActionListener.class)
		}
)
public class UITaskTree extends UINovaView {

	public UITaskTree() throws Exception {
	}

	@Override
	public void init() throws Exception {
		setNoGrid();
		UITask tasks = addChild(UITask.class, null, getId() + "Tasks");
		tasks.setAdvancedTodoListMode();
	}

	/**
	 * @return for each process id, one to-do task per activity
	 */
	public Map<String, List<Task>> getTree() {
		WorkflowServiceContainer bs = getApplicationComponent(WorkflowServiceContainer.class);
		Map<String, List<Task>> tree = new LinkedHashMap<String, List<Task>>();
		Set<String> activities = new HashSet<String>();
		for (Task task : bs.getTodoTaskList()) {
			if (!tree.containsKey(task.getProcessId()))
				tree.put(task.getProcessId(), new ArrayList<Task>());
			if (activities.add(task.getProcessId() + " " + task.getId()))
				tree.get(task.getProcessId()).add(task);
		}
		return tree;
	}

	/**
	 * Lists the to-do tasks of the activity (objectId) of the process (selectedProcess)
	 */
	static public class SelectActivityActionListener extends EventListener<UITaskTree> {
		public void execute(Event<UITaskTree> event) throws Exception {
			UITaskTree tree = event.getSource();
			UITask tasks = tree.getChild(UITask.class);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("selectedProcess", event.getRequestContext().getRequestParameter("selectedProcess"));
			params.put("selectedActivity", event.getRequestContext().getRequestParameter(OBJECTID));
			tasks.setParams(params);
		}
	}
}
