/* Replacement for the vendor's guidedTour module. */
package com.norderio.guidedTour;

/** The profile a guided tour reports back to. */
public interface IGuidedTourProfile
{
  /** The tour has been completed or closed. */
  void guidedTourComplete();

  /** The step to resume from, or -1 to start at the beginning. */
  int getRestartStepNumber();

  /** The step the user has reached. */
  void updateRestartStepNumber(int stepNumber);
}
