/*
 * Makes a built view autoresize. The constructor records the view's size, its parent's size and
 * its margins, and each later layout change with new bounds rewrites the view's layout params from
 * those records. The new bounds reported to onLayoutChange are compared with the recorded parent
 * size, and the difference is applied to each axis according to the flags in maskBitmap. Width and
 * height are handled independently, and within each axis a flexible size takes priority over
 * flexible margins. applyMask and removeMask change the flags used by later callbacks.
 */
package co.midalor.xmlscene.attr.autoresize_mask;

import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.ui.view.OnLayoutChangeListenerCompatible;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

public class OnAutoresizeLayoutListener implements OnLayoutChangeListenerCompatible {

    private final BuildingResult buildingResult;
    /**
     * Set once initMarginParts has computed the proportional shares for both axes; the shares are
     * computed on the first callback that needs a two-margin split.
     */
    private boolean marginPartsInitialized = false;
    private float initialTopMarginPart;
    private float initialBottomMarginPart;
    private float initialLeftMarginPart;
    private float initialRightMarginPart;
    /**
     * Starts true, so isLayoutWasChanged returns false until a callback arrives with bounds that
     * differ from the old ones.
     */
    protected boolean layoutWasNotChanged = true;

    private int initialParentWidth;
    private int initialParentHeight;
    private int initialWidth;
    private int initialHeight;
    /**
     * Null when the layout params were not MarginLayoutParams at construction; onLayoutChange then
     * fills them from the current margins.
     */
    private Integer initialTop;
    private Integer initialBottom;
    private Integer initialLeft;
    private Integer initialRight;

    private int maskBitmap;

    public OnAutoresizeLayoutListener(BuildingResult buildingResult, int maskBitmap) {
        this.maskBitmap = maskBitmap;
        this.buildingResult = buildingResult;
        ViewGroup.LayoutParams layoutParams = buildingResult.view.getLayoutParams();
        if (layoutParams != null) {
            initialHeight = layoutParams.height;
            initialWidth = layoutParams.width;
        }
        IXMLSceneConcreteViewBuilder parentBuilder = buildingResult.builder.getParentBuilder();
        if (parentBuilder != null) {
            // Declared size of the parent builder; a result of zero or below, such as the negative
            // default that PSizeDimension passes through, falls back to the view's own size below.
            initialParentWidth = (int) parentBuilder.getWidth().getDipValue(buildingResult.view.getContext());
            initialParentHeight = (int) parentBuilder.getHeight().getDipValue(buildingResult.view.getContext());
        }

        if (initialParentWidth <= 0) {
            initialParentWidth = initialWidth;
        }
        if (initialParentHeight <= 0) {
            initialParentHeight = initialHeight;
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            initialLeft = marginLayoutParams.leftMargin;
            initialTop = marginLayoutParams.topMargin;
            initialRight = marginLayoutParams.rightMargin;
            initialBottom = marginLayoutParams.bottomMargin;

            // Derives a missing right margin as the space left in the parent, e.g. parent 320,
            // width 100 and left 20 give 200; it is kept only when the explicit margin is 0 and
            // the result is positive.
            int right = initialParentWidth - initialWidth - initialLeft;
            if (initialRight == 0 && right > 0) {
                initialRight = right;
            }

            int bottom = initialParentHeight - initialHeight - initialTop;
            if (initialBottom == 0 && bottom > 0) {
                initialBottom = bottom;
            }
        }
    }

    public void applyMask(AutoresizingMask mask) {
        // Null is ignored; the added flag takes effect on the next changed layout.
        if (mask == null) return;
        this.maskBitmap |= mask.maskFlag;
    }

    public void removeMask(AutoresizingMask mask) {
        if (mask == null) return;
        // Checked first because removeFlag toggles, so an unset flag would otherwise be turned on.
        if (mask.isOn(maskBitmap)) {
            maskBitmap = mask.removeFlag(maskBitmap);
        }
    }

    public boolean isLayoutWasChanged() {
        return !layoutWasNotChanged;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Returns early when the bounds equal the old ones, so the params are rewritten only when
        // the layout moved or resized.
        if (layoutWasNotChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) return;

        ViewGroup.LayoutParams layoutParams = buildingResult.view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }

        if (marginLayoutParams != null) {
            if (initialBottom == null) {
                initialBottom = marginLayoutParams.bottomMargin;
            }
            if (initialLeft == null) {
                initialLeft = marginLayoutParams.leftMargin;
            }
            if (initialRight == null) {
                initialRight = marginLayoutParams.rightMargin;
            }
            if (initialTop == null) {
                initialTop = marginLayoutParams.topMargin;
            }
        }
        // Size of the view whose layout changed; offsetW is its growth over the recorded parent
        // width, e.g. 480 against 320 gives 160.
        int width = right - left;
        int height = bottom - top;

        int offsetW = width - initialParentWidth;
        int offsetH = height - initialParentHeight;

