/*
 * Connects PasswordActivity's annotated fields and click handlers to views. The constructors look
 * up each required view by id, set fabProgressCircle, rootFrame, etUser and uber, and attach
 * debounced listeners that call nextActivity and back. The two views with listeners are kept in
 * fields so unbind can remove the listeners. unbind then sets target and its view fields to null,
 * and a second call throws IllegalStateException.
 */
package in.co.telletia;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jorgecastilloprz.FABProgressCircle;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  /**
   * Holds a view that has a click listener, kept only so unbind can remove that listener.
   */
  private View view2131230838;

  private View view2131230878;

  @UiThread
  public PasswordActivity_ViewBinding(PasswordActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the given description if the id is missing. This one view is both the field and
    // the source of clicks for nextActivity.
    view = Utils.findRequiredView(source, R.id.fabProgressCircle, "field 'fabProgressCircle' and method 'nextActivity'");
    target.fabProgressCircle = Utils.castView(view, R.id.fabProgressCircle, "field 'fabProgressCircle'", FABProgressCircle.class);
    view2131230838 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps starts one
    // nextActivity call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextActivity();
      }
    });
    target.rootFrame = Utils.findRequiredViewAsType(source, R.id.rootFrame, "field 'rootFrame'", FrameLayout.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.etUser, "field 'etUser'", EditText.class);
    target.uber = Utils.findRequiredViewAsType(source, R.id.uber, "field 'uber'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivback, "method 'back'");
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so a repeated unbind fails at the check above instead of
    // acting again.
    this.target = null;

    target.fabProgressCircle = null;
    target.rootFrame = null;
    target.etUser = null;
    target.uber = null;

    view2131230838.setOnClickListener(null);
    view2131230838 = null;
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
  }
}
