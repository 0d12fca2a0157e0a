/*
 * Shows the variables of a process instance, or of one activity within it, as a single-row grid
 * whose headers are the variable names, and opens a popup form for editing one instance variable.
 * The constructor adds the popup window that the edit listener later fills. init configures the
 * grid, and updateData reads the request parameters, fetches the variables from the workflow
 * service and loads the grid. updateData marks the view editable and stores the instance id only
 * when it shows instance variables. The edit listener picks a form input that matches the
 * variable's declared type and hands the form to the popup.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.ComponentConfigs;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.core.UIPopupWindow;
import org.exoplatform.webui.core.model.SelectItemOption;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;
import org.exoplatform.webui.form.UIFormCheckBoxInput;
import org.exoplatform.webui.form.UIFormDateTimeInput;
import org.exoplatform.webui.form.UIFormSelectBox;
import org.exoplatform.webui.form.UIFormStringInput;
import org.ow2.bonita.facade.def.dataType.EnumerationTypeDefinition;
import org.ow2.bonita.facade.def.majorElement.DataFieldDefinition;
import org.ow2.bonita.facade.impl.APIAccessorImpl;
import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;
import org.ow2.novabpm.admin.service.bonita.api.ProcessInstance;
import org.ow2.novabpm.admin.service.bonita.api.VariableType;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ActivityNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessInstanceNotFoundException;
import org.ow2.novabpm.admin.service.commons.ObjectSerializer;
import org.ow2.novabpm.admin.webui.commons.NovaData;
import org.ow2.novabpm.admin.webui.commons.UINovaGrid;
import org.ow2.novabpm.admin.webui.novaview.UINovaView;

/**
 * Two configurations: the one with id grid supplies the grid template that init selects through
 * setGridConfig, and the unnamed one renders the view and routes EditProperty actions to the
 * nested listener.
 */
@ComponentConfigs  (
  {
    @ComponentConfig( id = "grid", template = "app:/groovy/UIProperty.gtmpl")
    ,
      @ComponentConfig 
       (
        template = "system:/groovy/novabpm/commons/webui/UINovaView.gtmpl",
         events = {@EventConfig( listeners = UIProperty.EditPropertyActionListener.class )}
       )
   }
  )
public class UIProperty extends UINovaView
{
    
      public UIProperty() throws Exception
      {
          // The edit listener later finds this popup by type through getChild and places its form
          // in it.
          UIPopupWindow editPopup = addChild(UIPopupWindow.class, null, "EditFormPopup");
          editPopup.setWindowSize(400, 0);
      }
    
      @Override
      public void init()
      {
              // Configures the grid before any data is loaded: actions are hidden, detail mode is
              // set, and the template comes from the config with id grid declared on this class.
              UINovaGrid grid = getGrid();
              grid.setShowAction(false);
              setDetail(); 
              setGridConfig(UIProperty.class, "grid");
      }

      public void updateData() throws ActivityNotFoundException, ProcessInstanceNotFoundException
      {
              UINovaGrid grid= getGrid();
              WorkflowServiceContainer bs= getApplicationComponent(WorkflowServiceContainer.class);
              Map<String, Object> variables;
              // A non-null Id parameter means one activity of the instance is shown, and the view
              // stays non-editable; the else branch loads instance variables and enables editing.
              if (getParam("Id")!=null) {
            	  variables= bs.getActivityVariables(getParam("ProcessInstanceId"),getParam("Id"));
              } else {
                  variables = bs.getProcessInstanceVariables(getParam("ProcessInstanceId"));   
            	  setEditable();
            	  setProcessInstanceId(getParam("ProcessInstanceId"));
              }
              Set<String> keys = variables.keySet();
              grid.resetHeader();
              // The header is set only when variables exist, so an empty map leaves a reset header
              // and one blank row.
              if (keys.size()>0) {
                  grid.setHeader(keys.toArray(new String[1]));
              }
              Iterator<String> ite=keys.iterator();
              // All variables go into one NovaData row, one column per key, and null values become
              // empty strings; for example {amount=12, note=null} gives the row amount=12,
              // note="".
              NovaData d=new NovaData(new Object());
              while (ite.hasNext()) {
                  String key=ite.next();
                  Object value= variables.get(key);
                  d.set(key,value==null?"":value.toString());
              }
              ArrayList<NovaData> data=new ArrayList<NovaData>();
              data.add(d);
              grid.setData(data);
      }

      // Starts false and is set true only by the instance-variable branch of updateData.
      private boolean editable = false;

