/*
 * Spaces RecyclerView thumbnails horizontally. The item at adapter position 0 gets space on its
 * left. When more than ten thumbnails were given, position thumbnailsCount-1 also gets space on
 * its right. Every other item gets zero left and right offsets.
 */
package com.example.administrator.redpacket.modlues.find.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {
  private int space;
  private int thumbnailsCount;

  public EditSpacingItemDecoration(int space, int thumbnailsCount) {
    this.space = space;
    this. thumbnailsCount =  thumbnailsCount;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int itemPosition = parent.getChildAdapterPosition(view);
    if (itemPosition == 0) {
      outRect.left = space;
      outRect.right = 0;
    } else if (thumbnailsCount>10){
      if (itemPosition == thumbnailsCount-1){
        outRect.left = 0;
        outRect.right = space;
      }
      else {
        outRect.left = 0;
        outRect.right = 0;
      }
    }
    else {
      outRect.left = 0;
      outRect.right = 0;
    }
  }
}
