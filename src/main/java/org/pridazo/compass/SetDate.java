/*
 * Form for picking the date and time the compass computes with. It opens at the compass's current
 * date and can reset the field to the device clock. The choice is passed to Compass only when OK
 * is pressed, which then returns to the given screen.
 */
package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class SetDate extends Form implements CommandListener {
    private Displayable returnScreen;
    private DateField dateField;

    private Command nowCommand;
    private Command okCommand;

    public SetDate(Displayable returnScreen) {
        super("设定日期");

        this.returnScreen = returnScreen;

        append(dateField = new DateField("本地      日期/时间:", DateField.DATE_TIME));

        // show the date/time currently used by the compass
        Compass.updateDate();
        dateField.setDate(Compass.getDate());

        addCommand(nowCommand = new Command("现在时间", Command.SCREEN, 1));
        addCommand(okCommand = new Command("确定", Command.OK, 0));
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        // The now command only fills the field from the device clock; nothing is committed until
        // OK.
        if (command == nowCommand)
            dateField.setDate(new Date(System.currentTimeMillis()));
        else if (command == okCommand) {
            // OK is the only command that leaves this form, and it stores the date before
            // switching screens.
            Compass.setDate(dateField.getDate());
            Compass.display(returnScreen);
        }
    }
}
