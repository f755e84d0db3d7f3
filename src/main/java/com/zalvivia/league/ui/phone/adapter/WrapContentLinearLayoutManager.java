/*
 * A LinearLayoutManager that turns off predictive item animations and catches exceptions thrown
 * during layout and vertical scrolling, so they do not propagate out of the RecyclerView's layout
 * and scroll calls.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.zalvivia.league.StringDecryptor;

public class WrapContentLinearLayoutManager extends LinearLayoutManager{

   public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
   }

   public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   @Override
   public boolean supportsPredictiveItemAnimations() {
      // Returning false makes RecyclerView skip the pre-layout pass it runs for predictive
      // animations.
      return false;
   }

   @Override
   public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      try {
         super.onLayoutChildren(recycler, state);
      } catch (Exception e) {
         // The exception is logged and printed, and the layout pass ends without rethrowing.
         Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
         e.printStackTrace();
      }
   }

   @Override
   public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
      int scrollRange = 0;
      try {
         scrollRange = super.scrollVerticallyBy(dy, recycler, state);
      } catch (Exception e) {
      }
      // A scroll that throws reports 0 pixels consumed, as if the list had not moved.
      return scrollRange;
   }

}
