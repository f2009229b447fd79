/*
 * Draws a sun-and-moon compass and also serves as the main menu screen. paint() draws rings, eight
 * spokes and four direction labels, all turned by an angle chosen from preferences.ScreenTop. Once
 * positions exist it then draws the sun, the moon with its phase, and a destination marker.
 * Positions are computed lazily: when none exist or Compass reports a refresh, paint() shows a
 * wait message and queues this object with callSerially, and run() rebuilds the positions and
 * repaints. Menu commands open other screens, each given this canvas to return to.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;

import org.pridazo.astro.EarthHeading;
import org.pridazo.astro.HorizontalPosition;
import org.pridazo.astro.ScreenPosition;

/**
 * It is its own command listener and also the Runnable passed to callSerially, so run() executes
 * on the UI thread after the current paint finishes.
 */
public final class CompassCanvas
	extends Canvas
	implements CommandListener, Runnable {
	/**
	 * Fetched once from Compass. paint() reads ScreenTop, ScreenDown, the colours and the location
	 * from it on every call, so changes to that object show on the next repaint.
	 */
	private Preferences preferences;
	/**
	 * commandAction matches commands by reference, so these fields must hold the same instances
	 * that the constructor adds.
	 */
	private Command infoCommand;
	private Command localLocationCommand;
	private Command destinationCommand;
	private Command dateCommand;
	private Command optionsCommand;
	private Command aboutCommand;
	private Command exitCommand;

	//object to do trignometry for the sun and moon    
	private SunMoonPosition sunMoonPosition = null;

	//the main init method
	public CompassCanvas() {
		preferences = Compass.getPreferences();

		// define menu commands
		addCommand(infoCommand = new Command("信息", Command.SCREEN, 0));
		// The screen commands use priority 1 after info at 0, so info is offered first. Exit uses
		// type EXIT so the device may put it on its own key.
		addCommand(localLocationCommand =
			new Command("本地经纬度", Command.SCREEN, 1));
		addCommand(destinationCommand =
			new Command("目的地经纬度", Command.SCREEN, 1));
		addCommand(dateCommand = new Command("日期", Command.SCREEN, 1));
		addCommand(optionsCommand = new Command("选项", Command.SCREEN, 1));
		addCommand(aboutCommand = new Command("关于", Command.SCREEN, 1));
		addCommand(exitCommand = new Command("退出", Command.EXIT, 0));

		// Without this registration the menu commands would still show but would do nothing.
		setCommandListener(this);
	}

	//the command listener
	public final void commandAction(Command command, Displayable displayable) {
		//the info command
		if (command == infoCommand) {
			//make sure the location details for the observer has been set up, if not display a message telling them this
			if (preferences.getLocation() == null)
				Compass.display("请设定经纬度.", this);

			//go to another screen to display this sun and moon info
			else
				Compass.display(new InfoMenu(this));
		}

		//the location details command
		else if (command == localLocationCommand)
			Compass.display(new LocationMap(this, false)); //use a LocationMap object

		//the location to take the compass to command
		else if (command == destinationCommand)
			Compass.display(new LocationMap(this, true)); //use a LocationMap obect like above

		//the set date/time command
		else if (command == dateCommand)
			//set up the SetDate object and display it
			Compass.display(new SetDate(this));

		//the options command
		else if (command == optionsCommand)
			Compass.display(new Options(this));

		//the about command
		else if (command == aboutCommand) {
			// A new about form is built on each selection, with this canvas as the screen given to
			// InfoDisplay.
			Form form =
				new InfoDisplay("关于指南针", this);
			// Each item ends in a newline so that the items stack on separate lines in the form.
			form.append(new StringItem(null, "指南针 4.1\n"));
			form.append(new StringItem(null, "© 2007 Sam Carter\n"));
			form.append(
				new StringItem(null, "http://app.example/compass\n"));
			form.append(new StringItem(null, " \n"));
			form.append(
				new StringItem(
					null,
					"该程序可以将你的手机变成指南针。通过调整手机方位，使手机中太阳或月亮图标与你所在地天空中太阳或月亮相对应就能找到北了:)\n"));
			form.append(new StringItem(null, " \n"));
			form.append(new StringItem(null, "程序汉化: user12345\n"));
			form.append(new StringItem(null, "诺机之王 forum.example\n"));
			form.append(new StringItem(null, " \n"));
			form.append(
				new StringItem(
					"数学图书库:",
					"http://henson.newmail.ru\n"));
			form.append(
				new StringItem(
					"航空港数据库:",
					"http://partow.net/miscellaneous/airportdatabase\n"));
			Compass.display(form);
		}
		//the exit command
		else if (command == exitCommand)
			//stop the app.
			Compass.exit();
	}

	//this is used to update the data.
	//it is run through callSerially from paint
	public final void run() {
		//recalculate the sun and moon positions
		refreshPosition();

		//repaint
		repaint();
	}

	//this refreshes all of the data used
	private void refreshPosition() {
		// A new SunMoonPosition replaces the old one in a single assignment, so paint() sees
		// either the old positions or the complete new ones. Its input is the date Compass holds
		// now, which SetDate can change.
		sunMoonPosition = new SunMoonPosition(Compass.getDate());
	}

	/**
	 * Drawing order matters. Background and rings come first, then spokes and labels, then sun,
	 * moon and destination, because later fills cover earlier ones.
	 */
	public final void paint(Graphics g) {
		synchronized (g) {
			//get the width and height of the screen and calculate the x and y position of the centre 
			int x = getWidth() / 2;
			// x and y are both the centre and the half sizes. maxRadius = min(x, y) is the outer
			// ring's radius, and ring i is maxRadius*i/6. For example, 176x208 gives x=88,
			// y=104, maxRadius=88, and ring 3 is 44.
			int y = getHeight() / 2;

			//make sure the rings filling the screen cant be bigger than the screen itself. this is calculated as the smallest of the height and width 
			int maxRadius = Math.min(x, y);

			//loop 6 times to display 6 different circles from largest to smallest
			for (int i = 6; i > 0; i--) {
				//calculate the radius of this circle
				int ringRadius = (maxRadius * i) / 6;

				//the first time through fill the screen background, then pick the sky colour and display a big circle 
				if (i == 6) {
					//fill the screen black at night, white otherwise
					if (sunMoonPosition != null
						&& sunMoonPosition
							.getSunPosition()
							.getElevation()
							<= -10) {
						// The night branch needs a computed position with the sun at or below -10.
						// Before any position exists, the day colours are used.
						g.setColor(0x000000);
						g.fillRect(0, 0, getWidth(), getHeight());
						// The chosen preference colour fills only the largest ring. Then each RGB
						// component is halved once, for example 0x80 becomes 0x40, so all six
						// outlines share one darker shade.
						g.setColor(preferences.NightColour);
					} else {
						g.setColor(0xffffff);
						g.fillRect(0, 0, getWidth(), getHeight());
						g.setColor(preferences.DayColour);
					}

					//draw circle
					g.fillArc(
						x - ringRadius,
						y - ringRadius,
						ringRadius * 2,
						ringRadius * 2,
						0,
						360);

					//set colour to half the RGB of the previous colour
					//for the circle outlines
					g.setColor(
						g.getRedComponent() / 2,
						g.getGreenComponent() / 2,
						g.getBlueComponent() / 2);
				}

				//draw circle outline
				g.drawArc(x - ringRadius, y - ringRadius, ringRadius * 2, ringRadius * 2, 0, 360);
			}

			//create a variable to hold the angle from us to the horizon, ie 0 degrees elevation
			HorizontalPosition pos = new HorizontalPosition(0, 0);

			//create a variable to hold the angle to be rotated by
			int angle = 0;

			//make sure we have calculated the positions of the sun and moon
			if (sunMoonPosition != null) {
				//get sun position
				HorizontalPosition sun = sunMoonPosition.getSunPosition();

				//get moon position
				HorizontalPosition moon = sunMoonPosition.getMoonPosition();

				//get the position of the place to lead the compass to
				EarthHeading destination = sunMoonPosition.getDestinationHeading();

				//set angle to orient this with respect to the set method in the preferences, ie 1 for sun, 2 for direction of destination, otherwise north
				switch (preferences.ScreenTop) {
					//if the sun isn't too low set top of screen as the sun
					case 1:
						//if sun is above -10 degrees above horizon set front of screen as sun
						if (sun.getElevation() > -10)
							angle = sun.getAzimuth();

						//if its really low, but the moon is around set front of screen as the moon
						else if (moon.getElevation() > -5)
							angle = moon.getAzimuth();
						// If the sun is at or below -10 and the moon at or below -5, angle stays 0
						// and north is up. These are the same limits used later to decide whether
						// the sun and moon are drawn.
						break;

					//if we have a place to lead us too set that as the direction
					case 2:
						// With no destination heading the rotation stays 0.
						if (destination != null)
							angle = destination.getHeading();
						// Any ScreenTop other than 1 or 2 falls through here with angle 0.
						break;
				}
			}

			//if the user selected that the compass should be layed on its face display from the centre
			boolean flip = preferences.ScreenDown;

			//draw eight lines from the centre at 45 degree steps so the user can tell where north is just by looking at it for an instant
			for (int i = 0; i < 8; i++) //8 times for 8 compass points
			{
				//set angle of this compass point
				pos.setAzimuth(45 * i);

				//get the page position of this position
				ScreenPosition dot = pos.toScreenPosition(this, angle, flip);

				//draw a line from the center of the screen to this position
				g.drawLine(x, y, dot.x, dot.y);
			}

			//get the font to draw the title of this point
			Font rosa = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

			//set font
			g.setFont(rosa);

			//create a variable that will hold the position of each direction, it is initiated at azimuth 0 and 10 degrees above the horizon so it can go around the screen
			pos = new HorizontalPosition(0, 10);

			//names of the four directions
			String[] directions = {"北", "东", "南", "西"};

			//half the size of the box drawn around a direction name
			int boxRadius = Math.max(rosa.charWidth('W'), rosa.getHeight()) / 2;

			//loop through all of the directions and draw a coloured box with black text so that they are easy to read
			for (int i = 0; i < directions.length; i++) {
				//set the angle of this direction to 0, 90, 180, 270. thus creating the directions of N,E,S and W
				pos.setAzimuth(i * 90);

				//get the position of this on screen
				ScreenPosition dot = pos.toScreenPosition(this, angle, flip);

				//set teal
				g.setColor(0x008080);

				//draw rounded rect around position
				g.fillRoundRect(
					dot.x - boxRadius,
					dot.y - boxRadius,
					boxRadius * 2,
					boxRadius * 2,
					8,
					8);

				//draw the name of this direction, just north, etc, in the centre of the rectangle
				g.setColor(0x000000);
				// boxRadius is half the larger of the width of 'W' and the font height, so the box
				// is square. The TOP anchor at half the font height above dot.y centres the label
				// in it.
				g.drawString(
					directions[i],
					dot.x,
					dot.y - (rosa.getHeight() / 2),
					Graphics.HCENTER | Graphics.TOP);
			}

			//if the preferences say there is no location then we cant put the sun and moon, so say so and teel them how to fix it
			if (preferences.getLocation() == null) {
				// The BOTTOM anchor puts this line just above the centre and TOP puts the next one
				// just below, so the two lines sit either side of the centre. This branch queues
				// no computation.
				g.drawString("请设定", x, y, Graphics.BOTTOM | Graphics.HCENTER);
				g.drawString("本地经纬度", x, y, Graphics.TOP | Graphics.HCENTER);
			}
			//there is a location, but we havent worked out where the sun and moon is yet
			//so tell the user to wait just a moment whilst we work things out
			else if (
				(Compass.getRefresh() || sunMoonPosition == null) //if the sun or moon have been set to a refresh mode or the objects havent been initiated
				) {
				//since we're refreshing this again reset the refresh variable
				Compass.setRefresh(false);

				//say this message telling them to wait
				g.drawString("请", x, y, Graphics.BOTTOM | Graphics.HCENTER);
				// The refresh flag was cleared above, so the repaint that run() requests finds a
				// position and no refresh, and it draws the bodies instead of queuing again. If
				// the flag stayed set, every paint would schedule another computation.
				g.drawString("稍等", x, y, Graphics.TOP | Graphics.HCENTER);

				//schedule the run method to calculate the coordinates of everything once this paint is done,
				//as it takes a while to calculate these values
				Compass.getDisplay().callSerially(this);
			}

			//we have all the required locations and values we need
			//display sun moon and way to lead us to
			else {
				//get the calculated position of the sun at our location for right now
				HorizontalPosition sun = sunMoonPosition.getSunPosition();

				//get the right now calculated position of the moon, from our start position, right now
				HorizontalPosition moon = sunMoonPosition.getMoonPosition();

				//get moon phase
				henson.midp.Float moonPhase = sunMoonPosition.getMoonPhase();

				//get the position of the place to lead the compass to
				EarthHeading destination = sunMoonPosition.getDestinationHeading();

				//check whether the sun is too low, ie at or below -10 degrees
				if (sun.getElevation() <= -10) //if sun is lower that -10 degrees
				{
					//if the moon is lower than -5 degrees above the horizon warn the user that the sun and moon is not up
					if (moon.getElevation() <= -5) //if moon is lower than -5 degrees
					{
						//warn the user that there is no sun or moon
						g.drawString("没有太阳", x, y, Graphics.BOTTOM | Graphics.HCENTER);
						// The warning only adds text. Drawing goes on below, where the same limits
						// skip both bodies, leaving the rings, labels and any destination marker.
						g.drawString("或者月亮", x, y, Graphics.TOP | Graphics.HCENTER);
					}
				}

				//calculate the radius of the sun and moon
				int radius = Math.max(maxRadius / 6, 8);

				//calculate the diameter of the sun and moon
				int diameter = radius * 2;

				//if the moon is above -5 degrees on the horozon do the following
				if (moon.getElevation() > -5)
				{
					//get the position of the moon for the screen
					ScreenPosition p = moon.toScreenPosition(this, angle, flip);

					//create a horizontal position on the horizon in the direction of the moon
					HorizontalPosition epos =
						new HorizontalPosition(moon.getAzimuth(), 0);

					//get the screen co-ords of this point
					ScreenPosition epoint = epos.toScreenPosition(this, angle, flip);

					//flip this position 180 degrees so it is at the opposite point
					epos.setAzimuth(epos.getAzimuth() + 180);

					//get the screen co-ords of the opposite point
					ScreenPosition epoint2 = epos.toScreenPosition(this, angle, flip);

					//draw a dotted line through the centre of the screen in the direction of the moon, just like a compass
					g.setStrokeStyle(Graphics.DOTTED);
					// The dotted line joins the horizon points at the moon's azimuth and 180
					// degrees beyond it, so it passes through the centre whatever the rotation.
					g.drawLine(epoint.x, epoint.y, epoint2.x, epoint2.y);
					// After the solid stroke is restored, the moon is drawn as a white left half
					// and a black right half. An ellipse as wide as |drawWidth| and centred on the
					// moon is then filled, black when drawWidth is negative and white otherwise,
					// which reshapes the half disc into the phase. drawWidth is moonPhase minus a
					// fixed constant, times twice the diameter.
					g.setStrokeStyle(Graphics.SOLID);

					//do the left half of the moon

					//set colour white
					g.setColor(0xffffff);

					//draw the half circle
					g.fillArc(
						p.x - radius,
						p.y - radius,
						diameter,
						diameter,
						90,
						180);

					//do the right half of the moon

					//set colour black
					g.setColor(0x000000);

					//draw the half circle
					g.fillArc(
						p.x - radius,
						p.y - radius,
						diameter,
						diameter,
						270,
						180);

					//work out how wide the ellipse showing the phase has to be
					int drawWidth =
						(int) moonPhase.Sub(new henson.midp.Float(5L, -1L)).Mul(
							diameter * 2).toLong();

					//set colour black or white to write over part of the moon
					g.setColor(drawWidth < 0 ? 0x000000 : 0xffffff);

					//draw the ellipse
					g.fillArc(
						p.x
							- (drawWidth < 0 ? (-drawWidth) / 2 : drawWidth
								/ 2),
						p.y - radius,
						drawWidth < 0 ? -drawWidth : drawWidth,
						diameter,
						0,
						360);

					//set colour black
					g.setColor(0x000000);

					//draw the outline
					g.drawArc(
						p.x - radius,
						p.y - radius,
						diameter,
						diameter,
						0,
						360);
				}

				///if the sun is above -10 degrees above horozon do the following
				if (sun.getElevation() > -10) {
					//get the position of the sun for the screen
					ScreenPosition p = sun.toScreenPosition(this, angle, flip);

					//create a horizontal position on the horizon in the direction of the sun
					HorizontalPosition epos =
						new HorizontalPosition(sun.getAzimuth(), 0);

					//get the screen co-ords of this point
					ScreenPosition epoint = epos.toScreenPosition(this, angle, flip);

					//flip this position 180 degrees so it is at the opposite point
					epos.setAzimuth(epos.getAzimuth() + 180);

					//get the screen co-ords of the opposite point
					ScreenPosition epoint2 = epos.toScreenPosition(this, angle, flip);

					//draw a dotted line through the centre of the screen in the direction of the sun, just like a compass
					g.setStrokeStyle(Graphics.DOTTED);
					// This is the same construction as for the moon: two horizon points 180
					// degrees apart give a dotted line through the centre in the sun's direction.
					g.drawLine(epoint.x, epoint.y, epoint2.x, epoint2.y);
					// The sun shares the moon's radius, max(maxRadius / 6, 8). For example,
					// maxRadius 88 gives 14 and a 28-pixel disc, while 40 gives 6, which is
					// raised to 8.
					g.setStrokeStyle(Graphics.SOLID);

					//set colour yellow
					g.setColor(0xffff00);

					//draw the circle
					g.fillArc(
						p.x - radius,
						p.y - radius,
						diameter,
						diameter,
						0,
						360);

					//draw an outline on the sun, just to make it look nice

					//set colour balck
					g.setColor(0x000000);

					//draw the circle
					g.drawArc(
						p.x - radius,
						p.y - radius,
						diameter,
						diameter,
						0,
						360);
				}

				//if we know where to point the compass display a small rectangle at the position
				if (destination != null) {
					//set the colour cian
					g.setColor(0x00ffff);

					//create a position with elevation 0 the same as the azimuth of where to compass is pointing to
					HorizontalPosition pos1 =
						new HorizontalPosition(destination.getHeading(), 0);

					//get the screen co-ords of this position
					ScreenPosition epos = pos1.toScreenPosition(this, angle, flip);

					//flip the position 180 degrees so it is below the centre of the compass, thus drawing a line from the centre of the screen through to the position
					pos1.setAzimuth(pos1.getAzimuth() + 180);

					//get the screen co-ords of this position
					ScreenPosition epos2 = pos1.toScreenPosition(this, angle, flip);

					//draw the line through the centre of the screen pointing to the place the compass leads to
					g.setStrokeStyle(Graphics.DOTTED);
					// This line is dotted like the sun and moon lines. The marker that follows is
					// a fill plus text, which the stroke style does not affect.
					g.drawLine(epos.x, epos.y, epos2.x, epos2.y);

					//get the position of the place to lead the compass to but only 10 degrees above the horizon
					pos1.setElevation(10); //only 10 degrees
					// pos1 was turned 180 degrees to draw the line, so its azimuth is set back to
					// the heading. Elevation 10 matches the direction labels, so the marker sits
					// on the same circle.
					pos1.setAzimuth(destination.getHeading()); //place to lead compass to, ie this places the display on the line drawn between the centre and the position the user has to turn the compass to go to the place they placed as the destination

					//get the screen co-ords of this position
					ScreenPosition dot = pos1.toScreenPosition(this, angle, flip);

					//draw rounded rect around position
					g.fillRoundRect(
						dot.x - boxRadius,
						dot.y - boxRadius,
						boxRadius * 2,
						boxRadius * 2,
						8,
						8);

					//draw the destination mark in the middle of the rectangle
					g.setColor(0x000000);
					// The mark is centred in its box the same way as the direction labels, reusing
					// boxRadius and the bold large font set earlier.
					g.drawString(
						"标",
						dot.x,
						dot.y - (rosa.getHeight() / 2),
						Graphics.HCENTER | Graphics.TOP);
				}
			}
		}
	}
}
