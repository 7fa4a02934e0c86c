// Stand-in for the BadgeView library's Badge (not served): what QBadgeView.bindTarget returns, to
// set where and how large the badge is drawn.
package q.rorbin.badgeview;

public interface Badge {

    /**
     * Distance of the badge from the target's top-right corner.
     *
     * @param isDpValue true when the offsets are in dp, false for pixels
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** Space between the count text and the edge of the red background. */
    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Size of the count text (sp when isSpValue is true, pixels otherwise). */
    Badge setBadgeTextSize(float size, boolean isSpValue);
}
