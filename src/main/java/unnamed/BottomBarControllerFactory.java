/*
 * Stateless Dagger factory kept as one static instance; every get call constructs a fresh
 * BottomBarController.
 */
package unnamed;

import dagger.internal.Factory;

public final class BottomBarControllerFactory implements Factory<BottomBarController> {
  private static final BottomBarControllerFactory instance = new BottomBarControllerFactory();

  @Override
  public BottomBarController get() {
    return new BottomBarController();
  }

  public static Factory<BottomBarController> create() {
    return instance;
  }
}
