/*
 * Mutable holder of display measurements. Every field starts at 0 and is filled through the
 * setters, so reading a value before its setter is called gives 0.
 */
package models;

/**
 * Size of the screen in pixels, the status bar height and the display density.
 */
public class ScreenMetrics {

    private int width;
    private int height;
    private int statusBarHeight;
    /**
     * Kept as a float so that fractional scales such as 1.5 fit.
     */
    private float density;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
