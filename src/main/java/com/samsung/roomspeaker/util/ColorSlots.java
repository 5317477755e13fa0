/*
 * Hands out up to 20 color slot indices keyed by string, and turns a slot index into text, main
 * and title colors from resources. acquireSlot reuses the index already tied to a key or claims
 * the lowest free one through findFreeSlot, and clearSlots frees them all. The three color getters
 * then read that index, with 0 to 19 as the range they map.
 */
package com.samsung.roomspeaker.util;

import android.content.Context;
import android.support.annotation.ColorInt;

import com.samsung.roomspeaker3.R;

public class ColorSlots {

  /**
   * Slot table shared by every caller through the static field. The index is the slot number and
   * the value is the key holding it, with null meaning free.
   */
  static private String[] slotKeys = new String[20];
  private static volatile ColorSlots instance;
  int lastSlot = -1;

  private ColorSlots() {
  }

  /**
   * Double-checked lazy singleton; the slot table itself is static, so it lives outside the
   * instance.
   */
  public static ColorSlots getInstance() {

    if (instance == null) {
      synchronized (ColorSlots.class) {
        if (instance == null) {
          instance = new ColorSlots();
        }
      }
    }
    return instance;
  }

  /**
   * Frees all 20 slots at once; keys acquired earlier get new indices, lowest first, on their next
   * acquireSlot.
   */
  public void clearSlots() {
    for (int i = 0; i < 20; i++) {
      slotKeys[i] = null;
    }
  }

