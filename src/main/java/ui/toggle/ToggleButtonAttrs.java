/*
 * Holds the attribute array for a toggle button style, together with the index of each attribute
 * within that array.
 */
package ui.toggle;

public final class ToggleButtonAttrs {
    public static final int[] ToggleButton = {
            2130903633,
            2130903634,
            2130903635,
            2130903636,
            2130903637,
            2130903638,
            2130903639
    };
    /**
     * Each constant gives the position of one attribute in the array above, running from 0 to 6.
     */
    public static final int ToggleButton_tbAnimate = 0;
    public static final int ToggleButton_tbAsDefaultOn = 1;
    public static final int ToggleButton_tbBorderWidth = 2;
    public static final int ToggleButton_tbOffBorderColor = 3;
    public static final int ToggleButton_tbOffColor = 4;
    public static final int ToggleButton_tbOnColor = 5;
    public static final int ToggleButton_tbSpotColor = 6;
}
