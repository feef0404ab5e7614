/*
 * Binds three required views of SearchData to its fields under a given root view, with no click
 * listeners. unbind nulls those fields and may be called only once.
 */
package in.co.telletia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchData_ViewBinding implements Unbinder {
  private SearchData target;

  public SearchData_ViewBinding(SearchData target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SearchData_ViewBinding(SearchData target, View source) {
    this.target = target;

    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.rootFrame = Utils.findRequiredViewAsType(source, R.id.llphone, "field 'rootFrame'", LinearLayout.class);
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchData target = this.target;
    // A second unbind throws here, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivback = null;
    target.rootFrame = null;
    target.my_recycler_view = null;
  }
}
