/*
 * ButterKnife binding for EmployeeData that finds each required view by id, casts it to the
 * field's type and assigns it. It also gives fabProgressCircle a debounced click listener that
 * calls nextPager. unbind clears the fields and that listener and may run only once.
 */
package in.co.telletia;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jorgecastilloprz.FABProgressCircle;

public class EmployeeData_ViewBinding implements Unbinder {
  private EmployeeData target;

  private View fabProgressCircleView;

  @UiThread
  public EmployeeData_ViewBinding(EmployeeData target) {
    // Uses the window's decor view as the root that views are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmployeeData_ViewBinding(final EmployeeData target, View source) {
    this.target = target;

    View view;
    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.rootFrame = Utils.findRequiredViewAsType(source, R.id.llphone, "field 'rootFrame'", FrameLayout.class);
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
    // Kept in fabProgressCircleView so unbind can detach the click listener after the field is
    // cleared.
    view = Utils.findRequiredView(source, R.id.fabProgressCircle, "field 'fabProgressCircle' and method 'nextPager'");
    target.fabProgressCircle = Utils.castView(view, R.id.fabProgressCircle, "field 'fabProgressCircle'", FABProgressCircle.class);
    fabProgressCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextPager();
      }
    });
    target.all_check = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'all_check'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmployeeData target = this.target;
    // target is set to null before the fields are cleared, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivback = null;
    target.rootFrame = null;
    target.my_recycler_view = null;
    target.fabProgressCircle = null;
    target.all_check = null;

    fabProgressCircleView.setOnClickListener(null);
    fabProgressCircleView = null;
  }
}
