/*
 * Reads screens as a user would: the texts that have area on the screen, whether a view shows at
 * all or shows whole, which colours it draws, and what appears as scrolling pages move down. It
 * also moves the app's clock, either for a fixed run of drawn frames or until a condition holds.
 * All view walks go depth first in child order, and a view that is not VISIBLE hides its whole
 * subtree. Pixel reads draw the view into a fresh bitmap, so they only give real colours in tests
 * that use native graphics.
 */
package com.rendalio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** What a screen shows, read as a user reads it. */
final class TestScreens {
  private TestScreens() {}

  /** Adds the texts of the text views under a view that have a size on the screen (none under a hidden one) to the list, and returns it. */
  static List<String> texts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return texts;
    }
    // Empty texts are skipped, and the same text may be added more than once when several views
    // show it.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
      texts.add(((TextView) view).getText().toString());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts(((ViewGroup) view).getChildAt(i), texts);
    }
    return texts;
  }

  /** Whether the view shows: it and its parents are visible and it has a size on the screen. */
  static boolean shown(View view) {
    return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
  }

  /**
   * Whether the view shows whole: at its full size, a text on one line within it, and no shown view drawn after it in
   * its parent over it.
   */
  static boolean shownWhole(View view) {
    Rect rect = new Rect();
    // Example: a 200 px wide view clipped to 150 px on screen fails. So does a 100 px wide text
    // view with 10 px padding on each side whose text measures 90 px on one line, since that is
    // more than 80.
    if (!shown(view) || !view.getGlobalVisibleRect(rect) || rect.width() < view.getWidth() || rect.height() < view.getHeight()
        || view instanceof TextView && ((TextView) view).getPaint().measureText(((TextView) view).getText().toString())
            > view.getWidth() - ((TextView) view).getTotalPaddingLeft() - ((TextView) view).getTotalPaddingRight()) {
      return false;
    }
    // Only later siblings in the same parent are checked, because they draw over this view.
    // Overlaps from views in other parents are not seen. The parent must be a ViewGroup.
    ViewGroup parent = (ViewGroup) view.getParent();
    for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++) {
      Rect other = new Rect();
      if (shown(parent.getChildAt(i)) && parent.getChildAt(i).getGlobalVisibleRect(other) && Rect.intersects(rect, other)) {
        return false;
      }
    }
    return true;
  }

  /** Adds the texts that show as a user scrolls each scrolling page under the view down, a screen at a time. */
  static List<String> scrolled(View view, List<String> texts) {
    List<View> pages = new java.util.ArrayList<>();
    pages(view, pages);
    for (View page : pages) {
      // Each step scrolls one page height and then collects the texts of the whole window. Texts
      // shown before the first scroll are not added, and the 50-step cap ends pages that keep
      // growing.
      for (int step = 0; step < 50 && page.canScrollVertically(1); step++) {
        page.scrollBy(0, page.getHeight());
        texts(view.getRootView(), texts);
      }
    }
    return texts;
  }

  private static void pages(View view, List<View> pages) {
    // Scrolling pages nested inside one another are all collected.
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
    // The view itself comes first, then its descendants in child order.
    if (type.isInstance(view)) {
      found.add(type.cast(view));
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      found.addAll(views(((ViewGroup) view).getChildAt(i), type));
    }
    return found;
  }

  /** A red picture, as a user's gallery hands it over (no default picture is red). */
  static File redPicture() throws Exception {
    // Every call rewrites the same 64×64 file in the app's cache directory.
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
    Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    red.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(png)) {
      red.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return png;
  }

  /** Draws the screen's frames for a second, as a screen does while a page slides in or a picture fades in. */
  static void frames(View screen) {
    // The screen must already be laid out, since a zero width or height makes createBitmap throw.
    Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    // 20 draws with 50 ms between them move the app's clock by one second.
    for (int i = 0; i < 20; i++) {
      screen.draw(new Canvas(frame));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  /**
   * Whether an image view of this id under the view shows the red picture (not its default) with a size on screen;
   * reads pixels, so its test draws with native graphics.
   */
  static boolean showsRed(View root, int id) {
    frames(root.getRootView());
    for (ImageView image : views(root, ImageView.class)) {
      // The first matching image view that shows decides the answer.
      if (image.getId() == id && image.isShown() && image.getGlobalVisibleRect(new Rect())) {
        int middle = middlePixel(image);
        // The middle pixel counts as red when red is above 200 and green and blue are each below
        // 60.
        return Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60;
      }
    }
    return false;
  }

  /** The colour that the view draws at its middle; reads pixels, so its test draws with native graphics. */
  static int middlePixel(View view) {
    return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
  }

  /** The colour that the view draws at a point of its own; reads pixels, so its test draws with native graphics. */
  static int pixel(View view, int x, int y) {
    // Draws the view into a bitmap of its own size, so x and y must lie inside the view.
    Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(drawn));
    return drawn.getPixel(x, y);
  }

  /** Moves the app's clock until the condition holds or the time (ms, on both clocks) has passed; gives the condition. */
  static boolean settle(BooleanSupplier condition, long millis) throws InterruptedException {
    // Each round moves the app's clock 100 ms, checks the condition, and then sleeps 100 ms in
    // real time. For example, a limit of 1000 ms makes at most 10 checks plus the last one after
    // the loop.
    for (long waited = 0; waited < millis; waited += 100) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (condition.getAsBoolean()) {
        return true;
      }
      Thread.sleep(100);
    }
    return condition.getAsBoolean();
  }
}
