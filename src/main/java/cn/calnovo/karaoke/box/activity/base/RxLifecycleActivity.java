/*
 * Publishes each activity lifecycle step as an ActivityEvent into a BehaviorSubject, which replays
 * the latest event to each new subscriber.
 */
package cn.calnovo.karaoke.box.activity.base;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.calnovo.activity.CubeFragmentActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

public abstract class RxLifecycleActivity extends CubeFragmentActivity {

  private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

  /**
   * CREATE, START and RESUME are emitted after the superclass call, and PAUSE, STOP and DESTROY
   * before it. So on the way up an event follows the completed step, and on the way down it comes
   * before the teardown.
   */
  @Override
  @CallSuper
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(ActivityEvent.CREATE);
  }

  @Override
  @CallSuper
  protected void onDestroy() {
    lifecycleSubject.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  @CallSuper
  protected void onPause() {
    lifecycleSubject.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @Override
  @CallSuper
  protected void onResume() {
    super.onResume();
    lifecycleSubject.onNext(ActivityEvent.RESUME);
  }

  @Override
  @CallSuper
  protected void onStart() {
    super.onStart();
    lifecycleSubject.onNext(ActivityEvent.START);
  }

  @Override
  @CallSuper
  protected void onStop() {
    lifecycleSubject.onNext(ActivityEvent.STOP);
    super.onStop();
  }
}
