/*
 * Lays out child views using the CSSStyle that CSSUtil returns for each view from the engine. In
 * onMeasure, each child's style first adjusts its size and then its position, and the layout
 * tracks the furthest bottom and right edges reached. It sets its own minimum size from those
 * edges, its own style's extent and the spec sizes. In onLayout, each child is placed at the edges
 * its style reports. Every style lookup passes the engine field, which stays null until setEngine
 * is called.
 */
package com.valrabex.cssengine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.CSSUtil;
import com.valrabex.cssengine.R;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.style.States;

public class CSSLayout extends ViewGroup {
    public static final String SPACE_STR = " ";



    private CSSStyle cssStyle = null;


    /**
     * Margin-aware params that can also carry a CSSStyle. The style starts null and changes only
     * through setStyle.
     */
    public static class LayoutParams extends MarginLayoutParams {
        private CSSStyle style;
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

        }
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Takes width and height from any params type; addView relies on this to wrap whatever
         * params a child arrives with.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public CSSStyle getStyle() {
            return style;
        }

        public void setStyle(CSSStyle style) {
            this.style = style;
        }
    }

    private CSSEngine engine = null;


    /**
     * Both onMeasure and onLayout pass this engine to every style lookup.
     */
    public void setEngine(CSSEngine engine) {
        this.engine = engine;
    }

    public CSSLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Skips init, so no XML attributes are read when the view is built in code.
     */
    public CSSLayout(Context context) {
        super(context);
    }

    public CSSLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs){


        // Reads stylePaths from the XML attributes. The TypedArray is recycled after the string is
        // taken and can't be read afterward.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CSSLayout,
                0, 0);

        String stylePaths = a.getString(R.styleable.CSSLayout_stylePaths);
        if (stylePaths != null) {
            stylePaths.split(SPACE_STR);
        }
        a.recycle();

    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // Every child's params are rewrapped, so a child added here holds CSSLayout.LayoutParams.
        CSSLayout.LayoutParams layoutParams = new CSSLayout.LayoutParams(params);
        super.addView(child,index,layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // Only the spec sizes are taken here, and each child's measure params start from these
        // full container sizes.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);



        int maxBottom = 0;
        int maxRight = 0;



        int count = getChildCount();

        for( int i =0; i< count;i++){

            View child = getChildAt(i);


            CSSStyle style = CSSUtil.getStyleForView(engine,child);
            // 第一步，调整测量参数以适应内容
            CSSMeasureParams measureParams = new CSSMeasureParams(widthSize,heightSize);
            // Seeds the params with the child's previous measured size, which is 0 before its
            // first measure pass.
            measureParams.childHeight = child.getMeasuredHeight();
            measureParams.childWidth = child.getMeasuredWidth();

            style.adjustMeasure(States.Default.stateName,child,measureParams);

            // Packs the width state bits with the height state bits shifted down, the way
            // View.getMeasuredState does. The result serves as the mode of both child specs.
            int actualSpecMode = (child.getMeasuredWidth() & MEASURED_STATE_MASK)  | ( (child.getMeasuredHeight() >> MEASURED_HEIGHT_STATE_SHIFT) &  (MEASURED_STATE_MASK >> MEASURED_HEIGHT_STATE_SHIFT));


            child.setMinimumWidth(measureParams.childWidth);
            child.setMinimumHeight(measureParams.childHeight);

            // Margins are added before measuring, so a child the style sized to 100px wide, with
            // 8px left and right margins, is measured against 116px.
            int widthWithMargins = measureParams.childWidth;
            int heightWithMargins = measureParams.childHeight;

            ViewGroup.LayoutParams lp = child.getLayoutParams();

            if (lp instanceof MarginLayoutParams){
                widthWithMargins +=  ((MarginLayoutParams) lp).leftMargin + ((MarginLayoutParams) lp).rightMargin;
                heightWithMargins +=  ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
            }

            int width = MeasureSpec.makeMeasureSpec(widthWithMargins
                    , actualSpecMode);
            int height = MeasureSpec.makeMeasureSpec(heightWithMargins, actualSpecMode);

            child.measure(width
                    ,height);


            // 第二步，调整测量布局尺寸以适应容器
            Rect bounds = new Rect(0,0,widthSize,heightSize);

            // Receives the running maxBottom of earlier children, so a child's result can depend
            // on those before it in index order.
            style.adjustLayout(States.Default.stateName,child,bounds, child.getMeasuredWidth(), child.getMeasuredHeight(), maxBottom);


            // After adjustLayout, the style's edges hold the child's position, and onLayout reads
            // them back. For example, bottoms of 120 then 80 leave maxBottom at 120.
            final int childBottom = style.bottom ;

            if(maxBottom < childBottom){
                maxBottom = childBottom;
            }

            final int childRight = style.right  ;

            if(maxRight < childRight){
                maxRight = childRight;
            }
        }


        CSSStyle style = CSSUtil.getStyleForView(engine,this);


        int contentHeight = style.bottom - style.top;
        contentHeight = Math.max(maxBottom, contentHeight);

        int contentWidth = style.right - style.left;
        contentWidth = Math.max(maxRight, contentWidth);

        // With specs of 500 by 800, children reaching right 300 and bottom 900, and a zero-size
        // own style, the minimum becomes 500 wide and 900 high.
        contentHeight = Math.max(contentHeight, heightSize);
        contentWidth = Math.max(contentWidth, widthSize);


        setMinimumHeight(contentHeight);
        setMinimumWidth(contentWidth);


        // View's default onMeasure takes the spec sizes and falls back to the minimums just set
        // only when a spec is UNSPECIFIED.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);




    }



    @Override
    protected CSSLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the width and wrap their height.
        return new CSSLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
         // Ignores the given bounds and places each child at the left, top, right and bottom its
         // style reports, relative to this layout.
         int count = getChildCount();
        for(int i =0; i< count;i++){
            View child = getChildAt(i);
            CSSStyle style = CSSUtil.getStyleForView(engine, child);
            child.layout(style.left,style.top,style.right,style.bottom);
        }
    }

    public CSSStyle getCssStyle() {
        return cssStyle;
    }

    public void setCssStyle(CSSStyle cssStyle) {
        this.cssStyle = cssStyle;
    }
}
