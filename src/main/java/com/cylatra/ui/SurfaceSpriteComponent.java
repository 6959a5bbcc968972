/*
 * Base for sprite layers whose elements are drawn in one of several styles. A bit-mask choice is
 * expanded into the list of enabled style indices, and getNextStyle hands them out in round-robin
 * order. Subclasses spawn, move and draw elements from mElements and style them through
 * getNextStyle, while setStyle restyles the existing ones.
 */
package com.cylatra.ui;

import com.cylatra.element.Element;
import com.cylatra.util.BitDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SurfaceSpriteComponent {
  protected final List<Element> mElements = new CopyOnWriteArrayList<>();
  protected final List<Integer> mChoiceStyles = Collections.synchronizedList(new ArrayList<>());
  /**
   * Rotation cursor; it can run past the end of the list and is wrapped back into range on the
   * next call.
   */
  private int mLastStyle;

  protected void setStyle(Integer choice) {
    if (choice == null) {
      return;
    }
    calculateChoices(choice);
    // With no style enabled, every existing element is dropped.
    if (mChoiceStyles.size() == 0) {
      mElements.clear();
    }
    try {
      // Existing elements are restyled in rotation order under the new choice.
      for (int i = 0; i < mElements.size(); i++) {
        mElements.get(i).setCurrentState(getNextStyle());
      }
    } catch (IndexOutOfBoundsException ignored) {
    }
  }

  protected int getNextStyle() {
    if (mChoiceStyles.size() == 0) {
      return mLastStyle;
    }

    // Wraps the cursor into range. With 3 styles a cursor of 4 becomes 1, style index 1 is
    // returned, and the cursor is left at 2.
    while (mLastStyle < 0) {
      mLastStyle += mChoiceStyles.size();
    }
    while (mLastStyle >= mChoiceStyles.size()) {
      mLastStyle -= mChoiceStyles.size();
    }

    if ((mLastStyle < 0) || mLastStyle >= mChoiceStyles.size()) {
      return mLastStyle;
    } else {
      int currentIndex = mLastStyle;

      mLastStyle += 1;

      if ((currentIndex >= 0) && (currentIndex < mChoiceStyles.size())) {
        return tryGetNextStyleAtIndex(currentIndex);
      } else {
        return tryGetNextStyleAtIndex(0);
      }
    }
  }

  private int tryGetNextStyleAtIndex(int index) {
    // If the list shrank between the range check and get(), the cursor value itself is returned as
    // the style.
    try {
      return mChoiceStyles.get(index);
    } catch (Exception ignored) {
      return mLastStyle;
    }
  }

  protected void calculateChoices(Integer choice) {
    if (choice == null) {
      return;
    }
    // Each index i below getStates() for which BitDecoder.getBit reports true is enabled, in
    // ascending order.
    mChoiceStyles.clear();
    int total = getStates();
    for (int i = 0; i < total; i++) {
      if (BitDecoder.getBit(choice, i)) {
        mChoiceStyles.add(i);
      }
    }
  }

  protected abstract int getStates();

}
