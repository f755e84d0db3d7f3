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
   public boolean b() {
      return false;
   }

   @Override
   public void c(RecyclerView.o recycler, RecyclerView.s state) {
      try {
         super.c(recycler, state);
      } catch (Exception e) {
         Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
         e.printStackTrace();
      }
   }

   @Override
   public int b(int dy, RecyclerView.o recycler, RecyclerView.s state) {
      int scrollRange = 0;
      try {
         scrollRange = super.b(dy, recycler, state);
      } catch (Exception e) {
      }
      return scrollRange;
   }

}
