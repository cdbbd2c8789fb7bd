package com.rendalio.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/** What a screen shows, read as a user reads it. */
final class TestScreens {
  private TestScreens() {}

  /** Adds the texts of the text views under a view that have a size on the screen (none under a hidden one) to the list, and returns it. */
  static List<String> texts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return texts;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
      texts.add(((TextView) view).getText().toString());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts(((ViewGroup) view).getChildAt(i), texts);
    }
    return texts;
  }

  /** Adds the texts that show as a user scrolls each scrolling page under the view down, a screen at a time. */
  static List<String> scrolled(View view, List<String> texts) {
    List<View> pages = new java.util.ArrayList<>();
    pages(view, pages);
    for (View page : pages) {
      for (int step = 0; step < 50 && page.canScrollVertically(1); step++) {
        page.scrollBy(0, page.getHeight());
        texts(view.getRootView(), texts);
      }
    }
    return texts;
  }

  private static void pages(View view, List<View> pages) {
    if (view instanceof android.widget.ScrollView || view instanceof androidx.core.widget.NestedScrollView) {
      pages.add(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      pages(((ViewGroup) view).getChildAt(i), pages);
    }
  }

  /** The views of a type under a view, in order. */
  static <T extends View> List<T> views(View view, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(view)) {
      found.add(type.cast(view));
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      found.addAll(views(((ViewGroup) view).getChildAt(i), type));
    }
    return found;
  }
}
