/*
 * Keeps one process-wide palette of static Colors for custom look-and-feel painting, readable
 * through static getters. The static initializer builds a light-gray default palette, and
 * applyTheme overwrites the fields for the chosen theme constant. Full themes derive most colors
 * from one base color, taken from UIManager with fixed fallbacks, through ColorUtil HSL
 * adjustments. The toolbar themes replace only toolBarColor and keep everything else. Getters
 * return the current field values, so a caller sees a new palette only after applyTheme has run.
 */
package com.tf.common.control.laf;

import com.tf.common.awt.ColorUtil;

import java.awt.Color;

import javax.swing.UIManager;

public class TFTheme {

    // Usage: TFTheme.applyTheme(TFTheme.THEME_BLUE);
    public static final int THEME_NONE              = 0;
    /**
     * THEME_BUTTON_SELECT_ALT builds exactly the same palette as THEME_BUTTON_SELECT, and
     * THEME_TOOLBAR_ALT acts like THEME_TOOLBAR. An integer not listed here leaves both the
     * palette and currentTheme unchanged.
     */
    public static final int THEME_BLUE              = 1;
    public static final int THEME_OLIVE             = 2;
    public static final int THEME_BUTTON_SELECT     = 3;
    public static final int THEME_BUTTON_SELECT_ALT = 10;
    public static final int THEME_TOOLBAR           = 20;
    public static final int THEME_TOOLBAR_ALT       = 30;
    
    /**
     * the current theme index. 
     */
    public static int currentTheme = THEME_NONE;
    
    /**
     * The source color for most of the palette. Full themes recompute the other fields from it
     * each time they are applied.
     */
    private static Color            baseColor;
    private static Color            focusColor;
    private static Color            focusLightColor;
    private static Color            focusDarkColor;
    private static Color            highlightColor;
    private static Color            disabledColor;
    private static Color            textColor;
    private static Color            grayColor;
    private static Color            selectionColor;

    /**
     * Toolbar themes change this field on its own. Fields derived from it earlier, such as
     * buttonLightColor and lightBorderColor, keep their old values.
     */
    private static Color            toolBarColor;
    private static Color            buttonColor;
    private static Color            buttonTextColor;
    private static Color            buttonLightColor;
    private static Color            toolBarLightColor;
    
    private static Color          buttonShadowColor;
    private static Color          darkShadowColor;
    private static Color          darkestShadowColor;

    private static Color              lightColor;
    private static Color              lightBorderColor;
    private static Color              lightShadowColor;
    private static Color              darkColor;
    private static Color              lightestColor;
    /**
     * Together with lightestColor and selectedDarkColor, tintColorE..L form the indexed ramp that
     * getColorByIndex returns.
     */
    private static Color              tintColorE;
    private static Color              tintColorF;
    private static Color              tintColorG;
    private static Color              tintColorH;
    private static Color              tintColorI;
    private static Color              tintColorJ;
    private static Color              tintColorK;
    private static Color              tintColorL;
    private static Color              selectedDarkColor;
   