        if (AutoresizingMask.FlexibleWidth.isOn(maskBitmap)) {
            // The width absorbs the whole offset: 100 + 160 = 260.
            layoutParams.width = initialWidth + offsetW;

        } else if (AutoresizingMask.FlexibleLeftMargin.isOn(maskBitmap) && AutoresizingMask.FlexibleRightMargin.isOn(maskBitmap)) {
            // Both margins share the offset by their initial proportions: left 20 and right 200
            // get shares of 20/220 and 200/220, so an offset of 160 makes them 34 and 345 after
            // truncation. Without margin params, the width takes the offset instead.
            if (marginLayoutParams != null) {
                if (!marginPartsInitialized) {
                    initMarginParts();
                }
                marginLayoutParams.leftMargin = initialLeft + (int) (offsetW * initialLeftMarginPart);
                marginLayoutParams.rightMargin = initialRight + (int) (offsetW * initialRightMarginPart);
            } else {
                layoutParams.width = initialWidth + offsetW;
            }
        } else if (AutoresizingMask.FlexibleLeftMargin.isOn(maskBitmap)) {
            if (marginLayoutParams != null) {
                // Keeps the right margin and the view width fixed and gives the left margin the
                // rest: a bounds width of 480, right margin 200 and view width 100 give a left
                // margin of 180.
                marginLayoutParams.leftMargin = width - initialRight - initialWidth;
            }
        } else if (AutoresizingMask.FlexibleRightMargin.isOn(maskBitmap)) {
            if (marginLayoutParams != null) {
                marginLayoutParams.rightMargin = width - initialLeft - initialWidth;
            }
        }

        // The vertical axis follows the same rules as the horizontal one, with top and bottom in
        // place of left and right.
        if (AutoresizingMask.FlexibleHeight.isOn(maskBitmap)) {
            layoutParams.height = initialHeight + offsetH;
        } else if (AutoresizingMask.FlexibleTopMargin.isOn(maskBitmap) && AutoresizingMask.FlexibleBottomMargin.isOn(maskBitmap)) {
            if (marginLayoutParams != null) {
                if (!marginPartsInitialized) {
                    initMarginParts();
                }
                marginLayoutParams.topMargin = initialTop + (int) (offsetH * initialTopMarginPart);
                marginLayoutParams.bottomMargin = initialBottom + (int) (offsetH * initialBottomMarginPart);
            } else {
                layoutParams.height = initialHeight + offsetH;
            }
        } else if (AutoresizingMask.FlexibleTopMargin.isOn(maskBitmap)) {
            if (marginLayoutParams != null) {
                marginLayoutParams.topMargin = height - initialBottom - initialHeight;
            }
        } else if (AutoresizingMask.FlexibleBottomMargin.isOn(maskBitmap)) {
            if (marginLayoutParams != null) {
                marginLayoutParams.bottomMargin = height - initialTop - initialHeight;
            }
        }

        // Negative results are clamped to 0; the negative MATCH_PARENT and WRAP_CONTENT constants
        // are kept.
        if (layoutParams.width < 0 && layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = 0;
        }
        if (layoutParams.height < 0 && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = 0;
        }

        // Margins are clamped to 0 as well, because shrinking bounds can drive the computed
        // margins negative.
        if (marginLayoutParams != null) {
            if (marginLayoutParams.leftMargin < 0) {
                marginLayoutParams.leftMargin = 0;
            }
            if (marginLayoutParams.rightMargin < 0) {
                marginLayoutParams.rightMargin = 0;
            }
            if (marginLayoutParams.topMargin < 0) {
                marginLayoutParams.topMargin = 0;
            }
            if (marginLayoutParams.bottomMargin < 0) {
                marginLayoutParams.bottomMargin = 0;
            }
        }

        buildingResult.view.setLayoutParams(layoutParams);
    }


    // Also records the result in the layoutWasNotChanged field.
    private boolean layoutWasNotChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The assignment inside the return updates the field on every callback, including
        // callbacks with unchanged bounds.
        return layoutWasNotChanged = (left == oldLeft && right == oldRight && top == oldTop && bottom == oldBottom);
    }


    // Share of each margin within its axis' total margin, used to split size changes.
    private void initMarginParts() {
        // Computes both axes at once, whichever axis triggered it. A zero total margin on an axis
        // gives NaN shares, and casting the offset times NaN to int yields 0, so those margins
        // stay at their initial values.
        int horizontalMarginW = initialLeft + initialRight;
        int verticalMarginH = initialTop + initialBottom;
        initialTopMarginPart = (float) initialTop / verticalMarginH;
        initialBottomMarginPart = (float) initialBottom / verticalMarginH;
        initialLeftMarginPart = (float) initialLeft / horizontalMarginW;
        initialRightMarginPart = (float) initialRight / horizontalMarginW;
        marginPartsInitialized = true;
    }
}
