/*
 * Base screen for long work: it shows a wait message with a cancel command, and the run() a
 * subclass supplies executes on its own thread once start() is called.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public abstract class Progress extends Form implements CommandListener, Runnable {
    private Displayable returnScreen;
    private Thread worker;

    private Command cancelCommand;

    public Progress(String title, Displayable returnScreen) {
        super(title);

        this.returnScreen = returnScreen;

        append(new StringItem(null, "请稍候...\n"));
        addCommand(cancelCommand = new Command("取消", Command.CANCEL, 0));

        setCommandListener(this);

        // The thread is created here but runs only after start(). A Thread can be started only
        // once. The display shows this screen only after the constructor has returned, so the
        // work waits up to a second for that; otherwise the isShown() check at its end fails.
        worker = new Thread() {
            public void run() {
                for (int i = 0; i < 100 && !isShown(); i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {}
                }
                Progress.this.run();
            }
        };
    }

    public void start() {
        worker.start();
    }

    public abstract void run();

    public void commandAction(Command command, Displayable displayable) {
        // Cancel only switches back to returnScreen; nothing here stops or signals the worker
        // thread.
        if (command == cancelCommand)
            Compass.display(returnScreen);
    }
}