    static {
        // Defaults that stay in effect until a full theme is applied. THEME_NONE later changes
        // only currentTheme, so it does not restore these colors.
        baseColor = Color.LIGHT_GRAY;
        focusColor = baseColor;
        focusLightColor = focusColor.brighter();
        focusDarkColor = focusColor;
        highlightColor = focusColor;
        disabledColor = Color.LIGHT_GRAY;
        textColor = Color.BLACK;
        grayColor = Color.GRAY;
        selectionColor = focusColor.brighter();

        toolBarColor = baseColor;
        buttonColor = baseColor;
        buttonTextColor = Color.BLACK;
        buttonLightColor = toolBarColor.brighter();
        toolBarLightColor = toolBarColor;

        buttonShadowColor = buttonColor;
        darkShadowColor = Color.GRAY;
        darkestShadowColor = Color.GRAY.darker();

        lightColor = baseColor.brighter();
        lightBorderColor = toolBarColor;
        lightShadowColor = buttonColor;
        darkColor = baseColor.darker();
        lightestColor = lightColor;
        // Every full theme uses the same tint factors, so the ramp always follows whatever
        // baseColor the theme picked.
        tintColorE = ColorUtil.adjustHsl(baseColor, 0f, 0.941f, 0.879f);
        tintColorF = buttonColor;
        tintColorG = ColorUtil.adjustHsl(baseColor, 0f, 0.745f, 0.723f);
        tintColorH = ColorUtil.adjustHsl(baseColor, 0f, 0.811f, 0.624f);
        tintColorI = ColorUtil.adjustHsl(baseColor, 0f, 0.541f, 0.170f);
        tintColorJ = ColorUtil.adjustHsl(baseColor, 0f, 0.680f, 0.063f);
        tintColorK = ColorUtil.darkenHsl(baseColor, 0f, 0.511f, 0.052f);
        tintColorL = baseColor;
        selectedDarkColor = darkColor;
    }

