/*
 * Declares one no-argument callback, onCreateInputWindow, that returns nothing.
 */
package cn.dalrolix.libui.keyboard;

public interface KeyboardInter {

    void onCreateInputWindow();
}
