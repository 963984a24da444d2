package app.layout;

import app.layout.e_2;
import q.e_2.b_2;
import app.layout.f_2;
import app.layout.h_2;
import app.layout.j_2;
import r.b_2.a_2;
import r.b_2.b_3;

/**
 * Holds padding, wrap size and measured size for a j_2, and measures its children with a measurer
 * taken from the parent container.
 */
public class ConstraintLayoutState extends j_2 {
   private int wrapWidth = 0;
   private int wrapHeight = 0;
   private int paddingAll = 0;
   private int paddingBaseline = 0;
   private int paddingVertical = 0;
   private int paddingRight = 0;
   private int leftPadding = 0;
   private int rightPadding = 0;
   private boolean measuringChildren = false;
   private int measuredWidth = 0;
   private int measuredHeight = 0;
   protected a_2 measureResult;
   b_3 chainResolver;

   public ConstraintLayoutState() {
      this.measureResult = new a_2();
      this.chainResolver = null;
   }

   public int getLeftPadding() {
      return this.leftPadding;
   }

   /**
    * Returns the height passed to setMeasuredSize, not a separately tracked baseline.
    */
   public int getMaxBaseline() {
      return this.measuredHeight;
   }

   /**
    * Returns the width passed to setMeasuredSize.
    */
   public int getMinBaseline() {
      return this.measuredWidth;
   }

   public int getRightPadding() {
      return this.rightPadding;
   }

   public int getWrapHeight() {
      return this.wrapHeight;
   }

   public int getWrapWidth() {
      return this.wrapWidth;
   }

   public void invalidateChildren() {
      // Only the first x0 slots of w0 are live, and null slots are skipped.
      for(int index = 0; index < this.x0; ++index) {
         e_2 child = this.w0[index];
         if (child != null) {
            child.q0(true);
         }
      }

   }

   public boolean isMeasuringChildren() {
      return this.measuringChildren;
   }

   protected void measureChild(e_2 widget, b_2 horizontalBehavior, int horizontalDimension, b_2 verticalBehavior, int verticalDimension) {
      // walk up until a parent container provides a measurer
      while(this.chainResolver == null && this.G() != null) {
         // The measurer is cached in chainResolver, so later calls reuse the first one found and
         // never look it up again.
         this.chainResolver = ((f_2)this.G()).U0();
      }

      // measureResult is one shared object. Inputs are written into it, the measurer fills the
      // outputs, and they are read back before the next call overwrites them.
      a_2 measure = this.measureResult;
      measure.a = horizontalBehavior;
      measure.b = verticalBehavior;
      measure.c = horizontalDimension;
      measure.d = verticalDimension;
      this.chainResolver.b(widget, measure);
      widget.E0(this.measureResult.e);
      widget.h0(this.measureResult.f);
      widget.g0(this.measureResult.h);
      widget.b0(this.measureResult.g);
   }

   protected boolean measureChildren() {
      // With no parent, or when the parent supplies no measurer, nothing is measured and false is
      // returned.
      e_2 parent = this.N;
      b_3 measurer;
      if (parent != null) {
         measurer = ((f_2)parent).U0();
      } else {
         measurer = null;
      }

      if (measurer == null) {
         return false;
      } else {
         for(int index = 0; index < this.x0; ++index) {
            e_2 child = this.w0[index];
            // h_2 children are never measured here.
            if (child != null && !(child instanceof h_2)) {
               b_2 horizontal = child.s(0);
               b_2 vertical = child.s(1);
               b_2 matchConstraint = b_2.MATCH_CONSTRAINT;
               // A child is skipped only when both sides are MATCH_CONSTRAINT and neither l nor m
               // equals 1.
               if (horizontal != matchConstraint || child.l == 1 || vertical != matchConstraint || child.m == 1) {
                  b_2 horizontalBehavior = horizontal;
                  // A MATCH_CONSTRAINT side is measured as WRAP_CONTENT here.
                  if (horizontal == matchConstraint) {
                     horizontalBehavior = b_2.WRAP_CONTENT;
                  }

                  b_2 verticalBehavior = vertical;
                  if (vertical == matchConstraint) {
                     verticalBehavior = b_2.WRAP_CONTENT;
                  }

                  a_2 measure = this.measureResult;
                  measure.a = horizontalBehavior;
                  measure.b = verticalBehavior;
                  measure.c = child.P();
                  this.measureResult.d = child.v();
                  measurer.b(child, this.measureResult);
                  // Unlike measureChild, result field h is not applied to the child.
                  child.E0(this.measureResult.e);
                  child.h0(this.measureResult.f);
                  child.b0(this.measureResult.g);
               }
            }
         }

         return true;
      }
   }

   @Override
   public void a(f_2 container) {
      this.invalidateChildren();
   }

   public void resolveDirection(boolean rtl) {
      int vertical = this.paddingVertical;
      // This runs only when paddingVertical or paddingRight is positive; otherwise leftPadding and
      // rightPadding keep their values. For example, vertical 4 and right 8 with rtl true give
      // left 8 and right 4.
      if (vertical > 0 || this.paddingRight > 0) {
         if (rtl) {
            this.leftPadding = this.paddingRight;
            this.rightPadding = vertical;
         } else {
            this.leftPadding = vertical;
            this.rightPadding = this.paddingRight;
         }
      }

   }

   /**
    * This also overwrites wrapWidth and wrapHeight. leftPadding and rightPadding change only
    * through resolveDirection or the other setters.
    */
   public void setAllPadding(int padding) {
      this.paddingAll = padding;
      this.wrapWidth = padding;
      this.paddingBaseline = padding;
      this.wrapHeight = padding;
      this.paddingVertical = padding;
      this.paddingRight = padding;
   }

   public void setBaselinePadding(int padding) {
      this.paddingBaseline = padding;
      this.rightPadding = padding;
   }

   public void setLeftPadding(int padding) {
      this.paddingAll = padding;
      this.leftPadding = padding;
   }

   public void setMeasuredSize(int width, int height) {
      this.measuredWidth = width;
      this.measuredHeight = height;
   }

   protected void setMeasuringChildren(boolean measuring) {
      this.measuringChildren = measuring;
   }

   public void setPaddingRect(int left, int top, int right, int bottom) {
   }

   public void setRightPadding(int padding) {
      this.paddingRight = padding;
   }

   /**
    * This sets both resolved sides at once, and a later resolveDirection may reassign them.
    */
   public void setVerticalPadding(int padding) {
      this.paddingVertical = padding;
      this.leftPadding = padding;
      this.rightPadding = padding;
   }

   public void setWrapHeight(int height) {
      this.wrapHeight = height;
   }

   public void setWrapWidth(int width) {
      this.wrapWidth = width;
   }
}
