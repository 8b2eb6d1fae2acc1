/*
 * Draws a bitmap sized and placed by optional CSS dimensions inside the drawable's bounds. When
 * none of width, height or the two positions is set, it draws as a plain BitmapDrawable. setSize
 * and setPosition only store the dimensions; draw resolves them against the current bounds on
 * every call. It keeps the aspect ratio when only one side is given and crops the source when the
 * image is larger than the bounds.
 */
package com.valrabex.cssengine.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.valrabex.cssengine.attribute.CSSDimension;
import com.valrabex.cssengine.dimension.CSSUnitValue;

import java.io.InputStream;

/**
 * The size or position of the Drawable can be overridden by code.
 */
public class CSSBitmapDrawable extends BitmapDrawable {

    /**
     * Allocated once in init and reset on each draw, so every constructor must call init before
     * draw can run.
     */
    private Rect src;
    private Rect dst;

    private CSSDimension positionX;
    private CSSDimension positionY;
    private CSSDimension width;
    private CSSDimension height;

    public CSSBitmapDrawable(Resources res) {
        super(res);
        init();
    }

    public CSSBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        init();
    }

    public CSSBitmapDrawable(Resources res, String filepath) {
        super(res, filepath);
        init();
    }

    public CSSBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
        init();
    }

    private void init(){
        src = new Rect();
        dst = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        if(height!=null || width!=null || positionX!=null || positionY!=null){
            Bitmap image = getBitmap();
            int left = 0;
            int top = 0;
            int width = image.getWidth();
            int height = image.getHeight();

            Rect bounds = getBounds();

            if(this.width != null){
                // AUTO is checked by identity and means the intrinsic width, not a share of the
                // bounds.
                if(this.width.getUnitValue() == CSSUnitValue.AUTO){
                    width = getIntrinsicWidth();
                }else {
                    width = (int) this.width.calcValue(bounds.width());
                }
                // With only a width given, the height follows the bitmap's aspect ratio: a 200x100
                // image drawn 300 wide gets height 150.
                if (this.height == null) {
                    height = (int) ((float) (image.getHeight() * width) / image.getWidth());
                }
            }

            if(this.height != null){
                if(this.height.getUnitValue() == CSSUnitValue.AUTO){
                    height = getIntrinsicHeight();
                }else{
                    height = (int) this.height.calcValue(bounds.height());
                }
                // This mirrors the width case. A 200x100 image drawn 50 high gets width 100, and
                // if both sides are set, neither is derived.
                if (this.width == null) {
                    width = (int) ((float) (image.getWidth() * height) / image.getHeight());
                }
            }

            if(positionX != null){
                // Positions resolve against the space left after the image, not the full bounds:
                // bounds 400 wide and an image 300 wide leave 100 to place it in.
                left = (int) this.positionX.calcValue(bounds.width() - width);
            }

            if(positionY != null){
                top = (int) this.positionY.calcValue(bounds.height() - height);
            }

            src.set(0, 0, image.getWidth(), image.getHeight());
            dst.set(left, top, left + width, top + height);

            // Oversized images are cropped, not shrunk. The source keeps only the fraction that
            // fits, so a width of 800 in bounds 400 wide keeps the left half of the bitmap.
            if(width > bounds.width()){
                src.right *= ((float)bounds.width() / (float)width);
                dst.right = dst.left + bounds.width();
            }

            if(height > bounds.height()){
                src.bottom *= ((float)bounds.height() / (float)height);
                dst.bottom = dst.top + bounds.height();
            }

            // A null Paint draws with default settings, ignoring any paint configured on the
            // BitmapDrawable.
            canvas.drawBitmap(image, src, dst, null);
        }else{
            super.draw(canvas);
        }

    }

    private boolean isEmpty(Object[] objects){
        if(objects == null){
            return true;
        }
        for(Object o : objects){
            if(o != null){
                return false;
            }
        }

        return true;
    }

    public void setPosition(CSSDimension positionX, CSSDimension positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public void setSize(CSSDimension width, CSSDimension height) {
        this.width = width;
        this.height = height;
    }
}
