/*
 * Builder-style contract: set a target number and a duration, each returning the view for
 * chaining, then register an end callback and call start.
 */
package cn.dalrolix.libui.textview;

public interface RiseNumberBase {
    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();
}
