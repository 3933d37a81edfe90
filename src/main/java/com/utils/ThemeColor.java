/*
 * Holds one colour theme as four colour strings (background, button, active button and number
 * text) plus a clicked flag and a purchased flag. Each is read and written through plain getters
 * and setters with no checks or conversion.
 */
package com.utils;

public class ThemeColor{

    String buttonColor,buttonColorActive,backgrounColor,numberTextColor;
    /**
     * Public as well as reachable through isClicked and setClicked, so callers can change it
     * either way; both flags start false.
     */
    public boolean isClicked = false;
    boolean isPurchased = false;

    public String getBackgrounColor() {
        return backgrounColor;
    }

    public void setBackgrounColor(String backgrounColor) {
        this.backgrounColor = backgrounColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public String getButtonColorActive() {
        return buttonColorActive;
    }

    public void setButtonColorActive(String buttonColorActive) {
        this.buttonColorActive = buttonColorActive;
    }

    public String getNumberTextColor() {
        return numberTextColor;
    }

    public void setNumberTextColor(String numberTextColor) {
        this.numberTextColor = numberTextColor;
    }
}