  /**
   * Linear scan from index 0, returning the lowest null entry, or -1 when all 20 are taken.
   */
  public int findFreeSlot() {
    for (int i = 0; i < 20; i++) {
      if (slotKeys[i] == null) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Find slot if there is one assigned for given key. If not, assign new empty
   * slot to key and return it.
   *
   * @param key
   * @return slot number associated with passed key
   */
  public int acquireSlot(String key) {

    // if there is already slot with given key return it
    for (int i = 0; i < 20; i++) {
      // Matching uses equals on the stored key, so a null key never matches. Storing a null key
      // below leaves the entry null, so that slot stays free for the next caller.
      if ((slotKeys[i] != null) && (slotKeys[i].equals(key))) {
        return i;
      }
    }

    // Otherwise take the first empty slot for the new key
    int freeIndex = findFreeSlot();
    // With slots 0 and 2 held and 1 free, a new key gets 1, and the same key later returns 1 from
    // the loop above.
    slotKeys[freeIndex] = key;
    return freeIndex;
  }

  @ColorInt
  public int getSlotTextColor(Context context, int position) {
    int targetColorId;

    // Slot numbers are shifted to 1-based before the switch: position 2 becomes case 3 and gets
    // color_606060, and position 0 becomes case 1 and gets color_white. Positions outside 0 to 19
    // fall to default and also get color_white.
    switch (position + 1) {
      case 1:
      case 2:
      case 4:
      case 6:
      case 8:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 18:
        targetColorId = context.getResources().getColor(R.color.color_white);
        break;

      case 3:
      case 5:
      case 7:
      case 9:
      case 15:
      case 19:
      case 20:
        targetColorId = context.getResources().getColor(R.color.color_606060);
        break;

      default:
        targetColorId = context.getResources().getColor(R.color.color_white);
        break;
    }

    return targetColorId;
  }

  @ColorInt
  public int getMainColor(Context context, int position) {
    // Position 0 to 19 selects dms_main_1 to dms_main_20, one higher in the name. Any other
    // position returns -1, which as an ARGB int is opaque white.
    int targetColorId = -1;

    switch (position) {
      case 0:
        targetColorId = context.getResources().getColor(R.color.dms_main_1);
        break;
      case 1:
        targetColorId = context.getResources().getColor(R.color.dms_main_2);
        break;
      case 2:
        targetColorId = context.getResources().getColor(R.color.dms_main_3);
        break;
      case 3:
        targetColorId = context.getResources().getColor(R.color.dms_main_4);
        break;
      case 4:
        targetColorId = context.getResources().getColor(R.color.dms_main_5);
        break;
      case 5:
        targetColorId = context.getResources().getColor(R.color.dms_main_6);
        break;
      case 6:
        targetColorId = context.getResources().getColor(R.color.dms_main_7);
        break;
      case 7:
        targetColorId = context.getResources().getColor(R.color.dms_main_8);
        break;
      case 8:
        targetColorId = context.getResources().getColor(R.color.dms_main_9);
        break;
      case 9:
        targetColorId = context.getResources().getColor(R.color.dms_main_10);
        break;
      case 10:
        targetColorId = context.getResources().getColor(R.color.dms_main_11);
        break;
      case 11:
        targetColorId = context.getResources().getColor(R.color.dms_main_12);
        break;
      case 12:
        targetColorId = context.getResources().getColor(R.color.dms_main_13);
        break;
      case 13:
        targetColorId = context.getResources().getColor(R.color.dms_main_14);
        break;
      case 14:
        targetColorId = context.getResources().getColor(R.color.dms_main_15);
        break;
      case 15:
        targetColorId = context.getResources().getColor(R.color.dms_main_16);
        break;
      case 16:
        targetColorId = context.getResources().getColor(R.color.dms_main_17);
        break;
      case 17:
        targetColorId = context.getResources().getColor(R.color.dms_main_18);
        break;
      case 18:
        targetColorId = context.getResources().getColor(R.color.dms_main_19);
        break;
      case 19:
        targetColorId = context.getResources().getColor(R.color.dms_main_20);
        break;
    }

    return targetColorId;
  }

  @ColorInt
  public int getTitleColor(Context context, int position) {

    // Same mapping as getMainColor, onto dms_title_1 to dms_title_20, with -1 for positions
    // outside 0 to 19.
    int targetColorId = -1;

    switch (position) {
      case 0:
        targetColorId = context.getResources().getColor(R.color.dms_title_1);
        break;
      case 1:
        targetColorId = context.getResources().getColor(R.color.dms_title_2);
        break;
      case 2:
        targetColorId = context.getResources().getColor(R.color.dms_title_3);
        break;
      case 3:
        targetColorId = context.getResources().getColor(R.color.dms_title_4);
        break;
      case 4:
        targetColorId = context.getResources().getColor(R.color.dms_title_5);
        break;
      case 5:
        targetColorId = context.getResources().getColor(R.color.dms_title_6);
        break;
      case 6:
        targetColorId = context.getResources().getColor(R.color.dms_title_7);
        break;
      case 7:
        targetColorId = context.getResources().getColor(R.color.dms_title_8);
        break;
      case 8:
        targetColorId = context.getResources().getColor(R.color.dms_title_9);
        break;
      case 9:
        targetColorId = context.getResources().getColor(R.color.dms_title_10);
        break;
      case 10:
        targetColorId = context.getResources().getColor(R.color.dms_title_11);
        break;
      case 11:
        targetColorId = context.getResources().getColor(R.color.dms_title_12);
        break;
      case 12:
        targetColorId = context.getResources().getColor(R.color.dms_title_13);
        break;
      case 13:
        targetColorId = context.getResources().getColor(R.color.dms_title_14);
        break;
      case 14:
        targetColorId = context.getResources().getColor(R.color.dms_title_15);
        break;
      case 15:
        targetColorId = context.getResources().getColor(R.color.dms_title_16);
        break;
      case 16:
        targetColorId = context.getResources().getColor(R.color.dms_title_17);
        break;
      case 17:
        targetColorId = context.getResources().getColor(R.color.dms_title_18);
        break;
      case 18:
        targetColorId = context.getResources().getColor(R.color.dms_title_19);
        break;
      case 19:
        targetColorId = context.getResources().getColor(R.color.dms_title_20);
        break;
    }

    return targetColorId;
  }

}
