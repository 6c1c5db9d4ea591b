/*
 * Confirmation action that shows a reset notice and removes the avatar records through
 * Zones.clearAvatarCache; it does not keep the ClearCacheCommand it is given.
 */
package boph.game;

import boph.game.main.GameCanvas;

final class ResetCommand
    implements GameAction
{

    public final void perform()
    {
    	GameCanvas.showInfo("Đã reset game");
      Zones.clearAvatarCache();
    }

    ResetCommand(ClearCacheCommand command)
    {
    }
}