    /**
     * apply a theme.
     * 
     * @param theme
     */
    public static void applyTheme(int theme) {
        // Each full theme reassigns every field listed, so nothing from a previously applied full
        // theme remains.
        switch (theme) {
            // Only records the index; the colors of the last applied theme stay in place.
            case THEME_NONE:
                currentTheme = THEME_NONE;
                break;
            case THEME_BLUE:
                currentTheme = THEME_BLUE;

                // Falls back to light gray when the look and feel has no MenuBar.background.
                baseColor = UIManager.getColor("MenuBar.background");
                if (baseColor == null) {
                    baseColor = Color.LIGHT_GRAY;
                }
    
                // Focus and highlight colors are derived from the activeCaption color with fixed
                // factors.
                Color activeColor = UIManager.getColor("activeCaption");
                focusColor = ColorUtil.adjustHsl(activeColor, 0f, 0.295f, 0.502f);
                focusLightColor = ColorUtil.adjustHsl(activeColor, 0f, 0.286f, 0.700f);
                focusDarkColor = focusColor;
                highlightColor = ColorUtil.adjustHsl(activeColor, 0f, 0.286f, 0.700f);

                // Text uses the activeCaption color directly, or black when that key is missing.
                textColor = activeColor;
                if (textColor == null) {
                    textColor = Color.BLACK;
                }
                selectionColor = focusLightColor;

                toolBarColor = baseColor;
                buttonColor = ColorUtil.adjustHsl(baseColor, 0f, 0.388f, 0.785f);
                buttonTextColor = UIManager.getColor("Button.foreground");
                if (buttonTextColor == null) {
                    buttonTextColor = Color.BLACK;
                }
                buttonLightColor = focusLightColor;
                toolBarLightColor = toolBarColor;

                buttonShadowColor = buttonColor;
                // In this theme the dark and darkest shadow colors are computed with identical
                // arguments and are therefore equal.
                darkShadowColor = ColorUtil.darkenHsl(baseColor, 0f, 0f, 0.315f);
                darkestShadowColor = ColorUtil.darkenHsl(baseColor, 0f, 0f, 0.315f);
                
                // lightColor is the only tint here with a nonzero first factor.
                lightColor = ColorUtil.adjustHsl(baseColor, 0.750f, 1.000f, 0.857f);
                lightBorderColor = toolBarColor;
                lightShadowColor = buttonColor.brighter();
                darkColor = baseColor.darker();
                lightestColor = lightColor;
                tintColorE = ColorUtil.adjustHsl(baseColor, 0f, 0.941f, 0.879f);
                tintColorF = buttonColor;
                tintColorG = ColorUtil.adjustHsl(baseColor, 0f, 0.745f, 0.723f);
                tintColorH = ColorUtil.adjustHsl(baseColor, 0f, 0.811f, 0.624f);
                tintColorI = ColorUtil.adjustHsl(baseColor, 0f, 0.541f, 0.170f);
                tintColorJ = ColorUtil.adjustHsl(baseColor, 0f, 0.680f, 0.063f);
                tintColorK = ColorUtil.darkenHsl(baseColor, 0f, 0.511f, 0.052f);
                tintColorL = baseColor;
                selectedDarkColor = darkColor;
                break;
            case THEME_OLIVE:
                currentTheme = THEME_OLIVE;
    
                // Specific title colors are remapped: 192,192,192 becomes 122,121,153 and
                // 139,161,105 becomes 72,85,41. 0,84,227 and any other color are kept, and a
                // missing key falls back to light gray below.
                baseColor = UIManager.getColor("InternalFrame.activeTitleBackground");
                if (baseColor != null) {
                    if (baseColor.getRed() == 192 && baseColor.getGreen() == 192 && baseColor.getBlue() == 192) {
                        baseColor = new Color(122, 121, 153);
                    } else if (baseColor.getRed() == 139 && baseColor.getGreen() == 161 && baseColor.getBlue() == 105) {
                        baseColor = new Color(72, 85, 41);               // Olive look 0x485529
                    } else if (baseColor.getRed() == 0 && baseColor.getGreen() == 84 && baseColor.getBlue() == 227) {
                    }
                }
                if (baseColor == null) {
                    baseColor = Color.LIGHT_GRAY;
                }
                // Focus colors are fixed RGB values that do not depend on the base color.
                focusColor = new Color(255, 177, 109);
                focusLightColor = new Color(255, 221, 166);
                focusDarkColor = focusColor;
                highlightColor = focusColor;

                // Text color comes from darkening the base color.
                textColor = ColorUtil.darkenHsl(baseColor, 0f, 0f, 0.700f);
                selectionColor = focusLightColor.brighter();

                toolBarColor = ColorUtil.adjustHsl(baseColor, 0f, 0.920f, 0.624f);
                buttonColor = ColorUtil.adjustHsl(baseColor, 0f, 0.920f, 0.765f);
                buttonTextColor = UIManager.getColor("Button.foreground");
                if (buttonTextColor == null) {
                    buttonTextColor = Color.BLACK;
                }
                buttonLightColor = focusLightColor;
                toolBarLightColor = toolBarColor;

                buttonShadowColor = ColorUtil.adjustHsl(baseColor, 0.0f, 0.622f, 0.879f);
                darkShadowColor = ColorUtil.adjustHsl(baseColor, 0.0f, 0.819f, 0.397f);
                darkestShadowColor = ColorUtil.darkenHsl(baseColor, 0.0f, 0.921f, 0.255f);

                lightColor = ColorUtil.adjustHsl(baseColor, 0.0f, 0.0f, 0.936f);
                lightBorderColor = toolBarColor;
                lightShadowColor = buttonColor.brighter();
                // darkColor comes from saturateAndLighten, and selectedDarkColor follows it.
                darkColor = ColorUtil.saturateAndLighten(baseColor, 40f, 0.319f);
                lightestColor = lightColor;
                tintColorE = ColorUtil.adjustHsl(baseColor, 0f, 0.941f, 0.879f);
                tintColorF = buttonColor;
                tintColorG = ColorUtil.adjustHsl(baseColor, 0f, 0.745f, 0.723f);
                tintColorH = ColorUtil.adjustHsl(baseColor, 0f, 0.811f, 0.624f);
                tintColorI = ColorUtil.adjustHsl(baseColor, 0f, 0.541f, 0.170f);
                tintColorJ = ColorUtil.adjustHsl(baseColor, 0f, 0.680f, 0.063f);
                tintColorK = ColorUtil.darkenHsl(baseColor, 0f, 0.511f, 0.052f);
                tintColorL = baseColor;
                selectedDarkColor = darkColor;
                break;
            case THEME_BUTTON_SELECT:
                currentTheme = THEME_BUTTON_SELECT;
                
                // Uses Button.select as the base, with light gray when the key is missing.
                baseColor = UIManager.getColor("Button.select");
                if (baseColor == null) {
                    baseColor = Color.LIGHT_GRAY;
                }

                focusColor = baseColor;
                focusLightColor = focusColor.brighter();
                focusDarkColor = focusColor;
                highlightColor = focusColor;
    
                // Text is the darker variant of the focus color, which here equals the base color.
                textColor = focusColor.darker();
                selectionColor = focusLightColor;
    
                toolBarColor = baseColor;
                buttonColor = baseColor.brighter();
                buttonTextColor = Color.BLACK;
                buttonLightColor = toolBarColor.brighter();
                toolBarLightColor = toolBarColor; 

                buttonShadowColor = buttonColor;
                // Both shadows are the darker variant of toolBarLightColor, which equals
                // baseColor, so they match.
                darkShadowColor = toolBarLightColor.darker();
                darkestShadowColor = toolBarLightColor.darker();

                lightColor = baseColor.brighter();
                lightBorderColor = toolBarColor;
                lightShadowColor = buttonColor.brighter();
                darkColor = baseColor.darker();
                lightestColor = lightColor;
                tintColorE = ColorUtil.adjustHsl(baseColor, 0f, 0.941f, 0.879f);
                tintColorF = buttonColor;
                tintColorG = ColorUtil.adjustHsl(baseColor, 0f, 0.745f, 0.723f);
                tintColorH = ColorUtil.adjustHsl(baseColor, 0f, 0.811f, 0.624f);
                tintColorI = ColorUtil.adjustHsl(baseColor, 0f, 0.541f, 0.170f);
                tintColorJ = ColorUtil.adjustHsl(baseColor, 0f, 0.680f, 0.063f);
                tintColorK = ColorUtil.darkenHsl(baseColor, 0f, 0.511f, 0.052f);
                tintColorL = baseColor;
                selectedDarkColor = darkColor;
                break;
            // Same assignments as THEME_BUTTON_SELECT; only currentTheme differs.
            case THEME_BUTTON_SELECT_ALT:
                currentTheme = THEME_BUTTON_SELECT_ALT;
                
                baseColor = UIManager.getColor("Button.select");
                if (baseColor == null) {
                    baseColor = Color.LIGHT_GRAY;
                }

                focusColor = baseColor;
                focusLightColor = focusColor.brighter();
                focusDarkColor = focusColor;
                highlightColor = focusColor;
    
                textColor = focusColor.darker();
                selectionColor = focusLightColor;
    
                toolBarColor = baseColor;
                buttonColor = baseColor.brighter();
                buttonTextColor = Color.BLACK;
                buttonLightColor = toolBarColor.brighter();
                toolBarLightColor = toolBarColor; 

                buttonShadowColor = buttonColor;
                darkShadowColor = toolBarLightColor.darker();
                darkestShadowColor = toolBarLightColor.darker();

                lightColor = baseColor.brighter();
                lightBorderColor = toolBarColor;
                lightShadowColor = buttonColor.brighter();
                darkColor = baseColor.darker();
                lightestColor = lightColor;
                tintColorE = ColorUtil.adjustHsl(baseColor, 0f, 0.941f, 0.879f);
                tintColorF = buttonColor;
                tintColorG = ColorUtil.adjustHsl(baseColor, 0f, 0.745f, 0.723f);
                tintColorH = ColorUtil.adjustHsl(baseColor, 0f, 0.811f, 0.624f);
                tintColorI = ColorUtil.adjustHsl(baseColor, 0f, 0.541f, 0.170f);
                tintColorJ = ColorUtil.adjustHsl(baseColor, 0f, 0.680f, 0.063f);
                tintColorK = ColorUtil.darkenHsl(baseColor, 0f, 0.511f, 0.052f);
                tintColorL = baseColor;
                selectedDarkColor = darkColor;
                break;
            case THEME_TOOLBAR:
                currentTheme = THEME_TOOLBAR;
                // Only toolBarColor changes, and it can become null when ToolBar.background is
                // absent, since UIManager.getColor returns null for a missing key.
                toolBarColor = UIManager.getColor("ToolBar.background");
                break;
            case THEME_TOOLBAR_ALT:
                currentTheme = THEME_TOOLBAR_ALT;
                toolBarColor = UIManager.getColor("ToolBar.background");
                break;
        }
    }
    public static int getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Returns the live field, which reflects the most recent applyTheme call.
     */
    public static Color getBaseColor() {
        return baseColor;
    }

