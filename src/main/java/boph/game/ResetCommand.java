/*
 * Confirmation action that shows a reset notice and removes the avatar records through
 * Zones.clearAvatarCache; it does not keep the ClearCacheCommand it is given.
 */
package boph.game;

import boph.game.main.Dialogs;

final class ResetCommand
    implements Action
{

    public final void onAction()
    {
    	Dialogs.showMessage("Đã reset game");
      Zones.clearAvatarCache();
    }

    ResetCommand(ClearCacheCommand clearcachecommand)
    {
    }
}
