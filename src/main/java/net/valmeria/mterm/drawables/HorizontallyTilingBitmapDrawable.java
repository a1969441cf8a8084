/*
 * A BitmapDrawable that repeats its bitmap along the x axis and extends the edge pixels along the
 * y axis, so a strip image can fill a wide area. The constructors only pass through to
 * BitmapDrawable and set no tile modes. Only inflate, which runs when the drawable is defined in
 * XML, applies the modes, and it does so after the base class has read the attributes.
 */
package net.valmeria.mterm.drawables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Tiles the drawable horizontally.
 */
public class HorizontallyTilingBitmapDrawable extends BitmapDrawable {

    public HorizontallyTilingBitmapDrawable() {
        super();
    }

    public HorizontallyTilingBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public HorizontallyTilingBitmapDrawable(InputStream is) {
        super(is);
    }

    public HorizontallyTilingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public HorizontallyTilingBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
    }

    public HorizontallyTilingBitmapDrawable(Resources res, String filepath) {
        super(res, filepath);
    }

    public HorizontallyTilingBitmapDrawable(Resources res) {
        super(res);
    }

    public HorizontallyTilingBitmapDrawable(String filepath) {
        super(filepath);
    }

    @Override
    public void inflate (Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
        // Must run before applyTileModes, because the base inflate can set tile modes from XML
        // attributes, which would otherwise replace the ones set here.
        super.inflate(r, parser, attrs);
        applyTileModes();
    }

    private void applyTileModes() {
        setTileModeX(Shader.TileMode.REPEAT);
        setTileModeY(Shader.TileMode.CLAMP);
    }
}
