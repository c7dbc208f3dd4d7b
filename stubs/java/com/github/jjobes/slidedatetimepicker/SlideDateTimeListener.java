/* Stand-in for SlideDateTimePicker's SlideDateTimeListener (not served by any registry): the
 * result of a SlideDateTimePicker. */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    /** The user confirmed; date holds the chosen date and time (seconds zero). */
    public abstract void onDateTimeSet(Date date);

    /** The user cancelled or dismissed the picker. */
    public void onDateTimeCancel() {
    }
}
