// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), a tab-strip library that no registry serves.
// Where one tab title stands in the navigator: its bounds and the bounds of its content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {

    public int left;
    public int top;
    public int right;
    public int bottom;
    /**
     * Lacks contentTop, contentBottom and height(), which MagicIndicator's PositionData has.
     */
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }

    public int horizontalCenter() {
        return left + width() / 2;
    }
}
