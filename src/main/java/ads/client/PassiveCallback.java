/*
 * A callback that ignores its settings and every event, yet always reports itself as enabled.
 */
package ads.client;

import common.Settings;

public final class PassiveCallback extends CallbackStub
{
  public PassiveCallback(Settings settings)
  {
  }

  @Override
  public final void onEvent(EventParcel event)
  {
  }

  @Override
  public final boolean isEnabled()
  {
    return true;
  }
}
