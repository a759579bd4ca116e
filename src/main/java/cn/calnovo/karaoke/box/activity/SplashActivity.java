/*
 * Launches the app by showing a splash page, then hands off to the main screen. On a fresh start,
 * onCreate puts a SplashFragment into the activity's container and passes along the launch
 * intent's "data" extra. When that fragment calls onJump, the same data string goes on to
 * MainActivity and this activity finishes.
 */
package cn.calnovo.karaoke.box.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.databinding.ActivitySplashBinding;
import cn.calnovo.karaoke.box.fragment.SplashFragment;
import cn.calnovo.karaoke.box.fragment.base.BaseSplashFragment;
import cn.calnovo.karaoke.box.ott.R;

/**
 * The launcher: hosts the splash page with the launch data ("data" extra), then hands over to
 * MainActivity when the splash jumps.
 */
public class SplashActivity extends BaseActivity<ActivitySplashBinding>
    implements BaseSplashFragment.OnJumpListener {

  @Override
  protected ActivitySplashBinding createBinding(@NonNull LayoutInflater inflater) {
    return ActivitySplashBinding.inflate(inflater);
  }

  @Override
  protected int getFragmentContainerId() {
    return R.id.activity_splash_fragment_container;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only on a fresh create. After recreation the fragment manager restores the earlier page, so
    // adding another here would stack a second splash.
    if (savedInstanceState == null) {
      startPageWithArgs(SplashFragment.class,
          BaseSplashFragment.createArguments(getIntent().getStringExtra("data")));
    }
  }

  @Override
  public void onJump(String data) {
    MainActivity.start(this, data);
    // Finishing removes the splash from the back stack, so BACK on the main screen does not return
    // to it.
    finish();
  }
}
