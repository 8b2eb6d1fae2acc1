/*
 * Holds a CSS background (a color or an image path, plus tile mode, size and position) and turns
 * it into a view background. setupValue sets either the color or the path. The repeat, size and
 * position modifier classes set the remaining fields. applyTo builds a ColorDrawable, or a
 * CSSBitmapDrawable from the path, and sets it on the view.
 */
package com.valrabex.cssengine.attribute;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.CSSUtil;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.attribute.CSSBackgroundRepeat.TileMode;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.drawable.CSSBitmapDrawable;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSBackground implements ICSSAttribute
{
	private static final String blankStr = "";
	/**
	 * Integer.MIN_VALUE marks that no color is set; clone, override and applyTo all skip the color
	 * when it equals this value.
	 */
	public final static int COLOR_DEFAULT_VALUE = Integer.MIN_VALUE;
	public final static TileMode TILE_MODE_DEFAULT_VALUE = TileMode.Repeat;
	
	private TileMode tileMode = TILE_MODE_DEFAULT_VALUE;
	private Integer color = COLOR_DEFAULT_VALUE;
	private CSSDimension width , height;
	private CSSDimension positionX, positionY;
	private String path;
	
	public enum Repeat
	{
		BOTH,
		X,
		Y,
		NO
	}
		
	@Override
	public CSSBackground clone() {
		CSSBackground out = new CSSBackground();
		if (this.width != null) {
			out.width = this.width;
		}
		if (this.height != null) {
			out.height = this.height;
		}
		if (tileMode != null) {
			out.tileMode = tileMode;
		}
		if (color != COLOR_DEFAULT_VALUE) {
			out.color = color;
		}
		if (path != null) {
			out.path = path;
		}
		if (this.positionX != null) {
			out.positionX = this.positionX.clone();
		}
		if (this.positionY != null) {
			out.positionY = this.positionY.clone();
		}
		return out;
	}
	
	public CSSBackground repeat(TileMode tileMode)
	{
		this.tileMode = tileMode;
		return this;
	}
	
	@Override
	public String getValue() {
		StringBuilder sb = new StringBuilder();

		// Unset dimensions print as "null", e.g. "null null" for a plain color background.
		sb.append(width).append(CSSUtil.SPACE_STR);
		sb.append(height);
		
		return sb.toString();
	}

	@Override
	public void applyTo(CSSStyle style, View view) {
		Drawable drawable = null;
		if (color != COLOR_DEFAULT_VALUE) {
			// In the layout editor a color is set directly, and the method ends before any image
			// is loaded.
			if (view.isInEditMode()) {
				view.setBackgroundColor(color);
				return;
			}
			drawable = new ColorDrawable(color);
		}
		// If both fields are set, a loaded image replaces the color drawable; a bitmap that fails
		// to load leaves the color in place.
		if (path != null) {
			if (view.isInEditMode()) {
				return;
			}
			Bitmap bitmap = CSSEngine.assetsContext().getImage(view.getContext(), path);
			if (bitmap != null) {
				drawable = new CSSBitmapDrawable(view.getContext().getResources(), bitmap);
			}
		}
		// Tile modes only affect bitmap drawables, so a ColorDrawable ignores them; Fill leaves
		// the drawable's tiling unchanged.
		if (tileMode != null) {
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bkgnd = (BitmapDrawable) drawable;
				switch (tileMode) {
					case Repeat:
						bkgnd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						break;
					case RepeatX:
						bkgnd.setTileModeX(Shader.TileMode.REPEAT);
						break;
					case RepeatY:
						bkgnd.setTileModeY(Shader.TileMode.REPEAT);
						break;
					case NoRepeat:
						bkgnd.setTileModeXY(null, null);
						break;
					case Fill:
						break;
					default:
						bkgnd.setGravity(Gravity.FILL);
						break;
				}
			}
		}
		if (drawable == null) {
			return;
		}
		// Size and position reach only a CSSBitmapDrawable, so a color background ignores them.
		if (drawable instanceof CSSBitmapDrawable) {
			((CSSBitmapDrawable) drawable).setSize(width, height);
			((CSSBitmapDrawable) drawable).setPosition(positionX, positionY);
		}
		CSSUtil.setViewBackground(view, drawable);
	}
	
	@Override
	public void adjustMeasure(View view, CSSMeasureParams mwSpec) {
		
	}
	
	@Override
	public void adjustLayout(View view, CSSStyle style) {
		
	}
	@Override
	public void setupValue(String value)
	{
		if (TextUtils.isEmpty(value))
			return;
		
		// A value that Color.parseColor accepts, such as "#ff0000", becomes the color and clears
		// the path. Anything else is taken as an image path, e.g. "url(../img/bg.png)" becomes
		// "img/bg.png".
		try {
			color = Color.parseColor(value);
			this.path = null;
		}catch (IllegalArgumentException e) {
			path = value.replace("url(", "");
			path = path.replace(")", "");
			// replace removes every "../" in the string, not only a leading one.
			this.path = path.replace("../", blankStr);
			color = COLOR_DEFAULT_VALUE;
		}
	}

	@Override
	public void override(ICSSAttribute attribute) {
		CSSBackground cssBackground = (CSSBackground) attribute;
		if (width != null) {
			cssBackground.width = width;
		}
		if (height != null) {
			cssBackground.height = height;
		}
		if (this.positionX != null) {
			cssBackground.positionX = this.positionX;
		}
		if (this.positionY != null) {
			cssBackground.positionY = this.positionY;
		}
		if (tileMode != null) {
			cssBackground.tileMode = tileMode;
		}
		if (color.intValue() != COLOR_DEFAULT_VALUE) {
			cssBackground.color = color;
		}
		if (path != null) {
			cssBackground.path = path;
		}
	}

	public TileMode getTileMode() {
		return tileMode;
	}

	public Integer getColor() {
		return color;
	}

	public String getPath() {
		return path;
	}

	public CSSDimension getPositionX() {
		return positionX;
	}

	public CSSDimension getPositionY() {
		return positionY;
	}

	public CSSDimension getWidth() {
		return width;
	}

	public CSSDimension getHeight() {
		return height;
	}

	public void setTileMode(TileMode tileMode) {
		this.tileMode = tileMode;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPositionX(CSSDimension positionX) {
		this.positionX = positionX;
	}

	public void setPositionY(CSSDimension positionY) {
		this.positionY = positionY;
	}

	public void setWidth(CSSDimension width) {
		this.width = width;
	}

	public void setHeight(CSSDimension height) {
		this.height = height;
	}

	public void position(CSSDimension x,
			CSSDimension y) {
		this.positionX = x;
		this.positionY = y;
	}

	public void setSize(CSSDimension width,
			CSSDimension height) {
		this.width = width;
		this.height = height;
	}
}
