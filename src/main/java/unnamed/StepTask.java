/*
 * Timer callback that, on each run, swaps state 1↔3 or 2↔4, counts down its repeats and asks
 * Renderer to refresh.
 */
package unnamed;

import java.util.TimerTask;

public final class StepTask extends TimerTask {  
  public Screen owner;
  public int remaining;
  public int state;
  
  public StepTask (Screen owner, int repeats, int state) {
    this.owner = owner;
    this.remaining = repeats;
    this.state = state;
  }
  
  public final void run() {
    try {
      switch (state) {
        case 1: this.state = 3; break;
        case 2: this.state = 4; break;
        case 3: this.state = 1; break;
        case 4: this.state = 2; break;
      };
      
      remaining--;
      
      // When repeats run out, including a starting count of zero or less, it cancels itself and
      // clears owner.task.
      if (remaining <= 0) {
        this.cancel();
        owner.task = null;
      }
      
      Renderer.refresh();
    } catch (Exception ex) { ex.printStackTrace(); }
  }
}
