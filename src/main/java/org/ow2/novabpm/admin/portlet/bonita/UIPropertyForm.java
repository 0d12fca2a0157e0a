/*
 * Holds the edit form that UIProperty builds for one process-instance variable and saves it back
 * through the workflow service. The creator must call setProcessInstanceUUID before Save, because
 * the save listener passes that id to setVariable. On Save the listener reads the form's input
 * according to its kind, stores the value, hides the enclosing popup and reloads the current view.
 * Any exception instead becomes an error message in the application's message popup.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.core.UIApplication;
import org.exoplatform.webui.core.UIComponent;
import org.exoplatform.webui.core.UIPopupWindow;
import org.exoplatform.webui.core.lifecycle.UIFormLifecycle;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;
import org.exoplatform.webui.form.UIForm;
import org.exoplatform.webui.form.UIFormCheckBoxInput;
import org.exoplatform.webui.form.UIFormDateTimeInput;
import org.exoplatform.webui.form.UIFormRadioBoxInput;
import org.exoplatform.webui.form.UIFormSelectBox;
import org.exoplatform.webui.form.UIFormStringInput;
import org.exoplatform.webui.form.UIFormTextAreaInput;
import org.exoplatform.webui.form.UIFormUploadInput;
import org.exoplatform.webui.form.UIFormWYSIWYGInput;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewManagement;

@ComponentConfig(
   		 lifecycle = UIFormLifecycle.class,
   		 template =  "app:/groovy/UIPropertyForm.gtmpl",
   		 events = {
   			@EventConfig(listeners = UIPropertyForm.SaveActionListener.class)
   		 }	
)
public class UIPropertyForm extends UIForm 
{	
  // Target instance of the save; null until the creator sets it.
  private String processInstanceUUID;
  
  public String getProcessInstanceUUID() {
      return this.processInstanceUUID;
  }

  public void setProcessInstanceUUID(String processInstanceUUID) {
      this.processInstanceUUID = processInstanceUUID;      
  }
  
  // Returns the text unchanged, so each label shows exactly the name passed in, here the variable
  // name.
  public String getLabel(String label) {
      return label; 
  }

  public static class SaveActionListener extends EventListener<UIPropertyForm>
  {
      @Override
      public void execute(Event<UIPropertyForm> event) throws Exception 
      {
          UIPropertyForm form = event.getSource();
          try {
            WorkflowServiceContainer bs= form.getApplicationComponent(WorkflowServiceContainer.class);
            
              SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

              // Only the name and value of the last child survive the loop and reach setVariable;
              // the edit form from UIProperty has a single input, so that input is the edited
              // variable.
              List<UIComponent> inputs = form.getChildren();
              String name = "";
              Object value = "";
              for(Iterator<UIComponent> iter = inputs.iterator(); iter.hasNext();) {
                  UIComponent input = iter.next();
                  name = input.getName();
                  // Each input kind is read as text, or as the upload data for uploads; a child of
                  // another kind keeps the value from the previous pass.
                  if (input instanceof UIFormStringInput) {
                      value = ((UIFormStringInput)input).getValue();
                  } else if (input instanceof UIFormDateTimeInput) {
                      // A missing calendar falls back to the current time, and the result uses the
                      // MM/dd/yyyy HH:mm:ss pattern that UIProperty parses when it reopens the
                      // form.
                      Calendar calendar = ((UIFormDateTimeInput)input).getCalendar();
                      if (calendar == null) {
                          calendar = new GregorianCalendar();
                      }
                      value = formatter.format(calendar.getTime());
                  } else if (input instanceof UIFormWYSIWYGInput) {
                      value = ((UIFormWYSIWYGInput)input).getValue();
                  } else if (input instanceof UIFormTextAreaInput) {
                      value = ((UIFormTextAreaInput)input).getValue();
                  } else if (input instanceof UIFormCheckBoxInput) {
                      // Stored as the text "true" or "false", which Boolean.valueOf in UIProperty
                      // reads back.
                      value = Boolean.toString(((UIFormCheckBoxInput)input).isChecked());
                  } else if (input instanceof UIFormSelectBox) {
                      value = ((UIFormSelectBox)input).getValue();
                  } else if (input instanceof UIFormRadioBoxInput) {
                      value = ((UIFormRadioBoxInput)input).getValue();
                  } else if (input instanceof UIFormUploadInput) {
                      value = ((UIFormUploadInput)input).getUploadData();
                  }
                  
                  // An empty input is saved as an empty string, never null.
                  if (value == null) {
                      value = "";
                  }
              }

              bs.setVariable(form.getProcessInstanceUUID(), name, value);
              
              // The popup is hidden and the view reloaded only after setVariable returns, so a
              // failed save leaves the popup open and shows the error.
              UIPopupWindow popup = form.getAncestorOfType(UIPopupWindow.class);
              popup.setShow(false);            

              UINovaViewManagement viewMgt=form.getAncestorOfType(UINovaViewManagement.class);
              viewMgt.reloadCurrentView();
          } catch (Exception e) {
              e.printStackTrace();
              // Takes the most specific text available: the exception's message, else its cause's,
              // else the type name; a NullPointerException with no message and no cause gives
              // "Unknown error of type : NullPointerException".
              String msg = e.getMessage();
              if (msg == null) {
                  if(e.getCause() != null) {
                      msg = e.getCause().getMessage();
                  }
                  if (msg == null) {
                      msg = "Unknown error of type : " + e.getClass().getSimpleName();
                  }
              }
                    
              String[] error = new String[] { msg };  
              
              // The {0} template makes msg the whole error text, and the popup-messages component
              // is queued for an Ajax update so the message appears in this response.
              UIApplication uiApp = form.getAncestorOfType(UIApplication.class);
              uiApp.addMessage( new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));

              event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
          }          
     }
  }
}
