/*
 * Draws a bordered "Please Wait" screen, and from paint queues the subclass's run with
 * callSerially, so slow work starts once the screen is shown.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ProgressCanvas extends Canvas
implements Runnable
{
    public abstract void run() ;

    public void paint( Graphics g )
    {
        synchronized ( g )
        {
            g.setColor( 0x00FFFFFF );
            g.fillRect( 0, 0, getWidth(), getHeight() );

            g.setColor( 0 );

            // drawRect spans width+1 pixels, so the right edge falls at getWidth()-3, leaving
            // matching 2-pixel margins.
            g.drawRect( 2, 2, getWidth() - 5, getHeight() - 5 );

            // Both strings share the centre point; BOTTOM puts "Please" above it and TOP puts
            // "Wait" below.
            g.drawString( "Please", getWidth() / 2, getHeight() / 2,
                Graphics.BOTTOM | Graphics.HCENTER );

            g.drawString( "Wait", getWidth() / 2, getHeight() / 2,
                Graphics.TOP | Graphics.HCENTER );
            // start the actual work once the wait screen has been painted
            Compass.getDisplay().callSerially( this );
        }
    }
}