    public static Color getFocusColor() {
        return focusColor;
    }

    public static Color getFocusLightColor() {
        return focusLightColor;
    }
    
    public static Color getSelectionColor() {
        return selectionColor;
    }
    
    public static Color getFocusDarkColor() {
        return focusDarkColor;
    }
    
    public static Color getHighlightColor() {
        return highlightColor;
    }

    public static Color getDisabledColor() {
        return disabledColor;
    }

    public static Color getTextColor() {
        return textColor;
    }

    public static Color getGrayColor() {
        return grayColor;
    }

    public static Color getToolBarColor() {
        return toolBarColor;
    }

    public static Color getButtonColor() {
        return buttonColor;
    }

    public static Color getButtonTextColor() {
        return buttonTextColor;
    }
    
    public static Color getButtonLightColor() {
        return buttonLightColor;
    }
    
    public static Color getToolBarLightColor() {
        return toolBarLightColor;
    }

    public static Color getButtonShadowColor() {
        return buttonShadowColor;
    }

    public static Color getDarkShadowColor() {
        return darkShadowColor;
    }

    /**
     * get a theme's darkest shadow color value.
     * @return a darkest shadow color value
     */
    public static Color getDarkestShadowColor() {
        return darkestShadowColor;
    }

    /**
     * get lighter color.
     * @return lighter color
     */
    public static Color getLightColor() {
        return lightColor;
    }


