/*
 * Callback that a tip view's listener receives when that view's animation ends.
 */
package cat.minkusoft.jocstaulercore.tutorial;

public interface ItipViewAnimationListener {
    void onTipViewAnimationEnd(ItipView tipView);
}
