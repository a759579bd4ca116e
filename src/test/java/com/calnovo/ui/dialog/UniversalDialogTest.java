/*
 * Robolectric tests for UniversalDialog: building it, showing and dismissing it through the
 * activity's support FragmentManager, and the rules that decide when a show is refused or closes
 * other dialogs. Fragment transactions run later on the main looper, so each test idles that
 * looper after showDialog, dismiss or a click and before it checks isShowing or isAdded. JUnit
 * creates a new test object for each test method, so the clicked list starts empty in every test.
 */
package com.calnovo.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.calnovo.karaoke.box.ott.R;

@RunWith(RobolectricTestRunner.class)
public class UniversalDialogTest {

  private final List<String> clicked = new ArrayList<>();

  /**
   * Adds two buttons whose listeners record "home" or "exit" into clicked. It then shows the
   * dialog and drains the looper, so the dialog's view exists by the time this method returns.
   */
  private UniversalDialog showExitDialog(FragmentActivity activity) {
    UniversalDialog dialog = new UniversalDialog.Builder(activity.getSupportFragmentManager())
        .setTitle(R.string.notitce)
        .setMessage(R.string.ensure_exit_back_calnovo_home)
        .addButton(new UniversalDialog.Button().setText(R.string.back_home)
            .setOnClickListener((d, v) -> clicked.add("home")))
        .addButton(new UniversalDialog.Button().setText(R.string.exit_direct)
            .setOnClickListener((d, v) -> clicked.add("exit")))
        .build();
    dialog.showDialog();
    shadowOf(Looper.getMainLooper()).idle();
    return dialog;
  }

  @Test
  public void exitDialogShowsAndAButtonRunsItsListenerThenCloses() {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    UniversalDialog dialog = showExitDialog(activity);

    assertTrue(dialog.isShowing());
    View root = dialog.requireView();
    // The expected texts are the default resource strings for R.string.notitce and
    // R.string.exit_direct, so these checks depend on the default locale.
    assertEquals("提示", ((TextView) root.findViewById(R.id.dialog_title)).getText().toString());
    assertEquals(View.VISIBLE, root.findViewById(R.id.dialog_message).getVisibility());
    // Index 1 is expected to be the second button added (exit_direct), so getButtons must keep the
    // order of the addButton calls.
    TextView exit = (TextView) dialog.getButtons().get(1).getView();
    assertEquals("直接退出", exit.getText().toString());

    exit.performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // Only the exit listener ran, and the click removed the dialog from the FragmentManager.
    assertEquals(List.of("exit"), clicked);
    assertFalse(dialog.isAdded());
  }

  @Test
  public void aSecondDialogWithTheSameTagIsRefusedWhileTheFirstShows() {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    // Both builders use the tag "home". The second show is expected to be dropped while the first
    // dialog is showing, and to succeed once the first is dismissed and the looper has drained.
    UniversalDialog first = new UniversalDialog.Builder(activity.getSupportFragmentManager(), "home").build();
    UniversalDialog second = new UniversalDialog.Builder(activity.getSupportFragmentManager(), "home").build();
    first.showDialog();
    second.showDialog();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(first.isShowing());
    assertFalse(second.isAdded());
    first.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    second.showDialog();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(second.isShowing());
  }

  @Test
  public void aHigherLevelDialogClosesLowerOnesAndIsNotCoveredByThem() {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    UniversalDialog low = new UniversalDialog.Builder(activity.getSupportFragmentManager()).build();
    // setLevel(3) puts high above the two default-level dialogs. Showing it is expected to remove
    // low, and lowAgain, which is shown after it in the same looper pass, is expected never to be
    // added.
    UniversalDialog high = new UniversalDialog.Builder(activity.getSupportFragmentManager()).setLevel(3).build();
    UniversalDialog lowAgain = new UniversalDialog.Builder(activity.getSupportFragmentManager()).build();
    low.showDialog();
    shadowOf(Looper.getMainLooper()).idle();
    high.showDialog();
    lowAgain.showDialog();
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(low.isAdded());
    assertTrue(high.isShowing());
    assertFalse(lowAgain.isAdded());
    high.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
