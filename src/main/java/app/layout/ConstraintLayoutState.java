package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Guideline;
import androidx.constraintlayout.core.widgets.VirtualLayout;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer;

/**
 * Holds padding, wrap size and measured size for a VirtualLayout, and measures its children with a measurer
 * taken from the parent container.
 */
public class ConstraintLayoutState extends VirtualLayout {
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
   protected Measure measureResult;
   Measurer chainResolver;

   public ConstraintLayoutState() {
      this.measureResult = new Measure();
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
      // Only the first mWidgetsCount slots of mWidgets are live, and null slots are skipped.
      for(int index = 0; index < this.mWidgetsCount; ++index) {
         ConstraintWidget child = this.mWidgets[index];
         if (child != null) {
            child.setInVirtualLayout(true);
         }
      }

   }

   public boolean isMeasuringChildren() {
      return this.measuringChildren;
   }

   protected void measureChild(ConstraintWidget widget, DimensionBehaviour horizontalBehavior, int horizontalDimension, DimensionBehaviour verticalBehavior, int verticalDimension) {
      // walk up until a parent container provides a measurer
      ConstraintWidget parent = this.getParent();
      while(this.chainResolver == null && parent != null) {
         // The measurer is cached in chainResolver, so later calls reuse the first one found and
         // never look it up again.
         this.chainResolver = ((ConstraintWidgetContainer)parent).getMeasurer();
         parent = parent.getParent();
      }

      // measureResult is one shared object. Inputs are written into it, the measurer fills the
      // outputs, and they are read back before the next call overwrites them.
      Measure measure = this.measureResult;
      measure.horizontalBehavior = horizontalBehavior;
      measure.verticalBehavior = verticalBehavior;
      measure.horizontalDimension = horizontalDimension;
      measure.verticalDimension = verticalDimension;
      this.chainResolver.measure(widget, measure);
      widget.setWidth(this.measureResult.measuredWidth);
      widget.setHeight(this.measureResult.measuredHeight);
      widget.setHasBaseline(this.measureResult.measuredHasBaseline);
      widget.setBaselineDistance(this.measureResult.measuredBaseline);
   }

   protected boolean measureChildren() {
      // With no parent, or when the parent supplies no measurer, nothing is measured and false is
      // returned.
      ConstraintWidget parent = this.mParent;
      Measurer measurer;
      if (parent != null) {
         measurer = ((ConstraintWidgetContainer)parent).getMeasurer();
      } else {
         measurer = null;
      }

      if (measurer == null) {
         return false;
      } else {
         for(int index = 0; index < this.mWidgetsCount; ++index) {
            ConstraintWidget child = this.mWidgets[index];
            // Guideline children are never measured here.
            if (child != null && !(child instanceof Guideline)) {
               DimensionBehaviour horizontal = child.getDimensionBehaviour(0);
               DimensionBehaviour vertical = child.getDimensionBehaviour(1);
               DimensionBehaviour matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT;
               // A child is skipped only when both sides are MATCH_CONSTRAINT and neither default
               // match constraint equals 1 (wrap).
               if (horizontal != matchConstraint || child.mMatchConstraintDefaultWidth == 1 || vertical != matchConstraint || child.mMatchConstraintDefaultHeight == 1) {
                  DimensionBehaviour horizontalBehavior = horizontal;
                  // A MATCH_CONSTRAINT side is measured as WRAP_CONTENT here.
                  if (horizontal == matchConstraint) {
                     horizontalBehavior = DimensionBehaviour.WRAP_CONTENT;
                  }

                  DimensionBehaviour verticalBehavior = vertical;
                  if (vertical == matchConstraint) {
                     verticalBehavior = DimensionBehaviour.WRAP_CONTENT;
                  }

                  Measure measure = this.measureResult;
                  measure.horizontalBehavior = horizontalBehavior;
                  measure.verticalBehavior = verticalBehavior;
                  measure.horizontalDimension = child.getWidth();
                  this.measureResult.verticalDimension = child.getHeight();
                  measurer.measure(child, this.measureResult);
                  // Unlike measureChild, measuredHasBaseline is not applied to the child.
                  child.setWidth(this.measureResult.measuredWidth);
                  child.setHeight(this.measureResult.measuredHeight);
                  child.setBaselineDistance(this.measureResult.measuredBaseline);
               }
            }
         }

         return true;
      }
   }

   @Override
   public void updateConstraints(ConstraintWidgetContainer container) {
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
