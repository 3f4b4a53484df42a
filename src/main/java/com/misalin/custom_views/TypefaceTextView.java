/*
 * TextView that replaces its typeface with one of several bundled font families, chosen by an
 * integer attribute from the TypefaceTextView styleable. Except for the three single-face values,
 * the style of the typeface the view already has (bold, italic or both) picks the face within the
 * family. All fourteen faces are loaded from assets into static fields by the first instance built
 * with attributes outside edit mode, and every later instance reuses them. Views created without
 * attributes keep the default TextView typeface.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.misalin.R;

public class TypefaceTextView extends TextView {

   /**
    * Null until the first instance with attributes has loaded them, so other code may only read
    * these public fields after that point.
    */
   public static Typeface conduitMedium;
   public static Typeface conduitMediumItalic;
   public static Typeface conduitExtraBold;
   public static Typeface conduitExtraBoldItalic;
   public static Typeface baltoBook;
   public static Typeface baltoBookItalic;
   public static Typeface baltoMedium;
   public static Typeface baltoMediumItalic;
   public static Typeface robotoLight;
   public static Typeface robotoMedium;
   public static Typeface robotoLightItalic;
   public static Typeface gothamBlack;
   public static Typeface gothamMediumItalic;
   public static Typeface gothamBook;

   public TypefaceTextView(Context context) {
      // The two-argument constructor already runs with null attributes, and so does the call
      // below, so a view made in code gets no custom face.
      this(context, null);
      applyTypeface(context, null);
   }

   public TypefaceTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      applyTypeface(context, attrs);
   }

   public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      applyTypeface(context, attrs);
   }

   public TypefaceTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
      super(context, attrs, defStyle, defStyleRes);
      applyTypeface(context, attrs);
   }

   // Fonts are loaded once and shared by all instances
   private static boolean fontsLoaded = false;
   private void applyTypeface(Context context, AttributeSet attrs) {
      // Edit mode is skipped so layout previews keep the default face without touching assets;
      // null attrs is skipped because there is no attribute value to choose by.
      if(!isInEditMode() && attrs != null) {
         if (!fontsLoaded) {
            Context ctx = getContext();
            conduitMedium = Typeface.createFromAsset(ctx.getAssets(), "fonts/conduit_medium.ttf");
            conduitMediumItalic = Typeface.createFromAsset(ctx.getAssets(), "fonts/conduit_medium_italic.ttf");
            conduitExtraBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/conduit_extra_bold.ttf");
            conduitExtraBoldItalic = Typeface.createFromAsset(ctx.getAssets(), "fonts/conduit_extra_bold_italic.ttf");
            baltoBook = Typeface.createFromAsset(ctx.getAssets(), "fonts/balto_book.otf");
            baltoBookItalic = Typeface.createFromAsset(ctx.getAssets(), "fonts/balto_book_italic.otf");
            baltoMedium = Typeface.createFromAsset(ctx.getAssets(), "fonts/balto_medium.otf");
            baltoMediumItalic = Typeface.createFromAsset(ctx.getAssets(), "fonts/balto_medium_italic.otf");
            robotoLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Light.ttf");
            robotoMedium = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Medium.ttf");
            robotoLightItalic = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-LightItalic.ttf");
            gothamBlack = Typeface.createFromAsset(ctx.getAssets(), "fonts/gotham_black.otf");
            gothamMediumItalic = Typeface.createFromAsset(ctx.getAssets(), "fonts/gotham_medium_italic.otf");
            gothamBook = Typeface.createFromAsset(ctx.getAssets(), "fonts/gotham_book.otf");


            fontsLoaded = true;
         }

         // Reads the first styleable attribute as an int, defaulting to 0, and the style of the
         // typeface already applied by the super constructor, e.g. from textStyle, falling back to
         // NORMAL when none is set.
         int typeface = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, 0, 0).getInt(0, 0);
         int style = getTypeface() != null?getTypeface().getStyle():Typeface.NORMAL;
         if(typeface == 0) {
            switch (style) {
               case Typeface.ITALIC:
                  setTypeface(baltoBookItalic, Typeface.ITALIC);
                  break;
               case Typeface.BOLD:
                  setTypeface(baltoMedium, Typeface.BOLD);
                  break;
               case Typeface.BOLD_ITALIC:
                  setTypeface(baltoMediumItalic, Typeface.BOLD_ITALIC);
                  break;
               default:
                  setTypeface(baltoBook, Typeface.NORMAL);
            }
         } else if (typeface == 723) {
            // This family has no bold italic face, so BOLD_ITALIC falls to the default and is set
            // as robotoLight with NORMAL.
            switch (style) {
               case Typeface.BOLD:
                  setTypeface(robotoMedium, Typeface.BOLD);
                  break;
               case Typeface.ITALIC:
                  setTypeface(robotoLightItalic, Typeface.ITALIC);
                  break;
               default:
                  setTypeface(robotoLight, Typeface.NORMAL);
            }
         } else if (typeface == 6590) {
            // Each of the three gotham values sets one face with NORMAL, whatever the view's
            // style.
            setTypeface(gothamBlack, Typeface.NORMAL);
         } else if (typeface == 6591) {
            setTypeface(gothamBook, Typeface.NORMAL);
         } else if (typeface == 6592) {
            setTypeface(gothamMediumItalic, Typeface.NORMAL);
         } else {
            // Any value not matched above uses the conduit family; for example, style BOLD gives
            // conduitExtraBold.
            switch (style) {
               case Typeface.BOLD:
                  setTypeface(conduitExtraBold, Typeface.BOLD);
                  break;
               case Typeface.ITALIC:
                  setTypeface(conduitMediumItalic, Typeface.ITALIC);
                  break;
               case Typeface.BOLD_ITALIC:
                  setTypeface(conduitExtraBoldItalic, Typeface.BOLD_ITALIC);
                  break;
               default:
                  setTypeface(conduitMedium, Typeface.NORMAL);
            }
         }
      }
   }
}
