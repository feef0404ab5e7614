/*
 * Wires a LoginActivity's views to its fields and click handlers, then undoes that wiring. The
 * constructor looks up each view by id inside the source view, casts it and stores it on the
 * target. Three of those views also get a click listener that forwards the clicked view to the
 * target's startTransition. unbind clears the target fields and detaches those listeners, and it
 * can succeed only once per binding.
 */
package in.co.telletia;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listeners after the target's fields have been nulled.
   */
  private View llphoneView;
  private View tvPhoneNoView;
  private View ivFlagView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found; the description string names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.llphone, "field 'llphone' and method 'startTransition'");
    target.llphone = Utils.castView(view, R.id.llphone, "field 'llphone'", LinearLayout.class);
    llphoneView = view;
    // The debouncing listener ignores clicks that follow one another too closely, so rapid taps do
    // not call startTransition repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTransition(p0);
      }
    });
    target.uber = Utils.findRequiredViewAsType(source, R.id.ivUberLogo, "field 'uber'", ImageView.class);
    target.tvMoving = Utils.findRequiredViewAsType(source, R.id.tvMoving, "field 'tvMoving'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvPhoneNo, "field 'tvPhoneNo' and method 'startTransition'");
    target.tvPhoneNo = Utils.castView(view, R.id.tvPhoneNo, "field 'tvPhoneNo'", TextView.class);
    tvPhoneNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTransition(p0);
      }
    });
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivFlag, "field 'ivFlag' and method 'startTransition'");
    target.ivFlag = Utils.castView(view, R.id.ivFlag, "field 'ivFlag'", ImageView.class);
    ivFlagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTransition(p0);
      }
    });
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tvCode, "field 'tvCode'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivBack'", ImageView.class);
    target.move_gif = Utils.findRequiredViewAsType(source, R.id.move_gif, "field 'move_gif'", ImageView.class);
    target.guest = Utils.findRequiredViewAsType(source, R.id.guest, "field 'guest'", Button.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws instead of doing nothing, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llphone = null;
    target.uber = null;
    target.tvMoving = null;
    target.tvPhoneNo = null;
    target.llInfo = null;
    target.ivFlag = null;
    target.tvCode = null;
    target.ivBack = null;
    target.move_gif = null;
    target.guest = null;

    // Removing the listeners releases the anonymous classes, which still capture the activity.
    llphoneView.setOnClickListener(null);
    llphoneView = null;
    tvPhoneNoView.setOnClickListener(null);
    tvPhoneNoView = null;
    ivFlagView.setOnClickListener(null);
    ivFlagView = null;
  }
}