    /**
     * get BorderColor.
     * @return BorderColor
     */
    public static Color getLightBorderColor() {
        return lightBorderColor;
    }

    /**
     * get lightShadowColor.
     * @return lightShadowColor
     */
    public static Color getLightShadowColor() {
        return lightShadowColor;
    }

    public static Color getDarkColor() {
        return darkColor;
    }

    /**
     * get color.
     * @return the color value
     */
    public static Color getColorByIndex(int index) {
        // Index 1 gives lightestColor and 2 through 9 give tintColorE through tintColorL, so 5
        // gives tintColorH. Any other value, including 0 and negatives, gives selectedDarkColor.
        if (index == 1) {
            return lightestColor;
        } else if (index == 2) {
            return tintColorE;
        } else if (index == 3) {
            return tintColorF;
        } else if (index == 4) {
            return tintColorG;
        } else if (index == 5) {
            return tintColorH;
        } else if (index == 6) {
            return tintColorI;
        } else if (index == 7) {
            return tintColorJ;
        } else if (index == 8) {
            return tintColorK;
        } else if (index == 9) {
            return tintColorL;
        } else {
            return selectedDarkColor;
        }
    }
    
    /**
     * get Button theme's body color value.
     * @return Button theme's body color value
     */
    public static Color getButtonBodyColor() {
        // Returns the same field as getButtonColor.
        return buttonColor;
    }
    
    /**
     * get toolbar Alt theme's body color value.
     * @return toolbar Alt theme's body color value
     */
    public static Color getToolBarColorAlt() {
        // Returns the same field as getToolBarColor.
        return toolBarColor;
    }

    public static Color getBaseColorAlt() {
        // Returns the same field as getBaseColor.
        return baseColor;
    }

}
