/*
 * Attaches LoginActivity's views and listeners from a root view and detaches them in unbind. The
 * constructor looks up each id, failing at once if one is missing or of the wrong type, and keeps
 * the views that carry listeners. unbind uses those kept views to remove every listener before
 * forgetting them.
 */
package ted.android.fartrustapplication;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds LoginActivity's four fields, its login, forget and register clicks and the remember
 * box's checked change.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View rememberView;

  private View loginView;

  private View forgetView;

  private View registerView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the activity's whole window for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.service_phone = Utils.findRequiredViewAsType(source, R.id.service_phone, "field 'service_phone'", AppCompatTextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ConstraintLayout.class);
    // The same view becomes both the remember field and the source of the checked-change callback.
    view = Utils.findRequiredView(source, R.id.remember, "field 'remember' and method 'remember'");
    // castView throws if the view is not an AppCompatCheckBox, naming the field in the message.
    target.remember = Utils.castView(view, R.id.remember, "field 'remember'", AppCompatCheckBox.class);
    rememberView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // remember receives the box's new checked state.
        target.remember(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", AppCompatButton.class);
    loginView = view;
    // Clicks go through a debouncing listener, which drops further clicks until the main thread
    // has run again after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget, "method 'forget'");
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forget();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.service_phone = null;
    target.layout = null;
    target.remember = null;
    target.login = null;

    ((CompoundButton) rememberView).setOnCheckedChangeListener(null);
    rememberView = null;
    // The click views are kept in fields only so these listeners can be removed here.
    loginView.setOnClickListener(null);
    loginView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
