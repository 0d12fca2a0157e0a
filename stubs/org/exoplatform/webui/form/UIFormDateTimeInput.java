/*
 * Stand-in for the portal's web UI framework (not served by any registry): a date field, as text
 * in the MM/dd/yyyy HH:mm:ss pattern.
 */
package org.exoplatform.webui.form;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UIFormDateTimeInput extends UIFormInputBase<String> {

    private SimpleDateFormat format;

    public UIFormDateTimeInput(String name, String bindingField, Date date, boolean isDisplayTime) {
        super(name, bindingField, null);
        format = new SimpleDateFormat(isDisplayTime ? "MM/dd/yyyy HH:mm:ss" : "MM/dd/yyyy");
        value = date == null ? null : format.format(date);
    }

    /**
     * The entered date, or null when it does not parse.
     */
    public Calendar getCalendar() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(value));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }
}
