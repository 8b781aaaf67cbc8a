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
    // The count rises before onResume, so postResume called from it marks the fragment resumed.
    resumedTime++;
    onResume();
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
