/*
 * Holds raw and direction-resolved padding and a stored size for a VirtualLayout, and measures its
 * children through a Measurer owned by an enclosing container. Start and end padding become left
 * and right only when resolveDirection runs, so it must follow setStartPadding or setEndPadding
 * before getLeftPadding and getRightPadding are read. measureChild finds its measurer once by
 * walking up the parents and caches it, while measureChildren asks the direct parent every time.
 * Both reuse the single measureResult object, so each measurement overwrites the previous one.
 */
package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Guideline;
import androidx.constraintlayout.core.widgets.VirtualLayout;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer;

/**
 * Holds padding and measured size for a VirtualLayout, and measures its children with a measurer
 * taken from the parent container.
 */
public class ConstraintLayoutState extends VirtualLayout {
   /**
    * Raw padding values set by the setters; of these, getTopPadding and getBottomPadding return
    * top and bottom directly.
    */
   private int paddingTop = 0;
   private int paddingBottom = 0;
   private int paddingLeft = 0;
   private int paddingRight = 0;
   private int paddingStart = 0;
   private int paddingEnd = 0;
   /**
    * The left and right values that getLeftPadding and getRightPadding return, written by the
    * left, right and start setters and by resolveDirection.
    */
   private int resolvedPaddingLeft = 0;
   private int resolvedPaddingRight = 0;
   /**
    * Only stored and read through setMeasuringChildren and isMeasuringChildren; nothing in this
    * class checks it.
    */
   private boolean measuringChildren = false;
   /**
    * Set together by setMeasuredSize; getMinBaseline returns the width and getMaxBaseline the
    * height.
    */
   private int measuredWidth = 0;
   private int measuredHeight = 0;
   /**
    * One shared Measure object filled before each measurer call and read right after, so it holds
    * only the latest result.
    */
   protected Measure measureResult;
   /**
    * Cached by measureChild after the first lookup and reused for every later call on this
    * instance.
    */
   Measurer parentMeasurer;

   public ConstraintLayoutState() {
      this.measureResult = new Measure();
      this.parentMeasurer = null;
   }

   public int getLeftPadding() {
      return this.resolvedPaddingLeft;
   }

   public int getMaxBaseline() {
      return this.measuredHeight;
   }

   public int getMinBaseline() {
      return this.measuredWidth;
   }

   public int getRightPadding() {
      return this.resolvedPaddingRight;
   }

   public int getBottomPadding() {
      return this.paddingBottom;
   }

   public int getTopPadding() {
      return this.paddingTop;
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

   /**
    * Each parent visited is cast to ConstraintWidgetContainer, and some ancestor must return a
    * non-null measurer, or the measure call below fails with parentMeasurer still null.
    */
   protected void measureChild(ConstraintWidget widget, DimensionBehaviour horizontalBehavior, int horizontalDimension, DimensionBehaviour verticalBehavior, int verticalDimension) {
      // walk up until a parent container provides a measurer
      ConstraintWidget parent = this.getParent();
      while(this.parentMeasurer == null && parent != null) {
         // The measurer is cached in parentMeasurer, so later calls reuse the first one found and
         // never look it up again.
         this.parentMeasurer = ((ConstraintWidgetContainer)parent).getMeasurer();
         parent = parent.getParent();
      }

      Measure measure = this.measureResult;
      measure.horizontalBehavior = horizontalBehavior;
      measure.verticalBehavior = verticalBehavior;
      measure.horizontalDimension = horizontalDimension;
      measure.verticalDimension = verticalDimension;
      this.parentMeasurer.measure(widget, measure);
      // The measured width, height, baseline flag and baseline distance are copied onto the widget
      // right away, before measureResult is reused.
      widget.setWidth(this.measureResult.measuredWidth);
      widget.setHeight(this.measureResult.measuredHeight);
      widget.setHasBaseline(this.measureResult.measuredHasBaseline);
      widget.setBaselineDistance(this.measureResult.measuredBaseline);
   }

   /**
    * Returns false without measuring anything when there is no direct parent or it has no
    * measurer, and true otherwise.
    */
   protected boolean measureChildren() {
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
               DimensionBehaviour horizontal = child.getDimensionBehaviour(ConstraintWidget.HORIZONTAL);
               DimensionBehaviour vertical = child.getDimensionBehaviour(ConstraintWidget.VERTICAL);
               DimensionBehaviour matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT;
               // A child is skipped only when both sides are MATCH_CONSTRAINT and neither default
               // match constraint is MATCH_CONSTRAINT_WRAP.
               if (horizontal != matchConstraint || child.mMatchConstraintDefaultWidth == ConstraintWidget.MATCH_CONSTRAINT_WRAP || vertical != matchConstraint || child.mMatchConstraintDefaultHeight == ConstraintWidget.MATCH_CONSTRAINT_WRAP) {
                  DimensionBehaviour horizontalBehavior = horizontal;
                  // A MATCH_CONSTRAINT side is measured as WRAP_CONTENT, so the child reports its
                  // content size on that side.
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
                  // The child's current width and height are passed in as the dimensions to
                  // measure against.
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
      // Only marks the current children as part of a virtual layout; the container argument is not
      // used.
      this.invalidateChildren();
   }

   /**
    * rtl true maps start to the right and end to the left.
    */
   public void resolveDirection(boolean rtl) {
      int start = this.paddingStart;
      // This runs only when paddingStart or paddingEnd is positive; otherwise resolvedPaddingLeft
      // and resolvedPaddingRight keep their values. For example, start 4 and end 8 with rtl true
      // give left 8 and right 4.
      if (start > 0 || this.paddingEnd > 0) {
         if (rtl) {
            this.resolvedPaddingLeft = this.paddingEnd;
            this.resolvedPaddingRight = start;
         } else {
            this.resolvedPaddingLeft = start;
            this.resolvedPaddingRight = this.paddingEnd;
         }
      }

   }

   /**
    * This also overwrites paddingTop and paddingBottom. resolvedPaddingLeft and
    * resolvedPaddingRight change only through resolveDirection or the other setters.
    */
   public void setAllPadding(int padding) {
      this.paddingLeft = padding;
      this.paddingTop = padding;
      this.paddingRight = padding;
      this.paddingBottom = padding;
      this.paddingStart = padding;
      this.paddingEnd = padding;
   }

   /**
    * Sets the raw and the resolved value, so getRightPadding returns it at once; a later
    * resolveDirection with positive start or end padding overwrites it.
    */
   public void setRightPadding(int padding) {
      this.paddingRight = padding;
      this.resolvedPaddingRight = padding;
   }

   public void setLeftPadding(int padding) {
      this.paddingLeft = padding;
      this.resolvedPaddingLeft = padding;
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

   /**
    * Only the raw value changes; getRightPadding or getLeftPadding reflect it after
    * resolveDirection runs.
    */
   public void setEndPadding(int padding) {
      this.paddingEnd = padding;
   }

   /**
    * Both resolved sides take the start value until resolveDirection runs: setStartPadding(4) then
    * setEndPadding(8) gives left 4 and right 4, and resolveDirection(false) then gives left 4 and
    * right 8.
    */
   public void setStartPadding(int padding) {
      this.paddingStart = padding;
      this.resolvedPaddingLeft = padding;
      this.resolvedPaddingRight = padding;
   }

   public void setBottomPadding(int padding) {
      this.paddingBottom = padding;
   }

   public void setTopPadding(int padding) {
      this.paddingTop = padding;
   }
}
