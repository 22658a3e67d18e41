/*
 * Keeps a lasting transform on one view by attaching a zero-length, fill-after animation that
 * writes alpha and a matrix into each Transformation the framework asks for. attachTo keeps one
 * instance per view in a weak map. applyTransforms builds the matrix for drawing and for
 * computeBounds. setTranslationY measures the view's bounds before and after a change and
 * invalidates the union of the old and new areas in the parent.
 */
package com.andraskindler.quickscroll.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies "transform" properties to a view through an animation. Changing the translation
 * invalidates the old location in addition to the new one.
 */
public final class QuickScrollTransformAnimation extends Animation
{
   /**
    * True when the platform API level, parsed from the string Build.VERSION.SDK, is below 11.
    */
   public static final boolean LEGACY_ANDROID = Integer.valueOf(Build.VERSION.SDK) < 11;

   /**
    * Weak keys let an entry disappear once its view is garbage-collected. This works only because
    * each value refers to its view through a WeakReference, since WeakHashMap holds its values
    * strongly.
    */
   private static final WeakHashMap<View, QuickScrollTransformAnimation> instances =
         new WeakHashMap<View, QuickScrollTransformAnimation>();

   private final Camera camera = new Camera();
   private final WeakReference<View> viewRef;

   private float rotationX;
   private float rotationY;
   private float rotationZ;

   private float translationX;
   private float translationY;

   private float pivotX;
   private float pivotY;
   private boolean hasPivot;

   private float alpha = 1.0f;

   private float scaleX = 1.0f;
   private float scaleY = 1.0f;

   private final RectF oldBounds = new RectF();
   private final RectF newBounds = new RectF();
   private final Matrix transformMatrix = new Matrix();

   public static QuickScrollTransformAnimation attachTo(View view)
   {
      QuickScrollTransformAnimation animation = instances.get(view);
      // A cached instance is reused only while it is still the view's current animation; once the
      // view's animation is replaced or cleared, a fresh instance is created and takes over the
      // view.
      if (animation == null || animation != view.getAnimation())
      {
         animation = new QuickScrollTransformAnimation(view);
         instances.put(view, animation);
      }

      return animation;
   }

   private QuickScrollTransformAnimation(View view)
   {
      // Zero duration plus fill-after makes the transformation take effect at once and stay
      // applied after the animation ends.
      setDuration(0);
      setFillAfter(true);

      view.setAnimation(this);
      viewRef = new WeakReference<View>(view);
   }

   public void setTranslationY(float value)
   {
      if (translationY != value)
      {
         // remember the old area
         captureOldBounds();

         translationY = value;

         // invalidate the old and new area
         invalidateBounds();
      }
   }

   private void captureOldBounds()
   {
      final View view = viewRef.get();

      if (view != null)
      {
         computeBounds(oldBounds, view);
      }

   }

   private void invalidateBounds()
   {
      final View view = viewRef.get();

      if (view != null && view.getParent() != null)
      {
         final RectF newBounds = this.newBounds;
         computeBounds(newBounds, view);

         newBounds.union(oldBounds);

         final View invalidateView = (View)view.getParent();
         // Floor and ceil widen fractional edges outward, so no partly covered pixel is missed;
         // for example, left 10.4 becomes 10 and right 50.2 becomes 51.
         invalidateView.invalidate((int)Math.floor(newBounds.left),
                                    (int)Math.floor(newBounds.top),
                                    (int)Math.ceil(newBounds.right),
                                    (int)Math.ceil(newBounds.bottom));
      }
   }

   private void computeBounds(RectF bounds, View view)
   {
      // Starts from the view's own rectangle at the origin, maps it through the current transform,
      // then offsets it by the view's position to get parent coordinates.
      bounds.set(0, 0, view.getWidth(), view.getHeight());
      final Matrix matrix = transformMatrix;
      matrix.reset();
      applyTransforms(matrix, view);
      matrix.mapRect(bounds);

      bounds.offset(view.getLeft(), view.getTop());

      // Normalises the rectangle so that left <= right and top <= bottom before it is unioned and
      // invalidated.
      if (bounds.right < bounds.left)
      {
         final float f = bounds.left;
         bounds.left = bounds.right;
         bounds.right = f;
      }
      if (bounds.bottom < bounds.top)
      {
         final float f = bounds.top;
         bounds.top = bounds.bottom;
         bounds.bottom = f;
      }
   }

   private void applyTransforms(Matrix matrix, View view)
   {
      final float w = view.getWidth();
      final float h = view.getHeight();
      final float centerX = hasPivot ? pivotX : (w / 2.0f);
      final float centerY = hasPivot ? pivotY : (h / 2.0f);
      final float rotationX = this.rotationX;
      final float rotationY = this.rotationY;
      final float rotationZ = this.rotationZ;

      if (rotationX != 0 || rotationY != 0 || rotationZ != 0)
      {
         final Camera camera = this.camera;
         camera.save();
         camera.rotateX(rotationX);
         camera.rotateY(rotationY);
         camera.rotateZ(-rotationZ);
         camera.getMatrix(matrix);
         camera.restore();

         // Camera rotates about the origin, so moving the pivot to the origin first and back
         // afterwards makes the rotation turn about the pivot.
         matrix.preTranslate(-centerX, -centerY);
         matrix.postTranslate(centerX, centerY);
      }
      final float sX = scaleX;
      final float sY = scaleY;
      if ((sX != 1.0f) || (sY != 1.0f))
      {
         matrix.postScale(sX, sY);
         // Scaling happens about the origin, so this shift puts the pivot back in place: w = 100,
         // centerX = 50 and sX = 2 give -(0.5)*(100) = -50, and a pivot at 50 scales to 100, then
         // returns to 50.
         final float sPX = -(centerX / w) * ((sX * w) - w);
         final float sPY = -(centerY / h) * ((sY * h) - h);
         matrix.postTranslate(sPX, sPY);
      }

      // Translation is applied last so that it is neither rotated nor scaled.
      matrix.postTranslate(translationX, translationY);
   }

   @Override
   protected void applyTransformation(float interpolatedTime, Transformation t)
   {
      final View view = viewRef.get();

      if (view != null)
      {
         t.setAlpha(alpha);
         final Matrix m = t.getMatrix();
         applyTransforms(m, view);
      }
   }
}
