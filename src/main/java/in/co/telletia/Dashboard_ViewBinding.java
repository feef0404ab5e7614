/*
 * Connects the Dashboard's five buttons to its click methods and can later undo that. The
 * constructor looks up each button in the given root view, keeps it in a field and sets a
 * debouncing listener that forwards the clicked view to the matching Dashboard method. unbind
 * drops the target and detaches every listener, and it can run only once.
 */
package in.co.telletia;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Dashboard_ViewBinding implements Unbinder {
  private Dashboard target;

  private View view7f080007;

  private View view7f080008;

  private View view7f0800df;

  private View view7f080023;

  private View view7f08009f;

  public Dashboard_ViewBinding(Dashboard target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public Dashboard_ViewBinding(final Dashboard target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the method when the id is absent from the
    // layout, rather than returning null.
    view = Utils.findRequiredView(source, R.id.Search_Challan, "method 'Search_challan'");
    view7f080007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Search_challan(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Search_location, "method 'Location_search'");
    view7f080008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Location_search(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.penalty, "method 'Penalty'");
    view7f0800df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Penalty(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_khadan, "method 'All_Khadan'");
    view7f080023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.All_Khadan(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivlogout, "method 'Logout'");
    view7f08009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Logout(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f080007.setOnClickListener(null);
    view7f080007 = null;
    view7f080008.setOnClickListener(null);
    view7f080008 = null;
    view7f0800df.setOnClickListener(null);
    view7f0800df = null;
    view7f080023.setOnClickListener(null);
    view7f080023 = null;
    view7f08009f.setOnClickListener(null);
    view7f08009f = null;
  }
}
