/*
 * ButterKnife binding for Fine_list: binds the ListView field and gives ivback a debounced click
 * listener that calls backmethord with the clicked view. unbind clears both and throws if called
 * twice.
 */
package in.co.telletia;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Fine_list_ViewBinding implements Unbinder {
  private Fine_list target;

  private View ivbackView;

  @UiThread
  public Fine_list_ViewBinding(Fine_list target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Fine_list_ViewBinding(final Fine_list target, View source) {
    this.target = target;

    View view;
    target.fine_list = Utils.findRequiredViewAsType(source, R.id.fine_list, "field 'fine_list'", ListView.class);
    // ivback has no field in Fine_list and is only a click target, so it is kept here for unbind
    // to detach.
    view = Utils.findRequiredView(source, R.id.ivback, "method 'backmethord'");
    ivbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backmethord(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Fine_list target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fine_list = null;

    ivbackView.setOnClickListener(null);
    ivbackView = null;
  }
}
