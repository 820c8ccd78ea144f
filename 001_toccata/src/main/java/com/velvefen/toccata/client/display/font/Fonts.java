/*
 * Loads two bundled TrueType fonts at four sizes into one shared instance the first time any
 * getter runs, and hands them out through static getters.
 */
package com.velvefen.toccata.client.display.font;

import javafx.scene.text.Font;

public class Fonts {

    private static Fonts fonts;
    private Font FUTURA;
    private Font FUTURA14;
    private Font GOTHIC20;
    private Font GOTHIC18;

    /**
     * Sizes are 22, 14, 20 and 16 points, in field order. If a resource is missing, getResource
     * returns null and toExternalForm throws; the stack trace is printed, and that font and every
     * one after it stay null.
     */
    private Fonts() {
        try {
            this.FUTURA = Font.loadFont(getClass().getResource("/fonts/tt0142m_.ttf").toExternalForm(), 22);
            this.FUTURA14 = Font.loadFont(getClass().getResource("/fonts/tt0142m_.ttf").toExternalForm(), 14);
            this.GOTHIC20 = Font.loadFont(getClass().getResource("/fonts/FRABK.TTF").toExternalForm(), 20);
            this.GOTHIC18 = Font.loadFont(getClass().getResource("/fonts/FRABK.TTF").toExternalForm(), 16);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the instance and loads every font; later calls return that same
     * instance.
     */
    private static Fonts getFonts() {
        if (fonts == null) {
            fonts = new Fonts();
        }
        return fonts;
    }

    public static Font getFutura() {
        return getFonts().FUTURA;
    }

    public static Font getFutura14() {
        return getFonts().FUTURA14;
    }

    public static Font getGothic20() {
        return getFonts().GOTHIC20;
    }

    public static Font getGothic18() {
        return getFonts().GOTHIC18;
    }
}
