package com.renridor.base;

import androidx.fragment.app.Fragment;

public class ViewPagerFragment extends Fragment {

  /**
   * True when the fragment has been paused.
   */
  protected boolean paused = false;
  /**
   * True when the fragment has been resumed.
   */

  protected boolean resumed = false;

  protected int resumedTime = 0;

  public boolean hasPaused() {
    return paused;
  }

  public boolean hasResumed() {
    return resumed;
  }

  public void pause() {
    if (paused) return;
    onPause();
  }

  public void resume() {
    if (resumed) return;
    onResume();
    // The count rises only after onResume returns, so postResume called from the first onResume
    // sees zero and leaves resumed false.
    resumedTime++;
  }

  protected void postPause() {
    paused = true;
    resumed = false;
  }

  protected void postResume() {
    if (resumedTime > 0) {
      resumed = true;
    }
    paused = false;
  }

}
