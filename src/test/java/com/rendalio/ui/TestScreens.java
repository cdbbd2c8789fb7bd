package com.rendalio.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.List;

/** What a screen shows, read as a user reads it. */
final class TestScreens {
  private TestScreens() {}

  /** Adds the texts of the visible text views under a view (none under a hidden one) to the list, and returns it. */
  static List<String> texts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return texts;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts(((ViewGroup) view).getChildAt(i), texts);
    }
    return texts;
  }
}