      public void setEditable() 
      {
        this.editable = true;
      }   
      
      public boolean isEditable() 
      {
          return this.editable;
      }      

      // Instance id recorded by updateData for editable views; empty until then.
      private String processInstanceId = "";

      public void setProcessInstanceId(String instanceId) 
      {
        this.processInstanceId = instanceId;
      }   
      
      public String getProcessInstanceId() 
      {
        return this.processInstanceId;
      }
      

      // Handles EditProperty: builds a UIPropertyForm holding one input for the clicked variable,
      // pre-filled with its current value, and shows it in the popup created by the constructor.
      public static class EditPropertyActionListener extends EventListener<UIProperty>
      {
        public void execute(Event<UIProperty> event) throws Exception
          {
               UIProperty uip=event.getSource();
               // objectId carries the variable name; the type lookup, the current value and the
               // input's name all use it.
               String propertyName = event.getRequestContext().getRequestParameter("objectId");
               String processInstanceId = event.getRequestContext().getRequestParameter("ProcessInstanceId");
               WorkflowServiceContainer bs= uip.getApplicationComponent(WorkflowServiceContainer.class);
               ProcessInstance pi = bs.getProcessInstance(processInstanceId);
               Map<String, Object> variables = bs.getProcessInstanceVariables(processInstanceId);
               Object value = variables.get(propertyName);
              
               // The declared type chooses the input kind in the switch below, and types without a
               // case fall to a plain text input.
               VariableType type = bs.getVariableType(pi.getProcessId(), propertyName);

               UIPopupWindow editPopup= uip.getChild(UIPopupWindow.class);

               UIPropertyForm editForm = uip.createUIComponent(UIPropertyForm.class, null, "EditForm");
             
               // The form keeps the instance id so that its save listener knows which instance to
               // update.
               editForm.setProcessInstanceUUID(processInstanceId);
                                          
               switch (type) {
               
                   case BOOLEAN :                       
                       // The value is cast to String and read with Boolean.valueOf, so only a
                       // case-insensitive "true" checks the box, and null leaves it unchecked.
                       editForm.addUIFormInput(new UIFormCheckBoxInput(propertyName, propertyName, Boolean.valueOf((String) value)));
                       break;
                   case DATETIME :
                       // The current time is used when the value is neither a Date nor a non-empty
                       // String.
                       Date dateValue = new Date();
                       if( value instanceof Date ){
                           dateValue = (Date)value;
                       } else if( value instanceof String && 
                                  value != null && 
                                    !value.equals("")) {
                           // Same pattern that the save listener in UIPropertyForm formats dates
                           // with, so saved values parse back here; a string in another shape
                           // makes parse throw, and the popup is not shown.
                           SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                           dateValue = formatter.parse((String) value);
                       }                   
                       editForm.addUIFormInput(new UIFormDateTimeInput(propertyName, null, dateValue, true));
                       break;
                 case ENUMERATION:
                   List<SelectItemOption<String>> options = new ArrayList<SelectItemOption<String>>();
                   // Allowed values come from the process definition's data field: the process id
                   // string is decoded with ObjectSerializer into a ProcessDefinitionUUID for the
                   // query API.
                   DataFieldDefinition df = new APIAccessorImpl().getQueryDefinitionAPI()
                                  .getProcessDataField((ProcessDefinitionUUID) ObjectSerializer
                                          .decode(pi.getProcessId()), propertyName);
                   Collection<String> vList = ( (EnumerationTypeDefinition) df
                                              .getDataType().getValue()).getEnumerationValues(); 
                   String property = null;
                   for (Iterator<String> iterator = vList.iterator(); iterator.hasNext();) {
                       property = iterator.next();
                       // The option whose text equals the current value is marked selected; if
                       // none matches, nothing is preselected.
                       if (value != null && property.equals(value.toString())){
                           options.add(new SelectItemOption<String>(property, property, "", null, true));
                       } else {
                           options.add(new SelectItemOption<String>(property, property));
                       }
                       
                   }
                   editForm.addUIFormInput(new UIFormSelectBox(propertyName, (String) value, options));
                   break;
                   default :
                       // Other types are edited as text, and null shows as an empty field.
                       editForm.addUIFormInput(new UIFormStringInput(propertyName, propertyName, value!=null?value.toString():""));
                       break;
               }
               // Replaces whatever form the popup held before and makes it visible.
               editPopup.setUIComponent(editForm);
               editPopup.setShow(true);
          }
      } 
}
